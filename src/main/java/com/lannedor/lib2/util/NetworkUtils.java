/*
 * Queries the connectivity service for the active network to answer whether any network, or Wi-Fi
 * in particular, is usable.
 */
package com.lannedor.lib2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    
    public static boolean isConnectedToNetwork(Context context) {
        boolean isConnectedOrConnecting = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as connected. When there is no active network
        // the result is false, and that case is logged.
        if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
            isConnectedOrConnecting = true;
        }
        
        if (!isConnectedOrConnecting) {
            Logger.d("WARN", "--- Not connected to network");
        }
        
        return isConnectedOrConnecting;
    }

    public static boolean isConnectedToWiFi(Context context) {
        boolean isConnectedToWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
 
        if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting())) {
            // Mobile data or other transports give false even when connected, so a false result
            // does not mean the device is offline.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnectedToWifi = true;
            }   
        }
 
        return isConnectedToWifi;
    }
    
}
