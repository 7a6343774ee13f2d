package com.dallador.ui.fragment.merchantadminpanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.adapter.merchent.CustomerRentOrdersAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.merchent.MerchantOrdersRentVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the orders customers placed for the signed-in owner's products. A row opens that order.
 */
public class CustomerRentOrdersListFragment extends BaseFragment implements CustomerRentOrdersAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private TextView noDataFound;
    private CustomerRentOrdersAdapter adapter;
    private ArrayList<MerchantOrdersRentVO> orderList;

    public CustomerRentOrdersListFragment() {
    }

    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        orderList = new ArrayList<>();
        if (Utility.isOnline(context)) {
            requestFor(33);
        } else {
            Utility.setInternetToast(context);
        }
    }

    private JSONObject jsonObjectForOrderList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Tag 33 fetches the orders placed for this owner's products.
     */
    private void requestFor(int requestTag) {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForOrderList());
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.merchantProductOrderList)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(requestTag)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    private void setAdapter() {
        if (orderList.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new CustomerRentOrdersAdapter(context, orderList, this);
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
        return "Customer Orders";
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
        switch (requestTag) {
            // orders of this owner's products
            case 33:
                orderList.clear();
                try {
                    JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        orderList.add(new MerchantOrdersRentVO((JSONObject) jsonArray.get(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setAdapter();
                break;
        }
    }

    @Override
    public void onGetProductId(MerchantOrdersRentVO merchantOrdersRentVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderListVO", merchantOrdersRentVO);
        bundle.putInt("moreDetailType", 0);
        ((BaseActivity) context).loadFragment(38, bundle, 0);
    }
}
