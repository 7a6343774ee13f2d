/*
 * Robolectric tests of the order screens inside ProfileActivity, seen by customer 2 and by owner
 * 1, and of the order adapters' image loading. placeOrder sends the cart, address and payment
 * requests directly so a real order exists on the TestServer. The helpers then sign in, build
 * ProfileActivity and walk from the account screen (code 21) to a list and a details screen,
 * waiting on each fragment code. Tests press buttons and wait for the server's reply to change the
 * shown status. One test calls loadFragment directly with hand-built order objects, with no server
 * order behind them.
 */
package com.dallador.ui.activity;

import static com.dallador.ui.activity.CartCheckoutTest.addAddress;
import static com.dallador.ui.activity.CartCheckoutTest.cartOf;
import static com.dallador.ui.activity.CartCheckoutTest.list;
import static com.dallador.ui.activity.CartCheckoutTest.post;
import static com.dallador.ui.activity.CartCheckoutTest.signIn;
import static com.dallador.ui.activity.CartCheckoutTest.text;
import static com.dallador.ui.activity.CartCheckoutTest.view;
import static com.dallador.ui.activity.CartCheckoutTest.waitForScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dallador.R;
import com.dallador.TestServer;
import com.dallador.adapter.OrderStatusAdapter;
import com.dallador.adapter.customer.MyOrderAdapter;
import com.dallador.adapter.merchent.CustomerRentOrdersAdapter;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.vo.StatusVO;
import com.dallador.vo.customer.MyOrderListVO;
import com.dallador.vo.merchent.MerchantOrdersRentVO;
import com.razorpay.CheckoutActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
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

