/*
 * Reverse-geocodes a coordinate pair to a city name with the platform Geocoder in the default
 * locale.
 */
package com.lannedor.lib2.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class GeoUtils {
    
    private static final String TAG = "GeoUtils";
    
    /**
     * Parse city from coordinates
     */
    public static String parseCityFromLocation(Context ctx, double latitude, double longitude) {
        String city = null;
        
        try {
            Geocoder geoCoder = new Geocoder(
                    ctx, Locale.getDefault());
            // Asks for a single result and blocks until the lookup returns. The first address's
            // locality becomes the city.
            List<Address> addresses  = geoCoder.getFromLocation(
                    latitude,
                    longitude,
                    1);

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address != null) {
                    city = address.getLocality();
                }
            }
            
        } catch (Exception e) {
            // Any failure is logged and turns into a null return, as does an empty result or a
            // missing locality.
            Logger.e(TAG, "Can't parse city from location", e);
        }
        
        return city;
    }

}
