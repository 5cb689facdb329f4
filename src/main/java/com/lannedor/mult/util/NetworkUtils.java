/*
 * Asks ConnectivityManager for the active network to tell whether the device has a connection and
 * whether that connection is Wi-Fi.
 */
package com.lannedor.mult.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * Service class provides network utility tasks.
 * 
 */
public class NetworkUtils {

	/**
	 * Check whether or not there are working Internet link is here.
	 */
	public static boolean isConnectedToNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network means not
		// connected.
		boolean isConnected = info != null && info.isConnectedOrConnecting();
		if (!isConnected) {
			Logger.d("WARN", "--- Not connected to network");
		}

		return isConnected;
	}

	public static boolean isConnectedToWiFi(Context context) {

		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo i = conMgr.getActiveNetworkInfo();
		if (i == null)
			return false;
		if (!i.isConnectedOrConnecting())
			return false;
		// Only the active network's type is checked, so a Wi-Fi network that is connected but not
		// active yields false.
		if (i.getType() == ConnectivityManager.TYPE_WIFI)
			return true;
		return false;
	}

}
