/*
 * Shared constants: task state codes, a sentinel meaning "all categories", the name of the app's
 * private preferences file, and the string keys used for intent extras, bundle arguments and
 * stored preferences, so each writer and reader use the same key.
 */
package com.lannedor.mult.util;

public class Constants {

	/**
	 * Task state codes, compared by equality.
	 */
	public static final int  STATE_RUNNING 				= 0x00;
	public static final int  STATE_FINISHED 			= 0x01;
	public static final int  STATE_ERROR 				= 0x02;

	/**
	 * SettingsManager.setCategoryLoaded treats this value as a category id meaning every category
	 * at once, so it has to stay outside the 0-based range of real category ids.
	 */
	public static final int  DATE_ANY                   = -1;


    /**
     * Name of the private SharedPreferences file that SettingsManager reads and writes; the
     * notifications toggle lives in the default preferences file instead.
     */
    public static final String PREF_KINO = "MULT_PREF";

    public static final String KEY_MOVIE = "movie";
    public static final String KEY_MOVIE_DESCRIPTION = "movie_desc";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_SEARCH_QUERY = "search_query";
    public static final String KEY_SEARCH_MODE = "search_mode";
    public static final String KEY_REMOTE_MODE = "remote_mode";
    public static final String KEY_POSITION = "position";
    public static final String KEY_IS_FAVORITE = "is_favorite";
    public static final String KEY_RATE_DIALOG_SHOWN = "rate_shown";
    public static final String KEY_SYNC_STARTED = "sync_started";
    /**
     * Holds the per-category bit mask kept by SettingsManager, not a count.
     */
    public static final String KEY_CATEGORY_LOAD_COUNTER = "category_load_counter";
    public static final String KEY_IS_PARSE_INITED = "is_parse_inited";
    public static final String KEY_FIRST_RUN = "first_run";
    public static final String KEY_NEED_APP_UPDATE = "need_update";
    public static final String KEY_MSG_APP_UPDATE = "app_update_message";

    public static final String KEY_DATE_UPDATE_FROM = "date_update_from";
    public static final String KEY_RESULT_RECEIVER = "result_receiver";
    public static final String KEY_NOTIF_TITLE = "notif_title";
    public static final String KEY_NOTIF_TEXT = "notif_text";
    public static final String KEY_ORDER_BY = "order_by";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_RELOAD = "reload";
    public static final String KEY_INDEX_ADDITIONAL = "index_additional";

    public static final String KEY_ADS_TYPE = "ads_type";
    public static final String KEY_INTERSTITIAL_COUNT = "interstitial_ad_count";

}
