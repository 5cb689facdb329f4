/*
 * Reads and writes app flags in SharedPreferences: a per-category loaded bit mask in the PREF_KINO
 * file, one-shot flags for Parse setup, first run and the rate dialog, and the notifications
 * setting from the default preferences file. Each setter writes with apply(), which updates the
 * in-memory value at once and saves to disk in the background, so a getter called right after sees
 * the new value.
 */
package com.lannedor.mult.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannedor.mult.R;
import com.lannedor.mult.data.Category;

/**
 * 
 * Service class for saving and retrieving application's preferences.
 * 
 */
public class SettingsManager {
	
	/**
	 * The stored value is a bit mask with bit n for category n. Loading category 2 ORs in 4.
	 * DATE_ANY replaces the mask with the all-loaded value.
	 */
	public static void setCategoryLoaded(Context context, int categoryId) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		int value = myPrefs.getInt(Constants.KEY_CATEGORY_LOAD_COUNTER, 0);		
		if (categoryId == Constants.DATE_ANY) {
			value = getAllCategoryLoadedValue();
		} else {
			// Setting the same category twice leaves the mask unchanged, because OR with a bit
			// that is already set has no effect.
			value |= (int) Math.pow(2, categoryId);
		}
		myPrefs.edit().putInt(Constants.KEY_CATEGORY_LOAD_COUNTER, value).apply();		
	}
	
	/**
	 * Resets the mask to 0, after which every check below reports not loaded.
	 */
	public static void clearAllCategoryLoaded(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		myPrefs.edit().putInt(Constants.KEY_CATEGORY_LOAD_COUNTER, 0).apply();
	}
	
	public static boolean checkCategoryLoaded(Context context, int categoryId) {
		
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		int value = prefs.getInt(Constants.KEY_CATEGORY_LOAD_COUNTER, 0);
	    
        // With a stored mask of 5 (binary 101), categories 0 and 2 report loaded and category 1
        // does not.
        return (value &  (1<<categoryId)) != 0;
    }
	
	public static boolean checkAllCategoryLoaded(Context context) {
		
		int allCategoryValue = getAllCategoryLoadedValue();
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		int value = prefs.getInt(Constants.KEY_CATEGORY_LOAD_COUNTER, 0);
		
		// Requires exact equality, so with three categories the mask must be 7; any set bit
		// outside the category range also makes this false.
		return value == allCategoryValue;	    
    }
	
	private static int getAllCategoryLoadedValue() {
		int allCategoryValue = 0;
		for (int i = 0; i < Category.ALL_LIST.length; i++) {
			// Sums 2^i over each index, so three categories give 1+2+4 = 7, one bit per category.
			allCategoryValue += Math.pow(2, i);
		}
		return allCategoryValue;
	}
	
	public static void setParseInited(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		myPrefs.edit().putBoolean(Constants.KEY_IS_PARSE_INITED, true).apply();		
	}
	
	public static boolean isParseInited(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		return myPrefs.getBoolean(Constants.KEY_IS_PARSE_INITED, false);	    
		
    }
	
	public static void setHasFirstRun(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		// First run is marked done by storing false; isFirstRun defaults to true while the key is
		// absent.
		myPrefs.edit().putBoolean(Constants.KEY_FIRST_RUN, false).apply();		
	}
	
	public static boolean isFirstRun(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		return myPrefs.getBoolean(Constants.KEY_FIRST_RUN, true);	    
		
    }
	
	public static void setRateDialogShown(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		myPrefs.edit().putBoolean(Constants.KEY_RATE_DIALOG_SHOWN, true).apply();		
	}
	
	public static boolean isRateDialogShown(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences(Constants.PREF_KINO, Context.MODE_PRIVATE);
		return myPrefs.getBoolean(Constants.KEY_RATE_DIALOG_SHOWN, false);	    
		
    }
	
	public static boolean isNotificationsOn(Context context) {
	    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    return sharedPrefs.getBoolean(context.getString(R.string.pref_notifications_key),
	            true);
	}
		
}
