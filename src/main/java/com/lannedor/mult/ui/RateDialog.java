/*
 * Builds a rate prompt whose positive button opens the market page for this app's own package, and
 * whose negative button only closes the dialog.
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
 * Asks the user to rate the app; Rate opens the app's store page.
 */
public class RateDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.msg_rate)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The package name is read at click time, so the same dialog works under
                        // any build's package.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getActivity().getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }
}
