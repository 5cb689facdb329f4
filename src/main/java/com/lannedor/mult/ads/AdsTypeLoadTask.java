/*
 * Fetches the ads settings from the first row of a Google spreadsheet list feed on a background
 * thread. It publishes them into AdsType's static fields, KinoApplication's ad settings and shared
 * preferences. Every value is read and parsed before any setter runs, so a failure while fetching
 * or parsing leaves all earlier settings as they were. Such a failure is only logged, and the task
 * always returns null.
 */
package com.lannedor.mult.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.appbrain.AppBrain;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.lannedor.mult.KinoApplication;
import com.lannedor.mult.R;

import java.net.URL;

import timber.log.Timber;

/**
 * Loads the ads configuration from the spreadsheet and stores it.
 */
public class AdsTypeLoadTask extends AsyncTask<Void, Void, Void> {
    public static String TAG = AdsTypeLoadTask.class.getName();

    private Context ctx;

    public AdsTypeLoadTask(Context context) {
        ctx = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {

            // AppBrain is initialised according to the network chosen before this fetch (the
            // default or an earlier setting), not the one loaded below.
            if (AdsType.getValue() == AdsType.APP_BRAIN) {
                AppBrain.initApp(ctx);
            }
            URL feedUrl = new URL(ctx.getString(R.string.url_spreadsheet, ctx.getString(R.string.ssheet_ads)));
            SpreadsheetService myService = new SpreadsheetService("com.example.mult");
            ListFeed feed = myService.getFeed(feedUrl, ListFeed.class);
            // Only the first row is used, and all six columns below are expected in it.
            ListEntry entry = feed.getEntries().get(0);
            CustomElementCollection collection = entry.getCustomElements();
            // A non-numeric network value throws NumberFormatException here, which skips every
            // update below.
            int adType = Integer.parseInt(collection.getValue("network").trim());
            String adOwnImagePath = collection.getValue("imagepath").trim();
            String adOwnTargetUrl = collection.getValue("targeturl").trim();
            String adInterval = collection.getValue("adinterval").trim();
            String adProbability = collection.getValue("adprobability").trim();
            String adIntCount = collection.getValue("count").trim();

            AdsType.setValue(adType);
            AdsType.setAdsOwnImagePath(adOwnImagePath);
            AdsType.setAdsOwnTargetUrl(adOwnTargetUrl);

            KinoApplication.setAdInterval(adInterval);
            KinoApplication.setAdProbability(adProbability);
            KinoApplication.setAdCountConfig(adIntCount);

            // Persists the loaded network id under ads_type in the private MULT_PREF file. apply
            // writes it asynchronously.
            SharedPreferences prefs = ctx.getSharedPreferences("MULT_PREF", Context.MODE_PRIVATE);
            prefs.edit().putInt("ads_type", adType).apply();
        } catch (Exception ex) {
            Timber.e(ex, "@1@ error = " + ex.getMessage());
        }
        return null;
    }
}
