// Stand-in for Google Maps' Marker (the Maps SDK is not used here): a marker on a stand-in map,
// made by GoogleMap.addMarker; the MapView draws it until it is removed.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final List<Marker> owner;
    private final View mapView;

    /** Made by the stand-in GoogleMap: owner is its marker list, mapView the view that draws it. */
    public Marker(MarkerOptions options, List<Marker> owner, View mapView) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.owner = owner;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
        mapView.invalidate();
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in only, for the MapView that draws it: the image's drawable resource id, or 0 for the default marker. */
    public int getIconResource() {
        return icon == null ? 0 : icon.getResourceId();
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
