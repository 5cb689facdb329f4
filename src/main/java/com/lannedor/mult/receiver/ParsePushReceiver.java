/*
 * Listens for push broadcasts that carry a channel name and a JSON payload. On the app's own
 * channel, it turns the payload's action into a start request for SyncParseIntentService: either
 * an incremental sync from a given date, or a full reload. A broadcast on any other channel, or
 * with an unknown action, starts nothing. Any lookup or JSON failure is logged and the broadcast
 * is dropped.
 */
package com.lannedor.mult.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.lib2.util.Logger;
import com.lannedor.mult.R;
import com.lannedor.mult.service.SyncParseIntentService;

import org.json.JSONObject;

public class ParsePushReceiver extends BroadcastReceiver
{
	private static final String TAG = "ParsePushReceiver";

	
	private static final String ACTION_UPDATE_SYNC = "com.lannedor.mult.UPDATE_SYNC";
	private static final String ACTION_UPDATE_RELOAD = "com.lannedor.mult.UPDATE_RELOAD";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			Logger.d(TAG, "@@ Push received");

			String channel = intent.getExtras().getString("com.parse.Channel");
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));


			if (channel.equals(context.getString(R.string.parse_channel)))
			{
				String action = json.getString("action");
				
				if(action.equals(ACTION_UPDATE_SYNC))
				{
					// A sync action without a date is ignored, so no service is started.
					if(json.has("date"))
					{
						long date = json.getLong("date");
	
						Intent i = new Intent(context, SyncParseIntentService.class);
						i.putExtra("date_update_from", date);
	
						context.startService(i);
					}
				}
				else if(action.equals(ACTION_UPDATE_RELOAD))
				{
					Intent i = new Intent(context, SyncParseIntentService.class);
					// No date is passed, so the service makes a full load after deleting every
					// stored movie.
					i.putExtra("reload", true);
					context.startService(i);
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(TAG, e);
		}
	}
}
