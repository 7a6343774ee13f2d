/*
 * For a logged-in stored user the list is fetched with tag 12 and removals go through tag 17,
 * after which the cart is fetched again; otherwise both reading and removal use the local cart
 * table. cartList is the one list shared by the adapter, the proceed button and the response
 * handler, and setAdapter must run after each change to rebuild the adapter, toggle the empty view
 * and update the cart count. Proceeding passes the current list to the cart details screen through
 * this fragment's arguments.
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
import com.dallador.adapter.CartListAdapter;
import com.dallador.database.dbmanager.RentDatabase;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.SharedPref;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;
import com.dallador.vo.UserVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the cart. A logged-in user's cart comes from the server; otherwise it comes from the
 * local database. Removing an item and proceeding to checkout start here.
 */
public class CartFragment extends BaseFragment implements CartListAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private Context context;
    private TextView noData;
    private CartListAdapter adapter;
    private List<CartVO> cartList;
    private Button proceed;
    /**
     * Looked up once in bindView and used for the load decision and for the userId of cart
     * requests.
     */
    UserVO userVO;
    private void bindView(View v) {
        noData = v.findViewById(R.id.no_data);
        cartList = new ArrayList<>();
        proceed = v.findViewById(R.id.submit);
        recyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // context is already set here because onAttach runs before onCreateView.
        sharedPref = new SharedPref(context);
        // The stored user is found by the "user_id" preference. A stored user who is not logged in
        // gets the local cart, as with no stored user.
        userVO = RentDatabase.getAppDatabase(context).getUserDao().getUserData(sharedPref.getInt("user_id"));
        if (userVO != null && userVO.isLoggedIn()) {
            // When offline, only a toast is shown; cartList stays the empty list created above and
            // setAdapter is not called.
            if (Utility.isOnline(context)) {
                requestForCartDetails();
            } else {
                Utility.setInternetToast(context);
            }
        } else {
            // With no stored user, or one who is logged out, the cart is read from the local table.
            cartList = database.getCartDao().getAll();
            setAdapter();
        }

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart shows a toast instead of moving on. The list is stored in this
                // fragment's own arguments bundle, which is then handed to the next screen.
                if(cartList.size()!=0) {
                    getArguments().putSerializable("cart_list", (ArrayList) cartList);
                    ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.PLACE_CART_DETAILS,
                            getArguments(), RSConstants.FragTransaction.ADD);
                }
                else
                    Utility.t(context,"Your Shopping Cart is empty");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_cart, container, false);
        bindView(v);
        return v;
    }

    /**
     * Body for tag 12; needs userVO, which is non-null only when bindView found a stored user.
     */
    private JSONObject cartDetailsJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userVO.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject removeCartJson(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cartId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Shows the dialog that onSuccessResponse or onErrorResponse cancels; the result arrives with
     * tag 12.
     */
    private void requestForCartDetails() {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, cartDetailsJson());
        NetworkRequester.RequestBuilder builder = new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getCartDetail)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(12)
                .setRequestMode(0);
        builder.build().sendRequest();
    }

    /**
     * Sends the removal of one cart row by id; the result arrives with tag 17.
     */
    private void requestForRemoveCart(int cartId) {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, removeCartJson(cartId));
        NetworkRequester.RequestBuilder builder = new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.removeCart)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(17)
                .setRequestMode(0);
        builder.build().sendRequest();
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
    public String getToolbarTitle() {
        return "Cart";
    }

    /**
     * Builds a new adapter over the current cartList each time, so it must be called after
     * cartList is replaced, not only changed. For example, a list of 3 items hides the no-data
     * text and sets the cart count to 3; an empty list shows it and sets 0.
     */
    private void setAdapter() {
        if (cartList.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        Utility.addCartCount(cartList.size(), context);
        adapter = new CartListAdapter(context, cartList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnItemClickListener(CartVO cartVO) {
        // The removal path is chosen by loginUser, not by the userVO looked up in bindView.
        if (loginUser != null && loginUser.isLoggedIn()) {
            if (Utility.isOnline(context))
                requestForRemoveCart(cartVO.getCartId());
            else
                Utility.setInternetToast(context);
        } else {
            // Deletes the row matching this CartVO, then re-reads the whole table.
            RentDatabase.getAppDatabase(context).getCartDao().delete(cartVO);
            setCartListFromDb();
        }
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        progressDialog.cancel();
        switch (requestTag) {
            case 12:
                try {
                    // Cleared first so a refetch after a removal replaces the list instead of
                    // appending to it; if parsing fails part way, the items read so far are kept
                    // and shown.
                    cartList.clear();
                    JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        CartVO cartVO = new CartVO((JSONObject) jsonArray.get(i));
                        cartList.add(cartVO);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setAdapter();
                break;
            case 17:
                // A successful removal triggers a fresh fetch, whose tag 12 response rebuilds the
                // list; the toast is shown right away.
                if (Utility.isOnline(context))
                    requestForCartDetails();
                else
                    Utility.setInternetToast(context);
                Utility.t(context, "Successfully remove ");
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        // Only the dialog is closed; the list and adapter stay as they were.
        progressDialog.cancel();
    }


    /**
     * Replaces cartList with a new list from the local table, then rebuilds the adapter so it uses
     * that list.
     */
    private void setCartListFromDb() {
        cartList.clear();
        cartList = RentDatabase.getAppDatabase(context).getCartDao().getAll();
        setAdapter();
    }
}
