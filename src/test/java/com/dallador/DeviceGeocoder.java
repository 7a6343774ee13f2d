/*
 * A Robolectric shadow of Geocoder that answers from a fixed table of three cities. A point within
 * 50 km of a city's centre gives that city's address at the queried point, and a name gives every
 * city whose name contains it, ignoring case.
 */
package com.dallador;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The test device's geocoder (Robolectric's answers nothing): it knows a few cities, names the one
 * within 50 km of a point, and finds cities by name. Registered for every test in
 * robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Columns: locality, admin area, postal code, country code, country name, latitude, longitude.
     * The last two are read back with double casts.
     */
    private static final Object[][] CITIES = {
            {"New Delhi", "Delhi", "110001", "IN", "India", 28.6139, 77.2090},
            {"Mumbai", "Maharashtra", "400001", "IN", "India", 19.0760, 72.8777},
            {"London", "England", "WC2N 5DU", "GB", "United Kingdom", 51.5074, -0.1278},
    };

    @Implementation
    protected static boolean isPresent() {
        // Reports a geocoder as available, so code that checks isPresent goes on to call it.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] city : CITIES) {
            // Equirectangular distance: the longitude difference is scaled by the cosine of the
            // latitude. For example, from New Delhi to Mumbai, dLat = -0.16647 and dLng = -0.07560
            // × 0.87785 = -0.06636 radians, and 6371 × 0.17921 gives about 1142 km.
            double dLat = Math.toRadians((double) city[5] - latitude);
            double dLng = Math.toRadians((double) city[6] - longitude) * Math.cos(Math.toRadians(latitude));
            if (6371 * Math.hypot(dLat, dLng) < 50)
                found.add(address(city, latitude, longitude));
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] city : CITIES) {
            // A substring test, so "del" finds New Delhi.
            if (((String) city[0]).toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))
                found.add(address(city, (double) city[5], (double) city[6]));
        }
        return found;
    }

    private static Address address(Object[] city, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality((String) city[0]);
        address.setSubLocality("Central " + city[0]);
        address.setAdminArea((String) city[1]);
        address.setPostalCode((String) city[2]);
        address.setCountryCode((String) city[3]);
        address.setCountryName((String) city[4]);
        address.setAddressLine(0, "1 Main Road, " + city[0]);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }
}
