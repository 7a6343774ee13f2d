/*
 * Shows one rent order to the product owner and moves it through acceptance, dispatch and rent
 * start. bindView reads the order from the arguments into the state flags, and updateUI turns
 * those flags into the status text and into which action panels are visible. Each action button
 * goes through requestFor, which sends the order id plus the fields orderUpdateJson picks for the
 * request tag. onSuccessResponse then flips the matching flag and calls updateUI again. Flags
 * change only after the server reports success, so a failed or offline request leaves the screen
 * as it was.
 */
package com.dallador.ui.fragment.merchantadminpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dallador.utill.Validation;
import com.dallador.vo.merchent.MerchantOrdersRentVO;
import com.google.android.material.textfield.TextInputLayout;

import chat_module.common.adapter.recycler_view_adapter.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order placed for the owner's product: the customer, product, amounts, shipping address and
 * courier. The owner accepts or rejects it (35), enters the courier details (40) and starts the
 * rent (39); the order's product list (39 screen) and rent instalments (40 screen) open from here.
 */
public class CustomerRentOrderDetailsFragment extends BaseFragment {
    /**
     * The order passed in by the list screen. Its getters feed the display, while state changes
     * made on this screen are tracked in the flags below and never written back into this object.
     */
    private MerchantOrdersRentVO merchantOrdersRentVO;
    private NetworkImageView imageView;
    private TextView productName, productDescription, orderId, tenure, rent, security, paymentId, orderStatus,
            customerName, customerEmail, customerMobile, name, mobile, addressOne, addressTwo, addressThree, type,
            shippingDate, rentStatus;
    private EditText inputCourierName, inputCourierTrackingId, inputCourierType;
    private TextInputLayout inputLayoutCourierName, inputLayoutCourierTrackingId, inputLayoutCourierType;
    private LinearLayout acceptLayout, courierLayout;
    private Button accept, reject, updateCourier, startRent, callCustomer, emailCustomer, moreInfo, rentDetails;
    // The order's state as shown; changed here after each successful action.
    private Boolean accepted, requestedAcceptance;
    private boolean cancelled, courierSent, rentStarted;

    public CustomerRentOrderDetailsFragment() {
    }

    /**
     * Finds every view, wires all eight buttons to onClick, then copies the order's state into the
     * flags. The flags must be set before updateUI runs, because updateUI reads them.
     */
    private void bindView(View view) {
        imageView = view.findViewById(R.id.ivThumb);
        productName = view.findViewById(R.id.productName);
        productDescription = view.findViewById(R.id.productDescription);
        orderId = view.findViewById(R.id.orderId);
        tenure = view.findViewById(R.id.tenure);
        rent = view.findViewById(R.id.rent);
        security = view.findViewById(R.id.security);
        paymentId = view.findViewById(R.id.paymentId);
        orderStatus = view.findViewById(R.id.orderStatus);
        customerName = view.findViewById(R.id.customerName);
        customerEmail = view.findViewById(R.id.customerEmail);
        customerMobile = view.findViewById(R.id.customerMobile);
        name = view.findViewById(R.id.name);
        mobile = view.findViewById(R.id.mobile);
        addressOne = view.findViewById(R.id.address_one);
        addressTwo = view.findViewById(R.id.address_two);
        addressThree = view.findViewById(R.id.address_three);
        type = view.findViewById(R.id.type);
        shippingDate = view.findViewById(R.id.shipingDate);
        rentStatus = view.findViewById(R.id.rentStatus);
        inputCourierName = view.findViewById(R.id.courierName);
        inputCourierTrackingId = view.findViewById(R.id.courierTrackingId);
        inputCourierType = view.findViewById(R.id.courierType);
        inputLayoutCourierName = view.findViewById(R.id.input_layout_courierName);
        inputLayoutCourierTrackingId = view.findViewById(R.id.input_layout_courierTrackingId);
        inputLayoutCourierType = view.findViewById(R.id.input_layout_courierType);
        acceptLayout = view.findViewById(R.id.acceptLayout);
        courierLayout = view.findViewById(R.id.courierLayout);
        accept = view.findViewById(R.id.accept);
        reject = view.findViewById(R.id.reject);
        updateCourier = view.findViewById(R.id.updateCourier);
        startRent = view.findViewById(R.id.startRent);
        callCustomer = view.findViewById(R.id.callCustomer);
        emailCustomer = view.findViewById(R.id.emailCustomer);
        moreInfo = view.findViewById(R.id.moreInfo);
        rentDetails = view.findViewById(R.id.rentDetails);
        accept.setOnClickListener(this);
        reject.setOnClickListener(this);
        updateCourier.setOnClickListener(this);
        startRent.setOnClickListener(this);
        callCustomer.setOnClickListener(this);
        emailCustomer.setOnClickListener(this);
        moreInfo.setOnClickListener(this);
        rentDetails.setOnClickListener(this);
        if (getArguments() != null) {
            merchantOrdersRentVO = (MerchantOrdersRentVO) getArguments().getSerializable("MyOrderListVO");
            accepted = merchantOrdersRentVO.getProductAcceptedMerchant();
            cancelled = merchantOrdersRentVO.getProductCancelCustomer();
            courierSent = merchantOrdersRentVO.getCourierStatus();
            rentStarted = merchantOrdersRentVO.getRentStartStatus();
            // The courier inputs are prefilled from the saved order, so an update starts from the
            // current details rather than from empty fields.
            inputCourierName.setText(merchantOrdersRentVO.getCourierName());
            inputCourierTrackingId.setText(merchantOrdersRentVO.getCourierTrackingId());
            inputCourierType.setText(merchantOrdersRentVO.getCourierType());
            updateUI();
        }
    }

