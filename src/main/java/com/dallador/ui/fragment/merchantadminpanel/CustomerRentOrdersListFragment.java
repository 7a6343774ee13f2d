/*
 * Plugs the owner's order list into OrderListFragment: it supplies request tag 33, the URL and an
 * adapter built from the returned array. Tapping a row opens CustomerRentOrderDetailsFragment with
 * that order.
 */
package com.dallador.ui.fragment.merchantadminpanel;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.adapter.merchent.CustomerRentOrdersAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.fragment.customeradminpanel.OrderListFragment;
import com.dallador.vo.merchent.MerchantOrdersRentVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the orders customers placed for the signed-in owner's products (OrderListFragment's list,
 * with tag 33). A row opens that order.
 */
public class CustomerRentOrdersListFragment extends OrderListFragment implements CustomerRentOrdersAdapter.OnItemClickListener {

    public CustomerRentOrdersListFragment() {
    }

    @Override
    protected int getListTag() {
        return 33;
    }

    @Override
    protected String getListUrl() {
        return NetworkConstants.merchantProductOrderList;
    }

    @Override
    protected RecyclerView.Adapter newAdapter(JSONArray jsonArray) throws JSONException {
        // Each array element is read as a JSON object and becomes one row, so the rows keep the
        // server's order.
        ArrayList<MerchantOrdersRentVO> orderList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            orderList.add(new MerchantOrdersRentVO((JSONObject) jsonArray.get(i)));
        }
        return new CustomerRentOrdersAdapter(context, orderList, this);
    }

    @Override
    public String getToolbarTitle() {
        return "Customer Orders";
    }

    @Override
    public void onGetProductId(MerchantOrdersRentVO merchantOrdersRentVO) {
        // The order goes in under the same "MyOrderListVO" key that
        // CustomerRentOrderDetailsFragment reads in bindView.
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyOrderListVO", merchantOrdersRentVO);
        bundle.putInt("moreDetailType", RSConstants.MoreDetailType.CustomerRentOrderDetails);
        ((BaseActivity) context).loadFragment(RSConstants.Fragment.CUSTOMER_RENT_ORDER_DETAILS, bundle, RSConstants.FragTransaction.ADD);
    }
}
