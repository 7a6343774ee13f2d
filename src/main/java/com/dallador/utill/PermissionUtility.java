package com.dallador.utill;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks shared by the screens.
 */
public class PermissionUtility {

    /** True when the precise location permission, the one LocationActivity asks for, is granted. */
    public static boolean checkPermissionLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
