/*
 * Builds a titled prompt whose yes button opens the YouTube app's market page. Both buttons close
 * the dialog.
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
 * Asks to install YouTube, which plays the cartoons; yes opens its store page.
 */
public class YoutubeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_no_youtube);
        builder.setMessage(R.string.msg_no_youtube)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The YouTube package name is written into the URI, so this page does not
                        // depend on this app's package.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.youtube")));
                        // Closes the prompt once the store activity has been started.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }
}
