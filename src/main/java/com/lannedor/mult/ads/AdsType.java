/*
 * Holds, in static fields shared by the whole process, which ads network to use and where the
 * own-network banner image and its click target come from. AdsTypeLoadTask overwrites these fields
 * from remote config, and BannerController reads them whenever it builds a banner.
 */
package com.lannedor.mult.ads;

public class AdsType {
    public static final int OWN = 0;
    public static final int ADMOB_OLD = 1;
    public static final int ADMOB_NEW = 2;
    public static final int APP_BRAIN = 3;
    public static final int APPODEAL = 4;

    /**
     * Network used until the remote config is loaded or setValue is called. It holds one of the
     * constants above.
     */
    private static int value = ADMOB_NEW;
    private static String adsOwnImagePath = "https://ads.example/ads/";
    private static String adsOwnTargetUrl = "market://details?id=com.example.tattoo";

    public static String getAdsOwnImagePath() {
        return adsOwnImagePath;
    }

    public static void setAdsOwnImagePath(String adsOwnImagePath) {
        AdsType.adsOwnImagePath = adsOwnImagePath;
    }

    public static String getAdsOwnTargetUrl() {
        return adsOwnTargetUrl;
    }

    public static void setAdsOwnTargetUrl(String adsOwnTargetUrl) {
        AdsType.adsOwnTargetUrl = adsOwnTargetUrl;
    }

    public static int getValue() {
        return value;
    }

    public static void setValue(int value) {
        AdsType.value = value;
    }
}
