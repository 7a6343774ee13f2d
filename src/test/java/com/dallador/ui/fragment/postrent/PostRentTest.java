/*
 * Robolectric tests for posting a rent ad. The category and sub-category lists lead to the
 * PostRentFragment form, which the tests check for validation, photo picking, location fill-in,
 * posting with and without sign-in, KYC after posting, the My posts list and the terms links.
 * Helpers act as the user or the system would. signIn writes the user row and user_id pref,
 * grantLocation grants permissions and feeds a GPS fix, and openForm and tapRow click list rows.
 * addPhotos goes through ImagePickerActivity with registered content URIs, and pick and menu
 * reproduce popup taps. view and top idle the main looper before every lookup, so queued fragment
 * transactions and posted work are applied first.
 */
package com.dallador.ui.fragment.postrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.activity.ImagePickerActivity;
import com.dallador.ui.activity.MainActivity;
import com.dallador.ui.activity.PostRentActivity;
import com.dallador.ui.activity.PrivacyActivity;
import com.dallador.ui.activity.ProductDetailActivity;
import com.dallador.ui.activity.ProfileActivity;
import com.dallador.ui.activity.RentFilterActivity;
import com.dallador.ui.activity.ViewImageActivity;
import com.dallador.ui.fragment.merchantadminpanel.MyPostRentFragment;
import com.dallador.ui.fragment.profile.ProfileDashboardFragment;
import com.dallador.ui.fragment.profile.login.LoginDashboardFragment;
import com.dallador.ui.fragment.profile.login.LoginEmailFragment;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.UserVO;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import chat_module.views.map.LocationPickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PostRentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        Utility.saveLocationPref(app, 28.6139, 77.2090);
    }

    @After
    public void tearDown() {
        // Closed before destroyInstance so no open connection carries into the next test.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void categoryThenSubCategoryOpenTheAdFormWhoseFieldsLeadBack() {
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        // Two row taps: the "Furniture" category, then the "Bedroom" sub-category.
        PostRentFragment form = openForm(activity, "Furniture", "Bedroom");
        assertEquals("Furniture", this.<TextView>view(form, R.id.category).getText().toString());
        assertEquals("Bedroom", this.<TextView>view(form, R.id.subCategory).getText().toString());
        AutoCompleteTextView subDivisions = view(form, R.id.filled_exposed_dropdown_editable);
        // The sub-division dropdown's adapter arrives asynchronously; this sub-category is
        // expected to offer exactly one entry.
        TestServer.waitFor(() -> subDivisions.getAdapter() != null && subDivisions.getAdapter().getCount() == 1);
        assertEquals("Post Free Rent", activity.getSupportActionBar().getTitle().toString());

        // Tapping the chosen sub-category field on the form returns to the sub-category list.
        view(form, R.id.subCategory).performClick();
        TestServer.waitFor(() -> top(activity) instanceof SubCategoryListFragment);
        // null skips the category tap, because the category chosen earlier still stands and only a
        // new sub-category row is tapped.
        PostRentFragment again = openForm(activity, null, "Living Room");
        // The category field goes back one step further, to the category list.
        view(again, R.id.category).performClick();
        TestServer.waitFor(() -> top(activity) instanceof CategoryListFragment);
    }

    @Test
    public void signedInAdWithPhotosAndPickedPlaceIsPostedListedAndOpensThankYou() throws Exception {
        // Signed in before the activity is built, so the form starts with a logged-in user.
        signIn(2);
        // Granting location up front means currentLoc needs no permission request here. The guest
        // test shows the request that appears when it is missing.
        grantLocation(28.6139, 77.2090);
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        PostRentFragment form = openForm(activity, "Furniture", "Bedroom");
        AutoCompleteTextView subDivisions = view(form, R.id.filled_exposed_dropdown_editable);
        TestServer.waitFor(() -> subDivisions.getAdapter() != null && subDivisions.getAdapter().getCount() == 1);
        // Typed rather than picked; the text itself is what validation compares, and another test
        // shows that unknown text is refused.
        type(form, R.id.filled_exposed_dropdown_editable, "Beds");
        type(form, R.id.filled_exposed_dropdown_tenure, "Day");
        type(form, R.id.title, "Oak bunk bed");
        type(form, R.id.description, "Two mattresses included.");
        type(form, R.id.price, "400");
        type(form, R.id.security_rate, "6000");

        // Three photos move the counter from "0/4 photos" to "3/4 photos".
        addPhotos(activity, form, R.id.iv_image, 3);
        RecyclerView strip = view(form, R.id.idRecyclerViewHorizontalList);
        // RecyclerView creates view holders only after measure and layout. Without this,
        // findViewHolderForAdapterPosition returns null. The 1000 by 200 area is meant to hold the
        // third photo.
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        // The third photo's menu opens a dialog whose first item removes it, taking the counter
        // from 3 to "2/4 photos".
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestServer.waitFor(() -> "2/4 photos".equals(this.<TextView>view(form, R.id.imageCount).getText().toString()));
        // viewAll passes the two remaining images to ViewImageActivity, with the "postrent" extra
        // set to 1.
        view(form, R.id.viewAll).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.<android.os.Parcelable>getParcelableArrayListExtra("images").size());
        assertEquals(1, viewer.getIntExtra("postrent", 0));

        // currentLoc fills pincode, city and state from the simulated fix asynchronously; pincode
        // is awaited, then city is checked.
        view(form, R.id.currentLoc).performClick();
        TestServer.waitFor(() -> "110001".equals(this.<EditText>view(form, R.id.pincode).getText().toString()));
        assertEquals("New Delhi", this.<EditText>view(form, R.id.city).getText().toString());
        // The map picker is built from the intent the form started. A map point is clicked and
        // confirmed, and the picker's result is handed back through receiveResult, which calls
        // PostRentActivity's onActivityResult. The city then changes from the current-location
        // value to the picked place.
        view(form, R.id.pickLocation).performClick();
        Intent toMap = shadowOf(activity).getNextStartedActivity();
        LocationPickerActivity map = Robolectric.buildActivity(LocationPickerActivity.class, toMap).setup().get();
        map.onMapClick(new LatLng(19.0760, 72.8777));
        map.findViewById(R.id.btn_pick).performClick();
        shadowOf(activity).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Mumbai", this.<EditText>view(form, R.id.city).getText().toString());

        // A signed-in submit shows the success dialog, and its positive button moves the activity
        // to ThankYouPostFragment.
        view(form, R.id.submit).performClick();
        AlertDialog done = waitForDialog();
        assertEquals("Successfully Submitted Post Rent Ad", this.<TextView>view(done, android.R.id.message).getText().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> activity.loadedFragment instanceof ThankYouPostFragment);

        // A search for "bunk" from the dashboard must list exactly the new ad, and its row opens a
        // product page that loads the posted title.
        Intent search = new Intent(app, RentFilterActivity.class).putExtra("search", "bunk").putExtra("dashboard", true);
        RentFilterActivity results = Robolectric.buildActivity(RentFilterActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(results).getNextStartedActivity();
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, page).setup().get();
        TestServer.waitFor(() -> "Oak bunk bed".equals(this.<TextView>view(product, R.id.product_name).getText().toString()));
    }

    @Test
    public void guestAdAsksTheLocationPermissionThenSignInTiesTheListedPostToTheUser() throws Exception {
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        PostRentFragment form = openForm(activity, "Sports", "Cycling");
        // Here entries are picked by position: sub-division entry 0 and tenure entry 1.
        pick(form, R.id.filled_exposed_dropdown_editable, 0);
        pick(form, R.id.filled_exposed_dropdown_tenure, 1);
        type(form, R.id.title, "Road bike");
        type(form, R.id.description, "Aluminium frame, helmet included.");
        type(form, R.id.price, "900");
        type(form, R.id.security_rate, "4000");
        addPhotos(activity, form, R.id.iv_image, 2);

        // Location is not yet granted, so the tap requests ACCESS_FINE_LOCATION instead of reading
        // a fix.
        view(form, R.id.currentLoc).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        grantLocation(28.6139, 77.2090);
        // The grant is made before the result is delivered; 0 is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[] {0});
        TestServer.waitFor(() -> "Delhi".equals(this.<EditText>view(form, R.id.state).getText().toString()));
        // The permission request intent is the only activity started; the null that follows shows
        // the location flow starts nothing else.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A guest submit shows the login prompt, and its positive button loads
        // LoginDashboardFragment.
        view(form, R.id.submit).performClick();
        AlertDialog login = waitForDialog();
        assertEquals("Without login your Ad will not approved. Please login.", this.<TextView>view(login, android.R.id.message).getText().toString());
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> activity.loadedFragment instanceof LoginDashboardFragment);
        // The login screen gets login_type 0 and a product_id, so the ad already has an id when
        // login starts.
        assertEquals(0, activity.loadedFragment.getArguments().getInt("login_type", -1));
        assertTrue(activity.loadedFragment.getArguments().getInt("product_id") > 14);

        // Email login takes two steps: the email is sent first, and only then does the password
        // field become visible.
        view(activity.loadedFragment, R.id.email_login).performClick();
        TestServer.waitFor(() -> top(activity) instanceof LoginEmailFragment);
        BaseFragment login42 = top(activity);
        type(login42, R.id.email, "rahul.mehta@example.com");
        view(login42, R.id.continue_login).performClick();
        TestServer.waitFor(() -> view(login42, R.id.input_layout_password).getVisibility() == View.VISIBLE);
        type(login42, R.id.password, "rahul1234");
        view(login42, R.id.continue_login).performClick();
        // After sign-in the flow returns to ThankYouPostFragment instead of a profile screen.
        TestServer.waitFor(() -> top(activity) instanceof ThankYouPostFragment);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((ProfileDashboardFragment) profile.loadedFragment).onItemClick(1);
        TestServer.waitFor(() -> profile.loadedFragment instanceof MyPostRentFragment);
        RecyclerView list = view(profile.loadedFragment, R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // The 4000-pixel layout gives the last row a holder; its title proves the guest post now
        // belongs to the signed-in user.
        View last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals("Road bike", ((TextView) last.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void theFormRefusesMissingFieldsAnUnknownSubDivisionAndTooFewOrTooManyPhotos() throws Exception {
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        PostRentFragment form = openForm(activity, "Electronics", "Cameras");
        // An empty submit must put one error on each of the eleven layouts; the tenure message is
        // a literal rather than a string resource.
        view(form, R.id.submit).performClick();
        int[] layouts = {R.id.input_layout_title, R.id.input_layout_description, R.id.inputLayoutTenure, R.id.input_layout_price,
                R.id.input_layout_security_rate, R.id.input_layout_address, R.id.input_layout_locality, R.id.input_layout_city,
                R.id.input_layout_pincode, R.id.input_layout_state, R.id.input_layout_inputCountry};
        String[] messages = {app.getString(R.string.err_msg_title), app.getString(R.string.err_msg_decription), "Please select tenure period",
                app.getString(R.string.err_msg_price), app.getString(R.string.err_msg_security_rate), app.getString(R.string.err_msg_Address),
                app.getString(R.string.err_msg_locality), app.getString(R.string.err_msg_city), app.getString(R.string.err_msg_pincode),
                app.getString(R.string.err_msg_state), app.getString(R.string.err_msg_Country)};
        for (int i = 0; i < layouts.length; i++) {
            // String.valueOf turns a missing error into "null", so the compare fails with a
            // readable message instead of a NullPointerException.
            assertEquals(messages[i], String.valueOf(this.<TextInputLayout>view(form, layouts[i]).getError()));
        }
        assertEquals("Please choose following sub division", String.valueOf(this.<TextInputLayout>view(form, R.id.text_input_layout_sub_division).getError()));

        // Entry 0 is picked, then its text is overwritten with "Tripod". The later refusal shows
        // the check is on the text, not on the earlier item click.
        pick(form, R.id.filled_exposed_dropdown_editable, 0);
        type(form, R.id.filled_exposed_dropdown_editable, "Tripod");
        pick(form, R.id.filled_exposed_dropdown_tenure, 2);
        // Every other field gets "1", so the sub-division is the only error left, and focus moves
        // to its field.
        for (int id : new int[] {R.id.title, R.id.description, R.id.price, R.id.security_rate, R.id.address, R.id.locality, R.id.city,
                R.id.pincode, R.id.state, R.id.inputCountry}) {
            type(form, id, "1");
        }
        view(form, R.id.submit).performClick();
        assertEquals("Please choose following sub division", String.valueOf(this.<TextInputLayout>view(form, R.id.text_input_layout_sub_division).getError()));
        assertTrue(view(form, R.id.filled_exposed_dropdown_editable).isFocused());

        // With a known sub-division, one photo is still refused. The hint shows and no AlertDialog
        // opens, whereas posts with two or three photos went through in the other tests.
        type(form, R.id.filled_exposed_dropdown_editable, "DSLR");
        addPhotos(activity, form, R.id.iv_image, 1);
        view(form, R.id.submit).performClick();
        assertEquals(View.VISIBLE, view(form, R.id.imageHint).getVisibility());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // Three more photos from imageAdd make "4/4 photos". A further tap shows the limit toast
        // instead of opening the picker.
        addPhotos(activity, form, R.id.imageAdd, 3);
        view(form, R.id.imageAdd).performClick();
        assertEquals("Already Selected 4 images. Please remove images to add new images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterPostingTheKycButtonNeedsAFixInIndiaAndTheKycFormSavesTheDetails() {
        signIn(2);
        // The first fix makes the kyc tap show the apology dialog. After the second fix the same
        // button opens the form, so the decision uses where the latest fix places the device.
        grantLocation(51.5074, -0.1278);
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        // The fragment loaded by this call is the one holding the kyc button.
        activity.loadFragment(16, null, 1);
        BaseFragment thanks = activity.loadedFragment;
        // Waits until the button is shown and the activity has not begun finishing.
        TestServer.waitFor(() -> !activity.isFinishing() && view(thanks, R.id.kyc).getVisibility() == View.VISIBLE);
        view(thanks, R.id.kyc).performClick();
        AlertDialog notHere = waitForDialog();
        assertTrue(this.<TextView>view(notHere, android.R.id.message).getText().toString().startsWith("Sorry for your inconvenience!"));

        grantLocation(28.6139, 77.2090);
        view(thanks, R.id.kyc).performClick();
        TestServer.waitFor(() -> activity.loadedFragment instanceof KYCFragment);
        KYCFragment kyc = (KYCFragment) activity.loadedFragment;
        // An empty submit sets all five errors and moves focus to the aadhar field.
        view(kyc, R.id.submit).performClick();
        int[] layouts = {R.id.input_layout_aadhar_num, R.id.input_layout_pan_num, R.id.input_layout_account_num,
                R.id.input_layout_account_name, R.id.input_layout_ifsc_code};
        int[] messages = {R.string.err_msg_addhar, R.string.err_msg_pan, R.string.err_msg_account_num,
                R.string.err_msg_account_holder_name, R.string.err_msg_ifsc_code};
        for (int i = 0; i < layouts.length; i++) {
            assertEquals(app.getString(messages[i]), String.valueOf(this.<TextInputLayout>view(kyc, layouts[i]).getError()));
        }
        assertTrue(view(kyc, R.id.aadhar_num).isFocused());
        // With every field filled, the submit leads to the thanks toast (its text ends with a
        // space) and then a MainActivity start.
        type(kyc, R.id.aadhar_num, "432143214321");
        type(kyc, R.id.pan_num, "FGHIJ5678K");
        type(kyc, R.id.account_num, "009876543210");
        type(kyc, R.id.account_name, "Rahul Mehta");
        type(kyc, R.id.ifsc_code, "HDFC0000002");
        view(kyc, R.id.submit).performClick();
        TestServer.waitFor(() -> "Thank you for Kyc ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Loading the same fragment again now hides the kyc button, and the valid_user pref reads
        // true.
        activity.loadFragment(16, null, 1);
        BaseFragment checked = activity.loadedFragment;
        TestServer.waitFor(() -> view(checked, R.id.kyc).getVisibility() == View.GONE);
        assertTrue(SharedPref.getInstance(app).getBoolean("valid_user"));
    }

    @Test
    public void myPostsListTheUsersAdsOpensOneDeletesOneAndAddsANewOne() {
        signIn(1);
        grantLocation(28.6139, 77.2090);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((ProfileDashboardFragment) profile.loadedFragment).onItemClick(1);
        TestServer.waitFor(() -> profile.loadedFragment instanceof MyPostRentFragment);
        RecyclerView list = view(profile.loadedFragment, R.id.recyclerView);
        // User 1 is expected to have at least six ads from the server; their count is kept for the
        // delete check.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 6);
        int before = list.getAdapter().getItemCount();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Menu item 0 on the first row opens its product page.
        menu(profile, list, 0, 0);
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, page).setup().get();
        TestServer.waitFor(() -> "DSLR Camera with 18-55mm Lens".equals(this.<TextView>view(product, R.id.product_name).getText().toString()));

        // Item 1 deletes the first row, so the count drops by one and the first title no longer
        // starts with "DSLR".
        menu(profile, list, 0, 1);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == before - 1);
        // Laid out again because the adapter changed and holders are rebound.
        list.layout(0, 0, 1000, 4000);
        assertTrue(!((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtTitle)).getText().toString().startsWith("DSLR"));
        for (int i = 0; i < before - 1; i++) {
            // Each row's picture loads once it is laid out, and its arrival lays the list out again at the window's size.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            TextView title = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txtTitle);
            // Delete is asked for the row whose title starts with "Front Load"; the toast
            // afterwards expects an out-of-stock message rather than a removal.
            if (title.getText().toString().startsWith("Front Load")) menu(profile, list, i, 1);
        }
        assertEquals("This product is out of stock", ShadowToast.getTextOfLatestToast());

        // The post_rent button starts PostRentActivity from the profile screen.
        view(profile.loadedFragment, R.id.post_rent).performClick();
        assertEquals(PostRentActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPagesInAWebView() {
        PostRentActivity activity = Robolectric.buildActivity(PostRentActivity.class).setup().get();
        PostRentFragment form = openForm(activity, "Books", "Academic");
        TextView terms = view(form, R.id.termsPage);
        // The terms text carries two clickable spans, Terms first, then Privacy.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        String[] titles = {"Terms of Use", "Privacy Policy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(terms);
            Intent page = shadowOf(activity).getNextStartedActivity();
            // url_type is 2 minus i: 2 for Terms of Use and 1 for Privacy Policy. The same value
            // picks the URL the WebView must load.
            assertEquals(2 - i, page.getIntExtra("url_type", 0));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, page).setup().get();
            assertEquals(titles[i], privacy.getSupportActionBar().getTitle().toString());
            assertEquals(NetworkConstants.setUrlForPrivacyType(2 - i), shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user row and pref that sign-in leaves, with a test auth token. */
    private void signIn(int userId) {
        // The token here becomes "uid-2.test" for user 2. The tests call signIn before building
        // activities so they start signed in.
        UserVO user = new UserVO();
        user.setUserId(userId);
        user.setLoggedIn(true);
        user.setFirebaseToken("uid-" + userId + ".test");
        RentDatabase.getAppDatabase(app).getUserDao().insert(user);
        SharedPref.getInstance(app).saveInt("user_id", userId);
    }

    private void grantLocation(double latitude, double longitude) {
        // Both location permissions are granted, so neither location check the app makes triggers
        // a request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamped with the current time so the fix is recent.
        here.setTime(System.currentTimeMillis());
        // The fix goes to the shadow LocationManager, as a GPS update would.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Taps the named category (null: the one already chosen) and sub-category rows; returns the form. */
    private PostRentFragment openForm(BaseActivity activity, String category, String subCategory) {
        if (category != null) tapRow(activity, category);
        tapRow(activity, subCategory);
        // Waits for the form fragment to be on top of the container after the sub-category tap.
        TestServer.waitFor(() -> top(activity) instanceof PostRentFragment);
        return (PostRentFragment) top(activity);
    }

    private void tapRow(BaseActivity activity, String name) {
        // The screen is captured before the click so the wait below can tell when it has been
        // replaced.
        BaseFragment screen = top(activity);
        RecyclerView list = view(screen, R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // The 4000-pixel height gives holders to every row that fits; a row lying below that
        // height would return a null holder.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Titles must match the given name exactly.
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                TestServer.waitFor(() -> top(activity) != screen);
                return;
            }
        }
        // Reached only when no row carries the name.
        throw new AssertionError("no row " + name);
    }

    /** Picks the photos through ImagePickerActivity: the system picker answers with content URIs of small PNGs. */
    private void addPhotos(PostRentActivity activity, PostRentFragment form, int button, int count) throws IOException {
        TextView counter = view(form, R.id.imageCount);
        // Reads the first character as the count, so "3/4 photos" gives 3; this holds because the
        // count never passes 4.
        int before = Integer.parseInt(counter.getText().toString().substring(0, 1));
        view(form, button).performClick();
        Intent toPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), toPicker.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, toPicker).setup().get();
        // ImagePickerActivity itself starts the system picker; that intent is kept to answer it.
        Intent toSystem = shadowOf(picker).getNextStartedActivity();
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("photo", ".png", app.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each photo is a 4 by 4 PNG written to the cache directory.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.parse("content://com.dallador.test.photos/" + file.getName());
            // The content URI is registered with the shadow ContentResolver, so opening it reads
            // the file; each open gets a new stream.
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            // The first URI creates the ClipData and later ones are added as items, so one result
            // carries every photo.
            if (clip == null) clip = ClipData.newRawUri("photos", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        // The system result must reach the picker before its own result exists to forward to
        // PostRentActivity.
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK, chosen);
        shadowOf(activity).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The counter must show the old count plus the added photos, for example 0 plus 3 giving
        // "3/4 photos".
        TestServer.waitFor(() -> ((before + count) + "/4 photos").equals(counter.getText().toString()));
    }

    /** Taps a dropdown item as the popup list does: the item's text, then the item click. */
    private void pick(PostRentFragment form, int dropdownId, int position) {
        AutoCompleteTextView dropdown = view(form, dropdownId);
        // Waits until the asynchronously filled adapter has the asked position.
        TestServer.waitFor(() -> dropdown.getAdapter() != null && dropdown.getAdapter().getCount() > position);
        // A ListView with the dropdown's adapter stands in for the popup, so the listener gets a
        // parent to read the item from.
        ListView popup = new ListView(app);
        popup.setAdapter(dropdown.getAdapter());
        Object item = dropdown.getAdapter().getItem(position);
        // Passing false to setText skips filtering, so the dropdown is not refiltered by the text
        // just set.
        dropdown.setText(((android.widget.Filterable) dropdown.getAdapter()).getFilter().convertResultToString(item), false);
        // The position doubles as the row id.
        dropdown.getOnItemClickListener().onItemClick(popup, null, position, position);
    }

    private void type(BaseFragment screen, int id, String text) {
        // setText puts the text in directly, with no key events.
        this.<EditText>view(screen, id).setText(text);
    }

    /** Picks an item (0 view, 1 delete) of a My posts row's popup menu. */
    private void menu(Activity activity, RecyclerView list, int position, int item) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.more).performClick();
        // Idled so the popup menu window is attached before searching for it.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The search starts from the most recently added window, which is the popup.
        ArrayDeque<View> views = new ArrayDeque<>(windows.subList(windows.size() - 1, windows.size()));
        // Breadth-first search for the first ListView; a window with none ends in a
        // NoSuchElementException from pop.
        while (!(views.peek() instanceof ListView)) {
            View v = views.pop();
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        ((ListView) views.peek()).performItemClick(null, item, 0);
        // Idled again so the chosen item's work runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BaseFragment top(BaseActivity activity) {
        // Pending fragment transactions are applied first, so the fragment returned from the
        // container is current.
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private AlertDialog waitForDialog() {
        // isShowing keeps an earlier, dismissed dialog from satisfying the wait.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Object screen, int id) {
        // Idled first so queued view changes are applied before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment is searched through its root view. Any screen that is neither a fragment nor
        // an activity is cast to AlertDialog, and the caller's type T is not checked until the
        // value is used.
        if (screen instanceof BaseFragment) return (T) ((BaseFragment) screen).getView().findViewById(id);
        if (screen instanceof Activity) return (T) ((Activity) screen).findViewById(id);
        return (T) ((AlertDialog) screen).findViewById(id);
    }
}
