/*
 * Tests the city lookup against a Geocoder. With the shadow below, the locality of the single
 * returned address becomes the city. Without it, Robolectric's default geocoder returns no address
 * and the result is null.
 */
package com.lannedor.lib2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeoUtilsTest {

    /** The host's geocoder, finding one address in Kyiv wherever it is asked. */
    @Implements(Geocoder.class)
    public static class KyivGeocoder {
        /**
         * Ignores the coordinates and the result limit, so every location maps to the same
         * address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setLocality("Kyiv");
            // Only the locality is set, so this shows the city comes from that field alone.
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = KyivGeocoder.class)
    public void theCityIsTheGeocodersLocality() {
        assertEquals("Kyiv", GeoUtils.parseCityFromLocation(RuntimeEnvironment.getApplication(), 50.45, 30.52));
    }

    @Test
    public void noAddressGivesNoCity() {
        // No shadow is configured here, so the lookup finds nothing.
        assertNull(GeoUtils.parseCityFromLocation(RuntimeEnvironment.getApplication(), 50.45, 30.52));
    }
}
