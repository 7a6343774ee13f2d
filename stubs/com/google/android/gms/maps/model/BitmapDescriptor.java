// Stand-in for Google Maps' BitmapDescriptor (the Maps SDK is not used here): the image of a
// marker, a drawable resource id, or 0 for the default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id, or 0 for the default marker. */
    public int getResourceId() {
        return resourceId;
    }
}
