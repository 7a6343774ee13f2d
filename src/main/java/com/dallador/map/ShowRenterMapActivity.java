/*
 * Shows one product on a map screen. onCreate reads the product from the launching Intent, puts
 * its name in the toolbar and its joined address in a text view, then asks the MapView for its
 * map; onMapReady later pins the product there. The product field is the only state these two
 * methods share. When the extra is absent, the screen keeps its default title, an empty address
 * and a map with no pin. Each lifecycle callback is passed on to the MapView, which needs them to
 * run and release the map.
 */
package com.dallador.map;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dallador.R;
import com.dallador.vo.ProductDetailsVO;

/**
 * Shows where a product is: a full-screen map with a pin at the product's location, passed as the
 * Serializable extra "product_details", and its address below.
 */
public class ShowRenterMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private MapView mapView;
    private ProductDetailsVO productDetailsVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_renter_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        productDetailsVO = (ProductDetailsVO) getIntent().getSerializableExtra("product_details");
        TextView address = findViewById(R.id.address);
        if (productDetailsVO != null) {
            getSupportActionBar().setTitle(productDetailsVO.getProductName());
            address.setText(getAddress(productDetailsVO));
        }
        mapView = findViewById(R.id.map_view);
        // The MapView must get onCreate with the saved state before getMapAsync; the map then
        // arrives later in onMapReady on the main thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * The address parts the product has, comma separated, e.g. "12 MG Road, Indiranagar, Bengaluru 560038".
     */
    private String getAddress(ProductDetailsVO product) {
        StringBuilder builder = new StringBuilder();
        // Null and empty parts are skipped, and a separator goes only between two kept parts, so
        // no leading or doubled commas appear.
        for (String part : new String[]{product.getAddress(), product.getLandmark(), product.getLocality(), product.getCity()}) {
            if (part != null && !part.isEmpty()) {
                if (builder.length() > 0) builder.append(", ");
                builder.append(part);
            }
        }
        if (product.getPincode() != null && !product.getPincode().isEmpty()) {
            // The pincode follows after a space, not a comma; if it is the only part, e.g.
            // "560038", the result is "560038" with no leading space.
            builder.append(builder.length() > 0 ? " " : "").append(product.getPincode());
        }
        return builder.toString();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(this);
        if (productDetailsVO == null) {
            return;
        }
        LatLng latLng = new LatLng(productDetailsVO.getLatitude(), productDetailsVO.getLongitude());
        // The pin takes the product name as its info-window title; the camera then jumps, without
        // animation, to zoom 14 centred on it.
        googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(productDetailsVO.getProductName())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // On the way down the MapView is told before super, and in onStart and onResume after it,
        // so the map runs only inside the activity's active span.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
