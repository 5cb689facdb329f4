/*
 * Builds a yes/no prompt. Yes shows the search-activation progress dialog, and no only closes the
 * prompt.
 */
package com.lannedor.mult.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lannedor.mult.R;

/**
 * Search needs every category loaded: yes starts the load in SearchActivateProgressDialog2.
 */
public class SearchActivationDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_search_activate)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Shown through this fragment's manager under the tag dialog_progress. The
                        // alert then closes by itself, as alert buttons do.
                        new SearchActivateProgressDialog2().show(getFragmentManager(), "dialog_progress");
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
