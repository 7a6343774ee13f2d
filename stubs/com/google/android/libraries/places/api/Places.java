/*
 * Stand-in for the Google Places SDK entry point (the Places SDK is not served here). It only
 * records the API key; the search itself runs on Android's Geocoder (see
 * com.google.android.libraries.places.widget.AutocompleteActivity). Only the members the app calls.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        if (key == null)
            throw new IllegalArgumentException("API key must not be null");
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
