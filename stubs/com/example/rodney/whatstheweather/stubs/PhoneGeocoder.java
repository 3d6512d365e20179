/*
 * Stand-in for the phone's geocoder, which the host can't give to the Geocoder that the app makes
 * itself: it answers every location with the address last given to it, or with none.
 */
package com.example.rodney.whatstheweather.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PhoneGeocoder {

    private static Address address;

    /** The phone's address from now on; a null city: no address is found. */
    public static void setAddress(String city, String state) {
        address = null;
        if (city != null) {
            address = new Address(Locale.getDefault());
            address.setLocality(city);
            address.setAdminArea(state);
        }
    }

    /**
     * Latitude, longitude and maxResults are ignored here, unlike Android's Geocoder, which looks
     * up addresses near the given point.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (address != null) {
            found.add(address);
        }
        return found;
    }
}
