// Stand-in for Google Maps' GoogleMap (the Maps SDK is not used here): the map of a stand-in
// MapView. It keeps the markers and the camera (centre and zoom) that the MapView draws, and tells
// its OnMapClickListener the point of each tap on the MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView mapView;
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2f;
    OnMapClickListener onMapClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, mapView);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = Math.max(2f, Math.min(21f, update.zoom));
        mapView.invalidate();
    }

    /** The stand-in draws no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    /** Removes every marker. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
    }
}
