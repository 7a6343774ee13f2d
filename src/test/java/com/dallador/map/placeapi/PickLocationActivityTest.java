/*
 * Drives the app under Robolectric from its launch through the location picker, with TestServer
 * answering requests and the device position set through the shadow LocationManager. startApp puts
 * the device in New Delhi, runs the splash screen, builds the home screen that the splash starts
 * and waits for its first product. After that, open builds each started Activity from its recorded
 * intent, and returnResult hands a finished screen's result back to the screen that started it,
 * because Robolectric only records started intents. One test saves a place by auto-detect and
 * checks that home reloads for it. The other saves a place first through a places search and then
 * through a point tapped on a map.
 */
package com.dallador.map.placeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.activity.MainActivity;
import com.dallador.ui.activity.SplashActivity;
import com.dallador.utill.SharedPref;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.navigation.NavigationView;

import chat_module.views.map.LocationPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PickLocationActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPref pref = SharedPref.getInstance(app);

    @Before
    public void setUp() {
        // Each test gets a new server, and the requester, token and database singletons left by
        // the earlier test's Application are dropped.
        TestServer.start();
        // Both location permissions are granted up front, so the screens can read the simulated
        // position without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    private void deviceAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        // simulateLocation changes the position the app reads; calling deviceAt again mid-test
        // moves the device, as the auto-detect test does.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** The app's start in New Delhi: the splash screen, then the home dashboard with its products. */
    private ActivityController<MainActivity> startApp() {
        deviceAt(28.6139, 77.2090);
        // The launcher intent for the package makes SplashActivity take its normal start path.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Waits until the splash screen has recorded the Activity it starts; that intent is then
        // taken to build MainActivity.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // The first row's title is the sign that the home list loaded for the New Delhi position.
        TestServer.waitFor(() -> "DSLR Camera with 18-55mm Lens".equals(firstProduct(home.get())));
        return home;
    }

    private static String firstProduct(MainActivity main) {
        RecyclerView products = main.findViewById(R.id.recyclerView);
        // While the screen loads, the list or its first row may not exist yet; returning null then
        // lets waitFor keep polling instead of failing with a NullPointerException.
        RecyclerView.ViewHolder first = products == null ? null : products.findViewHolderForAdapterPosition(0);
        return first == null ? null : ((TextView) first.itemView.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // peek leaves the intent queued; getNextStartedActivity takes it only after its target
        // class is checked, so a wrong screen fails on the assertion.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The picker's answer, handed back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The screen must have called finish after setting its result, otherwise nothing was
        // handed back.
        assertTrue(from.isFinishing());
        // Passing the finished screen's own intent as the request lets the shadow match it to the
        // call that started that screen, then deliver the result code and data to onActivityResult
        // of the caller.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void autoDetectSavesTheDevicePlaceAndHomeShowsItWithTheProductsNearIt() {
        ActivityController<MainActivity> home = startApp();
        MainActivity main = home.get();
        // The location chip is inside the toolbar menu item's action view; clicking it starts the
        // picker.
        main.toolbar.getMenu().findItem(R.id.menu_location).getActionView().findViewById(R.id.location).performClick();
        PickLocationActivity pick = open(main, PickLocationActivity.class);
        TextView autoDetect = pick.findViewById(R.id.auto_detect);
        // Before anything is picked, the auto-detect label shows the name for the New Delhi
        // position set in startApp.
        assertEquals("New Delhi", autoDetect.getText().toString());

        // The device moves after the picker has opened, so the click must read the new position
        // and not reuse the first one.
        deviceAt(19.0760, 72.8777);
        autoDetect.performClick();
        TestServer.waitFor(() -> "Mumbai".contentEquals(autoDetect.getText()));
        // The saved text drops the trailing zero: 19.0760 is stored as "19.076", while 72.8777 is
        // stored unchanged.
        assertEquals("19.076", pref.getString("latitude"));
        assertEquals("72.8777", pref.getString("longitude"));
        assertEquals("Mumbai", pref.getString("loc_name"));

        // Pausing and resuming makes the home screen read the saved place again, and its first
        // product changes to the one shown for Mumbai.
        home.pause().resume();
        TestServer.waitFor(() -> "14 inch Laptop, 8 GB RAM".equals(firstProduct(main)));
        TextView chip = main.toolbar.getMenu().findItem(R.id.menu_location).getActionView().findViewById(R.id.location);
        assertEquals("Mumbai", chip.getText().toString());
        // The drawer's location item shows the same new name as the toolbar chip.
        assertEquals("Mumbai", ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.location).getTitle().toString());
    }

    @Test
    public void placesSearchInTheSimCountryThenAPointTappedOnTheMapSaveThePlace() {
        MainActivity main = startApp().get();
        // The network country is set before the search screen opens, so the search runs with "gb".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.location, 0);
        PickLocationActivity pick = open(main, PickLocationActivity.class);

        // The search field starts the Places AutocompleteActivity, which open then builds from the
        // same intent.
        pick.findViewById(R.id.placeSearch).performClick();
        AutocompleteActivity search = open(pick, AutocompleteActivity.class);
        // The search screen's widgets are reached by position: the content view's first child
        // holds the query row at index 0 and the results list at index 2. A change to that layout
        // breaks these casts.
        ViewGroup screen = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        EditText query = (EditText) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);
        ListView places = (ListView) screen.getChildAt(2);
        query.setText("London");
        // The search action starts the lookup; the list holding one row means the London query has
        // returned.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> places.getAdapter().getCount() == 1);
        // Clicking the only row picks that place, and the search screen finishes with it as its
        // result.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        returnResult(search, pick);
        // Once the result is handed back, the picker has already saved the place's latitude and
        // name.
        assertEquals("51.5074", pref.getString("latitude"));
        assertEquals("London", pref.getString("loc_name"));

        pick.findViewById(R.id.locationOnMap).performClick();
        LocationPickerActivity picker = open(pick, LocationPickerActivity.class);
        View map = picker.findViewById(R.id.map_view);
        // The tap lands 40 px right of the map's centre and 40 px below it, so the picked point
        // differs from the searched one.
        float x = map.getWidth() / 2f + 40, y = map.getHeight() / 2f + 40;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, 50 ms apart, make one tap on the map
        // view.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The address of the tapped point is shown before the pick is confirmed.
        assertEquals("1 Main Road, London", ((TextView) picker.findViewById(R.id.txt_address)).getText().toString());
        picker.findViewById(R.id.btn_pick).performClick();
        returnResult(picker, pick);
        assertEquals("London", ((TextView) pick.findViewById(R.id.auto_detect)).getText().toString());
        double latitude = Double.parseDouble(pref.getString("latitude"));
        // The latitude must lie below the searched 51.5074, since the tap was below the centre,
        // yet above 51.4, so it is still near London.
        assertTrue(latitude < 51.5074 && latitude > 51.4);
        assertEquals("London", pref.getString("loc_name"));
    }
}
