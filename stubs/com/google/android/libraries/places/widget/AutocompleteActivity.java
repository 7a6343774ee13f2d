/*
 * Stand-in for the Places SDK's full-screen autocomplete (the Places SDK is not served here): a
 * plain search screen over Android's Geocoder. The typed text is looked up by name, results outside
 * the requested country are dropped, and the chosen address comes back as a Place (read with
 * Autocomplete.getPlaceFromIntent) carrying the requested fields. A failed lookup ends the screen
 * with RESULT_ERROR; leaving it with back gives RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private static final int MAX_RESULTS = 10;

    private final List<Address> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText query;
    private TextView status;
    private String country;
    private List<String> fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Search a place");
        // The mode extra is never read, so OVERLAY opens the same full screen as FULLSCREEN,
        // unlike the Places SDK, which shows an overlay.
        country = getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY);
        fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null)
            fields = new ArrayList<>();

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        query = new EditText(this);
        query.setHint("Search a place");
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        row.addView(query, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        row.addView(searchButton);
        root.addView(row);

        status = new TextView(this);
        status.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(status);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(results.get(position));
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    private void search() {
        final String text = query.getText().toString().trim();
        if (TextUtils.isEmpty(text))
            return;
        if (!Geocoder.isPresent()) {
            fail();
            return;
        }
        status.setText("Searching…");
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Address> found = new ArrayList<>();
                try {
                    List<Address> addresses = geocoder.getFromLocationName(text, MAX_RESULTS);
                    if (addresses != null) {
                        for (Address address : addresses) {
                            // The country is checked after the lookup, so of at most ten Geocoder
                            // results some or all may be dropped, whereas the Places SDK limits
                            // the search itself.
                            if (TextUtils.isEmpty(country) || country.equalsIgnoreCase(address.getCountryCode()))
                                found.add(address);
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fail();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        }).start();
    }

    private void show(List<Address> found) {
        results.clear();
        results.addAll(found);
        adapter.clear();
        for (Address address : found)
            adapter.add(label(address));
        adapter.notifyDataSetChanged();
        status.setText(found.isEmpty() ? "No places found" : "");
    }

    private void choose(Address address) {
        Intent data = new Intent();
        // The id is a geo: string of the coordinates, not a place ID as the Places SDK returns.
        if (fields.contains("ID"))
            data.putExtra(Autocomplete.EXTRA_PLACE_ID, "geo:" + address.getLatitude() + "," + address.getLongitude());
        data.putExtra(Autocomplete.EXTRA_PLACE_NAME, fields.contains("NAME") ? name(address) : null);
        if (fields.contains("ADDRESS"))
            data.putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, label(address));
        if (fields.contains("LAT_LNG") && address.hasLatitude() && address.hasLongitude()) {
            data.putExtra(Autocomplete.EXTRA_PLACE_LAT, address.getLatitude());
            data.putExtra(Autocomplete.EXTRA_PLACE_LNG, address.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void fail() {
        setResult(RESULT_ERROR);
        finish();
    }

    private static String name(Address address) {
        if (address.getFeatureName() != null)
            return address.getFeatureName();
        return address.getLocality() != null ? address.getLocality() : label(address);
    }

    private static String label(Address address) {
        if (address.getMaxAddressLineIndex() >= 0)
            return address.getAddressLine(0);
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{address.getFeatureName(), address.getLocality(), address.getAdminArea(), address.getCountryName()}) {
            if (!TextUtils.isEmpty(part) && text.indexOf(part) < 0)
                text.append(text.length() > 0 ? ", " : "").append(part);
        }
        return text.toString();
    }
}