/** The customer's orders and the owner's customer orders, with rent instalments. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Shared Robolectric application used as context by every helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reuses the checkout tests' setup so both classes start from the same server and app
        // state.
        new CartCheckoutTest().setUp();
    }

    @After
    public void tearDown() {
        RentDatabase.getAppDatabase(app).close();
        RentDatabase.destroyInstance();
    }

    /** Customer 2 pays for one product of owner 1 through the app's requests; returns the order id. */
    private int placeOrder(int productId) throws Exception {
        cartOf(app, productId);
        addAddress(app);
        JSONArray addresses = post(app, NetworkConstants.getShippingAddress, new JSONObject().put("userId", 2)).getJSONArray("response");
        JSONObject payment = post(app, NetworkConstants.proceedPayment, new JSONObject().put("userId", 2)).getJSONObject("response");
        // The last address in the returned list is taken as the one addAddress just added. The
        // transaction id "pay_" + productId is why later tests expect "pay_6" or "pay_11".
        payment.put("addressId", addresses.getJSONObject(addresses.length() - 1).getInt("id")).put("transactionId", "pay_" + productId)
                .put("transactionStatus", true).put("userId", 2).put("paymentDate", "17-Dec-2026");
        // Order id is read from the first entry of the payment-status reply.
        return post(app, NetworkConstants.paymentStatus, payment).getJSONArray("response").getJSONObject(0).getInt("orderId");
    }

    /** My account (21) -> the dashboard row -> the list screen, its rows laid out. */
    private RecyclerView openList(ProfileActivity profile, int row, int code) {
        // Row index picks the dashboard entry: 0 opens My Orders (28) and 2 opens Customer Product
        // Orders (37) in these tests. The list is looked up again after the wait, so it belongs to
        // the new screen.
        waitForScreen(profile, 21);
        list(profile, R.id.recyclerView).getChildAt(row).findViewById(R.id.name).performClick();
        waitForScreen(profile, code);
        return list(profile, R.id.recyclerView);
    }

    /** The row whose order-id text ends with the order id. */
    private static View row(RecyclerView list, int orderId) {
        // Only laid-out children are searched, so an order scrolled out of view is not found. The
        // leading space keeps order 1 from matching a text ending in "11".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.price).endsWith(" " + orderId)) return list.getChildAt(i);
        }
        throw new AssertionError("no row for order " + orderId);
    }

    /** Customer 2: My Orders (28) -> the order's details (34). */
    private ProfileActivity orderDetails(int orderId) {
        // Signing in before building the activity means it starts as that user.
        signIn(app, 2);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        row(openList(profile, 0, 28), orderId).performClick();
        waitForScreen(profile, 34);
        return profile;
    }

    /** Owner 1: Customer Product Orders (37) -> the order's details (38). */
    private ProfileActivity customerOrderDetails(int orderId) {
        signIn(app, 1);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        row(openList(profile, 2, 37), orderId).performClick();
        waitForScreen(profile, 38);
        return profile;
    }

    private RecyclerView rentList(ProfileActivity profile) {
        // The rent details button opens the instalment screen (code 40).
        view(profile, R.id.rentDetails).performClick();
        waitForScreen(profile, 40);
        return list(profile, R.id.recyclerView);
    }

    @Test
    public void myOrdersListTheCustomersOrdersCallSupportAndShowNoDataWhenEmpty() throws Exception {
        // Product 6 is ordered by customer 2, whose My Orders list must contain a row for it.
        int orderId = placeOrder(6);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View row = row(openList(profile, 0, 28), orderId);
        assertEquals("Three Seater Fabric Sofa", text(row, R.id.orderId));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The dialog is opened through the adapter's open method with the same texts the row
        // menu's "Need Help" item uses.
        RecyclerView list = profile.loadedFragment.getView().findViewById(R.id.recyclerView);
        // The row menu's "Need Help" item opens this dialog; its Call button asks for the permission.
        ((MyOrderAdapter) list.getAdapter()).open("Need a assistance? Click on call for customer care service.", "Need Help");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits because the call intent may start only after the permission check.
        TestServer.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+911140000000", call.getDataString());
        // Tapping the row itself opens the order details (34).
        row.performClick();
        waitForScreen(profile, 34);

        // Owner 1 has placed no orders, so its My Orders list shows the no-data view.
        signIn(app, 1);
        ProfileActivity owner = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        openList(owner, 0, 28);
        TestServer.waitFor(() -> view(owner, R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderDetailsShowTheOrderOpenItsInfoAndRentAndCancelIt() throws Exception {
        int orderId = placeOrder(6);
        ProfileActivity profile = orderDetails(orderId);
        View details = profile.loadedFragment.getView();
        // Tenure, rent, deposit and payment id come from product 6's order placed above.
        assertEquals("Tenure : 2 Month", text(details, R.id.tenure));
        assertEquals("Rent : ₹ 800", text(details, R.id.rent));
        assertEquals("Security Deposit : ₹ 3000", text(details, R.id.security));
        assertEquals("Payment ID : pay_6", text(details, R.id.paymentId));
        assertEquals("45 Linking Road", text(details, R.id.address_one));
        assertEquals("asha.verma@example.com", text(details, R.id.ownerEmail));
        assertEquals("Waiting for owner's acceptance", text(details, R.id.orderStatus));
        // Cancel asks for confirmation; the status changes only after the server replies, and the
        // cancel button is then hidden.
        view(profile, R.id.cancelOrder).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> text(details, R.id.orderStatus).equals("Cancelled"));
        assertEquals(View.GONE, view(profile, R.id.cancelOrder).getVisibility());
        // The rent screen of this order, which was cancelled before its rent started, has one row.
        assertEquals(1, rentList(profile).getAdapter().getItemCount());
    }

    @Test
    public void orderInfoListsTheProductsTotalsAddressAndPaymentId() throws Exception {
        ProfileActivity profile = orderDetails(placeOrder(11));
        // More info opens screen 39, listing one row per product, then a totals row that carries
        // the payment id and address name.
        view(profile, R.id.moreInfo).performClick();
        waitForScreen(profile, 39);
        RecyclerView list = list(profile, R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("21 Gear Mountain Bicycle", text(list.getChildAt(1), R.id.orderId));
        assertEquals("pay_11", text(list.getChildAt(2), R.id.paymentId));
        assertEquals("Rahul", text(list.getChildAt(2), R.id.name));
    }

    @Test
    public void rentInstalmentsArePaidThroughCheckoutAndShowPaid() throws Exception {
        int orderId = placeOrder(1);
        // Marking the rent as started on the server is what gives the order its instalment rows.
        post(app, NetworkConstants.updateSuborderNdAmountInfo, new JSONObject().put("orderId", orderId)
                .put("isRentStartStatus", true).put("tenureStartDate", "2026-12-17"));
        ProfileActivity profile = orderDetails(orderId);
        RecyclerView rents = rentList(profile);
        // Three rows: child 1 is the first instalment, whose start date is the tenure start posted
        // above.
        assertEquals(3, rents.getAdapter().getItemCount());
        View first = rents.getChildAt(1);
        assertEquals("2026-12-17", text(first, R.id.startDate));
        first.findViewById(R.id.pay).performClick();
        Intent checkout = CartCheckoutTest.checkoutStarted(profile);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The OPTIONS extra is the checkout JSON; amount is 35000 in the currency's smallest unit,
        // as Razorpay takes it.
        assertEquals(35000, new JSONObject(checkout.getStringExtra("OPTIONS")).getInt("amount"));
        // A failed or cancelled payment only shows a toast and leaves the row payable.
        profile.onPaymentError(0, "cancelled");
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        // A payment that succeeds offline is kept: the next Pay reports it (a request is out), not a new charge.
        CartCheckoutTest.online(app, false);
        // Success arrives while offline, so the report cannot be sent yet; the next Pay press
        // sends it with a progress dialog instead of opening checkout again.
        profile.onPaymentSuccess("pay_rent_1");
        CartCheckoutTest.online(app, true);
        first.findViewById(R.id.pay).performClick();
        assertTrue(profile.loadedFragment.progressDialog.isShowing());
        TestServer.waitFor(() -> text(list(profile, R.id.recyclerView).getChildAt(1), R.id.paymentId).equals("pay_rent_1"));
        // Once paid, the first instalment hides its Pay button and the second keeps one.
        assertEquals(View.GONE, rents.getChildAt(1).findViewById(R.id.pay).getVisibility());
        assertEquals(View.VISIBLE, rents.getChildAt(2).findViewById(R.id.pay).getVisibility());
    }

    @Test
    public void customersOrdersListTheOwnersOrdersOrShowNoData() throws Exception {
        // Product 10 belongs to owner 1, so the order appears in the owner's customer orders.
        int orderId = placeOrder(10);
        ProfileActivity owner = customerOrderDetails(orderId);
        assertEquals("Rahul Mehta", text(owner.loadedFragment.getView(), R.id.customerName));

        // Customer 2 owns no ordered products, so its customer-orders list shows the no-data view.
        signIn(app, 2);
        ProfileActivity nobody = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        openList(nobody, 2, 37);
        TestServer.waitFor(() -> view(nobody, R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOwnerAcceptsShipsAndStartsTheRentWhichTheCustomerSees() throws Exception {
        int orderId = placeOrder(14);
        ProfileActivity owner = customerOrderDetails(orderId);
        View details = owner.loadedFragment.getView();
        // Owner-side status texts differ from the customer's for the same order.
        assertEquals("Waiting for your acceptance", text(details, R.id.orderStatus));
        view(owner, R.id.accept).performClick();
        TestServer.waitFor(() -> text(details, R.id.orderStatus).equals("Accepted"));
        // Pressing update courier with empty fields leaves the rent status as not dispatched.
        view(owner, R.id.updateCourier).performClick();
        assertEquals("Not dispatched yet", text(details, R.id.rentStatus));
        ((EditText) view(owner, R.id.courierName)).setText("Blue Dart");
        ((EditText) view(owner, R.id.courierTrackingId)).setText("BD123");
        ((EditText) view(owner, R.id.courierType)).setText("Express");
        // With courier name, tracking id and type filled, the same button sends the update and the
        // status becomes dispatched.
        view(owner, R.id.updateCourier).performClick();
        TestServer.waitFor(() -> text(details, R.id.rentStatus).equals("Dispatched"));
        view(owner, R.id.startRent).performClick();
        TestServer.waitFor(() -> text(details, R.id.rentStatus).equals("Rent started"));
        // Starting the rent gives the order its three instalment rows.
        assertEquals(3, rentList(owner).getAdapter().getItemCount());

        // The customer's details screen then shows the owner's acceptance, courier name and
        // dispatch status.
        ProfileActivity customer = orderDetails(orderId);
        View seen = customer.loadedFragment.getView();
        assertEquals("Accepted by owner", text(seen, R.id.orderStatus));
        assertEquals("Courier : Blue Dart", text(seen, R.id.courierName));
        assertEquals("Dispatched", text(seen, R.id.courierStatus));
    }

    /** A row bound to a, then rebound to b (its image cached) before a's image arrives, keeps b's image. */
    private void rebindKeepsTheNewImage(RecyclerView.Adapter adapter, int a, int b, String urlA) {
        // Holder is built for b's view type and bound to b first.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(b));
        NetworkImageView image = holder.itemView.findViewById(R.id.ivThumb);
        adapter.bindViewHolder(holder, b);
        // Width 1000 exact and height spec 0 (unspecified) give the image view a size;
        // NetworkImageView only starts loading once laid out.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        holder.itemView.layout(0, 0, 1000, holder.itemView.getMeasuredHeight());
        Bitmap placeholder = ((BitmapDrawable) app.getDrawable(R.drawable.placeholder_image_circle)).getBitmap();
        // A bitmap other than the placeholder means b's image has loaded and is now cached.
        waitForImage(() -> bitmap(image) != null && bitmap(image) != placeholder);
        // Binding a and then b at once starts a's request, then sets b's cached image; a's reply
        // must not replace it.
        adapter.bindViewHolder(holder, a);
        adapter.bindViewHolder(holder, b);
        Bitmap[] imageA = new Bitmap[1];
        // Fetching a's URL directly, and waiting for it, makes sure a's reply has come back before
        // the check.
        ImageVolleyRequest.getInstance(app).getImageLoader().get(urlA, new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageA[0] = response.getBitmap();
            }

            public void onErrorResponse(VolleyError error) {
            }
        });
        waitForImage(() -> imageA[0] != null);
        assertNotSame(imageA[0], bitmap(image));
    }

    private static Bitmap bitmap(NetworkImageView image) {
        // Returns null while the view holds no bitmap drawable.
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    /** TestServer.waitFor, letting the image loader's replies (batched 100 ms later) through too. */
    private static void waitForImage(BooleanSupplier condition) {
        TestServer.waitFor(() -> {
            // Each poll advances the main looper 100 ms so the loader's delayed, batched replies
            // are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void aRecycledOrderRowKeepsItsNewItemsImage() throws Exception {
        // The image loader is a static: a batch of its replies that an earlier test left on the main
        // looper (cleared between tests) would hold back every later reply, so this test takes a new one.
        Field images = ImageVolleyRequest.class.getDeclaredField("customVolleyRequest");
        // Clearing the static instance makes the next getInstance call build a fresh image loader.
        images.setAccessible(true);
        images.set(null, null);
        // Images are fetched from the host in the dallador.live.host system property.
        String host = System.getProperty("dallador.live.host") + "/";
        ArrayList<MyOrderListVO> orders = new ArrayList<>();
        ArrayList<MerchantOrdersRentVO> customerOrders = new ArrayList<>();
        ArrayList<StatusVO> ordered = new ArrayList<>();
        for (String name : new String[] {"banner_3.jpg", "other_5.jpg", "other_6.jpg", "other_7.jpg", "banner_4.jpg", "banner_5.jpg"}) {
            // Each row carries only a file name; the same JSON builds the value objects of all
            // three adapters.
            JSONObject row = new JSONObject().put("fileName", host + name);
            orders.add(new MyOrderListVO(row));
            customerOrders.add(new MerchantOrdersRentVO(row));
            ordered.add(new StatusVO(row));
        }
        rebindKeepsTheNewImage(new MyOrderAdapter(app, orders, null), 0, 1, host + "banner_3.jpg");
        rebindKeepsTheNewImage(new CustomerRentOrdersAdapter(app, customerOrders, null), 2, 3, host + "other_6.jpg");
        // Each call binds two positions, and urlA is the image of the first one bound.
        rebindKeepsTheNewImage(new OrderStatusAdapter(app, ordered), 5, 6, host + "banner_4.jpg");
    }

    @Test
    public void statusRulesPendingAcceptedAndCancelled() throws Exception {
        signIn(app, 2);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Columns: acceptance flag (NULL for undecided), cancel flag, customer status text, cancel
        // button visibility, owner status text, accept layout and courier layout visibility.
        Object[][] cases = {{JSONObject.NULL, false, "Waiting for owner's acceptance", View.VISIBLE, "Waiting for your acceptance", View.VISIBLE, View.GONE},
                {true, false, "Accepted by owner", View.VISIBLE, "Accepted", View.GONE, View.VISIBLE},
                {false, false, "Rejected by owner", View.VISIBLE, "Rejected", View.GONE, View.GONE},
                {true, true, "Cancelled", View.GONE, "Cancelled by customer", View.GONE, View.GONE}};
        for (Object[] c : cases) {
            JSONObject order = new JSONObject().put("orderId", 1).put("isProductAccpetedMerchent", c[0]).put("isProductCancelCustomer", c[1]);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MyOrderListVO", new MyOrderListVO(order));
            // Loading the fragment straight from a bundle shows these cases without any order on
            // the server.
            profile.loadFragment(34, bundle, 0);
            waitForScreen(profile, 34);
            assertEquals(c[2], text(profile.loadedFragment.getView(), R.id.orderStatus));
            assertEquals(c[3], view(profile, R.id.cancelOrder).getVisibility());
            // Same bundle and key, now holding the owner-side object for the customer-order
            // details screen (38).
            bundle.putSerializable("MyOrderListVO", new MerchantOrdersRentVO(order));
            profile.loadFragment(38, bundle, 0);
            waitForScreen(profile, 38);
            assertEquals(c[4], text(profile.loadedFragment.getView(), R.id.orderStatus));
            assertEquals(c[5], view(profile, R.id.acceptLayout).getVisibility());
            assertEquals(c[6], view(profile, R.id.courierLayout).getVisibility());
        }
    }
}
