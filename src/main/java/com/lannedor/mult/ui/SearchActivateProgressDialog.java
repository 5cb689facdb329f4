/*
 * Shows a non-cancelable progress dialog while an AsyncTask runs a full sync of all categories.
 * The fragment is retained across activity recreation, so the task and its flags survive.
 * alreadyCreated and the task null check make sure the sync starts once. Progress saved in
 * onSaveInstanceState is put back when the dialog layout is rebuilt. The executor reports progress
 * through SyncProgressCallback. The task forwards it to the UI thread and, on completion, shows a
 * Crouton message and dismisses. The Stop button cancels the task and closes the dialog.
 */
package com.lannedor.mult.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lannedor.lib2.ui.BaseDialogFragment;
import com.lannedor.lib2.util.AnalyticsUtils2;
import com.lannedor.lib2.util.Logger;
import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;
import com.lannedor.mult.task.SyncParseMoviesExecutor;
import com.lannedor.mult.util.Constants;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SearchActivateProgressDialog extends BaseDialogFragment
{
	private static final String TAG = "SyncIntentService";
	
	private ProgressBar progressBar;
	/**
	 * A value of -1 means no progress has been saved yet.
	 */
	private int progressValue = -1;
	/**
	 * Set after the first onActivityCreated. Because the instance is retained, a rotation does not
	 * start a second sync.
	 */
	boolean alreadyCreated = false;
	
	private SyncAsyncTask task = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
		setCancelable(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		if (!alreadyCreated)
			startMoviesLoad();
		alreadyCreated = true;
	}	
	
 	@Override
 	public Dialog onCreateDialog(Bundle savedInstanceState) 
 	{
 		return new AlertDialog.Builder(getActivity()).setView(createDialogLayout())
 					.setCancelable(false)
 					.setNegativeButton(R.string.stop, new DialogInterface.OnClickListener() 
               {
                   @Override
                   public void onClick(DialogInterface dialog, int which) 
                   {
                   	AnalyticsUtils2.getInstance(getActivity()).trackEvent("search_activate_cancel");
                   	
                   	// cancel(true) interrupts the background thread. A cancelled AsyncTask skips
                   	// onPostExecute, so no Crouton is shown.
                   	task.cancel(true);
                       dismiss();
                   }
               }).create();

 	}

	private View createDialogLayout()
	{
		View viewLayout = View.inflate(getActivity(), R.layout.dialog_search_activate, null);
		progressBar = (ProgressBar)viewLayout.findViewById(R.id.search_progress);
		
		// A new layout after recreation gets back the progress captured when state was saved.
		if(task != null && progressValue != -1)
			progressBar.setProgress(progressValue);
		
		return viewLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() 
	{
		Dialog dialog = getDialog();

		// On a retained dialog fragment, destroying the view during a configuration change would
		// otherwise send the dismiss message and close the dialog.
		if (dialog != null && getRetainInstance())
			dialog.setDismissMessage(null);

		super.onDestroyView();
	}

	private void startMoviesLoad()
	{
		if(task == null)
		{
			task = new SyncAsyncTask();
			task.execute();      
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The value is kept in a field, not in outState, because the retained instance outlives
		// the activity.
		progressValue = progressBar.getProgress();
	}
	
	/**
	 * updateProgress is called on the background thread. publishProgress moves each value to
	 * onProgressUpdate on the UI thread.
	 */
	class SyncAsyncTask extends AsyncTask<Void, Integer, Boolean>  implements SyncProgressCallback
	{
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			long startTime = SystemClock.elapsedRealtime();
			
			try
			{
				SyncParseMoviesExecutor task = new SyncParseMoviesExecutor();
				task.setSyncProgressCallback(this);
				// The string "-1" parses back to Category.ALL, meaning all categories. DATE_ANY
				// requests a full load that is never skipped as already loaded.
				task.doSync(getActivity(), String.valueOf(Category.ALL), Constants.DATE_ANY);
			}
			catch(Exception e)
			{
				Logger.e(TAG, e);
				return false;
			}
			
			// Adds a fixed 300 ms to the success path only. An interrupt during the pause is
			// ignored.
			try { Thread.sleep(300);} catch(Exception e){}
			
			// Integer division reports whole seconds, for example 2500 ms logs as 2.
			Logger.d(TAG, "@@ Took time = " + (SystemClock.elapsedRealtime() - startTime) / 1000);
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			// The bar may not exist yet if the dialog layout has not been built.
			if (progressBar != null)
			{
				progressBar.setProgress(values[0]);
			}
		}

		@Override
		public void updateProgress(int value) 
		{
			publishProgress(value);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			
			// A dialog whose screen has closed has nothing left to show or dismiss.
			if (getActivity() == null)
				return;
			
			AnalyticsUtils2.getInstance(getActivity()).trackEvent("search_activate_finish");
			
			if(result)
				Crouton.makeText(getActivity(), R.string.msg_search_activated, Style.INFO).show();
			else
				Crouton.makeText(getActivity(), R.string.msg_network_problem, Style.ALERT).show();
			
			// Allows state loss, since the task can finish after the activity has saved its state,
			// when a plain dismiss would throw.
			dismissAllowingStateLoss();
		}
	}
	
	/**
	 * Lets the executor report percent progress without depending on AsyncTask.
	 */
	public static interface SyncProgressCallback
	{
		public void updateProgress(int v);
	}
}
