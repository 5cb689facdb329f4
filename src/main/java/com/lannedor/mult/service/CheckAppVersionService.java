/*
 * Checks whether a newer app build is published. It reads the first row of a spreadsheet list feed
 * and compares its codeNumber column with the installed version code. If the server number is
 * higher, it stores an update flag and message in the MULT_PREF preferences. Any failure, from no
 * network to a bad number, is only logged.
 */
package com.lannedor.mult.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lannedor.mult.R;
import com.lannedor.mult.util.Logger;
import com.lannedor.mult.util.NetworkException;
import com.lannedor.mult.util.NetworkUtils;
import com.lannedor.mult.util.PackageChecker;

import java.net.URL;

public class CheckAppVersionService extends IntentService {
    private static final String TAG = "CheckAppVersionService";

    public CheckAppVersionService() {
        super(TAG);
    }

    public CheckAppVersionService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.d(TAG, "-- Start SyncIntentService");

        try {
            // Failing here sends control to the NetworkException catch, so no feed request is made
            // while offline.
            if (!NetworkUtils.isConnectedToNetwork(this)) throw new NetworkException("Network connection problem");

            Context ctx = getApplicationContext();
            CustomElementCollection elements = loadSpreadSheetValues(ctx);

            String codeNumber = elements.getValue("codeNumber");
            String message = elements.getValue(ctx.getString(R.string.app_update_msg_key));

            if (isNewAppVersion(ctx, codeNumber)) {
                updateSharedPrefValues(ctx, message);
            }
        } catch (NetworkException e) {
            Logger.e(TAG, e);
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            stopSelf();
        }
    }

    private CustomElementCollection loadSpreadSheetValues(Context ctx) throws Exception {
        final URL url = new URL(ctx.getString(R.string.url_spreadsheet, ctx.getString(R.string.ssheet_version)));
        SpreadsheetService s = new SpreadsheetService("com.lannedor");
        ListFeed f = s.getFeed(url, ListFeed.class);
        // Only the first row is read; an empty feed throws IndexOutOfBoundsException, which the
        // general catch logs.
        ListEntry row = f.getEntries().get(0);
        CustomElementCollection elements = row.getCustomElements();
        return elements;
    }

    private boolean isNewAppVersion(Context ctx, String serverCodeNumber) throws Exception {
        int codeNumber = PackageChecker.getPackageVersionCode(ctx, ctx.getPackageName());
        // Strictly greater: a server value of "42" against installed code 41 gives true, and 42
        // against 42 gives false. A missing or non-numeric value throws and is logged.
        return Integer.parseInt(serverCodeNumber) > codeNumber;
    }

    private void updateSharedPrefValues(Context ctx, String message) throws Exception {
        Logger.d(TAG, "@@ App needs to be updated!");
        SharedPreferences prefs = getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE);
        // Both values go to the same MULT_PREF file in two separate edits; nothing in this class
        // clears the flag again.
        prefs.edit().putBoolean("need_update", true).apply();
        prefs.edit().putString("app_update_message", message).apply();
    }
}
