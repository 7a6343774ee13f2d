/*
 * Shows the signed-in user's cart and lets them remove items or go on to the shipping-address
 * step. Building the view sends a cart request tagged 12. Its reply refills cartList, and
 * setAdapter redraws the list and rewires the proceed button. Removing an item sends a request
 * tagged 17, and that reply sends the tag-12 request again, so the list shown always comes from
 * the server rather than being edited locally. onSuccessResponse tells the replies apart by the
 * tag set on each request.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.CheckoutAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's click listener, so a click the adapter reports arrives in
 * OnItemClickListener and removes that entry.
 */
public class CheckoutFragment extends BaseFragment implements CheckoutAdapter.OnItemClickListener {

    private Context context;
    private TextView noData;
    private RecyclerView recyclerView;
    /**
     * Cart entries from the latest tag-12 reply; created empty in bindView, then cleared and
     * refilled in place on each reply.
     */
    private ArrayList<CartVO> cartList;
    private CheckoutAdapter adapter;
    private Button proceed;

    public CheckoutFragment() {
        setFragmentTag("checkout");
    }

    @Override
    public String getToolbarTitle() {
        return "Checkout";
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
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        bindView(view);
        return view;

    }

    /**
     * Sets up a vertical list with dividers, then fetches the cart only when Utility.isOnline
     * allows it; offline, a toast is shown and the list stays empty until the view is built again.
     */
    private void bindView(View view) {
        this.proceed = view.findViewById(R.id.submit);
        this.cartList = new ArrayList<>();
        this.recyclerView = view.findViewById(R.id.recycler_view);
        this.noData = view.findViewById(R.id.no_data);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        if (Utility.isOnline(context)) {
            requestForCheckout();
        } else {
            Utility.setInternetToast(context);
        }
    }

    /**
     * Body for the cart request, holding only the signed-in user's id; requestForCheckout merges
     * it into the common parameters from Utility.getRequestParam.
     */
    private JSONObject cartDetailsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void setAdapter() {
        // An empty reply also clears the stored cart count, and the "no data" view takes the
        // list's place.
        if (cartList.size() == 0) {
            Utility.clearCartCount(context);
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // A fresh adapter is made on each reply, and the same list is passed both directly and
        // inside the filter map.
        adapter = new CheckoutAdapter(context, getFilterList(), cartList,this);
        recyclerView.setAdapter(adapter);
        // Each reply sets this listener again, replacing the earlier one, so its checks always
        // read the current cartList.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: an empty cart, then any out-of-stock entry, then
                // navigation. Each failing case shows its own toast and stays on this screen.
                if (cartList.size() != 0) {
                    if (!new CartVO().isOutOfStock(cartList)) {
                        Bundle bundle = new Bundle();
                        // The shipping step receives the item count, the sum from
                        // totalSecurityMoney and the currency symbol; for example, three entries
                        // give item_count 3.
                        bundle.putInt("item_count", cartList.size());
                        bundle.putInt("total_payment", new CartVO().totalSecurityMoney(cartList));
                        bundle.putString("cc_symbol", new CartVO().currencySymbol(cartList,context));
                        ((BaseActivity) context).loadFragment(RSConstants.Fragment.SHIPPING_ADDRESS, bundle, RSConstants.FragTransaction.ADD);
                        return;
                    }
                    Utility.t(context, "Please Remove out of stock product ");
                    return;
                }
                Utility.t(context, "Your Shopping Cart is empty");
            }
        });
    }

    /**
     * Wraps the cart in a one-entry map keyed "Item Details" for the adapter's constructor; the
     * entry holds the same list object as cartList.
     */
    private HashMap<String, ArrayList> getFilterList() {
        HashMap<String, ArrayList> hashMap = new HashMap<>();
        hashMap.put("Item Details", cartList);
        return hashMap;
    }

    /**
     * Shows the progress dialog, which either callback cancels; the reply comes back with tag 12.
     */
    private void requestForCheckout() {
        progressDialog.show();
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, cartDetailsJson());
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(NetworkConstants.getCartDetail).setTokenType(1).
                setListener(this).setReqParams(reqParams).setRequestTag(12).
                setRequestMode(0).build().sendRequest();
    }

    /**
     * Built like the cart fetch, but the body is the cart id and the reply carries tag 17.
     */
    private void requestForRemoveCart(int cartId) {
        progressDialog.show();
        JSONObject reqParams = Utility.getRequestParam(context, null);
        Utility.addParamJson(reqParams, removeCartJson(cartId));
        NetworkRequester.RequestBuilder requestBuilder = new NetworkRequester.RequestBuilder(context);
        requestBuilder.setRequestType(1).
                setUrl(NetworkConstants.removeCart).setTokenType(1).
                setListener(this).setReqParams(reqParams).setRequestTag(17).
                setRequestMode(0).build().sendRequest();
    }

    private JSONObject removeCartJson(int cartId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cartId", cartId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * A failed request only closes the dialog, and the list keeps its previous contents.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        progressDialog.cancel();
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        progressDialog.cancel();
        switch (requestTag) {
            // cart details
            case 12:
                try {
                    // The list is cleared before parsing, so a malformed reply leaves it empty or
                    // partly filled. setAdapter below runs in either case.
                    cartList.clear();
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        cartList.add(new CartVO((JSONObject) jsonArray.get(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setAdapter();
                break;
            // item removed from cart
            case 17:
                // After a removal the cart is fetched again so the list matches the server. The
                // success toast appears even when offline and no refresh was sent.
                if (Utility.isOnline(context)) {
                    requestForCheckout();
                } else {
                    Utility.setInternetToast(context);
                }
                Utility.t(context, "Successfully remove ");
        }
    }

    @Override
    public void OnItemClickListener(CartVO cartVO) {
        if (Utility.isOnline(context)) {
            requestForRemoveCart(cartVO.getCartId());
        } else {
            Utility.setInternetToast(context);
        }
    }
}
