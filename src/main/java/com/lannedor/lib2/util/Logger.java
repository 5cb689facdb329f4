/*
 * Wraps Android logging so that debug output reaches logcat only when the application's debug flag
 * is on. It can also keep a text history of debug messages and forward errors to BugSense when
 * that is enabled. The history is a shared static list with no size limit, filled by d and emptied
 * only by clearLogHistory.
 */
package com.lannedor.lib2.util;

import android.text.TextUtils;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.lannedor.lib2.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    static List<String> logHistory = new ArrayList<String>();

    public static String getLogHistory() {
        StringBuilder builder = new StringBuilder();
        // Each entry already ends with a newline, so plain concatenation yields one line per
        // message.
        for (String log : logHistory) {
            builder.append(log);
        }

        return builder.toString();
    }

    public static void clearLogHistory() {
        logHistory.clear();
    }

    public static void d(String tag, String msg) {
        if (BaseApplication.isDebugOn()) {
            Log.d(tag, msg);
        }

        if (BaseApplication.isLogHistoryEnabled()) {
            logHistory.add(tag + ": " + msg + "\n");
        }
    }

    public static void e(String tag, Exception ex) {
        e(tag, null, ex);
    }

    public static void e(String tag, String errorMsg, Exception ex) {
        if (BaseApplication.isDebugOn() && ex == null) {
            throw new IllegalArgumentException("Exception parameter can't be null");
        }

        // Example: the message "Can't parse" with exception text "timeout" gives "Can't parse:
        // timeout". When both are null, nothing reaches logcat.
        String message = errorMsg == null ? ex.getMessage() : errorMsg + ": "
                + ex.getMessage();

        if (!TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        }

        if (BaseApplication.isDebugOn()) {
            ex.printStackTrace();
        }

        if (BaseApplication.isBugsenseEnabled()) {
            BugSenseHandler.log(tag, ex);
        }
    }
}
