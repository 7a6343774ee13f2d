/*
 * Stand-in for Play services location's LocationResult (see FusedLocationProviderClient): the
 * locations delivered to a LocationCallback, oldest first. Only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationResult create(List<Location> locations) {
        return new LocationResult(locations == null ? Collections.<Location>emptyList() : new ArrayList<>(locations));
    }

    public List<Location> getLocations() {
        return locations;
    }
}
