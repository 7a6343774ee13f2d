/*
 * Lets the user into MainActivity only once two things are stored: a latitude and longitude in
 * SharedPref, and an app config row in RentDatabase. start() checks both and asks for whatever is
 * missing. The config request and the location request can be pending at the same time. Each
 * completion callback opens the dashboard only if the other item is already stored, so whichever
 * finishes second moves on. Any failure shows a status message with Retry, which runs start()
 * again from the top.
 */
package com.dallador.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.ui.LocationActivity;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.AppConfigVO;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Launcher. The dashboard needs the user's location (SharedPref "latitude", "longitude",
 * "loc_name") and the app config row (Places, payment and chat bot keys). When either is missing,
 * this screen gets the device location and the config from the server and stores them; with both
 * stored it goes straight on to MainActivity.
 */
public class SplashActivity extends LocationActivity implements NetworkResponseListener {

    /**
     * Id passed to requestForLocation. onLocationReceived ignores results that carry any other id.
     */
    private static final int REQUEST_LOCATION = 1;

    private SharedPref sharedPref;
    private RentDatabase database;
    private TextView status;
    private Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedPref = new SharedPref(this);
        database = RentDatabase.getAppDatabase(this);
        status = findViewById(R.id.status);
        retry = findViewById(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        start();
    }

    private boolean hasLocation() {
        // Only latitude and longitude are checked. A stored pair without "loc_name" still counts
        // as a location.
        return sharedPref.getString("latitude") != null && sharedPref.getString("longitude") != null;
    }

    private boolean hasAppConfig() {
        // Queries the database on every call, so the result reflects an insert made earlier in
        // onSuccessResponse.
        return database.getAppConfigDao().getAppConfig() != null;
    }

    /** Asks for whatever is still missing, or opens the dashboard when nothing is. */
    private void start() {
        // Hides Retry at the start of each attempt. Only showRetry makes it visible again.
        retry.setVisibility(View.GONE);
        if (hasLocation() && hasAppConfig()) {
            openDashboard();
            return;
        }
        if (!hasAppConfig()) {
            // Without internet the config cannot arrive, so the attempt stops here and does not
            // ask for location either.
            if (!Utility.isOnline(this)) {
                Utility.setInternetToast(this);
                showRetry("No internet connection");
                return;
            }
            requestForAppConfig();
        }
        // A config request sent above may still be pending. Location is requested in the same pass
        // so both can run at once.
        status.setText("Finding rentals near you…");
        if (!hasLocation())
            requestForLocation(REQUEST_LOCATION);
    }

    private void requestForAppConfig() {
        new NetworkRequester
                .RequestBuilder(this)
                .setRequestType(0)
                .setUrl(NetworkConstants.getAppConfig)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.GET_APP_CONFIG)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    private void openDashboard() {
        // Both callbacks can reach this method. After the first finish(), isFinishing() is true,
        // so MainActivity is not started twice.
        if (isFinishing())
            return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showRetry(String message) {
        status.setText(message);
        retry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLocationReceived(int requestId, boolean isLocationSaved) {
        super.onLocationReceived(requestId, isLocationSaved);
        if (requestId != REQUEST_LOCATION)
            return;
        if (isLocationSaved) {
            // Stores the coordinates the base class resolved. If the config is still pending,
            // onSuccessResponse opens the dashboard later.
            Utility.saveLocationPref(this, getLatitudeLoc(), getLongitudeLoc());
            if (hasAppConfig())
                openDashboard();
        } else {
            showRetry("Could not find your location. Please turn on location and try again.");
        }
    }

    @Override
    public void onPermissionDeclined(String[] permissionName) {
        super.onPermissionDeclined(permissionName);
        // A plain decline only shows Retry. Tapping it calls start(), which asks for the
        // permission again.
        showRetry("Please give us location access so we can show you the best rental deals nearby");
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        super.onPermissionReallyDeclined(permissionName);
        showRetry("Please give us location access so we can show you the best rental deals nearby");
    }

    @Override
    public void onSuccessResponse(Object response, int requestId) {
        // Only the config reply is handled here. Replies with other tags are dropped.
        if (requestId != NetworkConstants.RequestTagType.GET_APP_CONFIG)
            return;
        JSONObject reply = (JSONObject) response;
        // The attempt fails if "success" is not true, or if Gson reads the "response" string as
        // null (for example, an empty string).
        AppConfigVO appConfigVO = reply.optBoolean("success")
                ? new Gson().fromJson(reply.optString("response"), AppConfigVO.class) : null;
        if (appConfigVO == null) {
            showRetry("Something wrong please check");
            return;
        }
        // Storing before the location check means a location callback arriving later sees
        // hasAppConfig() as true.
        database.getAppConfigDao().insert(appConfigVO);
        if (hasLocation())
            openDashboard();
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestId) {
        // Every network error, whatever its request id, leaves the screen in the retry state.
        showRetry("The server could not be found. Please try again after some time!!");
    }
}
