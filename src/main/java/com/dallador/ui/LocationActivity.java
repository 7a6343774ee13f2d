/*
 * Gets one location fix on request and reports the outcome through onLocationReceived with the
 * caller's request id. requestForLocation stores the id, builds a high-accuracy request and, if
 * fine location is not granted, asks through PermissionHelper, whose grant callbacks lead back to
 * getLocationUpdates. That method checks the device location settings. On success the last known
 * location is used if there is one; otherwise live updates start with a 5 s timeout. A resolvable
 * settings failure shows the system dialog, whose answer returns in onActivityResult. The request
 * id, fused client, request and callback are shared fields, so requestForLocation must run before
 * any of the later steps.
 */
package com.dallador.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;

public class LocationActivity extends AppCompatActivity implements OnSuccessListener<LocationSettingsResponse>, OnFailureListener, OnPermissionCallback {
    /**
     * Only fine location is checked and requested; every permission check in this class uses this
     * one name.
     */
    private static final String SINGLE_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Holds the last latitude read by getLatitudeLoc and stays 0.0 until a location exists.
     */
    private double mLatitude;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private AlertDialog explanationDialog;
    protected PermissionHelper permissionHelper;
    private double mLongitude;
    private Location mLocation;
    private ResolvableApiException resolvable;
    /**
     * Request code that ties the settings-resolution dialog to the REQUEST_CHECK_SETTINGS branch
     * of onActivityResult.
     */
    public final int REQUEST_CHECK_SETTINGS = 101;
    /**
     * Id passed in by requestForLocation and handed back to onLocationReceived; setLocation resets
     * it to -1 after it reports success.
     */
    private int mLocationRequestId;
    private LocationCallback mLocCallback;
    /**
     * Created with the activity, so posted runnables run on the thread that built it, the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Timeout for live updates: it stops them and reports failure for the current request id.
     */
    private Runnable mLocCancellation = new Runnable() {
        @Override
        public void run() {
            mFusedLocationClient.removeLocationUpdates(mLocCallback);
            onLocationReceived(mLocationRequestId, false);
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must exist before requestForLocation, which asks for permission through it.
        permissionHelper = PermissionHelper.getInstance(this);
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // Rechecked because getLastLocation needs the permission; without it this returns and
        // onLocationReceived is not called.
        if (ContextCompat.checkSelfPermission(this,
                SINGLE_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // A null last location means none is cached, so live updates are
                            // started instead.
                            if (location != null) {
                                setLocation(location);
                            } else {
                                startLocationUpdates();
                            }

                        }
                    });
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Any other failure is reported as a failed fix.
        if (e instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed
            // by showing the user a dialog.
            resolvable = (ResolvableApiException) e;
            // The user's answer comes back in onActivityResult under REQUEST_CHECK_SETTINGS.
            showSettingsResolution();

        } else
            onLocationReceived(mLocationRequestId, false);
    }

    /**
     * Builds the dialog once and reuses it, rebinding the positive button and message on each call
     * so the button requests the permission passed now.
     */
    public AlertDialog getAlertDialog(final String permission) {
        if (explanationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rent Shutter");
            explanationDialog = builder.create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        explanationDialog.setMessage("Please give us location access so we can show you the best rental deals nearby");
        return explanationDialog;
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        // Only logs; no result is reported to onLocationReceived on this path.
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        // Both grant paths lead to the settings check, using the request built in
        // requestForLocation.
        getLocationUpdates();
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        getAlertDialog(permissionName).show();
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        getLocationUpdates();
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        // Shown when the user has refused for good; OK opens this app's details page in system
        // settings, where the permission can be turned on by hand.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Rent Shutter");
        builder.setMessage("Please give us location so we can find best rental deals in your area.Click on \"OK\" to turn on location ");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the helper can call back the onPermission methods above.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void requestForLocation(int requestId) {
        mLocationRequestId = requestId;
        // Built before the permission branch, so mLocationRequest is ready whether the permission
        // path or the direct path reaches getLocationUpdates.
        initLocationRequest();
        if (ContextCompat.checkSelfPermission(LocationActivity.this,
                SINGLE_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionHelper.setForceAccepting(false);
            permissionHelper.request(SINGLE_PERMISSION);
        } else {
            getLocationUpdates();
        }
    }

    private void showSettingsResolution() {
        try {
            resolvable.startResolutionForResult(LocationActivity.this,
                    REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException sendEx) {
            // The dialog cannot be shown, so failure is reported.
            sendEx.printStackTrace();
            onLocationReceived(mLocationRequestId, false);
        }
    }

    private void initLocationRequest() {
        // Asks for an update about every 1000 ms and accepts them as often as every 500 ms.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        // high accuracy priority
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void getLocationUpdates() {

        // The client is created here, so startLocationUpdates and the timeout runnable rely on
        // this having run first.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this)
                        .checkLocationSettings(builder.build());

        // This activity is both listeners, so the outcome arrives in onSuccess or onFailure above.
        task.addOnSuccessListener(this);
        task.addOnFailureListener(this);
    }

    private void setLocation(Location location) {
        mLocation = location;
        // The id is cleared only after the callback, so onLocationReceived still sees the caller's
        // id.
        onLocationReceived(mLocationRequestId, true);
        mLocationRequestId = -1;
    }

    private void initLocationCallback() {
        mLocCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored, and the 5 s timeout stays pending.
                if (locationResult == null) {
                    return;
                }
                // Only the first location of a batch is used: it is reported, updates stop and the
                // loop breaks; reporting also clears the handler, so the timeout no longer fires.
                for (Location location : locationResult.getLocations()) {
                    setLocation(location);
                    mFusedLocationClient.removeLocationUpdates(mLocCallback);
                    break;
                }
            }
        };
        // postDelayed takes milliseconds, so the cancellation runs 5 s later unless
        // onLocationReceived clears the handler first.
        handler.postDelayed(mLocCancellation, 5000);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Returns without reporting when the permission is missing, so nothing reaches
        // onLocationReceived.
        if (ContextCompat.checkSelfPermission(this,
                SINGLE_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The callback and the timeout are set up before updates are requested.
        initLocationCallback();
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocCallback,
                null /* Looper */);
    }

    public void onLocationReceived(int requestId, boolean isLocationSaved) {
        // Removes every pending runnable on the handler, including the 5 s timeout, so a subclass
        // that overrides this should call super or the timeout can still fire after a result.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // Result codes other than OK and CANCELED are ignored and nothing is reported.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Location settings were turned on, so the whole settings check runs
                        // again.
                        getLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        onLocationReceived(mLocationRequestId, false);
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Refreshes the cached value from the current location when there is one; otherwise it returns
     * the last cached value, or 0.0 if none.
     */
    public double getLatitudeLoc() {
        if (mLocation != null) {
            mLatitude = mLocation.getLatitude();
        }
        return mLatitude;
    }

    /**
     * Same as getLatitudeLoc, for longitude.
     */
    public double getLongitudeLoc() {
        if (mLocation != null) {
            mLongitude = mLocation.getLongitude();
        }
        return mLongitude;
    }
}
