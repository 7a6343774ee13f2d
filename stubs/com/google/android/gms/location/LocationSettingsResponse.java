/*
 * Stand-in for Play services location's LocationSettingsResponse (see SettingsClient): the answer
 * when the device's location settings satisfy the request.
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
