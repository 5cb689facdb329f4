/*
 * Static helpers for dates, number and string formatting, location and service checks, intent
 * availability, and opening a map. The date helpers use Calendar.getInstance() and
 * SimpleDateFormat with the device's default time zone and locale, so day boundaries and the
 * current year follow the device settings.
 */
package com.lannedor.mult.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Service class for common utility tasks.
 */
public class Utils {
	
	private static final String TAG = "Utils";

	/**
	 * Application specific utilities.
	 */


	public static void wait(int sec) {
		// Blocks the calling thread by busy-looping on the clock until sec seconds pass, keeping
		// the CPU busy instead of sleeping.
		long t0, t1;
		t0 =  System.currentTimeMillis();
		do{
			t1 = System.currentTimeMillis();
		}while (t1-t0 < sec*1000);
	}

	public static String formatDate(long dateInMillis, String format) {
		// Uses the default locale, so month and day names follow the device language.
		return new SimpleDateFormat(format).format(dateInMillis);
	}

	/**
	 * Returns true if locations providers enabled.
	 */
	public static boolean anyLocationProviderEnabled(Context ctx) {
		LocationManager manager =
				(LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Parsing utilities.
	 */

	/**
	 * Helper function to parse date string with specific pattern.
	 * 
	 * @param dateString
	 * @param pattern
	 * @return Date object
	 */
	public static Date parseDate(String dateString, String pattern) {

		Date date = null;
		try {
			date = new Date(new SimpleDateFormat(pattern).parse(dateString)
					.getTime());
		} catch (ParseException e) {
			Timber.e(e, "Error parsing date string");
		}
		// Returns null when the string does not match the pattern, so callers must check for null.
		return date;
	}

	/**
	 * Helper function to parse double value and format it.
	 * 
	 * @param value
	 * @return String representation
	 */
	public static String parseDouble(double value) {

		DecimalFormat f = new DecimalFormat("#.00");
		f.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		// Gives exactly two decimal places with a period separator; the pattern has no required
		// integer digit, so 3.14159 gives 3.14 but 0.5 gives .50.
		return f.format(value);
	}

	/**
	 * Checks if date occurs in future.
	 * 
	 */
	public static boolean isFutureDate(Date date) {

		// Compares against midnight at the start of today, so any time today counts as future:
		// 09:00 today gives a negative duration and returns true, while 23:59 yesterday returns
		// false.
		long duration = getCurrentDateStartTime() - date.getTime();
		if (duration <= 0) {
			return true;
		}
		return false;
	}
	/**
	 * Gets the difference between current date and provided one.
	 * 
	 */
	public static long getIntervalToDate(Date date) {
		Calendar c = Calendar.getInstance();
		
		// Positive for dates in the past, negative for dates in the future.
		return c.getTimeInMillis() - date.getTime();
	}
	
	public static String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		return String.valueOf(c.getTimeInMillis());
	}

	public static long getCurrentDateStartTime() {

		Calendar c = Calendar.getInstance();
		// Clearing hour, minute, second and millisecond leaves midnight at the start of the
		// current day.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		return c.getTime().getTime();
	}
	
	public static boolean hasCurrentYear(long milis) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar currentDate = Calendar.getInstance();
		Date d = new Date(milis);
		currentDate.setTime(d);
		return year == currentDate.get(Calendar.YEAR);
	}

	public static String getCurrentDateStartTimeString() {
		
		return String.valueOf(getCurrentDateStartTime());
	}

	/**
	 * Common utils
	 */

	/**
	 * Helper method to concatenate passed parameters(String objects) with
	 * specific separator.
	 * 
	 * @param delimiter
	 * @param strings
	 * @return resulting String
	 */
	public static String concat(String delimiter, String... strings) {

		StringBuffer res = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			// Null and empty strings are skipped, and the delimiter goes only between kept parts,
			// so concat(", ", "a", "", "b") gives "a, b".
			if (TextUtils.isEmpty(strings[i])) {
				continue;
			}
			if (res.length() > 0) {
				res.append(delimiter);
			}
			res.append(strings[i]);

		}
		return res.toString();
	}

	public static boolean isServiceRunning(Context context, Class<? extends Service> tclass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches by fully qualified class name against each running service the system reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (tclass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		// True when at least one activity can handle the bare action with the default category.
		return list.size() > 0;
	}

	public static void startMapLocationIntent(Context ctx, double lat, double lng, String placeName) throws Exception {
		StringBuilder b = new StringBuilder();
		b.append("geo:");
		b.append(lat);
		b.append(",");
		b.append(lng);
		// Builds geo:lat,lng?z=15&q=lat,lng(name), which asks a map app to center at zoom 15 and
		// mark the coordinates labeled with the encoded place name.
		b.append("?z=15");
		try {
			String endodedName = URLEncoder.encode(placeName, "utf-8");
			b.append("&q=");
			b.append(lat);
			b.append(",");
			b.append(lng);
			b.append("(");
			b.append(endodedName);
			b.append(")");
		} catch (UnsupportedEncodingException ex) {
			Timber.e(ex, "Can't encode name");
		}

		Uri uri = Uri.parse(b.toString());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(i);
	}

}