    /**
     * Rewrites every label from the order and the flags, so it can be called again after any
     * action. A customer cancellation takes precedence over any acceptance value, and null then
     * reads as pending. Rent status checks rentStarted before courierSent in the same way.
     */
    private void updateUI() {
        String currency = Utility.getCurrencySymbol(merchantOrdersRentVO.getLatitude(), merchantOrdersRentVO.getLongitude(), context);
        imageView.setImageUrl(merchantOrdersRentVO.getImagePath(), ImageVolleyRequest.getInstance(context).getImageLoader());
        productName.setText(merchantOrdersRentVO.getProductName());
        productDescription.setText(merchantOrdersRentVO.getProductDescription());
        orderId.setText("Order ID: " + merchantOrdersRentVO.getOrderId());
        tenure.setText("Tenure : " + merchantOrdersRentVO.getTenureDuration() + " " + merchantOrdersRentVO.getDayMonthYearBasis());
        rent.setText("Rent : " + currency + " " + merchantOrdersRentVO.getCost());
        security.setText("Security Deposit : " + currency + " " + merchantOrdersRentVO.getSecurityAmount());
        paymentId.setText("Payment ID : " + merchantOrdersRentVO.getCustPaymentId());
        customerName.setText(merchantOrdersRentVO.getCustomerName());
        customerEmail.setText(merchantOrdersRentVO.getCustomerEmail());
        customerMobile.setText(merchantOrdersRentVO.getCustomerMobile());
        name.setText(merchantOrdersRentVO.getName());
        mobile.setText(merchantOrdersRentVO.getPhoneNumber());
        addressOne.setText(merchantOrdersRentVO.getAddress());
        addressTwo.setText(merchantOrdersRentVO.getLocality() + " " + merchantOrdersRentVO.getCity());
        addressThree.setText(merchantOrdersRentVO.getState() + " - " + merchantOrdersRentVO.getPincode());
        type.setText(merchantOrdersRentVO.getAddressType());
        shippingDate.setText("Shipping Date : " + merchantOrdersRentVO.getShippingDate());
        orderStatus.setText(cancelled ? "Cancelled by customer"
                : accepted == null ? "Waiting for your acceptance" : accepted ? "Accepted" : "Rejected");
        rentStatus.setText(rentStarted ? "Rent started" : courierSent ? "Dispatched" : "Not dispatched yet");
        // Pending orders are accepted or rejected; an accepted order is then dispatched and its
        // rent started. A cancelled order takes no action.
        boolean isAccepted = accepted != null && accepted && !cancelled;
        // Example: with accepted true and both courierSent and rentStarted false, acceptLayout is
        // gone, courierLayout is visible and startRent is gone. After a tag 40 success,
        // courierSent turns true and startRent appears. After tag 39, courierLayout and startRent
        // are both hidden.
        acceptLayout.setVisibility(accepted == null && !cancelled ? View.VISIBLE : View.GONE);
        courierLayout.setVisibility(isAccepted && !rentStarted ? View.VISIBLE : View.GONE);
        startRent.setVisibility(isAccepted && courierSent && !rentStarted ? View.VISIBLE : View.GONE);
    }

