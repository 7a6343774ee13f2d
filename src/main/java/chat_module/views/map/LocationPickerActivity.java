/*
 * Lets the user tap a point on a Google map and returns it with its address to the caller.
 * initVariables wires the views and passes the saved state to mapView.onCreate before initData
 * requests the map; onMapReady then sets the tap listener and places the camera. Each tap replaces
 * the marker, the picked point and its address. The activity forwards resume, pause and destroy to
 * the MapView.
 */
package chat_module.views.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import chat_module.models.google_map.Location;
import chat_module.presenters.BasePresenter;
import chat_module.views.base.activity.BaseActivity;

import com.dallador.R;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Picks a point on a map. A tap marks the point and looks up its address; "Use this location"
 * returns RESULT_OK with "LOCATION" (the point) and "address": the address keys of
 * Utility.getCompleteAddress plus "latitude" and "longitude", or an empty map when no address was
 * found. The map opens on the saved location, if any.
 */
public class LocationPickerActivity extends BaseActivity<BasePresenter> implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Fallback centre, shown at zoom 4 when no location is saved.
     */
    private static final LatLng DEFAULT_CENTER = new LatLng(20.5937, 78.9629);

    Toolbar toolbar;
    MapView mapView;
    TextView txtAddress;
    Button btnPick;

    private GoogleMap googleMap;
    /**
     * Both stay null until the first tap; the button is disabled until then.
     */
    private Location pickedLocation;
    private HashMap<String, String> pickedAddress;

    @Override
    protected int getLayoutResources() {
        return R.layout.activity_location_picker;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        mapView = findViewById(R.id.map_view);
        txtAddress = findViewById(R.id.txt_address);
        btnPick = findViewById(R.id.btn_pick);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Pick a location");
        }
        // Enabled only in onMapClick, so the result always carries a picked point.
        btnPick.setEnabled(false);
        btnPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("LOCATION", pickedLocation);
                result.putExtra("address", pickedAddress);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // MapView needs the activity's lifecycle forwarded by hand, starting with onCreate here
        // before the map is requested.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Taps only reach onMapClick once the map is ready.
        googleMap.setOnMapClickListener(this);
        SharedPref sharedPref = SharedPref.getInstance(this);
        LatLng center = DEFAULT_CENTER;
        float zoom = 4f;
        // Both saved keys are needed; then the camera opens on that point at zoom 14, otherwise on
        // DEFAULT_CENTER at zoom 4. Double.valueOf throws if a stored value is not a number.
        if (sharedPref.getString("latitude") != null && sharedPref.getString("longitude") != null) {
            center = new LatLng(Double.valueOf(sharedPref.getString("latitude")), Double.valueOf(sharedPref.getString("longitude")));
            zoom = 14f;
        }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
    }

    @Override
    public void onMapClick(LatLng point) {
        // clear removes the previous marker, so only one point is marked at a time.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(point));
        pickedLocation = new Location(point.latitude, point.longitude);
        // Looked up afresh on every tap; an empty map means no address was found for the point.
        pickedAddress = Utility.getCompleteAddress(point.latitude, point.longitude, this);
        if (pickedAddress.isEmpty()) {
            txtAddress.setText("No address found for this point");
        } else {
            // The coordinates are added only when an address was found, so the no-address case
            // returns an empty map.
            pickedAddress.put("latitude", String.valueOf(point.latitude));
            pickedAddress.put("longitude", String.valueOf(point.longitude));
            // Shows the address_line entry of the lookup result.
            txtAddress.setText(pickedAddress.get("address_line"));
        }
        btnPick.setEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded to the MapView, which does not follow the activity's lifecycle on its own.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map before BaseActivity's onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }
}
