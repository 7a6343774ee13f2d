/*
 * Shows the order summary and the shipping address passed from the previous step, and takes the
 * payment through Razorpay Checkout. When the view is created it sends a proceed-payment request
 * tagged 20 and keeps the reply's "response" object in jsonObject. The payment id from a
 * successful payment is sent with that object in a status request tagged 21. A successful status
 * reply moves on to the next screen, with the reply added to the arguments. The payment and the
 * tag-20 reply can arrive in either order; whichever comes second sends the status request.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import chat_module.common.adapter.recycler_view_adapter.DateTimeUtils;

import com.razorpay.Checkout;
import com.dallador.R;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.ShippingAddressVO;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragment extends BaseFragment {

    private Context context;
    private TextView itemCountTv, price, totalPaymentTv, name,
            mobile, addressOne, addressTwo, addressThree, type;
    /**
     * Both are read once from the arguments in bindView; totalPayment feeds the labels and the
     * Razorpay amount.
     */
    private int itemCount,totalPayment;
    private Button proceed;
    /**
     * The "response" object of the tag-20 reply. It stays null until that reply arrives, and
     * paymentStatusJson adds its own fields to it.
     */
    private JSONObject jsonObject;
    private ShippingAddressVO shippingAddressVO;
    private String proceedPaymentResponse;
    // A completed payment that the server has not confirmed yet; Pay reports it instead of charging again.
    private String paymentId;

    @Override
    public String getToolbarTitle() {
        return "Payment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_merchant, container, false);
        bindView(view);
        return view;

    }

    private void bindView(View view) {
        this.totalPaymentTv = view.findViewById(R.id.total_payment);
        this.itemCountTv = view.findViewById(R.id.item_count);
        this.price = view.findViewById(R.id.price);
        this.name = view.findViewById(R.id.name);
        this.addressOne = view.findViewById(R.id.address_one);
        this.addressTwo = view.findViewById(R.id.address_two);
        this.addressThree = view.findViewById(R.id.address_three);
        this.mobile = view.findViewById(R.id.mobile);
        this.type = view.findViewById(R.id.type);
        this.proceed = view.findViewById(R.id.submit);
        // Without arguments nothing is filled in, no request is sent and the button gets no
        // listener. The arguments must carry a serialized ShippingAddressVO under "address", plus
        // item_count, total_payment and cc_symbol.
        if(getArguments()!=null){
            shippingAddressVO = (ShippingAddressVO) getArguments().getSerializable("address");
            name.setText(shippingAddressVO.getName());
            mobile.setText(shippingAddressVO.getMobile());
            addressOne.setText(shippingAddressVO.getAddress());
            addressTwo.setText(shippingAddressVO.getLocality()+" " +shippingAddressVO.getCity());
            addressThree.setText(shippingAddressVO.getState()+" - " +shippingAddressVO.getPinCode());
            type.setText(shippingAddressVO.getAddressType());
            itemCount = getArguments().getInt("item_count");
            totalPayment = getArguments().getInt("total_payment");
            // The symbol goes in front of the integer total; for example, "$" and 1500 show
            // "$1500".
            totalPaymentTv.setText(getArguments().getString("cc_symbol")+String.valueOf(totalPayment));
            price.setText(getArguments().getString("cc_symbol")+String.valueOf(totalPayment));
            itemCountTv.setText("Price (" + itemCount +" item)");
            if(Utility.isOnline(context)) {
                requestForProceedPayment();
            } else {
                Utility.setInternetToast(context);
            }
            proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled at once to block a second tap. It is enabled again by
                    // either payment callback or when Checkout fails to open.
                    proceed.setClickable(false);
                    if (paymentId != null)
                        onPaymentSuccess(paymentId);
                    else
                        startPayment();
                }
            });
        }

    }

    /**
     * Called from bindView, and again from onPaymentSuccess when the tag-20 reply has not yet been
     * received.
     */
    private void requestForProceedPayment() {
        progressDialog.show();
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, shippingAddressJson());
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(NetworkConstants.proceedPayment).setTokenType(1).
                setListener(this).setReqParams(reqParams).setRequestTag(20).
                setRequestMode(0).build().sendRequest();
    }

    private JSONObject shippingAddressJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends the payment id under tag 21; it is only called once jsonObject has been set.
     */
    private void requestForPaymentStatus(String id) {
        progressDialog.show();
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, paymentStatusJson(id));
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(NetworkConstants.paymentStatus).setTokenType(1).
                setListener(this).setReqParams(reqParams).setRequestTag(21).
                setRequestMode(0).build().sendRequest();
    }

    /**
     * Adds the address id, payment id, a true status, the user id and the current date to the
     * stored tag-20 object, then returns that same object. The status request therefore also
     * carries every field the server sent back, and a repeat call overwrites these keys.
     * jsonObject must not be null here, because a null would fail outside the JSONException catch.
     */
    private JSONObject paymentStatusJson(String id) {
        try {
            jsonObject.put("addressId", shippingAddressVO.getAddressId());
            jsonObject.put("transactionId", id);
            jsonObject.put("transactionStatus", true);
            jsonObject.put("userId", loginUser.getUserId());
            jsonObject.put("paymentDate", DateTimeUtils.getCurrentDate());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        progressDialog.cancel();
        switch (requestTag){
            // proceed payment
            case 20:
                try
                {
                    // This local object is the whole reply; the field this.jsonObject receives
                    // only its "response" member.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // getBoolean throws when "success" is missing; the catch then handles it and
                    // jsonObject stays null.
                    if (jsonObject.getBoolean("success")){
                        proceedPaymentResponse = response.toString();
                        this.jsonObject = jsonObject.getJSONObject("response");
                        // A payment made before this reply is reported now.
                        if (paymentId != null)
                            requestForPaymentStatus(paymentId);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // payment status
            case 21:
                try
                {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // On success paymentId is cleared so Pay no longer reports it again, the reply
                    // is stored in the arguments under "response", and the cart count is cleared
                    // before loadFragment moves on.
                    if (jsonObject.getBoolean("success")){
                        paymentId = null;
                        getArguments().putString("response",response.toString());
                        Utility.clearCartCount(context);
                        ((BaseActivity) getContext()).
                                loadFragment(30, getArguments(), 0);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The key comes from the app config stored through RentDatabase. Razorpay takes the amount in
     * the smallest currency unit, so the total is multiplied by 100, turning 1500 into 150000
     * paise. The context must be a BaseActivity for the cast passed to open.
     */
    public void startPayment() {
        final Checkout co = new Checkout();

        co.setKeyID(RentDatabase.getAppDatabase(context).getAppConfigDao().getAppConfig().getRezPayTest());

        try {
            JSONObject options = new JSONObject();
            options.put("name", loginUser.getFirstName()+ " " + loginUser.getLastName());
            JSONObject preFill = new JSONObject();
            preFill.put("email", loginUser.getEmail());
            preFill.put("contact", loginUser.getMobile());
            options.put("prefill", preFill);
            options.put("currency", "INR");
            options.put("amount", totalPayment*100);
            co.open((BaseActivity) context, options);
        } catch (Exception e) {
            // Any failure while building the options or opening Checkout enables the button again
            // so the user can retry.
            Log.e("ContentValues", "Error in starting Razorpay Checkout", e);
            proceed.setClickable(true);
            Toast.makeText(context, "Payment failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Razorpay calls this on success, and the Pay button also calls it directly when an unreported
     * id exists. The id is stored before any request is sent, so being offline or a failed status
     * request leaves it to be reported on the next tap. The success toast is shown whether or not
     * a request went out.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        proceed.setClickable(true);
        paymentId = razorpayPaymentId;
        try {
            if(Utility.isOnline(context)) {
                // Without the proceed-payment reply, it is requested first and its reply sends the status.
                if (jsonObject != null)
                    requestForPaymentStatus(razorpayPaymentId);
                else
                    requestForProceedPayment();
            } else {
                Utility.setInternetToast(context);
            }
            Toast.makeText(context, "Payment Successful ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ContentValues", "Exception in onPaymentSuccess", e);
        }
    }

    /**
     * Only enables Pay again and shows a failure toast; paymentId stays as it was.
     */
    @Override
    public void onPaymentError(int code, String response) {
        proceed.setClickable(true);
        try {
            Toast.makeText(context, "Payment failed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ContentValues", "Exception in onPaymentError", e);
        }
    }
}
