// Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps; the Maps SDK is not
// used here): told when a MapView's map can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
