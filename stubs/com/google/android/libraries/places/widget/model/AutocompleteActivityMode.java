/*
 * Stand-in for the Places SDK's autocomplete display modes (see
 * com.google.android.libraries.places.widget.AutocompleteActivity).
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN,
    OVERLAY
}
