/*
 * Loads the line items of one order from the server and shows them in a list under an "Item
 * Details" heading. The arguments decide which serialized order object is read and which user and
 * payment ids go into the request. onSuccessResponse parses the reply into moreInfoOrderVO, and
 * setAdapter builds the adapter from it. Nothing is fetched when the fragment has no arguments.
 */
package com.dallador.ui.fragment.customeradminpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.customer.MoreInfoOrderAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.utill.Utility;
import com.dallador.vo.customer.MoreInfoOrderVO;
import com.dallador.vo.customer.MyOrderListVO;
import com.dallador.vo.merchent.MerchantOrdersRentVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreOrderInfoFragment extends BaseFragment{
    private RecyclerView recyclerView;
    private TextView noDataFound;
    private MoreInfoOrderAdapter adapter;
    private MyOrderListVO myOrderListVO;
    private MerchantOrdersRentVO merchantOrdersRentVO;
    private MoreInfoOrderVO moreInfoOrderVO;

    /**
     * Both kinds of order are stored under the same "MyOrderListVO" key, and moreDetailType alone
     * decides which class it is cast to. Exactly one of the two order fields ends up set.
     */
    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        if (getArguments() != null) {
            if(getArguments().getInt("moreDetailType")==RSConstants.MoreDetailType.CustomerRentOrderDetails){
                merchantOrdersRentVO = (MerchantOrdersRentVO) getArguments().getSerializable("MyOrderListVO");
            }else{
                myOrderListVO = (MyOrderListVO) getArguments().getSerializable("MyOrderListVO");
            }
            if (Utility.isOnline(context)) {
                requestFor();
            } else {
                Utility.setInternetToast(context);
            }
        }

    }
    /**
     * The adapter receives a map with a single entry: the parsed item list under "Item Details".
     * moreInfoOrderVO must already be parsed before this runs.
     */
    private HashMap<String, ArrayList> getFilterList() {
        HashMap<String, ArrayList> listHashMap = new HashMap<>();
            listHashMap.put("Item Details", moreInfoOrderVO.getMoreInfoOrderListVOS());
        return listHashMap;
    }
    /**
     * For a rent order, the user id and the customer payment id come from the
     * MerchantOrdersRentVO. Otherwise the logged-in user's id is paired with the order's payment
     * id. The test must match the one in bindView, because the other order field is null.
     */
    private JSONObject orderInfoJson() {
        JSONObject json = new JSONObject();
        try {
            if (getArguments().getInt("moreDetailType") == RSConstants.MoreDetailType.CustomerRentOrderDetails) {
                json.put("userId", merchantOrdersRentVO.getUserId());
                json.put("paymentId", merchantOrdersRentVO.getCustPaymentId());
            } else{
                json.put("userId", loginUser.getUserId());
                json.put("paymentId", myOrderListVO.getPaymentId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;


    }
    /**
     * Tag 34 is set here, but onSuccessResponse does not check it and treats any reply as order
     * details.
     */
    private void requestFor() {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, orderInfoJson());
        new NetworkRequester
                .RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.customerOrderSpecificList)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(34)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Called only after a successful parse, so moreInfoOrderVO is non-null here. An empty item
     * list shows the no-data text, but the adapter is still attached.
     */
    private void setAdapter(){
        if(moreInfoOrderVO.getMoreInfoOrderListVOS().size()==0){
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new MoreInfoOrderAdapter(context, getFilterList(), moreInfoOrderVO);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_order_payment, container, false);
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
        // A reply with no "response" object, or one that fails to parse, shows the no-data text
        // and leaves any earlier adapter in place.
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONObject responseObject = jsonObject.getJSONObject("response");
            moreInfoOrderVO=new MoreInfoOrderVO(responseObject);
            setAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public String getToolbarTitle() {
        return "More Orders Details";
    }
}