    /**
     * The more-info and rent-details screens both get this same bundle. Its keys match the ones
     * CustomerRentOrdersListFragment uses to open this screen.
     */
    private Bundle moreDetailBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderListVO", merchantOrdersRentVO);
        bundle.putInt("moreDetailType", RSConstants.MoreDetailType.CustomerRentOrderDetails);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.accept:
                // Accept and reject share request 35. This flag records which button was pressed
                // so that orderUpdateJson and onSuccessResponse can read it later.
                requestedAcceptance = true;
                requestFor(35);
                break;
            case R.id.reject:
                requestedAcceptance = false;
                requestFor(35);
                break;
            case R.id.updateCourier:
                // validate marks every empty courier field. The request goes out only when none is
                // empty; otherwise focus jumps to the first empty one.
                View focusView = validate();
                if (focusView == null)
                    requestFor(40);
                else
                    focusView.requestFocus();
                break;
            case R.id.startRent:
                requestFor(39);
                break;
            case R.id.callCustomer:
                Utility.phoneCall(merchantOrdersRentVO.getCustomerMobile(), context);
                break;
            case R.id.emailCustomer:
                Utility.email(merchantOrdersRentVO.getCustomerEmail(), context);
                break;
            case R.id.moreInfo:
                ((BaseActivity) context).loadFragment(RSConstants.Fragment.CUSTOMER_MORE_RENT_ORDER_DETAILS, moreDetailBundle(), RSConstants.FragTransaction.ADD);
                break;
            case R.id.rentDetails:
                ((BaseActivity) context).loadFragment(RSConstants.Fragment.CUSTOMER_MORE_RENT_DETAILS, moreDetailBundle(), RSConstants.FragTransaction.ADD);
                break;
        }
    }

    /**
     * Every courier field is required; returns the first empty one, or null.
     */
    private View validate() {
        // All three checks run even after one fails, so every empty field shows its error at once,
        // while focusView keeps only the first failure. Example: with the name filled and the
        // tracking id and type empty, both empty fields show errors and focus goes to the tracking
        // id.
        View focusView = null;
        if (!Validation.validateEmptyView(inputCourierName, getActivity(), inputLayoutCourierName, "Please enter courier name"))
            focusView = inputCourierName;
        if (!Validation.validateEmptyView(inputCourierTrackingId, getActivity(), inputLayoutCourierTrackingId, "Please enter tracking id"))
            focusView = focusView == null ? inputCourierTrackingId : focusView;
        if (!Validation.validateEmptyView(inputCourierType, getActivity(), inputLayoutCourierType, "Please enter courier type"))
            focusView = focusView == null ? inputCourierType : focusView;
        return focusView;
    }

    /**
     * Every body carries orderId, and the tag adds only the fields that action changes. Courier
     * values are trimmed so stray spaces are not saved. A JSONException is printed, and whatever
     * was put so far is still returned.
     */
    private JSONObject orderUpdateJson(int requestTag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", merchantOrdersRentVO.getOrderId());
            switch (requestTag) {
                case 35:
                    jsonObject.put("isProductAccpetedMerchent", requestedAcceptance);
                    break;
                case 40:
                    jsonObject.put("courierName", inputCourierName.getText().toString().trim());
                    jsonObject.put("courierTrackingId", inputCourierTrackingId.getText().toString().trim());
                    jsonObject.put("courierType", inputCourierType.getText().toString().trim());
                    jsonObject.put("isCourierStatus", true);
                    break;
                case 39:
                    jsonObject.put("isRentStartStatus", true);
                    // The rent start date is the device's current date as DateTimeUtils produces
                    // it, not a date the owner chooses.
                    jsonObject.put("tenureStartDate", DateTimeUtils.getCurrentDateForRentAmount());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Tag 35 accepts or rejects the order, 40 saves the courier details and 39 starts the rent.
     */
    private void requestFor(int requestTag) {
        // The connectivity check comes first, so the progress dialog is never shown for a request
        // that is not sent.
        if (!Utility.isOnline(context)) {
            Utility.setInternetToast(context);
            return;
        }
        String url = null;
        // Only onClick calls this method, always with 35, 40 or 39, so each of those calls sets
        // url.
        switch (requestTag) {
            case 35:
                url = NetworkConstants.updateProductAcceptanceMerchant;
                break;
            case 40:
                url = NetworkConstants.updateCourierDetails;
                break;
            case 39:
                url = NetworkConstants.updateSuborderNdAmountInfo;
                break;
        }
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        // The action fields from orderUpdateJson are merged into the common request params that
        // Utility.getRequestParam builds.
        Utility.addParamJson(jsonObject, orderUpdateJson(requestTag));
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(url)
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
        View view = inflater.inflate(R.layout.fragment_customer_rent_order_details, container, false);
        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "Customer Order Details";
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // On a failed request the flags stay unchanged, so the same action buttons remain
        // available for a retry.
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        boolean success = false;
        try {
            // A response that is not JSON, or that has no true success field, counts as a failure
            // because success stays false.
            success = new JSONObject(response.toString()).optBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!success) {
            Utility.t(context, "Something wrong");
            return;
        }
        switch (requestTag) {
            // accepted or rejected
            case 35:
                // The choice held in requestedAcceptance becomes the shown state only now. With
                // true, acceptLayout hides and the courier panel opens; with false, both panels
                // hide.
                accepted = requestedAcceptance;
                Utility.t(context, accepted ? "Order accepted" : "Order rejected");
                break;
            // courier details saved
            case 40:
                courierSent = true;
                Utility.t(context, "Courier details updated");
                break;
            // rent started
            case 39:
                rentStarted = true;
                Utility.t(context, "Rent started");
                break;
        }
        // Re-derives the status labels and panel visibility from the flag that just changed.
        updateUI();
    }
}
