package com.lannedor.lib2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    
    public static boolean isConnectedToNetwork(Context paramContext) {
        boolean isConnectedOrConnecting = false;
        ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network.
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();

        // A connection still being set up counts as connected, so a request made right away can
        // still fail.
        if ((localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting())) {
            isConnectedOrConnecting = true;
        }
        
        if (!isConnectedOrConnecting) {
            Logger.d("WARN", "--- Not connected to network");
        }
        
        return isConnectedOrConnecting;
    }

    public static boolean isConnectedToWiFi(Context paramContext) {
        boolean isConnectedToWifi = false;
        ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
 
        if ((localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting())) {
            // Only the active network is checked. Wi-Fi that is up but not the default network
            // gives false.
            if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnectedToWifi = true;
            }   
        }
 
        return isConnectedToWifi;
    }
    
}
