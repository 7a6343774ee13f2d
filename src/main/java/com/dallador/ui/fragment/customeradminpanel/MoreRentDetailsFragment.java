/*
 * Shows the rent instalments of one order and lets the customer pay an instalment through Razorpay
 * Checkout, then reports the payment back to the server. It can also place a support phone call
 * after asking for the call permission. The fetch (tag 37) fills a RentDetailsAdapter, whose pay
 * taps come back to OnItemPaymentListener. startPayment opens Checkout, and onPaymentSuccess
 * stores the payment id and sends it with the instalment id (tag 38). A successful report clears
 * the id and fetches the list again. OnCustomerCall starts the permission callbacks, which end in
 * phoneCall, an explanation dialog or a settings prompt.
 */
package com.dallador.ui.fragment.customeradminpanel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import chat_module.common.adapter.recycler_view_adapter.DateTimeUtils;

import com.dallador.database.dbmanager.RentDatabase;
import com.razorpay.Checkout;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.customer.RentDetailsAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.customer.MyOrderListVO;
import com.dallador.vo.customer.RentDetailsVO;
import com.dallador.vo.customer.RentVO;
import com.dallador.vo.merchent.MerchantOrdersRentVO;

import com.android.volley.VolleyError;

import java.util.Arrays;

import com.fastaccess.permission.base.PermissionFragmentHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreRentDetailsFragment extends BaseFragment implements RentDetailsAdapter.OnItemClickListener, OnPermissionCallback {
    /**
     * The explanation dialog, created once by getAlertDialog and reused after that.
     */
    private AlertDialog builder;
    /**
     * Created in bindView, so OnCustomerCall works only after the view has been bound.
     */
    PermissionFragmentHelper permissionHelper;
    private RecyclerView recyclerView;
    private static final String SINGLE_PERMISSION = "android.permission.CALL_PHONE";
    private TextView noDataFound;
    private RentDetailsAdapter adapter;
    private MyOrderListVO myOrderListVO;
    private RentVO rentVO;
    /**
     * The instalment being paid. It is set in OnItemPaymentListener and read by paymentStatusJson,
     * so it must be set before a payment id is reported.
     */
    private RentDetailsVO rentDetailsVO;
    private MerchantOrdersRentVO merchantOrdersRentVO;
    // A completed rent payment that the server has not recorded yet; Pay reports it instead of charging again.
    private String paymentId;

    /**
     * The object under "MyOrderListVO" is cast to the class that moreDetailType names. With no
     * arguments, nothing is fetched and the list stays without an adapter.
     */
    private void bindView(View view) {
        permissionHelper = PermissionFragmentHelper.getInstance(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (getArguments() != null) {
            if (getArguments().getInt("moreDetailType") == RSConstants.MoreDetailType.CustomerRentOrderDetails) {
                merchantOrdersRentVO = (MerchantOrdersRentVO) getArguments().getSerializable("MyOrderListVO");
            } else {
                myOrderListVO = (MyOrderListVO) getArguments().getSerializable("MyOrderListVO");
            }
            if (Utility.isOnline(context)) {
                requestForRentInfo();
            } else {
                Utility.setInternetToast(context);
            }
        }

    }

    /**
     * The order id comes from whichever order object bindView set, using the same moreDetailType
     * test.
     */
    private JSONObject rentInfoJson() {
        JSONObject json = new JSONObject();
        try {
            if (getArguments().getInt("moreDetailType") == RSConstants.MoreDetailType.CustomerRentOrderDetails) {
                json.put("orderId", merchantOrdersRentVO.getOrderId());
            } else {
                json.put("orderId", myOrderListVO.getOrderId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;


    }

    /**
     * Marks the selected instalment as paid, with the given id and the current date as formatted
     * by DateTimeUtils.
     */
    private JSONObject paymentStatusJson(String paymentId) {
        JSONObject json = new JSONObject();
        try {
            json.put("rentId", rentDetailsVO.getId());
            json.put("paymentId", paymentId);
            json.put("paymentDate", DateTimeUtils.getCurrentDateForRentAmount());
            json.put("paymentStatus", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void requestForRentInfo() {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, rentInfoJson());
        new NetworkRequester
                .RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getRentFullInfo)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(37)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Tag 38 makes onSuccessResponse clear the stored id and reload the instalments.
     */
    private void requestForPaymentStatus(String paymentId) {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, paymentStatusJson(paymentId));
        new NetworkRequester
                .RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.updateRentPaymentId)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(38)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_more_rent_details, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        if (requestTag == 37) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // Cleared before parsing, so a failed parse is treated as no data rather than
                // showing the previous result.
                rentVO = null;
                rentVO = new RentVO(jsonObject.getJSONObject("response"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (rentVO == null) {
                noDataFound.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                // An empty instalment list shows the no-data text, but the adapter is still
                // attached. moreDetailType is passed through to the adapter.
                if (rentVO.getRentDetailsVOS().size() == 0) {
                    noDataFound.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noDataFound.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter = new RentDetailsAdapter(context, rentVO, getArguments().getInt("moreDetailType"), this);
                recyclerView.setAdapter(adapter);
            }
        } else if (requestTag == 38) {
            // The report succeeded, so the pending id is dropped and the list is fetched again to
            // show the new status.
            paymentId = null;
            requestForRentInfo();
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Rent Amount Details";
    }

    @Override
    public void OnItemPaymentListener(RentDetailsVO rentDetailsVO) {
        // While a report is still pending, a pay tap resends it for the instalment stored earlier
        // and ignores the one tapped. No new charge is started.
        if (paymentId != null) {
            onPaymentSuccess(paymentId);
            return;
        }
        this.rentDetailsVO = rentDetailsVO;
        startPayment(rentDetailsVO);
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    /**
     * Only a toast is shown and no state changes, so the instalment can be paid again.
     */
    @Override
    public void onPaymentError(int i, String s) {
        try {
            Toast.makeText(context, "Payment failed", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ContentValues", "Exception in onPaymentError", e);
        }
    }

    @Override
    public void onPaymentSuccess(String paymentId) {
        this.paymentId = paymentId;
        try {
            if (Utility.isOnline(context)) {
                requestForPaymentStatus(paymentId);
            } else {
                Utility.setInternetToast(context);
            }
            Toast.makeText(context, "Payment Successful ", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("ContentValues", "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPermissionDeclined(String[] permissions) {
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissions) + " Declined");

    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        // A permission granted after a request and one already granted both go straight to the
        // call.
        phoneCall(getResources().getString(R.string.rs_customer_number));

    }

    /**
     * Starts the call flow. The helper answers through one of the permission callbacks in this
     * class.
     */
    public void OnCustomerCall() {
        permissionHelper.setForceAccepting(false);
        permissionHelper.request(SINGLE_PERMISSION);
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        getAlertDialog(permissionName).show();
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        phoneCall(getResources().getString(R.string.rs_customer_number));
        Log.i("onPermissionPreGranted", "Permission( " + permissionsName + " ) preGranted");
    }

    /**
     * Shown when the permission was declined for good. OK opens this app's system settings page,
     * where the permission can be turned on.
     */
    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rent Shutter");
        builder.setMessage("Allow Rent Shutter to make a call. " + "Please click OK");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", context.getPackageName(), null));
                startActivity(i);
            }
        });
        builder.show();


    }

    /**
     * The dialog is built once. Its positive button and message are reset on every call, so the
     * button always re-requests the permission name most recently passed in.
     */
    public AlertDialog getAlertDialog(final String permissionName) {
        if (builder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Rent Shutter");
            this.builder = builder.create();
        }
        builder.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permissionName);
            }
        });
        builder.setMessage("You cannot make a call without your permission");
        return builder;
    }

    /**
     * ACTION_CALL places the call at once rather than opening the dialer, which is why CALL_PHONE
     * is requested first. If no activity can handle the intent, the error is caught and only
     * printed.
     */
    public void phoneCall(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be a BaseActivity, because the cast sits outside the try. The Checkout key
     * id is read from the app config in the local database.
     */
    public void startPayment(RentDetailsVO rentDetailsVO) {
        final Activity activity = (BaseActivity) context;
        final Checkout co = new Checkout();
        co.setKeyID(RentDatabase.getAppDatabase(context).getAppConfigDao().getAppConfig().getRezPayTest());
        try {
            JSONObject options = new JSONObject();
            options.put("name", loginUser.getFirstName() + " " + loginUser.getLastName());
            JSONObject preFill = new JSONObject();
            preFill.put("email", loginUser.getEmail());
            preFill.put("contact", loginUser.getMobile());
            options.put("prefill", preFill);

            options.put("currency", "INR");
            // Checkout takes the amount in the smallest currency unit, so the rent is multiplied
            // by 100. For example, a rent of 250 rupees is sent as 25000 paise.
            options.put("amount", rentDetailsVO.getRentAmount() * 100);
            co.open(activity, options);
        } catch (Exception e) {
            Log.e("ContentValues", "Error in starting Razorpay Checkout", e);
        }
    }

}
