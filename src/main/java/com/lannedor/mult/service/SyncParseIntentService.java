package com.lannedor.mult.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.lannedor.lib2.service.BaseIntentService;
import com.lannedor.lib2.util.Logger;
import com.lannedor.lib2.util.NetworkException;
import com.lannedor.lib2.util.NetworkUtils;
import com.lannedor.mult.R;
import com.lannedor.mult.task.SyncParseMoviesExecutor;
import com.lannedor.mult.ui.HomeActivity;
import com.lannedor.mult.util.Constants;
import com.lannedor.mult.util.ResultCode;

/**
 * Runs one movie sync per intent and reports the outcome to the caller through sendResult or
 * sendErrorResult.
 */
public class SyncParseIntentService extends BaseIntentService
{
	private static final String TAG = "SyncIntentService";

	public SyncParseIntentService()
	{
		super(TAG);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.d(TAG, "-- onStartCommand " + startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Logger.d(TAG, "@@ Start SyncParseIntentService");

		try
		{
			// Checks the network first, so the caller can tell a connection problem (ERROR_NETWORK)
			// from any other failure (ERROR_OTHER).
			if(!NetworkUtils.isConnectedToNetwork(this))
				throw new NetworkException("Network connection problem");

			String categoryId = intent.getStringExtra("category_id");
			// DATE_ANY means no date, which is a full load. Any other value is a millisecond timestamp
			// for an incremental update.
			long date = intent.getLongExtra("date_update_from", Constants.DATE_ANY);
			boolean isReload = intent.getBooleanExtra("reload", false);

			SyncParseMoviesExecutor task = new SyncParseMoviesExecutor();
			int updatedRowsCount = task.doSync(getApplicationContext(), categoryId, date, isReload);
			
			
			//if this sync update not the full category content and we have new movies
			if(date != Constants.DATE_ANY && updatedRowsCount > 0)
				showNotification(updatedRowsCount);

			Logger.d(TAG, "@@ Updated records count = " + updatedRowsCount);

			// STATE_FINISHED marks success. Errors use STATE_ERROR, with the reason in the last
			// argument.
			sendResult(intent, Constants.STATE_FINISHED, Bundle.EMPTY);

		}
		catch (NetworkException e)
		{
			Logger.e(TAG, e);
			sendErrorResult(intent, Constants.STATE_ERROR, ResultCode.ERROR_NETWORK);
		}
		catch (Exception e)
		{
			Logger.e(TAG, e);
			sendErrorResult(intent, Constants.STATE_ERROR, ResultCode.ERROR_OTHER);
		}
	}


	@SuppressWarnings("deprecation")
	private void showNotification(int newElementsCount)
	{
		Logger.d(TAG, "@@ Show notification ");

		Intent intent = new Intent(this, HomeActivity.class);
		// Request code 0 and no flags, so later notifications reuse the same PendingIntent.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Notification notif = new Notification.Builder(this)
		.setContentTitle(getString(R.string.msg_new_content_title))
		.setContentText(getString(R.string.msg_new_content_text))
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(pIntent).build();
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		// Auto-cancel removes the notification once the user taps it.
		notif.flags |= Notification.FLAG_AUTO_CANCEL;  
		// The id is fixed at 0, so a newer notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, notif);  
	}

}
