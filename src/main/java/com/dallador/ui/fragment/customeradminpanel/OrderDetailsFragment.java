/*
 * Shows one customer order, passed as the Serializable argument "MyOrderListVO". bindView binds
 * the views, makes this fragment the click listener of the three buttons and, when arguments
 * exist, reads the order and calls updateUI. updateUI fills every view from the order and from the
 * local isCancelled flag. The two info buttons add CUSTOMER_MORE_RENT_ORDER_DETAILS or
 * CUSTOMER_MORE_RENT_DETAILS on top, carrying the same order. After confirmation, cancel sends tag
 * 36. A successful reply sets isCancelled and runs updateUI again.
 */
package com.dallador.ui.fragment.customeradminpanel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.customer.MyOrderListVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the signed-in customer: the product, amounts, shipping address, courier and owner
 * contact. It opens the order's product list (39) and rent instalments (40), and lets the customer
 * cancel an order that is not cancelled yet.
 */
public class OrderDetailsFragment extends BaseFragment {
    /**
     * Set only from the arguments, so it stays null when there are none. updateUI, the info
     * bundles and the cancel body all read it.
     */
    private MyOrderListVO myOrderListVO;
    private NetworkImageView imageView;
    private TextView productName, productDescription, orderId, orderDate, tenure, rent, security, paymentId, orderStatus,
            name, mobile, addressOne, addressTwo, addressThree, type,
            courierName, courierTrackingId, courierType, courierStatus, ownerEmail, ownerMobile;
    private Button moreInfo, rentDetails, cancelOrder;
    /**
     * Starts from the order's customer-cancel flag and becomes true after a successful cancel
     * reply. The order object itself is left unchanged. This flag drives both the status text and
     * whether the cancel button is shown.
     */
    private boolean isCancelled;

    public OrderDetailsFragment() {
    }

    private void bindView(View view) {
        imageView = view.findViewById(R.id.ivThumb);
        productName = view.findViewById(R.id.productName);
        productDescription = view.findViewById(R.id.productDescription);
        orderId = view.findViewById(R.id.orderId);
        orderDate = view.findViewById(R.id.orderDate);
        tenure = view.findViewById(R.id.tenure);
        rent = view.findViewById(R.id.rent);
        security = view.findViewById(R.id.security);
        paymentId = view.findViewById(R.id.paymentId);
        orderStatus = view.findViewById(R.id.orderStatus);
        name = view.findViewById(R.id.name);
        mobile = view.findViewById(R.id.mobile);
        addressOne = view.findViewById(R.id.address_one);
        addressTwo = view.findViewById(R.id.address_two);
        addressThree = view.findViewById(R.id.address_three);
        type = view.findViewById(R.id.type);
        courierName = view.findViewById(R.id.courierName);
        courierTrackingId = view.findViewById(R.id.courierTrackingId);
        courierType = view.findViewById(R.id.courierType);
        courierStatus = view.findViewById(R.id.courierStatus);
        ownerEmail = view.findViewById(R.id.ownerEmail);
        ownerMobile = view.findViewById(R.id.ownerMobile);
        moreInfo = view.findViewById(R.id.moreInfo);
        rentDetails = view.findViewById(R.id.rentDetails);
        cancelOrder = view.findViewById(R.id.cancelOrder);
        // A single listener serves all three buttons. onClick tells them apart by view id.
        moreInfo.setOnClickListener(this);
        rentDetails.setOnClickListener(this);
        cancelOrder.setOnClickListener(this);
        // Without arguments the views stay as inflated and the order stays null.
        if (getArguments() != null) {
            myOrderListVO = (MyOrderListVO) getArguments().getSerializable("MyOrderListVO");
            isCancelled = myOrderListVO.getProductCancelCustomer();
            updateUI();
        }
    }

