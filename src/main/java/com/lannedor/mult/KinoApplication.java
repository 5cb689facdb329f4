/*
 * Sets up process-wide state when the app starts and exposes it through static methods. onCreate
 * stores the instance, calls a screen tablet when its smallest width is 600dp or more, reads the
 * first-run flag and then sets it, restores the saved ad network, and starts the version-check
 * service and the ad-settings load task. The static getters read fields that onCreate or the
 * setters fill, so they hold real values only after onCreate has run. The ad setters parse text,
 * and the interstitial counter only grows.
 */
package com.lannedor.mult;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lannedor.lib2.BaseApplication;
import com.lannedor.lib2.util.AnalyticsUtils2;
import com.lannedor.mult.ads.AdsType;
import com.lannedor.mult.ads.AdsTypeLoadTask;
import com.lannedor.mult.service.CheckAppVersionService;
import com.lannedor.mult.util.Constants;
import com.lannedor.mult.util.SettingsManager;

import timber.log.Timber;

/**
 * The application: device kind, analytics, start-up flags and the interstitial ad counters.
 */
public class KinoApplication extends BaseApplication {

    /**
     * Set in onCreate. The static helpers that take no Context use it, so needAppUpdate throws if
     * it is called before this field is set.
     */
    private static KinoApplication instance;
    private static boolean isTablet = false;
    private static boolean isFirstRun = true;

    private static int adInterval = 0;
    private static int adProbability = 0;
    private static int adCountConfig = 0;
    private static int interstitialAdCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Timber.plant(new Timber.DebugTree());

        // For example, a phone 411dp wide gives false and a tablet 800dp wide gives true.
        isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        // The first start is remembered for this process; the rate dialog waits for a later one.
        isFirstRun = SettingsManager.isFirstRun(this);
        SettingsManager.setHasFirstRun(this);

        SharedPreferences prefs = getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
        // A network saved by an earlier run replaces the static default. With no saved key, the
        // current value is kept.
        AdsType.setValue(prefs.getInt(Constants.KEY_ADS_TYPE, AdsType.getValue()));

        startService(new Intent(this, CheckAppVersionService.class));
        new AdsTypeLoadTask(this).execute();
    }

    public static boolean isTablet() {
        return isTablet;
    }

    public static void trackAnalytics(String screen) {
        AnalyticsUtils2.getInstance(instance).trackPageView(screen);
    }

    public static boolean needAppUpdate() {
        return instance.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE)
                .getBoolean(Constants.KEY_NEED_APP_UPDATE, false);
    }

    public static boolean showRateDialog() {
        return !isFirstRun && !SettingsManager.isRateDialogShown(instance);
    }

    public static void setRateDialogShown(Context context) {
        SettingsManager.setRateDialogShown(context);
    }

    public static void setAdInterval(String value) {
        adInterval = parse(value, adInterval);
    }

    public static void setAdProbability(String value) {
        adProbability = parse(value, adProbability);
    }

    public static void setAdCountConfig(String value) {
        adCountConfig = parse(value, adCountConfig);
    }

    public static int getAdProbability() {
        return adProbability;
    }

    public static int getAdCountConfig() {
        return adCountConfig;
    }

    public static int getInterstitalAdCount() {
        return interstitialAdCount;
    }

    /**
     * Counts for this process only; nothing here resets or saves it.
     */
    public static void incrementInterstitialAdCount() {
        interstitialAdCount++;
    }

    /**
     * A cell that is not a number keeps the value already set.
     */
    private static int parse(String value, int current) {
        try {
            // For example, " 30 " gives 30. With "abc" or null, the exception is caught and the
            // current value is kept.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return current;
        }
    }
}
