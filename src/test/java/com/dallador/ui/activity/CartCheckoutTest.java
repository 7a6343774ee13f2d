/*
 * Runs CartActivity's cart, checkout, address and payment screens, and ContactOwnerActivity, under
 * Robolectric against TestServer. Before each test a new server starts, a New Delhi position is
 * stored, and SplashActivity runs until it has saved the app config. A test then sets up the
 * signed-in user and the server cart through post, which sends requests the way the app does. The
 * screens are fragments that BaseActivity swaps in: waitForScreen polls loadedFragment for a
 * screen code, and view, list and text read views inside the loaded fragment. toCheckout and
 * toPayment walk the screens in order, so a test can begin at checkout or at payment.
 */
package com.dallador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.SharedPref;
import com.dallador.ui.fragment.cart.AddEditShippingAddressFragment;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;
import com.dallador.vo.ShippingAddressVO;
import com.dallador.vo.UserVO;
import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.CheckoutActivity;

import java.lang.reflect.Field;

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

/** Cart, checkout, shipping address, deposit payment, order status and contact owner. */
@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        // Stores the New Delhi position the way a pick would, so every test starts from the same
        // place.
        Utility.saveLocationPref(app, 28.6139, 77.2090);
        // The start stores the app config (the Razorpay key) as SplashActivity does.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls the database until the config row has been written, which shows the splash
        // requests have finished.
        TestServer.waitFor(() -> RentDatabase.getAppDatabase(app).getAppConfigDao().getAppConfig() != null);
        // Takes the intent the splash screen started, so it does not stay queued.
        shadowOf(splash).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        // The database is closed and dropped, so the next setUp opens it again from the file.
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /** A seeded user signed in as the login flow leaves it: the user row with its token, and "user_id". */
    static void signIn(Application app, int userId) {
        UserVO user = new UserVO();
        user.setUserId(userId);
        user.setLoggedIn(true);
        // The stored token has the form uid-<id>.test, for example "uid-2.test" for user 2.
        user.setFirebaseToken("uid-" + userId + ".test");
        RentDatabase.getAppDatabase(app).getUserDao().insert(user);
        SharedPref.getInstance(app).saveInt("user_id", userId);
    }

    /** Sends one request as the app does and returns the reply. */
    static JSONObject post(Application app, String url, JSONObject body) {
        // A one-element array lets the listener hand the reply out to the waiting code.
        JSONObject[] reply = new JSONObject[1];
        // getRequestParam builds the request envelope and addParamJson adds the body to it, in the
        // same steps the screens take.
        JSONObject request = Utility.getRequestParam(app, null);
        Utility.addParamJson(request, body);
        new NetworkRequester.RequestBuilder(app).setRequestType(1).setUrl(url).setTokenType(1).setReqParams(request)
                .setRequestTag(0).setRequestMode(0).setListener(new NetworkResponseListener<Object>() {
                    public void onSuccessResponse(Object response, int tag) {
                        reply[0] = (JSONObject) response;
                    }

                    public void onErrorResponse(VolleyError error, int tag) {
                        // An error stores an empty object so the wait ends; a caller that then
                        // reads "response" gets a JSONException from org.json.
                        reply[0] = new JSONObject();
                    }
                }).build().sendRequest();
        // Blocks by running the main looper until one of the callbacks has run, for at most
        // waitFor's ten seconds.
        TestServer.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The signed-in customer (user 2)'s server cart holds just these products. */
    static void cartOf(Application app, int... productIds) throws Exception {
        signIn(app, 2);
        // Every row in user 2's server cart is removed by its cartId, so rows added by earlier
        // tests do not stay behind.
        JSONArray rows = post(app, NetworkConstants.getCartDetail, new JSONObject().put("userId", 2)).getJSONArray("response");
        for (int i = 0; i < rows.length(); i++)
            post(app, NetworkConstants.removeCart, new JSONObject().put("cartId", rows.getJSONObject(i).getInt("cartId")));
        // Each given product is then added with tenure 2; with no ids the cart ends empty.
        for (int id : productIds)
            post(app, NetworkConstants.addToCart, new JSONObject().put("productId", id).put("userId", 2).put("tenure", 2));
    }

    static void addAddress(Application app) throws Exception {
        // Adds one Mumbai address for user 2, so the address list has a row to pick.
        post(app, NetworkConstants.addShippingAddress, new JSONObject().put("userId", 2).put("name", "Rahul").put("phoneNumber", "9820000002")
                .put("address", "45 Linking Road").put("locality", "Bandra").put("city", "Mumbai").put("landmark", "")
                .put("pincode", "400050").put("state", "Maharashtra").put("addressType", "Home"));
    }

    /** The started Checkout, running the main looper a task at a time (a second Checkout in one process animates without end). */
    static Intent checkoutStarted(BaseActivity activity) {
        // Runs one task at a time and stops as soon as an Activity is started, for at most 1000
        // tasks; if none is started, getNextStartedActivity returns null.
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        return shadowOf(activity).getNextStartedActivity();
    }

    static void waitForScreen(BaseActivity activity, int code) {
        // The fragment's view must exist as well as the code, so callers can look up views in it
        // right after.
        TestServer.waitFor(() -> activity.loadedFragment != null && activity.loadedFragment.getFragCode() == code
                && activity.loadedFragment.getView() != null);
    }

    static RecyclerView list(BaseActivity activity, int id) {
        RecyclerView list = activity.loadedFragment.getView().findViewById(id);
        // The adapter is set only after the fragment has its data.
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Laying the list out on a 1000 by 8000 px area creates its rows as child views, so
        // getChildAt can reach them.
        list.layout(0, 0, 1000, 8000);
        return list;
    }

    /** Takes the device off the network (false) or back on it (true); network callbacks hear nothing of it. */
    static void online(Application app, boolean on) {
        // Only the state of the active NetworkInfo changes, which code reading the connection
        // status sees; getActiveNetworkInfo must not be null here.
        NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** The last row of the address list, once loaded. */
    private static View lastAddress(BaseActivity activity) {
        RecyclerView rows = list(activity, R.id.recycler_view);
        // The list is laid out again once rows have arrived, because the layout inside list ran
        // while the adapter was still empty.
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.layout(0, 0, 1000, 8000);
        // The last child is the row the tests added most recently.
        return rows.getChildAt(rows.getAdapter().getItemCount() - 1);
    }

    static View view(BaseActivity activity, int id) {
        // Looks only inside the loaded fragment's view, so there must be a fragment with a view by
        // now.
        return activity.loadedFragment.getView().findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Signs out and puts one product in the local cart, as a guest's add to cart does. */
    private void guestCart() throws Exception {
        // Clearing "user_id" signs the user out.
        SharedPref.getInstance(app).clear("user_id");
        // Product 6, with cost 800 and deposit 3000, then sits in the cart in the local database.
        RentDatabase.getAppDatabase(app).getCartDao().insert(new CartVO(new JSONObject().put("id", 6).put("cost", "800")
                .put("securityMoney", "3000").put("latitude", 28.6139).put("longitude", 77.209)));
    }

    /** Cart (17) -> summary (18) -> checkout (23) with the server cart loaded. */
    private static CartActivity toCheckout() {
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Waits for the cart list before submit, so the summary opens with its items loaded.
        list(cart, R.id.recycler_view);
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 18);
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 23);
        // The checkout screen shows a progress dialog while its request runs; waiting for the
        // dialog to close means the server cart has loaded.
        TestServer.waitFor(() -> !cart.loadedFragment.progressDialog.isShowing());
        return cart;
    }

    /** Checkout -> the last address (24) -> payment (29), opened offline if asked (then it sends no proceed-payment request). */
    private static CartActivity toPayment(Application app, boolean offline) {
        CartActivity cart = toCheckout();
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 24);
        // The device goes offline only around the tap on an address, so the payment screen opens
        // without network; it is back online for the rest of the test.
        if (offline) online(app, false);
        lastAddress(cart).performClick();
        waitForScreen(cart, 29);
        if (offline) online(app, true);
        TestServer.waitFor(() -> !cart.loadedFragment.progressDialog.isShowing());
        return cart;
    }

    @Test
    public void cartListsTheServerOrTheLocalCartRemovesItemsAndTheBadgeFollows() throws Exception {
        cartOf(app, 6, 1);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView rows = list(cart, R.id.recycler_view);
        // Products 6 and 1 give two rows, and the cart badge count matches them.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, Utility.getCartCount(app));
        assertEquals("Three Seater Fabric Sofa", text(rows.getChildAt(0), R.id.name));
        // Row 0 is the sofa; delete sends a remove request, and the list shrinks once the reply
        // arrives.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Successfully remove ", ShadowToast.getTextOfLatestToast());
        // The badge count follows the server cart, dropping from 2 to 1.
        assertEquals(1, Utility.getCartCount(app));

        guestCart();
        CartActivity guest = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView guestRows = list(guest, R.id.recycler_view);
        // After guestCart, the list shows the one row of the local cart.
        assertEquals(1, guestRows.getAdapter().getItemCount());
        guestRows.getChildAt(0).findViewById(R.id.delete).performClick();
        // Deleting a local row needs no wait: the empty view shows at once and the count drops to
        // 0.
        assertEquals(View.VISIBLE, view(guest, R.id.no_data).getVisibility());
        assertEquals(0, Utility.getCartCount(app));
        view(guest, R.id.submit).performClick();
        // Submitting an empty cart keeps the cart screen open and shows a toast.
        assertEquals("Your Shopping Cart is empty", ShadowToast.getTextOfLatestToast());

        // A stored user who is logged out gets the local cart, and a delete stays local.
        guestCart();
        // signIn writes user 2's row and "user_id" again, and the row is then marked logged out.
        signIn(app, 2);
        UserVO user = RentDatabase.getAppDatabase(app).getUserDao().getUserData(2);
        user.setLoggedIn(false);
        RentDatabase.getAppDatabase(app).getUserDao().update(user);
        CartActivity loggedOut = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView localRows = list(loggedOut, R.id.recycler_view);
        // The logged-out user sees the one local row, not user 2's server cart.
        assertEquals(1, localRows.getAdapter().getItemCount());
        localRows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, view(loggedOut, R.id.no_data).getVisibility());
    }

    @Test
    public void summaryShowsTheTotalsThenChecksOutOrSignsAGuestInFirstAndUploadsItsCart() throws Exception {
        cartOf(app, 6, 1);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        list(cart, R.id.recycler_view);
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 18);
        // For products 6 and 1, the summary shows a rent of ₹ 1150 and a deposit of ₹ 8000.
        assertEquals("₹ 1150", text(cart.loadedFragment.getView(), R.id.rent));
        assertEquals("₹ 8000", text(cart.loadedFragment.getView(), R.id.deposit));
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 23);

        // The server cart is reset to product 1 and the guest's local cart holds product 6, so
        // after the guest signs in the server holds both.
        cartOf(app, 1);
        guestCart();
        CartActivity guest = Robolectric.buildActivity(CartActivity.class).setup().get();
        view(guest, R.id.submit).performClick();
        waitForScreen(guest, 18);
        view(guest, R.id.submit).performClick();
        waitForScreen(guest, 41);
        // A guest going on from the summary gets the sign-in screen (41), opened with login_type
        // 1.
        assertEquals(1, guest.loadedFragment.getArguments().getInt("login_type"));
        view(guest, R.id.email_login).performClick();
        waitForScreen(guest, 42);
        ((EditText) view(guest, R.id.email)).setText("rahul.mehta@example.com");
        view(guest, R.id.continue_login).performClick();
        // The password field appears only after the server has answered the email step.
        TestServer.waitFor(() -> view(guest, R.id.input_layout_password).getVisibility() == View.VISIBLE);
        ((EditText) view(guest, R.id.password)).setText("rahul1234");
        view(guest, R.id.continue_login).performClick();
        // After sign-in the flow goes on to checkout (23).
        waitForScreen(guest, 23);
        // User 2's server cart now has 2 rows and the local cart is empty, so the guest's item was
        // uploaded and then cleared locally.
        assertEquals(2, post(app, NetworkConstants.getCartDetail, new JSONObject().put("userId", 2)).getJSONArray("response").length());
        assertTrue(RentDatabase.getAppDatabase(app).getCartDao().getAll().isEmpty());
    }

    @Test
    public void checkoutRefusesAnOutOfStockOrEmptyCartAndOtherwiseGoesToTheAddresses() throws Exception {
        cartOf(app, 5);
        CartActivity cart = toCheckout();
        view(cart, R.id.submit).performClick();
        // With product 5 in the cart, submit stays on checkout and shows this toast.
        assertEquals("Please Remove out of stock product ", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = list(cart, R.id.recycler_view);
        rows.getChildAt(1).findViewById(R.id.delete).performClick();
        TestServer.waitFor(() -> view(cart, R.id.no_data).getVisibility() == View.VISIBLE);
        view(cart, R.id.submit).performClick();
        assertEquals("Your Shopping Cart is empty", ShadowToast.getTextOfLatestToast());

        cartOf(app, 6);
        CartActivity ok = toCheckout();
        view(ok, R.id.submit).performClick();
        waitForScreen(ok, 24);
        // The address list receives total_payment 3000, the deposit of product 6 alone.
        assertEquals(3000, ok.loadedFragment.getArguments().getInt("total_payment"));
    }

    @Test
    public void addressesAreAddedCheckedEditedAndPicked() throws Exception {
        cartOf(app, 6);
        CartActivity cart = toCheckout();
        view(cart, R.id.submit).performClick();
        waitForScreen(cart, 24);
        view(cart, R.id.addnewaddress).performClick();
        waitForScreen(cart, 25);
        // The form opened with no address has the add title.
        assertEquals("Add Shipping Address", cart.getSupportActionBar().getTitle());
        view(cart, R.id.register).performClick();
        // Submitting the empty form sets an error on the address field and sends no request, so no
        // progress dialog shows.
        assertNotNull(((TextInputLayout) view(cart, R.id.input_layout_address)).getError());
        assertFalse(cart.loadedFragment.progressDialog.isShowing());
        // A name ending in System.nanoTime makes the new row distinct from rows left by other
        // tests.
        String name = "Home " + System.nanoTime();
        int[] fields = {R.id.name, R.id.mobile, R.id.address, R.id.locality, R.id.city, R.id.pincode, R.id.state};
        String[] values = {name, "9820000002", "45 Linking Road", "Bandra", "Mumbai", "400050", "Maharashtra"};
        for (int i = 0; i < fields.length; i++) ((EditText) view(cart, fields[i])).setText(values[i]);
        view(cart, R.id.homeRadio).performClick();
        view(cart, R.id.register).performClick();
        waitForScreen(cart, 24);
        assertEquals("Shipping Address", cart.getSupportActionBar().getTitle());
        View row = lastAddress(cart);
        assertEquals(name, text(row, R.id.name));

        // Edit opens the same form screen filled from the row.
        row.findViewById(R.id.edit).performClick();
        waitForScreen(cart, 25);
        assertEquals("45 Linking Road", ((EditText) view(cart, R.id.address)).getText().toString());
        ((EditText) view(cart, R.id.name)).setText(name + " edited");
        view(cart, R.id.register).performClick();
        waitForScreen(cart, 24);
        View editedRow = lastAddress(cart);
        assertEquals(name + " edited", text(editedRow, R.id.name));
        // Tapping a row picks it, and the payment screen (29) shows its name.
        editedRow.performClick();
        waitForScreen(cart, 29);
        assertEquals(name + " edited", text(cart.loadedFragment.getView(), R.id.name));
    }

    @Test
    public void aRejectedAddressEditStaysWithAMessageAndAFormWithoutArgumentsAdds() throws Exception {
        cartOf(app, 6);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // The address with id 999 is loaded straight into the form (25) through loadFragment, and
        // the test expects the server to reject saving it.
        bundle.putSerializable("address", new ShippingAddressVO(new JSONObject().put("id", 999).put("name", "Rahul")
                .put("phoneNumber", "9820000002").put("address", "45 Linking Road").put("locality", "Bandra").put("city", "Mumbai")
                .put("pincode", "400050").put("state", "Maharashtra").put("addressType", "Home")));
        cart.loadFragment(25, bundle, 0);
        waitForScreen(cart, 25);
        view(cart, R.id.register).performClick();
        TestServer.waitFor(() -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After the rejection, the form stays open.
        assertEquals(25, cart.loadedFragment.getFragCode());

        // A form fragment built with no arguments acts as an add form.
        cart.getSupportFragmentManager().beginTransaction().replace(R.id.container, new AddEditShippingAddressFragment()).commitNow();
        assertEquals("Add Shipping Address", cart.getSupportActionBar().getTitle());
        int[] fields = {R.id.name, R.id.mobile, R.id.address, R.id.locality, R.id.city, R.id.pincode, R.id.state};
        String[] values = {"Rahul", "9820000002", "45 Linking Road", "Bandra", "Mumbai", "400050", "Maharashtra"};
        for (int i = 0; i < fields.length; i++) ((EditText) view(cart, fields[i])).setText(values[i]);
        // The server's address count for user 2 rises by one, so the form added a new address
        // instead of editing one.
        int before = post(app, NetworkConstants.getShippingAddress, new JSONObject().put("userId", 2)).getJSONArray("response").length();
        view(cart, R.id.register).performClick();
        TestServer.waitFor(() -> !cart.loadedFragment.progressDialog.isShowing());
        assertEquals(before + 1, post(app, NetworkConstants.getShippingAddress, new JSONObject().put("userId", 2)).getJSONArray("response").length());
    }

    @Test
    public void aPaymentMadeWithoutTheProceedReplyOrOfflineIsReportedByPayNotChargedAgain() throws Exception {
        cartOf(app, 6);
        addAddress(app);
        // The payment screen was opened offline, so there is no proceed-payment reply, and the
        // success also arrives while the device is offline.
        CartActivity cart = toPayment(app, true);
        online(app, false);
        cart.onPaymentSuccess("pay_offline_1");
        online(app, true);
        // Pay now sends the kept payment (a request is out) instead of opening Checkout again.
        view(cart, R.id.submit).performClick();
        // The dialog showing at once means a request went out instead of Checkout starting.
        assertTrue(cart.loadedFragment.progressDialog.isShowing());
        waitForScreen(cart, 30);
        // The order status screen (30) follows, and user 2's server cart is empty.
        assertEquals(0, post(app, NetworkConstants.getCartDetail, new JSONObject().put("userId", 2)).getJSONArray("response").length());

        // A status request that fails (the requester reports null once the token can't be refreshed)
        // shows the error, and Pay then reports the payment again. The held queue keeps it off the server.
        cartOf(app, 6);
        CartActivity again = toPayment(app, false);
        // The private requestQueue field of the requester singleton is read by reflection;
        // getDeclaredField throws if that field is renamed.
        Field field = NetworkRequester.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(NetworkRequester.networkRequester);
        // Stopping the queue holds back the status request that onPaymentSuccess sends.
        // cancelAllRequest then drops it, and the queue restarts for the requests that follow.
        queue.stop();
        again.onPaymentSuccess("pay_failed_status");
        NetworkRequester.networkRequester.cancelAllRequest();
        queue.start();
        // The failure is delivered by hand: a null error under tag 21, as the requester reports
        // it.
        again.loadedFragment.onErrorResponse(null, 21);
        assertEquals("Something wrong please check", ShadowToast.getTextOfLatestToast());
        // Pay now sends the same payment again, and the status screen follows.
        view(again, R.id.submit).performClick();
        assertTrue(again.loadedFragment.progressDialog.isShowing());
        waitForScreen(again, 30);
    }

    @Test
    public void theDepositIsPaidThroughCheckoutAndTheOrderStatusShown() throws Exception {
        cartOf(app, 6);
        addAddress(app);
        CartActivity cart = toPayment(app, false);

        view(cart, R.id.submit).performClick();
        // checkoutStarted catches the Checkout intent.
        Intent checkout = checkoutStarted(cart);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // Its options carry amount 300000, which is 100 times the deposit of 3000.
        assertEquals(300000, new JSONObject(checkout.getStringExtra("OPTIONS")).getInt("amount"));
        // A payment error shows a toast and leaves the screen as it was, so a success can still
        // follow.
        cart.onPaymentError(0, "cancelled");
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        cart.onPaymentSuccess("pay_deposit_1");
        waitForScreen(cart, 30);
        RecyclerView ordered = list(cart, R.id.recyclerView);
        // The order screen lists 2 rows, and row 1 names the product.
        assertEquals(2, ordered.getAdapter().getItemCount());
        assertEquals("Three Seater Fabric Sofa", text(ordered.getChildAt(1), R.id.productName));
        assertEquals(0, post(app, NetworkConstants.getCartDetail, new JSONObject().put("userId", 2)).getJSONArray("response").length());
        // Submit goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TASK set, and the cart badge
        // then reads 0.
        view(cart, R.id.submit).performClick();
        Intent main = shadowOf(cart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, Utility.getCartCount(app));
    }

    @Test
    public void contactOwnerShowsTheOwnersCallAndEmailOrSignsInFirst() {
        signIn(app, 2);
        // The screen is opened for product 1 with isFeatured true.
        Intent intent = new Intent(app, ContactOwnerActivity.class).putExtra("product_id", 1).putExtra("isFeatured", true);
        ContactOwnerActivity contact = Robolectric.buildActivity(ContactOwnerActivity.class, intent).setup().get();
        waitForScreen(contact, 31);
        // The owner's phone number fills in only once the reply has arrived.
        TestServer.waitFor(() -> text(contact.loadedFragment.getView(), R.id.call).equals("9810000001"));
        assertEquals("asha.verma@example.com", text(contact.loadedFragment.getView(), R.id.email));
        view(contact, R.id.callNow).performClick();
        // The call intent puts 91 in front of the number: 9810000001 becomes tel:919810000001.
        assertEquals("tel:919810000001", shadowOf(contact).getNextStartedActivity().getDataString());
        view(contact, R.id.emailbtn).performClick();
        // The email button must start some Activity; only that it starts one is checked.
        assertNotNull(shadowOf(contact).getNextStartedActivity());

        // Without "user_id", the same intent gets the sign-in screen (41) with login_type 3, the
        // product id is passed on, and no Activity is started.
        SharedPref.getInstance(app).clear("user_id");
        ContactOwnerActivity guest = Robolectric.buildActivity(ContactOwnerActivity.class, intent).setup().get();
        waitForScreen(guest, 41);
        assertEquals(3, guest.loadedFragment.getArguments().getInt("login_type"));
        assertEquals(1, guest.loadedFragment.getArguments().getInt("product_id"));
        assertNull(shadowOf(guest).getNextStartedActivity());
    }
}