    private void updateUI() {
        // The currency symbol is derived from the order's own latitude and longitude, then placed
        // before both the rent and the deposit amounts.
        String currency = Utility.getCurrencySymbol(myOrderListVO.getLatitude(), myOrderListVO.getLongitude(), context);
        // The order's file name is used directly as the image URL and loaded through the shared
        // Volley ImageLoader.
        imageView.setImageUrl(myOrderListVO.getFileName(), ImageVolleyRequest.getInstance(context).getImageLoader());
        productName.setText(myOrderListVO.getProductName());
        productDescription.setText(myOrderListVO.getProductDescription());
        orderId.setText("Order ID: " + myOrderListVO.getOrderId());
        orderDate.setText("Order Date : " + myOrderListVO.getDate());
        // For example, a duration of 3 with a basis of "Month" shows "Tenure : 3 Month".
        tenure.setText("Tenure : " + myOrderListVO.getTenureDuration() + " " + myOrderListVO.getDayMonthYearBasis());
        rent.setText("Rent : " + currency + " " + myOrderListVO.getRentAmount());
        security.setText("Security Deposit : " + currency + " " + myOrderListVO.getSecurityAmount());
        paymentId.setText("Payment ID : " + myOrderListVO.getPaymentId());
        orderStatus.setText(getStatus());
        name.setText(myOrderListVO.getName());
        mobile.setText(myOrderListVO.getPhoneNumber());
        addressOne.setText(myOrderListVO.getAddress());
        // Locality and city share one line. State and pincode, joined by " - ", fill the next.
        addressTwo.setText(myOrderListVO.getLocality() + " " + myOrderListVO.getCity());
        addressThree.setText(myOrderListVO.getState() + " - " + myOrderListVO.getPincode());
        type.setText(myOrderListVO.getAddressType());
        courierName.setText("Courier : " + myOrderListVO.getCourierName());
        courierTrackingId.setText("Tracking ID : " + myOrderListVO.getCourierTrackingId());
        courierType.setText("Courier Type : " + myOrderListVO.getCourierType());
        // The courier status is a boolean. Only true reads "Dispatched".
        courierStatus.setText(myOrderListVO.getCourierStatus() ? "Dispatched" : "Not dispatched yet");
        ownerEmail.setText(myOrderListVO.getEmail());
        ownerMobile.setText(myOrderListVO.getMobile());
        // Once the order is cancelled the button disappears, so it cannot be cancelled twice from
        // this screen.
        cancelOrder.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
    }

    /**
     * A cancelled order reads as cancelled whatever the owner decided; otherwise the owner's
     * decision, where null means it is still pending.
     */
    private String getStatus() {
        // The cancel flag wins over the owner's decision. For example, cancelled and accepted both
        // true still reads "Cancelled".
        if (isCancelled)
            return "Cancelled";
        // The owner's decision is a boxed Boolean. It is checked for null before being unboxed
        // below, so a pending decision cannot throw.
        if (myOrderListVO.getProductAcceptedMerchant() == null)
            return "Waiting for owner's acceptance";
        return myOrderListVO.getProductAcceptedMerchant() ? "Accepted by owner" : "Rejected by owner";
    }

    /**
     * Both info screens receive the same order and the MyOrderDetails detail type. Only the
     * fragment code chosen in onClick differs.
     */
    private Bundle moreDetailBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderListVO", myOrderListVO);
        bundle.putInt("moreDetailType", RSConstants.MoreDetailType.MyOrderDetails);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // ADD keeps this fragment underneath, so Back returns here with the current state.
            case R.id.moreInfo:
                ((BaseActivity) context).loadFragment(RSConstants.Fragment.CUSTOMER_MORE_RENT_ORDER_DETAILS, moreDetailBundle(), RSConstants.FragTransaction.ADD);
                break;
            case R.id.rentDetails:
                ((BaseActivity) context).loadFragment(RSConstants.Fragment.CUSTOMER_MORE_RENT_DETAILS, moreDetailBundle(), RSConstants.FragTransaction.ADD);
                break;
            case R.id.cancelOrder:
                // The cancel request is sent only after "Yes". "No" just closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle("Cancel Order")
                        .setMessage("Do you want to cancel your order?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked when Yes is tapped, not when the dialog
                                // opens. Offline, only a toast appears.
                                if (Utility.isOnline(context))
                                    requestFor(36);
                                else
                                    Utility.setInternetToast(context);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
        }
    }

    private JSONObject jsonObjectForCancel() {
        // Holds only the cancel-specific fields. requestFor merges them into the common request
        // parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", myOrderListVO.getOrderId());
            // Always sends true, because this screen can only cancel.
            jsonObject.put("isProductCancelCustomer", true);
        } catch (JSONException e) {
            // If a put fails, the object is still returned and sent with whatever fields it holds.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Tag 36 marks the order as cancelled by the customer.
     */
    private void requestFor(int requestTag) {
        // Shown before sending. Both onSuccessResponse and onErrorResponse cancel it.
        progressDialog.show();
        // Starts from Utility's common parameters, then adds the order id and cancel flag to the
        // same object.
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForCancel());
        // The reply returns to this fragment's onSuccessResponse or onErrorResponse with the tag
        // passed in, here 36.
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.updateProductCancelCustomer)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(requestTag)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        // Binding inside onCreateView means the order is shown as soon as the view exists.
        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "Order Details";
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // On error only the progress dialog closes. isCancelled stays as it was and the button
        // stays visible, so the user can try again.
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        switch (requestTag) {
            // order cancelled
            case 36:
                try {
                    // The reply is reparsed from its string form. Only a "success" of true
                    // cancels. False or missing shows "Something wrong", and an unparseable reply
                    // is only logged.
                    if (new JSONObject(response.toString()).optBoolean("success")) {
                        // Sets the local flag first, because updateUI reads it for both the status
                        // text and the button.
                        isCancelled = true;
                        updateUI();
                        Utility.t(context, "Your order is cancelled");
                    } else
                        Utility.t(context, "Something wrong");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
