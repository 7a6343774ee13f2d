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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallador.R;
import com.fastaccess.permission.base.PermissionFragmentHelper;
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

/**
 * Base fragment that gets one location fix, the fragment twin of LocationActivity. The steps are
 * the permission check, then the settings check, then the last known location, then a single
 * fresh update. The request id ends up in onLocationReceived.
 * <p>
 * PermissionFragmentHelper always asks with request code 1, which PostRentFragment reads as the
 * image picker's. The permission is therefore asked through a small child fragment, so its result
 * reaches the helper and never this fragment's onRequestPermissionsResult.
 */
public class LocationFragment extends BaseFragment implements OnSuccessListener<LocationSettingsResponse>, OnFailureListener, OnPermissionCallback {
    private static final String SINGLE_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PERMISSION_HOST = "location_permission";
    private double mLatitude;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private AlertDialog explanationDialog;
    protected PermissionFragmentHelper permissionHelper;
    private double mLongitude;
    private Location mLocation;
    private ResolvableApiException resolvable;
    /**
     * Request code for the settings resolution dialog, matched in onActivityResult. It differs
     * from the picker codes 1 and 13 used by subclasses.
     */
    public final int REQUEST_CHECK_SETTINGS = 101;
    private int mLocationRequestId;
    private LocationCallback mLocCallback;
    private Handler handler = new Handler();
    /**
     * Timeout path. It stops the pending update and reports failure with isLocationSaved false.
     */
    private Runnable mLocCancellation = new Runnable() {
        @Override
        public void run() {
            mFusedLocationClient.removeLocationUpdates(mLocCallback);
            onLocationReceived(mLocationRequestId, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every permission call below relies on this helper, so it must exist before
        // requestForLocation is used.
        Fragment host = getChildFragmentManager().findFragmentByTag(PERMISSION_HOST);
        if (host == null) {
            host = new PermissionHost();
            getChildFragmentManager().beginTransaction().add(host, PERMISSION_HOST).commitNow();
        }
        permissionHelper = PermissionFragmentHelper.getInstance(host, this);
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        // If the permission is gone by now, this returns without calling onLocationReceived.
        if (ContextCompat.checkSelfPermission(context, SINGLE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Uses the last known location when there is one. Otherwise it asks for a
                        // fresh update.
                        if (location != null) {
                            setLocation(location);
                        } else {
                            startLocationUpdates();
                        }
                    }
                });
    }

    @Override
    public void onFailure(Exception e) {
        // Any other failure is reported as a failed fix.
        if (e instanceof ResolvableApiException) {
            // Location settings are not satisfied, but this can be fixed by showing the user a
            // dialog.
            resolvable = (ResolvableApiException) e;
            showSettingsResolution();
        } else
            onLocationReceived(mLocationRequestId, false);
    }

    public AlertDialog getAlertDialog(final String permission) {
        // Built once and reused; the button is rebound on each call.
        if (explanationDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.app_name));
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
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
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
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Please give us location so we can find best rental deals in your area.Click on \"OK\" to turn on location ");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's details screen in system settings.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();
    }

    public void requestForLocation(int requestId) {
        // Stored before any async step, because every result path reads it back.
        mLocationRequestId = requestId;
        initLocationRequest();
        if (ContextCompat.checkSelfPermission(context, SINGLE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            permissionHelper.setForceAccepting(false);
            permissionHelper.request(SINGLE_PERMISSION);
        } else {
            getLocationUpdates();
        }
    }

    private void showSettingsResolution() {
        try {
            // Started from the fragment, so the answer comes back to this onActivityResult.
            startIntentSenderForResult(resolvable.getResolution().getIntentSender(),
                    REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException sendEx) {
            // The dialog cannot be shown, so failure is reported.
            sendEx.printStackTrace();
            onLocationReceived(mLocationRequestId, false);
        }
    }

    private void initLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        // high accuracy priority
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void getLocationUpdates() {
        // A new client on each call; the settings check uses the request built above.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);

        Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(getActivity())
                        .checkLocationSettings(builder.build());

        task.addOnSuccessListener(this);
        task.addOnFailureListener(this);
    }

    private void setLocation(Location location) {
        mLocation = location;
        // Reset only after the callback, so the callback still sees the real id.
        onLocationReceived(mLocationRequestId, true);
        mLocationRequestId = -1;
    }

    private void initLocationCallback() {
        mLocCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // Only the first location is used; updates are removed right after.
                for (Location location : locationResult.getLocations()) {
                    setLocation(location);
                    mFusedLocationClient.removeLocationUpdates(mLocCallback);
                    break;
                }
            }
        };
        // The cancellation runs 5 s later unless onLocationReceived clears the handler first.
        handler.postDelayed(mLocCancellation, 5000);
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(context, SINGLE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        initLocationCallback();
        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocCallback,
                null /* Looper */);
    }

    public void onLocationReceived(int requestId, boolean isLocationSaved) {
        // Clearing the handler cancels the pending timeout. Subclasses overriding this should call
        // super, or the timeout still fires.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        // The user declined to change settings, so failure is reported.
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

    @Override
    public double getLatitudeLoc() {
        // 0.0 until a fix arrives, then the last value read from mLocation.
        if (mLocation != null) {
            mLatitude = mLocation.getLatitude();
        }
        return mLatitude;
    }

    @Override
    public double getLongitudeLoc() {
        if (mLocation != null) {
            mLongitude = mLocation.getLongitude();
        }
        return mLongitude;
    }

    /**
     * Headless child that asks for the location permission on behalf of its parent
     * LocationFragment and hands the answer to the parent's helper.
     */
    public static class PermissionHost extends Fragment {

        public PermissionHost() {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (getParentFragment() instanceof LocationFragment)
                ((LocationFragment) getParentFragment()).permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
