/*
 * Shows a non-cancelable dialog that starts MovieSyncService and tracks its progress through
 * ProgressEvents posted on the EventBus. The instance is retained across rotation, and
 * alreadyCreated makes only the first onResume start the sync, which is skipped anyway if the
 * service is already running. Events are received only between onResume and onPause: a value above
 * 0 moves the bar, and -1 or 100 closes the dialog with an error or success message. The Stop
 * button stops the service and dismisses.
 */
package com.lannedor.mult.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lannedor.mult.R;
import com.lannedor.mult.event.ProgressEvent;
import com.lannedor.mult.service.MovieSyncService;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.Utils;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Progress dialog to sync data from server.
 */
public class SearchActivateProgressDialog2 extends BaseDialogFragment {

    private static final String TAG = "SyncIntentService";
    private ProgressBar progressBar;
    private Intent intentService;
    /**
     * -1 means no progress seen yet; events also use -1 to signal failure.
     */
    private int progressValue = -1;
    boolean alreadyCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same intent is used to start and to stop the service.
        intentService = new Intent(getContext(), MovieSyncService.class);

        // Retaining keeps alreadyCreated and progressValue across rotation, so the sync is not
        // started twice.
        setRetainInstance(true);
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        if(!alreadyCreated) {
            startMoviesLoad();
        }

        alreadyCreated = true;
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                .setView(createDialogLayout())
                .setCancelable(false)
                .setNegativeButton(R.string.stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getContext().stopService(intentService);
                        dismiss();
                    }
                })
                .create();
    }

    private View createDialogLayout() {
        View view = View.inflate(getActivity(), R.layout.dialog_search_activate, null);
        progressBar = (ProgressBar) view.findViewById(R.id.search_progress);
        progressBar.setProgress(50);
        // When the dialog is rebuilt while the service runs, the last known progress replaces the
        // starting value of 50.
        if(Utils.isServiceRunning(getContext(), MovieSyncService.class)) {
            if(progressValue != -1) {
                progressBar.setProgress(progressValue);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // handle rotation
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void startMoviesLoad() {
        if(!Utils.isServiceRunning(getContext(), MovieSyncService.class)) {
            getContext().startService(intentService);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so createDialogLayout can restore the bar after recreation.
        progressValue = progressBar.getProgress();
    }

    public void onEventMainThread(ProgressEvent event) {
        progressValue = event.getProgress();

        Logger.d(TAG, "@99@ value " + progressBar + " " + progressValue);
        // A value of 0 is not drawn, and the bar keeps its previous position.
        if(progressBar != null && progressValue > 0) {
            progressBar.setProgress(progressValue);
        }

        // For example, an event with 100 shows the success message and closes; -1 shows the
        // network problem message and closes.
        if(progressValue == -1 || progressValue == 100) {
            finishDialog(progressValue);
        }

    }

    private void finishDialog(int progressValue) {
        if(progressValue == -1) {
            Crouton.makeText(getActivity(), R.string.msg_network_problem, Style.ALERT).show();
        }
        if(progressValue == 100) {
            Crouton.makeText(getActivity(), R.string.msg_search_activated, Style.INFO).show();
        }

        dismiss();
    }
}
