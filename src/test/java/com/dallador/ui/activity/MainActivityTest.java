/*
 * Robolectric tests drive the splash screen and the main dashboard activity against the TestServer
 * started before each test. They check where each control navigates, what the splash stores,
 * dashboard paging, offline start-up, error toasts and the fragment animation flag. Most tests
 * save a location with Utility.saveLocationPref and build MainActivity directly, while the first
 * one goes through the splash with a simulated GPS fix. Asynchronous results are awaited by
 * polling a condition with TestServer.waitFor. Started activities are taken one by one from the
 * activity shadow's queue, so each assertion consumes the intent the previous action produced.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.map.placeapi.PickLocationActivity;
import com.dallador.ui.BaseFragment;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import chat_module.chat_bot.ui.ChatBotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared Robolectric application, used as the context for preferences, the database and system
     * services in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test so the requests the screens send have a server to reach.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Closes the database the test opened, then drops the shared instance so the next test
        // does not get this closed handle back.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void startStoresLocationAndConfigThenShowsTheDashboardFromTheServer() {
        // Both location permissions are granted before the splash starts, so it may read the
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.6139);
        here.setLongitude(77.2090);
        here.setTime(System.currentTimeMillis());
        // The simulated fix is stored with latitude 28.6139, which the assertion below expects
        // back as the string "28.6139" in SharedPref.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The package's launch intent starts the splash the way the launcher would.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Peek rather than get, so polling does not consume the intent that the next line takes.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("28.6139", SharedPref.getInstance(app).getString("latitude"));
        // The splash must have stored the server's app config in the database before it moved on.
        assertEquals("local-razorpay-test-key", RentDatabase.getAppDatabase(app).getAppConfigDao().getAppConfig().getRezPayTest());

        // Built with the splash's own intent so MainActivity receives whatever extras the splash
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView categories = main.findViewById(R.id.categoryRecyclerView);
        RecyclerView products = main.findViewById(R.id.recyclerView);
        // Both adapters must be attached before their counts are read: exactly 7 categories, and
        // at least 6 products since the list may grow past the first page.
        TestServer.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 7
                && products.getAdapter() != null && products.getAdapter().getItemCount() >= 6);
        // The dashboard fragment loaded at start reports fragment code 2.
        assertEquals(2, main.loadedFragment.getFragCode());
    }

    @Test
    public void theDashboardsPagingSurvivesOfflineAndAFailedPage() {
        // Saving a location up front lets MainActivity start without going through the splash.
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView products = main.findViewById(R.id.recyclerView);
        // Exactly 6 rows means only the first page is in, which is the page size handed to the
        // shared paging check.
        TestServer.waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 6);
        RentFilterActivityTest.pagingSurvivesOfflineAndAFailedPage(app, products, 6);
    }

    @Test
    public void toolbarDrawerBottomNavigationAndFabOpenTheirScreens() {
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((SearchView) main.toolbar.getMenu().findItem(R.id.menu_action_search).getActionView()).setQuery("chair", true);
        // Submitting the query with true fires the submit listener, which starts the filter screen
        // with the query and the dashboard flag.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(RentFilterActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("chair", search.getStringExtra("search"));
        assertTrue(search.getBooleanExtra("dashboard", false));
        // The cart menu item is a custom action view, so its inner button is clicked rather than
        // the menu item.
        main.toolbar.getMenu().findItem(R.id.cart).getActionView().findViewById(R.id.cart_btn).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.toolbar.getMenu().findItem(R.id.menu_location).getActionView().findViewById(R.id.location).performClick();
        assertEquals(PickLocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // items[i] is expected to start screens[i]; terms and privacy both open PrivacyActivity.
        int[] items = {R.id.profile, R.id.location, R.id.terms, R.id.privacy, R.id.about, R.id.chat_bot, R.id.nav_feedback, R.id.nav_post_rent};
        Class<?>[] screens = {ProfileActivity.class, PickLocationActivity.class, PrivacyActivity.class, PrivacyActivity.class,
                AboutUsActivity.class, ChatBotActivity.class, FeedbackActivity.class, PostRentActivity.class};
        for (int i = 0; i < items.length; i++) {
            // Runs the drawer's item handler as a tap would; each pass pops one intent, so an item
            // that started nothing would fail on a null intent here.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // Support opens a dialog rather than a screen.
        drawer.getMenu().performIdentifierAction(R.id.support, 0);
        assertNotNull(ShadowDialog.getLatestDialog());
        drawer.getMenu().performIdentifierAction(R.id.shareApp, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

        BottomNavigationView bottom = main.findViewById(R.id.navigation);
        // Selecting the profile tab starts ProfileActivity instead of swapping the dashboard
        // fragment.
        bottom.setSelectedItemId(R.id.navigation_profile);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.fab).performClick();
        assertEquals(PostRentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheDashboardShowsTheNoInternetToastAndLoadsNothing() {
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check reports offline from the first
        // request on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Offline, no fragment is ever loaded; the toast text is matched case-insensitively on
        // "internet".
        assertNull(main.loadedFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("internet"));
    }

    @Test
    public void eachErrorTypeShowsItsMessage() {
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel to messages: NetworkError, AuthFailureError and NoConnectionError share the
        // connection message, and a plain VolleyError gets the generic one.
        VolleyError[] errors = {new NetworkError(), new ServerError(), new AuthFailureError(), new ParseError(),
                new NoConnectionError(), new TimeoutError(), new VolleyError()};
        String[] messages = {"Cannot connect to Internet...Please check your connection!",
                "The server could not be found. Please try again after some time!!",
                "Cannot connect to Internet...Please check your connection!",
                "Parsing error! Please try again after some time!!",
                "Cannot connect to Internet...Please check your connection!",
                "Connection TimeOut! Please check your internet connection.",
                "Something wrong please check"};
        for (int i = 0; i < errors.length; i++) {
            // The activity's and the loaded fragment's error handlers must each map the same error
            // to the same toast.
            main.onErrorResponse(errors[i], 0);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            main.loadedFragment.onErrorResponse(errors[i], 0);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aScreenRemovedDuringItsAnimationEndsItWithoutACrash() {
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaseFragment screen = main.loadedFragment;
        // Exit animation (enter false) built with the fade-out resource; the first
        // getTransformation call at time 1000 starts it, which sets the activity's flag.
        Animation anim = screen.onCreateAnimation(0, false, android.R.anim.fade_out);
        anim.getTransformation(1000, new Transformation());
        assertTrue(main.isTransitAnimation);
        // Removing the fragment mid-animation; the next transformation at 60 000 ms runs far past
        // the fade's end, so the flag must be cleared even with the fragment gone.
        main.getSupportFragmentManager().beginTransaction().remove(screen).commitNow();
        anim.getTransformation(60_000, new Transformation());
        assertFalse(main.isTransitAnimation);
    }

    @Test
    public void aSignedInUserWithoutACreationDateOpensTheMainScreen() {
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        // User 1, as set up by the checkout test helper, has no creation date, and the drawer
        // header must still render.
        CartCheckoutTest.signIn(app, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, drawer.getHeaderView(0).findViewById(R.id.r1).getVisibility());
    }
}
