/*
 * Static helpers for blocking waits, date formatting and comparison against the current day, and
 * number and string formatting. Others query the system for running services, location providers
 * and intent handlers, or launch a map at a coordinate. Date helpers use the default time zone and
 * the default locale, while parseDouble fixes US symbols. No method keeps state.
 */
package com.lannedor.lib2.util;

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

public class Utils {
    
    private static final String TAG = "Utils";

    /**
     * Make time wait for {@code sec} seconds
     */
    public static void wait(int sec) {
        long t0, t1;
        t0 =  System.currentTimeMillis();

        // Spins on the clock instead of sleeping, keeping the calling thread busy for the whole
        // wait; wait(2) returns once 2000 ms have passed.
        do{
            t1 = System.currentTimeMillis();
        } while (t1 - t0 < sec * 1000);
    }

    public static String formatDate(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // SimpleDateFormat accepts the long as a Number and treats it as epoch milliseconds.
        return formatter.format(time);
    }
    
    /**
     * Parse string to date
     */
    public static Date parseDate(String dateStr, String format) {
        Date date = null;
        try {
            // A string that does not match the pattern is logged and yields null.
            date = new Date(new SimpleDateFormat(format).parse(dateStr).getTime());
        } catch (ParseException e) {
            Logger.e(TAG, "Error parsing date string", e);
        }
        
        return date;
    }
    
    public static String parseDouble(double number) {
        // Always two decimals with a dot separator and no forced leading zero: 3.14159 gives
        // "3.14" and 0.5 gives ".50".
        DecimalFormat formatter = new DecimalFormat("#.00");
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        formatter.setDecimalFormatSymbols(otherSymbols);

        return formatter.format(number);
    }
    
    public static boolean isFutureDate(Date date) {
        // Compares against midnight at the start of today, so any time today, even one earlier
        // than now, counts as future. At 15:00, a date of 08:00 today gives true and 23:00
        // yesterday gives false.
        return Utils.getCurrentDateStartTime() - date.getTime() <= 0;
    }
    
    public static long getIntervalToDate(Date date) {
        Calendar cal = Calendar.getInstance();
        // Positive for past dates and negative for future ones, in milliseconds.
        return (cal.getTimeInMillis() - date.getTime());
    }
    
    public static String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        return String.valueOf(cal.getTimeInMillis());
    }
    
    public static long getCurrentDateStartTime() {
        Calendar cal = Calendar.getInstance();
        // Clears the time fields of today's calendar, which gives local midnight in the default
        // time zone.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        
        return cal.getTime().getTime();
    }
    
    public static boolean hasCurrentYear(long time) {
        int yearCurrent = Calendar.getInstance().get(Calendar.YEAR);
        
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(new Date(time));
        
        return yearCurrent == dateCal.get(Calendar.YEAR);
    }
    
    public static String getCurrentDateStartTimeString() {
        return String.valueOf(getCurrentDateStartTime());
    }
    
    public static String concat(String delimiter, String ... params) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < params.length; i++) {
            // Null and empty parts are skipped, and the delimiter goes only between kept parts:
            // concat(", ", "a", "", "b") gives "a, b".
            if (!TextUtils.isEmpty(params[i])) {
                if (strBuf.length() > 0) {
                    strBuf.append(delimiter);
                }
                strBuf.append(params[i]);
            }
        }
        
        return strBuf.toString();
    }
    
    public static boolean isServiceRunning(Context ctx, Class<? extends Service> testServiceClass) {
        boolean isRunning = false;
    
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name against every running service the system reports,
        // and stops at the first hit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (testServiceClass.getName().equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
    
        return isRunning;
    }
    
    public static boolean anyLocationProviderEnabled(Context ctx) {
        LocationManager manager = (LocationManager)ctx.getSystemService( Context.LOCATION_SERVICE );
        // True if either GPS or network location is switched on; no other provider is checked.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    public static void startMapLocationIntent(Context ctx, double latitude, double longitude, String label) throws Exception {
        StringBuilder str = new StringBuilder();
        str.append("geo:");
        str.append(latitude);
        str.append(",");
        str.append(longitude);
        // Zoom level 15 is fixed. For example, 50.45, 30.52 and "Home" build
        // geo:50.45,30.52?z=15&q=50.45,30.52(Home).
        str.append("?z=15");
        
        try {
            String endodedName = URLEncoder.encode(label,"utf-8");
            str.append("&q="); // query point
            str.append(latitude);
            str.append(",");
            str.append(longitude);
            str.append("(");
            str.append(endodedName); // description label
            str.append(")");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the URI keeps only the coordinates and zoom, without the query
            // point or label.
            Logger.e(TAG, "Can't encode name", e);
        }
        
        Uri uri = Uri.parse(
            str.toString());
        // Opens whichever app handles geo URIs. If no app handles them, startActivity throws, and
        // the exception propagates to the caller.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        ctx.startActivity(i);
    }

}
