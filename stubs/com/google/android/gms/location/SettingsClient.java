/*
 * Stand-in for Play services location's SettingsClient: checks the device's location settings
 * through Android's LocationManager. Location switched on → success; switched off → a
 * ResolvableApiException whose resolution opens the system location settings.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    /** Play services' LocationSettingsStatusCodes.RESOLUTION_REQUIRED. */
    private static final int RESOLUTION_REQUIRED = 6;

    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && LocationManagerCompat.isLocationEnabled(manager))
            return Tasks.forResult(new LocationSettingsResponse());
        PendingIntent resolution = PendingIntent.getActivity(activity, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(RESOLUTION_REQUIRED, "Location is switched off", resolution)));
    }
}
