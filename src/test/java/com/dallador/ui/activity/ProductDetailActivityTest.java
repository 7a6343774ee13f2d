/*
 * Robolectric tests that drive ProductDetailActivity against the local TestServer: the page's
 * details, favourites, cart and map link. Each test starts the server and grants location
 * permission. Most then simulate a GPS fix, sometimes sign a user in, and open the page for a
 * product id. They poll until the details and the similar products have loaded, then assert on
 * views, toasts, started intents, shared prefs and the Room database. The database is closed and
 * its instance dropped after every test, so cart and user rows never carry over into the next
 * test.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.map.ShowRenterMapActivity;
import com.dallador.utill.SharedPref;
import com.dallador.vo.ProductDetailsVO;
import com.dallador.vo.ProductImageVO;
import com.dallador.vo.UserVO;
import com.google.firebase.auth.FirebaseAuth;
import com.warkiz.widget.IndicatorSeekBar;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The product page, favourites, add to cart and the product's map. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /**
     * The Robolectric application; the helpers use it for system services, the database and
     * SharedPref.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before any page opens, because every test waits on replies to requests the page
        // makes.
        TestServer.start();
        // Without these grants the page could not receive the fixes that fix() pushes into the
        // shadow LocationManager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Closing and then destroying the instance makes the next test get a new database, so its
        // cart, user and favourite state starts empty.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /**
     * Pushes a GPS fix through the shadow LocationManager. The first test shows the page leaves
     * its details empty until a fix arrives.
     */
    private void fix(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamped with the current time so the fix counts as fresh rather than stale.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** A signed-in user as the login leaves it: a Firebase session, the USER row with its token, pref user_id. */
    private void signIn(int userId, String email, String password) throws Exception {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
        UserVO user = new UserVO(new JSONObject().put("userId", userId).put("email", email));
        // The USER row carries the session's ID token; passing false to getIdToken reads the
        // current token without forcing a refresh.
        user.setFirebaseToken(FirebaseAuth.getInstance().getCurrentUser().getIdToken(false).getResult().getToken());
        RentDatabase.getAppDatabase(app).getUserDao().insert(user);
        // The same key ProfileActivityTest reads back after a real sign-in, so the page treats
        // this user as signed in.
        SharedPref.getInstance(app).saveInt("user_id", userId);
    }

    private ProductDetailActivity open(int productId) {
        // The id goes in as a String extra, and the favourites test reads it back with
        // getStringExtra.
        Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("productId", String.valueOf(productId));
        // setup() takes the activity through create, start and resume, so its first requests are
        // already under way when this returns.
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Once the page and its similar products are in (NetworkRequester serves one request at a time). */
    private static ProductDetailActivity loaded(ProductDetailActivity activity) {
        // Waiting on the name alone would return while the similar-products request is still
        // pending, and the test's next request would queue behind it.
        TestServer.waitFor(() -> !text(activity, R.id.product_name).isEmpty()
                && activity.findViewById(R.id.similarProgress).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Polls until the menu icon has been rebuilt from the expected drawable, then rechecks loaded
     * so that the name is shown and the similar-products progress is hidden before the test goes
     * on.
     */
    private static void heart(ProductDetailActivity page, MenuItem heart, int icon) {
        TestServer.waitFor(() -> shadowOf(heart.getIcon()).getCreatedFromResId() == icon);
        loaded(page);
    }

    /** The cart button (the toolbar's cart item has the same id). */
    private static View cart(ProductDetailActivity activity) {
        // activity.findViewById could return the toolbar item, so the lookup is scoped to the
        // direct button's parent layout, where the cart button sits.
        return ((View) activity.findViewById(R.id.direct).getParent()).findViewById(R.id.cart);
    }

    @Test
    public void theProductPageWaitsForAFreshFixThenShowsDetailsKycPricesTenureDistanceImagesAndSimilarProducts() {
        // Opened with no fix yet, so only the progress dialog can finish; the details must still
        // be missing.
        ProductDetailActivity camera = open(1);
        TestServer.waitFor(() -> !camera.progressDialog.isShowing());
        // A second of idle time shows that the page does not fill in its details on a timer; it
        // waits for a location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(camera, R.id.product_name));
        // Once a fix arrives, the page can load its details, distance and similar products.
        fix(28.6139, 77.2090);
        loaded(camera);

        assertEquals("DSLR Camera with 18-55mm Lens", text(camera, R.id.product_name));
        assertEquals("Electronics", ((androidx.appcompat.widget.Toolbar) camera.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.verifyView).getVisibility());
        assertEquals(View.VISIBLE, cart(camera).getVisibility());
        assertEquals("\u20B95000", text(camera, R.id.security_rate));
        assertEquals("\u20B9350 Day", text(camera, R.id.rentPrice));
        assertEquals("Day Rent", text(camera, R.id.rent_txt));
        assertEquals("Tenure : 15 Day", text(camera, R.id.progress_result));
        assertEquals("0.0 km from current location", text(camera, R.id.current_location_product));
        assertEquals(2, camera.<RecyclerView>findViewById(R.id.similarProductRv).getAdapter().getItemCount());

        ViewPager pager = camera.findViewById(R.id.view_pager);
        // Tapping the first page of the pager must open the image viewer with both product images
        // in its serializable extra.
        pager.getChildAt(0).performClick();
        Intent images = shadowOf(camera).getNextStartedActivity();
        assertEquals(ProductViewImageActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) images.getSerializableExtra("images")).size());
        // Building the viewer from that intent checks that it can read the extra it is given.
        Robolectric.buildActivity(ProductViewImageActivity.class, images).setup();

        // Reuses the fix set above; this product's unverified state must hide the cart button and
        // show the unverified view.
        ProductDetailActivity console = loaded(open(2));
        assertEquals(View.VISIBLE, console.findViewById(R.id.unVerifyView).getVisibility());
        assertEquals(View.GONE, cart(console).getVisibility());
        assertEquals("Tenure : 3 Month", text(console, R.id.progress_result));
        assertEquals("2.0 km from current location", text(console, R.id.current_location_product));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anImageWithAUriGoesThroughTheViewersSerializableExtra() {
        // Round-trips an image list through a Parcel as a serializable, the way the viewer's extra
        // travels, to prove an image holding a Uri survives it.
        ArrayList<ProductImageVO> images = new ArrayList<>();
        images.add(new ProductImageVO("chair.jpg", Uri.parse("content://media/external/images/1")));
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(images);
        // Rewinds to the start before reading, otherwise readSerializable would read past the
        // written data.
        parcel.setDataPosition(0);
        assertEquals("chair.jpg", ((ArrayList<ProductImageVO>) parcel.readSerializable()).get(0).getFileName());
        parcel.recycle();
    }

    @Test
    public void tapsBeforeTheDetailsArriveDoNothingAndAnEmptyKycReplyShowsTheProductUnverified() throws Exception {
        fix(28.6139, 77.2090);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored for the second half of the test.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the page behave as offline, so its details never arrive.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ProductDetailActivity offline = open(1);
        // Direct and cart taps before any details must start nothing; the assert below checks that
        // no activity was started.
        offline.findViewById(R.id.direct).performClick();
        cart(offline).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        ProductDetailActivity camera = loaded(open(1));
        // Delivers an empty response array with code 31 straight to the page's callback; that must
        // hide the cart button and the verified view.
        camera.onSuccessResponse(new JSONObject().put("success", true).put("response", new JSONArray()), 31);
        TestServer.waitFor(() -> cart(camera).getVisibility() == View.GONE);
        assertEquals(View.GONE, camera.findViewById(R.id.verifyView).getVisibility());
    }

    @Test
    public void aSignedInUserFavouritesAProductAndManagesMyFavourites() throws Exception {
        fix(28.6139, 77.2090);
        // Signed in before the page opens, so the favourite item is visible in its menu.
        signIn(2, "rahul.mehta@example.com", "rahul1234");
        ProductDetailActivity page = loaded(open(11));
        MenuItem heart = page.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.fvt);
        assertTrue(heart.isVisible());
        // Before the tap, the heart uses ic_favorite; the tap must turn it to ic_favorite_white
        // once the server replies.
        assertEquals(R.drawable.ic_favorite, shadowOf(heart.getIcon()).getCreatedFromResId());
        shadowOf(page).clickMenuItem(R.id.fvt);
        heart(page, heart, R.drawable.ic_favorite_white);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Row 3 of My Account opens the favourites list, as ProfileActivityTest's row table also
        // shows.
        RentFilterActivityTest.click(profile.loadedFragment.getView().findViewById(R.id.recyclerView), 3, R.id.name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, profile.loadedFragment.getFragCode());
        RecyclerView favourites = profile.loadedFragment.getView().findViewById(R.id.recyclerView);
        // The adapter is set only when the favourites reply arrives, so the count can be checked
        // only after that.
        TestServer.waitFor(() -> favourites.getAdapter() != null);
        assertEquals(1, favourites.getAdapter().getItemCount());
        RentFilterActivityTest.click(favourites, 0);
        // Tapping the favourite opens the product page again, with its id as a String extra.
        assertEquals("11", shadowOf(profile).getNextStartedActivity().getStringExtra("productId"));
        // Deleting the only favourite must empty the list and show the no-data view.
        RentFilterActivityTest.click(favourites, 0, R.id.delete);
        TestServer.waitFor(() -> favourites.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, profile.loadedFragment.getView().findViewById(R.id.no_data).getVisibility());

        // The page was not reopened, so its heart still shows the white icon; one more tap must
        // turn it back to ic_favorite.
        shadowOf(page).clickMenuItem(R.id.fvt);
        heart(page, heart, R.drawable.ic_favorite);
    }

    @Test
    public void aGuestsCartIsLocalASignedInUsersIsOnTheServerAndOutOfStockIsRefused() throws Exception {
        fix(28.6139, 77.2090);
        // A guest has no user row, so the cart goes into the local database and the cart pref.
        ProductDetailActivity guest = loaded(open(6));
        cart(guest).performClick();
        TestServer.waitFor(() -> "Successfully Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SharedPref.getInstance(app).getInt("cart"));
        cart(guest).performClick();
        TestServer.waitFor(() -> "Product already in cart".equals(ShadowToast.getTextOfLatestToast()));
        // The IndicatorSeekBar is the first child of the seek container.
        IndicatorSeekBar tenure = (IndicatorSeekBar) ((android.view.ViewGroup) guest.findViewById(R.id.seek)).getChildAt(0);
        // With the tenure changed, the same product counts as a new add: the third tap succeeds,
        // the row's tenure becomes 6 and the count stays at 1.
        tenure.setProgress(6);
        cart(guest).performClick();
        TestServer.waitFor(() -> "Successfully Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, RentDatabase.getAppDatabase(app).getCartDao().cartVo(6).getTenure());
        assertEquals(1, SharedPref.getInstance(app).getInt("cart"));

        ProductDetailActivity washer = loaded(open(5));
        cart(washer).performClick();
        // Checked without waiting, so the out-of-stock refusal must be shown at once, without a
        // server reply.
        assertEquals("Sorry !! Product is out of stock.", ShadowToast.getTextOfLatestToast());

        signIn(2, "rahul.mehta@example.com", "rahul1234");
        // Resets the count the guest steps left, so the server-side adds below must bring it to
        // exactly 1.
        SharedPref.getInstance(app).saveInt("cart", 0);
        ProductDetailActivity page = loaded(open(14));
        // Same sequence as the guest: add, a repeat that is refused, and an add after the tenure
        // changes to 12.
        String[] toasts = {"Successfully Added to cart", "Product already in cart", "Successfully Added to cart"};
        for (int i = 0; i < toasts.length; i++) {
            if (i == 2)
                ((IndicatorSeekBar) ((android.view.ViewGroup) page.findViewById(R.id.seek)).getChildAt(0)).setProgress(12);
            // Iterations 0 and 2 expect the same text, so clearing the toasts stops the wait from
            // matching the earlier toast.
            ShadowToast.reset();
            cart(page).performClick();
            String expected = toasts[i];
            TestServer.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, SharedPref.getInstance(app).getInt("cart"));
        }
        // The toolbar's cart action view shows the count in its badge.
        TextView badge = page.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.cart).getActionView().findViewById(R.id.cart_badge);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void theProductsLocationOpensOnTheMap() {
        fix(28.6139, 77.2090);
        ProductDetailActivity page = loaded(open(1));
        // Tapping the distance line must open the map with the whole product in a serializable
        // extra.
        page.findViewById(R.id.current_location_product).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowRenterMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((ProductDetailsVO) intent.getSerializableExtra("product_details")).getProductId());
        ShowRenterMapActivity map = Robolectric.buildActivity(ShowRenterMapActivity.class, intent).setup().get();
        // Lets the map activity finish the work it posted before its title and address are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DSLR Camera with 18-55mm Lens", map.getSupportActionBar().getTitle().toString());
        assertEquals("12 Janpath, Near Central Park, Janpath, New Delhi 110001", ((TextView) map.findViewById(R.id.address)).getText().toString());
    }
}
