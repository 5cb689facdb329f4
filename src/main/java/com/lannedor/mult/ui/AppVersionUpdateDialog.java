/*
 * Builds an alert whose message comes from the fragment arguments. Its positive button opens the
 * market page for this app's own package, and its negative button only closes the dialog.
 */
package com.lannedor.mult.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lannedor.mult.R;

/**
 * Tells of a new app version with the "app_update_message" argument; Update opens the store page.
 */
public class AppVersionUpdateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must be set, with the message under app_update_message, before the dialog
        // is shown; with no arguments the getString call throws.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("app_update_message"))
                .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Needs an app that handles the market: scheme. If there is none,
                        // startActivity throws.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
