/*
 * Stand-in for Play services location's LocationServices (play-services-location is not served
 * here): hands out the fused location client and the settings client, both of which hand on to
 * Android's own LocationManager. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
