// Stand-in for Google Maps' MapsInitializer (the Maps SDK is not used here): there is nothing to
// set up for the stand-in map, so it reports success (ConnectionResult.SUCCESS, 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
