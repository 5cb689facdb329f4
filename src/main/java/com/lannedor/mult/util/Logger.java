/*
 * Thin wrapper that sends debug and error messages to Timber and joins an in-memory list of
 * strings into one log history string.
 */
package com.lannedor.mult.util;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 
 * Customized class for logging.
 * 
 */
public class Logger {

	static List<String> logHistory = new ArrayList<String>();

	public static String getLogHistory() {

		StringBuilder sb = new StringBuilder();
		for (String s : logHistory) {
			sb.append(s);
		}
		return sb.toString();
	}

	public static void clearLogHistory() {
		logHistory.clear();
	}

	/**
	 * The tag argument is not passed on; Timber receives only the message.
	 */
	public static void d(String tag, String msg) {
        Timber.d(msg);
    }

	public static void e(String tag, Exception ex) {
		e(tag, null, ex);
	}

	public static void e(String tag, String errorMsg, Exception ex) {
		Timber.e(ex, errorMsg == null ? ex.getMessage() : errorMsg
                + ": " + ex.getMessage());
	}

}
