/*
 * Loads the signed-in user's orders into a RecyclerView, or shows a no-data label when there are
 * none. bindView sets up the list and, when online, sends the user id with the tag from getListTag
 * to the URL from getListUrl. onSuccessResponse handles only that tag and builds rows through
 * newAdapter, so a subclass can change the tag, URL and adapter by overriding these three. The
 * details callback adds MY_ORDER_DETAILS with the order. The call callback starts the CALL_PHONE
 * permission flow, which dials the customer care number from resources once permission is granted.
 */
package com.dallador.ui.fragment.customeradminpanel;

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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.customer.MyOrderAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.customer.MyOrderListVO;
import com.fastaccess.permission.base.PermissionFragmentHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in customer's orders. A row opens the order details; the row menu's return,
 * help and cancel entries end in a call to customer care.
 */
public class OrderListFragment extends BaseFragment implements MyOrderAdapter.OnItemClickListener, OnPermissionCallback {
    /**
     * ACTION_CALL needs this permission, so it is requested before phoneCall runs.
     */
    private static final String SINGLE_PERMISSION = "android.permission.CALL_PHONE";
    /**
     * Explanation dialog, built once and then reused. Its button and message are set again each
     * time getAlertDialog runs.
     */
    private AlertDialog builder;
    PermissionFragmentHelper permissionHelper;
    private RecyclerView recyclerView;
    private TextView noDataFound;

    public OrderListFragment() {
    }

    private void bindView(View view) {
        // Helper bound to this fragment. Its results arrive through the OnPermissionCallback
        // methods below.
        permissionHelper = PermissionFragmentHelper.getInstance(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Offline, only a toast is shown. No request is sent and nothing retries until the view is
        // created again.
        if (Utility.isOnline(context)) {
            requestFor(getListTag());
        } else {
            Utility.setInternetToast(context);
        }
    }

    private JSONObject jsonObjectForOrderList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Reads loginUser without a null check, so a logged-in user is a precondition of this
            // screen.
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Tag 28 fetches the customer's orders (CustomerRentOrdersListFragment: tag 33, the owner's).
     */
    protected int getListTag() {
        // Protected together with getListUrl and newAdapter. onSuccessResponse compares against
        // this method, not a constant, so an override's tag is matched.
        return 28;
    }

    protected String getListUrl() {
        return NetworkConstants.orderList;
    }

    private void requestFor(int requestTag) {
        progressDialog.show();
        // Common parameters come first, then userId is merged into the same object.
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForOrderList());
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(getListUrl())
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(requestTag)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Turns each array element into one MyOrderListVO in server order. An empty array gives an
     * adapter with zero items.
     */
    protected RecyclerView.Adapter newAdapter(JSONArray jsonArray) throws JSONException {
        ArrayList<MyOrderListVO> orderList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            orderList.add(new MyOrderListVO((JSONObject) jsonArray.get(i)));
        }
        return new MyOrderAdapter(context, orderList, this);
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        // Zero items shows the no-data label and hides the list. The adapter is attached in both
        // cases.
        if (adapter.getItemCount() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_payment, container, false);
        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "My Orders";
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
        // order list
        if (requestTag == getListTag()) {
            try {
                // Expects "response" to be an array. If it is missing, getJSONArray throws, the
                // exception is only logged, and the list keeps its previous adapter.
                setAdapter(newAdapter(new JSONObject(response.toString()).getJSONArray("response")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnViewDetails(MyOrderListVO myOrderListVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderListVO", myOrderListVO);
        // Uses the same keys that OrderDetailsFragment reads. ADD leaves this list underneath, so
        // Back returns to it.
        bundle.putInt("moreDetailType", RSConstants.MoreDetailType.MyOrderDetails);
        ((BaseActivity) context).loadFragment(RSConstants.Fragment.MY_ORDER_DETAILS, bundle, RSConstants.FragTransaction.ADD);
    }

    @Override
    public void OnCustomerCall() {
        permissionHelper.setForceAccepting(false);
        // Each tap asks again. A grant made now (onPermissionGranted) and one made earlier
        // (onPermissionPreGranted) both end in the same call.
        permissionHelper.request(SINGLE_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on so the helper can invoke the matching callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(String[] permissionName) {
        phoneCall(getResources().getString(R.string.rs_customer_number));
    }

    @Override
    public void onPermissionDeclined(String[] permissions) {
        // A decline only logs. No call is made and the user sees nothing.
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissions) + " Declined");
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        phoneCall(getResources().getString(R.string.rs_customer_number));
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        // The dialog's Request button asks again through requestAfterExplanation with this
        // permission name.
        getAlertDialog(permissionName).show();
    }

    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        // After a permanent denial the permission can only be granted in system settings, so OK
        // opens this app's details page.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Allow " + getString(R.string.app_name) + " to make a call. " + "Please click OK");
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

    @Override
    public void onNoPermissionNeeded() {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }

    public AlertDialog getAlertDialog(final String permissionName) {
        // The dialog is created only once, but the button is set again below so its listener uses
        // the current permission name.
        if (builder == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.app_name));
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
     * ACTION_CALL dials at once, with no dialer screen. If no app handles it, the exception is
     * only logged.
     */
    public void phoneCall(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Builds a "tel:" URI from the number passed in, here the rs_customer_number string
            // resource.
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
