/*
 * Robolectric tests of ProfileActivity's account flows: email and mobile sign-in, registration,
 * the My Account rows, profile editing, password change and logout, plus ContactOwnerActivity's
 * sign-in route. Each test starts the ShopApiServer and signs out of FirebaseAuth and UserAuth
 * first, and drops the Room database after, so each test begins with no user and no local cart.
 * Steps run through the fragment on top of R.id.container the way a user taps and types, idling
 * the main looper after each click and polling TestServer.waitFor for asynchronous replies.
 * Reflection reaches into the auth service (outbox, accounts, listeners, instance) and the server
 * (endpoints) to read sent codes, force failures and record request bodies. The auth helpers
 * return an undo that the tests run, in a finally block where a failure must not leak into later
 * tests.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.fragment.cart.ContactOwnerFragment;
import com.dallador.ui.fragment.customeradminpanel.OrderListFragment;
import com.dallador.ui.fragment.merchantadminpanel.CustomerRentOrdersListFragment;
import com.dallador.ui.fragment.merchantadminpanel.MyPostRentFragment;
import com.dallador.ui.fragment.profile.ChangePasswordFragment;
import com.dallador.ui.fragment.profile.EditProfileFragment;
import com.dallador.ui.fragment.status.MyFavouriteFragment;
import com.dallador.ui.fragment.profile.ProfileDashboardFragment;
import com.dallador.ui.fragment.profile.ProfileFragment;
import com.dallador.ui.fragment.profile.UserRegisterFragment;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;

import chat_module.common.utils.UserAuth;
import chat_module.views.main.MessengerActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopapi.ShopApiServer;

/** The account screens of ProfileActivity (as the bottom navigation starts it) and the hosts that ask for a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept for post(), which needs its base URL, and record(), which rewires its endpoints.
     */
    private ShopApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Signing out first keeps a session left by an earlier test from opening My Account
        // instead of the sign-in chooser.
        FirebaseAuth.getInstance().signOut();
        UserAuth.clearAll(app);
    }

    @After
    public void tearDown() {
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    @Test
    public void emailSignInUploadsTheGuestCartOnceEachAndOpensMyAccount() throws Exception {
        // Installed before the sign-in so the cart upload it triggers is caught.
        List<JSONObject> added = record("authenticate/addToCart");
        // Two guest rows: product 1 with tenure 3 and product 2 with tenure 4.
        for (int id = 1; id <= 2; id++) {
            CartVO item = new CartVO();
            item.setProductId(id);
            item.setTenure(id + 2);
            RentDatabase.getAppDatabase(app).getCartDao().insert(item);
        }
        ProfileActivity activity = signIn("asha.verma@example.com", "asha1234");
        assertEquals("Asha Verma", ((TextView) find(activity, R.id.name)).getText().toString());
        assertEquals(1, SharedPref.getInstance(app).getInt("user_id"));
        assertEquals("asha.verma@example.com", RentDatabase.getAppDatabase(app).getUserDao().getUserData(1).getEmail());
        assertEquals("uid-1", UserAuth.getUserID());
        // After the upload, the local guest cart must be empty.
        assertTrue(RentDatabase.getAppDatabase(app).getCartDao().getAll().isEmpty());
        List<String> sent = new ArrayList<>();
        // Each body becomes productId x tenure by userId; for example, product 1 with tenure 3
        // sent for user 1 gives 1x3 by 1. Both rows must appear exactly once and in order.
        for (JSONObject body : added) sent.add(body.getInt("productId") + "x" + body.getInt("tenure") + " by " + body.getInt("userId"));
        assertEquals(List.of("1x3 by 1", "2x4 by 1"), sent);
    }

    @Test
    public void emailSignInRefusesEmptyFieldsAndWrongPasswordAndSendsAnUnknownEmailToRegistration() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(activity, R.id.email_login);
        // Continuing with an empty email must fail locally, before any server call.
        click(activity, R.id.continue_login);
        assertEquals("Enter a valid email address", error(activity, R.id.input_layout_email));

        type(activity, R.id.email, "rahul.mehta@example.com");
        click(activity, R.id.continue_login);
        TestServer.waitFor(() -> find(activity, R.id.input_layout_password).getVisibility() == View.VISIBLE);
        // A known address reveals the password field; continuing with it empty must set the
        // password error.
        click(activity, R.id.continue_login);
        assertEquals(app.getString(R.string.enter_password), error(activity, R.id.input_layout_password));
        type(activity, R.id.password, "not-his-password");
        click(activity, R.id.continue_login);
        TestServer.waitFor(() -> app.getString(R.string.wrong_email_or_password).equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the spinner must be closed, and no user may be left signed in.
        assertFalse(spinner(activity));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());

        // An unknown address must open registration with the address carried into its email field.
        type(activity, R.id.email, "new.renter@example.com");
        click(activity, R.id.continue_login);
        TestServer.waitFor(() -> shown(activity) instanceof UserRegisterFragment);
        assertEquals("new.renter@example.com", ((EditText) find(activity, R.id.email)).getText().toString());
    }

    @Test
    public void myAccountRowsOpenTheirScreensAndLogoutSignsOutAndRestartsTheApp() throws Exception {
        ProfileActivity activity = signIn("rahul.mehta@example.com", "rahul1234");
        // Compared through Utility.convertDate so the check follows the app's own date format.
        assertEquals("Active Since: " + Utility.convertDate("2023-09-03T16:40:00.000Z"), ((TextView) find(activity, R.id.date)).getText().toString());
        // Indexed by row. Rows 4 and 5 put no new fragment in the container; instead, the checks
        // after the loop expect the empty-cart toast and a started MessengerActivity.
        Class<?>[] screens = {OrderListFragment.class, MyPostRentFragment.class, CustomerRentOrdersListFragment.class,
                MyFavouriteFragment.class, null, null, ProfileFragment.class, ChangePasswordFragment.class};
        for (int row = 0; row < screens.length; row++) {
            openRow(activity, row);
            if (screens[row] != null) {
                assertEquals(screens[row], shown(activity).getClass());
                // Going back returns to the dashboard, so the next row is looked up on it again.
                activity.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("Your Shopping Cart is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(MessengerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A non-zero count here lets the check below see that logout reset it to 0.
        SharedPref.getInstance(app).saveInt("cart", 2);
        shadowOf(activity).clickMenuItem(R.id.logout);
        // Logout finishes asynchronously, so the test polls for the restart intent before checking
        // the rest.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both flags are needed so that MainActivity starts in a new task and the old screens are
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("Successfully logout", ShadowToast.getTextOfLatestToast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(null, UserAuth.getUserID());
        assertEquals(0, SharedPref.getInstance(app).getInt("user_id"));
        assertEquals(0, Utility.getCartCount(app));
        assertEquals(null, RentDatabase.getAppDatabase(app).getUserDao().getUserData(2));
        // Starts as true, so the wait ends only when Firestore reports the user's document with
        // isOnline false.
        boolean[] online = {true};
        FirebaseFirestore.getInstance().collection("users").document("uid-2").get().addOnSuccessListener(d -> online[0] = (Boolean) d.get("isOnline"));
        TestServer.waitFor(() -> !online[0]);
    }

    @Test
    public void changePasswordChecksTheFieldsThenUpdatesTheSignInAndReturnsToMyAccount() {
        ProfileActivity activity = signIn("rahul.mehta@example.com", "rahul1234");
        // Kept to tell the dashboard shown after saving apart from this one.
        Fragment dashboard = shown(activity);
        // Row 7 opens the change-password screen.
        openRow(activity, 7);
        type(activity, R.id.old_password, "rahul1234");
        type(activity, R.id.password, "rahul5678");
        // The confirmation differs from the new password, so the form must refuse it before any
        // server call.
        type(activity, R.id.confirm_password, "rahul5679");
        click(activity, R.id.register);
        assertEquals("Passwords do not match", error(activity, R.id.input_layout_confirm_password));
        type(activity, R.id.confirm_password, "rahul5678");
        // The finally block restores the original password, because other tests sign this account
        // in with it.
        try {
            type(activity, R.id.old_password, "rahul0000");
            click(activity, R.id.register);
            TestServer.waitFor(() -> "Old password does not match".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(ChangePasswordFragment.class, shown(activity).getClass());
            assertFalse(spinner(activity));
            type(activity, R.id.old_password, "rahul1234");
            click(activity, R.id.register);
            // A different dashboard instance proves that saving opened My Account again rather
            // than just leaving the screen.
            TestServer.waitFor(() -> shown(activity) instanceof ProfileDashboardFragment && shown(activity) != dashboard);
            FirebaseAuth.getInstance().signOut();
            // isSuccessful is read straight away, so this sign-in must complete at once with the
            // new password.
            assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("rahul.mehta@example.com", "rahul5678").isSuccessful());
        } finally {
            // Signs in with the new password and sets the old one back, whichever step above
            // failed.
            FirebaseAuth.getInstance().signInWithEmailAndPassword("rahul.mehta@example.com", "rahul5678");
            FirebaseAuth.getInstance().getCurrentUser().updatePassword("rahul1234");
        }
    }

    @Test
    public void profileShowsTheUserAndItsEditIsSavedOnTheServerAndLocally() throws Exception {
        ProfileActivity activity = signIn("rahul.mehta@example.com", "rahul1234");
        // Row 6 opens the profile; the test waits until the verify-email view is hidden before
        // reading the fields.
        openRow(activity, 6);
        TestServer.waitFor(() -> find(activity, R.id.verifyEmail).getVisibility() == View.GONE);
        assertEquals("Rahul Mehta", text(activity, R.id.name));
        assertEquals("9820000002", text(activity, R.id.mobile));
        assertEquals("Opposite the market Mumbai", text(activity, R.id.address_two));
        assertEquals("Maharashtra 400050", text(activity, R.id.address_three));
        // The first save tap turns the profile into its edit form, where the last-name field
        // appears.
        click(activity, R.id.register);
        assertEquals("Mehta", text(activity, R.id.last_name));
        // A blank last name must be refused with the field's error.
        type(activity, R.id.last_name, " ");
        click(activity, R.id.register);
        assertEquals(app.getString(R.string.err_msg_last_name), error(activity, R.id.input_layout_last_name));
        type(activity, R.id.last_name, "Mehta");
        type(activity, R.id.landmark, "Behind the station");
        click(activity, R.id.register);
        // A successful save returns to My Account; the new landmark must then be in both the local
        // row and the server's copy.
        TestServer.waitFor(() -> shown(activity) instanceof ProfileDashboardFragment);
        assertEquals("Behind the station", RentDatabase.getAppDatabase(app).getUserDao().getUserData(2).getLandmark());
        // Asks the server for the user by mobile number, so the check covers what was stored
        // remotely and not only the local row.
        JSONObject user = post("authenticate/authenticateUser", "{\"id\":\"9820000002\"}").getJSONObject("response");
        assertEquals("Behind the station Mumbai Mehta", user.getString("landmark") + " " + user.getString("city") + " " + user.getString("lastName"));
    }

    @Test
    public void profileLeftWhileItReloadsTheAccountLeavesNoAuthListener() throws Exception {
        ProfileActivity activity = signIn("rahul.mehta@example.com", "rahul1234");
        // The auth service's listener list, read to prove the profile screen removes what it
        // registered.
        Field field = FirebaseAuth.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(FirebaseAuth.getInstance());
        int before = listeners.size();
        openRow(activity, 6);
        // Signing out and back in while the profile is open makes it start reloading the account.
        FirebaseAuth.getInstance().signOut();
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("rahul.mehta@example.com", "rahul1234");
        for (int told = listeners.size(); told > 0; told--)
            shadowOf(Looper.getMainLooper()).runOneTask(); // each listener hears of it; the profile starts a reload
        // Leaving before the reload finishes must still unregister the profile's listener.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, listeners.size());
    }

    @Test
    public void afterSigningInOnTheChooserASavedEditReturnsToMyAccount() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        signInOn(activity, "rahul.mehta@example.com", "rahul1234");
        openRow(activity, 6);
        TestServer.waitFor(() -> find(activity, R.id.verifyEmail).getVisibility() == View.GONE);
        // The first tap opens the edit form and the second saves it unchanged.
        click(activity, R.id.register);
        click(activity, R.id.register);
        TestServer.waitFor(() -> !(shown(activity) instanceof EditProfileFragment));
        assertEquals(ProfileDashboardFragment.class, shown(activity).getClass());
        // My Account must be the activity's root, so going back finishes the activity rather than
        // showing the chooser.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mobileSignInWithTheSmsCodeTakesTheContactOwnerRoute() throws Exception {
        // Started with a product id, which the contact-owner screen must receive after sign-in.
        ContactOwnerActivity activity = Robolectric.buildActivity(ContactOwnerActivity.class,
                new Intent(app, ContactOwnerActivity.class).putExtra("product_id", 2)).setup().get();
        click(activity, R.id.mobile_login);
        type(activity, R.id.email, "9810000001");
        click(activity, R.id.continue_login);
        TestServer.waitFor(() -> find(activity, R.id.otpLayout).getVisibility() == View.VISIBLE);
        // Signing in with an empty code must fail locally with the field's error.
        click(activity, R.id.singIn);
        assertEquals("Verification code cannot be empty.", error(activity, R.id.input_layout_verify));
        // The code is looked up under the number as sent, with +91 in front of the ten digits
        // typed.
        type(activity, R.id.verify, lastCodeSentTo("+919810000001"));
        click(activity, R.id.singIn);
        // Success must take the contact-owner route with the product id, and store the user
        // locally, in the pref and in UserAuth.
        TestServer.waitFor(() -> shown(activity) instanceof ContactOwnerFragment);
        assertEquals(2, shown(activity).getArguments().getInt("product_id"));
        assertEquals(1, SharedPref.getInstance(app).getInt("user_id"));
        assertEquals("9810000001", RentDatabase.getAppDatabase(app).getUserDao().getUserData(1).getMobile());
        assertEquals("uid-1", FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("uid-1", UserAuth.getUserID());
    }

    @Test
    public void registrationChecksDuplicatesVerifiesThePhoneAndSignsTheNewUserIn() throws Exception {
        // Records cart uploads so the test can check that the guest row is sent only once, despite
        // the failed attempts below.
        List<JSONObject> added = record("authenticate/addToCart");
        CartVO item = new CartVO();
        item.setProductId(3);
        item.setTenure(6);
        RentDatabase.getAppDatabase(app).getCartDao().insert(item);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Installed before the tap, so the registration screen picks up the failing service; the
        // undo on the next line puts the real one back for everything else.
        Runnable online = failNextSignIn();
        click(activity, R.id.register);
        online.run();
        type(activity, R.id.email, "meera.iyer@example.com");
        type(activity, R.id.mobile, "9810000001");
        type(activity, R.id.first_name, "Meera");
        type(activity, R.id.last_name, "Iyer");
        type(activity, R.id.password, "meera1234");
        type(activity, R.id.confirm_password, "meera1234");
        click(activity, R.id.register);
        // The mobile number belongs to an existing account, so registration must be refused with
        // the duplicate toast.
        TestServer.waitFor(() -> "Email Address/Mobile Number already in use please check.".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.mobile, "9830000003");
        click(activity, R.id.register);
        // The first code sign-in for the new number fails as offline.
        signInOffline(activity, "+919830000003");
        // A wrong code must show the resend link and close the spinner.
        type(activity, R.id.verify, "00000");
        click(activity, R.id.singIn);
        TestServer.waitFor(() -> find(activity, R.id.resend).getVisibility() == View.VISIBLE);
        assertFalse(spinner(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the SMS arrives and is read
        TestServer.waitFor(() -> shown(activity) instanceof ProfileDashboardFragment);
        assertEquals("Meera Iyer", text(activity, R.id.name));
        assertTrue(UserAuth.getUserID().equals(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        assertEquals("9830000003", RentDatabase.getAppDatabase(app).getUserDao().getUserData(SharedPref.getInstance(app).getInt("user_id")).getMobile());
        // Only the successful sign-in may upload the guest cart, so exactly one body must arrive.
        assertEquals(1, added.size());

        openRow(activity, 6);
        // A new account's email is not yet verified, so the verify-email view shows and saving is
        // blocked with a dialog.
        TestServer.waitFor(() -> find(activity, R.id.verifyEmail).getVisibility() == View.VISIBLE);
        click(activity, R.id.register);
        assertEquals("Please verify email address to continue update profile.", dialogMessage());
        click(activity, R.id.verifyEmail);
        // The dialog's message changes once the verification email has gone out.
        TestServer.waitFor(() -> "Verification email sent to meera.iyer@example.com".equals(dialogMessage()));
    }

    @Test
    public void mobileSignInThatFailsOrGetsNoTokenSaysSoAndClosesTheSpinner() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // found starts as null, so the finally block restores accounts only if loseAccountOnSignIn
        // was reached.
        Runnable online = failNextSignIn(), found = null;
        click(activity, R.id.mobile_login);
        online.run();
        try {
            type(activity, R.id.email, "9810000001");
            click(activity, R.id.continue_login);
            signInOffline(activity, "+919810000001");
            // Armed only after the offline failure, so the second sign-in succeeds but its account
            // is gone before an ID token can be fetched.
            found = loseAccountOnSignIn();
            click(activity, R.id.singIn);
            // A sign-in without a token must end in the unexpected-error toast with the spinner
            // closed.
            TestServer.waitFor(() -> app.getString(R.string.unexpected_error_occurred).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(spinner(activity));
        } finally {
            if (found != null) found.run();
        }
    }

    @Test
    public void emailSignInThatGetsNoTokenSaysSoAndClosesTheSpinner() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Armed before any sign-in, so the email sign-in below loses its account at once.
        Runnable found = loseAccountOnSignIn();
        try {
            click(activity, R.id.email_login);
            type(activity, R.id.email, "asha.verma@example.com");
            click(activity, R.id.continue_login);
            TestServer.waitFor(() -> find(activity, R.id.input_layout_password).getVisibility() == View.VISIBLE);
            type(activity, R.id.password, "asha1234");
            click(activity, R.id.continue_login);
            TestServer.waitFor(() -> app.getString(R.string.unexpected_error_occurred).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(spinner(activity));
        } finally {
            found.run();
        }
    }

    @Test
    public void profileOpensWithNoSignedInUser() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Code 35 with no signed-in user must still show the profile screen rather than fail.
        activity.loadFragment(35, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProfileFragment.class, shown(activity).getClass());
    }

    @Test
    public void resetPasswordSendsTheEmailToAKnownAddressOnly() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(activity, R.id.email_login);
        type(activity, R.id.email, "asha.verma@example.com");
        click(activity, R.id.continue_login);
        // The reset link shows only after the address has been checked.
        TestServer.waitFor(() -> find(activity, R.id.resetPassword).getVisibility() == View.VISIBLE);
        click(activity, R.id.resetPassword);
        type(activity, R.id.email, "nobody@example.com");
        click(activity, R.id.register);
        // An unknown address must get the service's no-user message, and the code entry must stay
        // hidden.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("There is no user record"));
        assertEquals(View.GONE, find(activity, R.id.otpLayout).getVisibility());
        type(activity, R.id.email, "asha.verma@example.com");
        click(activity, R.id.register);
        TestServer.waitFor(() -> find(activity, R.id.otpLayout).getVisibility() == View.VISIBLE);
        // A known address must get a code in the outbox and show the code entry.
        assertTrue(lastCodeSentTo("asha.verma@example.com") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in with email and password from ProfileActivity, then opens it again, as the bottom navigation does: My Account. */
    private static ProfileActivity signIn(String email, String password) {
        // The first activity signs in; a second one is opened to show that the session persisted
        // and My Account opens directly.
        signInOn(Robolectric.buildActivity(ProfileActivity.class).setup().get(), email, password);
        ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(shown(again) instanceof ProfileDashboardFragment);
        return again;
    }

    /** Signs in with email and password on the sign-in chooser of this ProfileActivity: My Account shows. */
    private static void signInOn(ProfileActivity activity, String email, String password) {
        click(activity, R.id.email_login);
        type(activity, R.id.email, email);
        click(activity, R.id.continue_login);
        // The password field appears only after the server has looked up the email.
        TestServer.waitFor(() -> find(activity, R.id.input_layout_password).getVisibility() == View.VISIBLE);
        type(activity, R.id.password, password);
        click(activity, R.id.continue_login);
        TestServer.waitFor(() -> shown(activity) instanceof ProfileDashboardFragment);
    }

    /** Taps the name of a My Account row, as the user does. */
    private static void openRow(BaseActivity activity, int row) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and the looper idled first.
        RecyclerView rows = (RecyclerView) find(activity, R.id.recyclerView);
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(BaseActivity activity) {
        // The fragment on top of the container; every view lookup in these helpers goes through
        // it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A view of the screen on top (screens opened with "add" leave the earlier ones below). */
    private static View find(BaseActivity activity, int id) {
        return shown(activity).getView().findViewById(id);
    }

    private static void click(BaseActivity activity, int id) {
        find(activity, id).performClick();
        // Idling runs the work the click posted, so the next lookup sees the resulting screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(BaseActivity activity, int id, String text) {
        ((EditText) find(activity, id)).setText(text);
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no standard message view.
        return message == null ? null : message.getText().toString();
    }

    private static String error(BaseActivity activity, int id) {
        CharSequence error = ((TextInputLayout) find(activity, id)).getError();
        // Null when the field shows no error.
        return error == null ? null : error.toString();
    }

    /** The code of the last SMS or e-mail the sign-in service sent to the number or address, read as the phone or mail client would. */
    private static String lastCodeSentTo(String number) throws Exception {
        Field outbox = FirebaseAuth.class.getDeclaredField("outbox");
        outbox.setAccessible(true);
        String code = null;
        // Walks the whole outbox and keeps the last match, so after a resend the newest code wins;
        // null when nothing was sent to that recipient.
        for (Object message : (List<?>) outbox.get(FirebaseAuth.getInstance())) {
            Field to = message.getClass().getDeclaredField("to"), sent = message.getClass().getDeclaredField("code");
            to.setAccessible(true);
            sent.setAccessible(true);
            if (number.equals(to.get(message))) code = (String) sent.get(message);
        }
        return code;
    }

    private static boolean spinner(BaseActivity activity) {
        // The spinner is the progress dialog held by the shown BaseFragment.
        return ((BaseFragment) shown(activity)).progressDialog.isShowing();
    }

    /** Signs in with the SMS code sent to number while the service is offline (failNextSignIn): its message shows, the spinner goes. */
    private static void signInOffline(BaseActivity activity, String number) throws Exception {
        TestServer.waitFor(() -> find(activity, R.id.otpLayout).getVisibility() == View.VISIBLE);
        type(activity, R.id.verify, lastCodeSentTo(number));
        click(activity, R.id.singIn);
        // The failing service's message begins with this text, which tells this failure apart from
        // other toasts.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A network error"));
        assertFalse(spinner(activity));
    }

    /**
     * Screens opened until the returned undo runs get a sign-in service that answers their next
     * sign-in as offline and passes the later ones (and the signed-in user) on to the real one.
     */
    private static Runnable failNextSignIn() throws Exception {
        FirebaseAuth real = FirebaseAuth.getInstance();
        PhoneAuthProvider.getInstance(); // the SMS codes stay with the real service
        // Replacing the static instance makes FirebaseAuth.getInstance return the wrapper to
        // screens created from now on.
        Field instance = FirebaseAuth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A one-element array so the anonymous subclass can flip it: the first call fails and
        // every later call goes to the real service.
        boolean[] failed = {false};
        instance.set(null, new FirebaseAuth() {
            @Override
            public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
                if (failed[0])
                    return real.signInWithCredential(credential);
                failed[0] = true;
                return Tasks.forException(new FirebaseException("A network error (such as timeout, interrupted connection or unreachable host) has occurred."));
            }

            @Override
            public FirebaseUser getCurrentUser() {
                return real.getCurrentUser();
            }
        });
        // The undo puts the real service back into the static field.
        return () -> {
            try {
                instance.set(null, real);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** Until the returned undo runs, an account that signs in is gone from the service at once, so no ID token is had for it. */
    @SuppressWarnings("unchecked")
    private static Runnable loseAccountOnSignIn() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Field field = FirebaseAuth.class.getDeclaredField("accounts");
        field.setAccessible(true);
        // A copy of the accounts, taken so the undo can restore them.
        List<Object> accounts = (List<Object>) field.get(auth), all = new ArrayList<>(accounts);
        // Runs on each auth state change and removes the account that just signed in, so no ID
        // token can be fetched for it.
        FirebaseAuth.AuthStateListener lose = signedIn -> accounts.remove(signedIn.getCurrentUser());
        auth.addAuthStateListener(lose);
        return () -> {
            // Removes the listener before restoring the accounts, so the restored account is not
            // removed again.
            auth.removeAuthStateListener(lose);
            accounts.clear();
            accounts.addAll(all);
        };
    }

    /** What the server answers to a signed-in request. */
    private JSONObject post(String name, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/api/" + name).openConnection();
        http.setRequestMethod("POST");
        // The bearer value the server accepts for this signed-in request.
        http.setRequestProperty("Authorization", "Bearer uid-test.1");
        http.setDoOutput(true);
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The whole reply body is read as UTF-8 and parsed as one JSON object.
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Records the bodies the server gets at name, which then answers as before (or success). */
    @SuppressWarnings("unchecked")
    private List<JSONObject> record(String name) throws Exception {
        Field field = ShopApiServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        Map<String, Object> endpoints = (Map<String, Object>) field.get(server);
        // The server's nested Endpoint interface, loaded by name so a proxy can stand in for an
        // endpoint.
        Class<?> type = Class.forName("shopapi.ShopApiServer$Endpoint");
        Object before = endpoints.get(name);
        // Copy-on-write, because the server adds bodies on its own thread while the test reads the
        // list.
        List<JSONObject> bodies = new CopyOnWriteArrayList<>();
        // The proxy keeps each request's JSON body from args[0] before answering.
        endpoints.put(name, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            bodies.add((JSONObject) args[0]);
            // An endpoint that did not exist before answers with just success true.
            if (before == null) return new JSONObject().put("success", true);
            method.setAccessible(true);
            // Otherwise the call is passed on to the earlier handler, so the app still gets the
            // normal reply.
            return method.invoke(before, args);
        }));
        return bodies;
    }
}
