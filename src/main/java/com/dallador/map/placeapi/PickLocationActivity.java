/*
 * Lets the user pick a working location in one of three ways and saves the chosen coordinates
 * through Utility.saveLocationPref. The first way is the device's current location: a tap on
 * autoDetect calls requestForLocation(1) in the base class, and the result comes back through
 * onLocationReceived. The second is a map picker, which returns an address map to
 * onActivityResult. The third is a full-screen Places autocomplete limited to one country, whose
 * result also comes back to onActivityResult. onCreate must initialize Places with the key stored
 * in the local app config before onSearchCalled can build the autocomplete intent.
 */
package com.dallador.map.placeapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import chat_module.common.custom_view.LoadingDialog;
import chat_module.common.utils.ToastUtils;
import chat_module.views.map.LocationPickerActivity;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.LocationActivity;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PickLocationActivity extends LocationActivity {

    private Toolbar toolbar;
    /**
     * Serves both as the label showing the current location name and as the button that starts
     * device location detection.
     */
    private TextView autoDetect;
    private Button placeSearch;
    private Button locationOnMap;
    private LoadingDialog progressDialog;

    //autocomplete places
    private static final int AUTOCOMPLETE_REQUEST_CODE = 22;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, and cancelled results, change nothing here.
        switch (requestCode) {
            case RSConstants.REQUEST_CODE_PICK_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a map of strings, so latitude and longitude are parsed
                    // with Double.valueOf before they are saved; a map without them cannot be
                    // saved.
                    HashMap<String, String> address = (HashMap<String, String>) data.getSerializableExtra("address");
                    // An empty map saves nothing and only resets the label to its default text.
                    if (!address.isEmpty()) {
                        autoDetect.setText(address.get("city"));
                        Utility.saveLocationPref(PickLocationActivity.this, Double.valueOf(address.get("latitude")), Double.valueOf(address.get("longitude")));
                    } else {
                        autoDetect.setText("Auto detect location");
                    }
                }
                break;
            // A successful autocomplete saves the coordinates but leaves the autoDetect label
            // unchanged. A place without LatLng, or a RESULT_ERROR result, shows the same toast,
            // and a cancelled search does nothing.
            case AUTOCOMPLETE_REQUEST_CODE:
                //place autocomplete request
                if (resultCode == Activity.RESULT_OK) {

                    Place place = Autocomplete.getPlaceFromIntent(data);
                    if (place != null && place.getLatLng() != null) {
                        Utility.saveLocationPref(this, place.getLatLng().latitude, place.getLatLng().longitude);
                    } else {
                        ToastUtils.quickToast(this, "Oops. Something went wrong. Please try again later.");
                    }
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    ToastUtils.quickToast(this, "Oops. Something went wrong. Please try again later.");
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        RentDatabase rentDatabase = RentDatabase.getAppDatabase(this);
        String key = rentDatabase.getAppConfigDao().getAppConfig().getGooglePlaceKey();
        // Places is initialized once per process, so opening this screen again does not initialize
        // it a second time with the key.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), key);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        autoDetect = findViewById(R.id.auto_detect);
        placeSearch = findViewById(R.id.placeSearch);
        locationOnMap = findViewById(R.id.locationOnMap);

        progressDialog = new LoadingDialog(this);

        // Shows the stored "loc_name" when there is one; otherwise it falls back to the default
        // text.
        autoDetect.setText(SharedPref.getInstance(PickLocationActivity.this).getString("loc_name") != null ?
                SharedPref.getInstance(PickLocationActivity.this).getString("loc_name") : "Auto detect location");

        autoDetect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the value onLocationReceived checks before it updates the
                // label.
                requestForLocation(1);
            }
        });

        locationOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(PickLocationActivity.this, LocationPickerActivity.class), RSConstants.REQUEST_CODE_PICK_LOCATION);
            }
        });

        placeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchCalled();
            }
        });
    }

    @Override
    public void onLocationReceived(int requestCode, boolean isLocationSaved) {
        super.onLocationReceived(requestCode, isLocationSaved);
        // The dialog is cancelled on every callback, whether or not the location was saved.
        progressDialog.cancel();
        if (isLocationSaved) {
            // Only results for request code 1, the autoDetect tap, update the label with the city
            // name and save the coordinates.
            if (requestCode == 1) {
                autoDetect.setText(Utility.getCity(getLatitudeLoc(), getLongitudeLoc(), this));
                Utility.saveLocationPref(this, getLatitudeLoc(), getLongitudeLoc());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onSearchCalled() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.

        String countryCode;
        // A latitude of exactly 0.0 is treated as "no location yet", so the country comes from the
        // mobile network instead. For example, network ISO "fr" gives "fr", and an empty value
        // falls back to "IN".
        if (getLatitudeLoc() == 0.0) {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            String networkCode = telephonyManager.getNetworkCountryIso();
            if (networkCode == null || networkCode.isEmpty()) {
                getResources().getConfiguration().locale.getCountry();
                countryCode = "IN";
            } else
                countryCode = networkCode;

        } else {
            countryCode = Utility.getCountryCode(getLatitudeLoc(), getLongitudeLoc(), this);

        }
        // LAT_LNG is required because onActivityResult reads place.getLatLng() to save the
        // coordinates.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry(countryCode)
                .build(PickLocationActivity.this);
        // The chosen place comes back to onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

}
