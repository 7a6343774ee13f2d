/*
 * Fetches the favourites with request 18, parses the response array into productList and passes it
 * to setProductList, which shows either the list or the no-data view. Removing an entry sends
 * request 19. Once that succeeds, the whole list is fetched again instead of the row being dropped
 * locally, so the list shown after a removal is the server's list. Each request is sent only after
 * a connectivity check, and a toast appears instead when offline. Every request shows
 * progressDialog, and both response callbacks cancel it.
 */
package com.dallador.ui.fragment.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.adapter.profile.FavouriteListAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.ProductDetailActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.FvtVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's favourite products; a row opens the product and its delete button
 * removes it from the favourites. The list request fires from bindView, so it is sent again every
 * time the view is recreated.
 */
public class MyFavouriteFragment extends BaseFragment implements FavouriteListAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private FavouriteListAdapter adapter;
    private ArrayList<FvtVO> productList;
    private TextView noDataFound;

    public MyFavouriteFragment() {
        // Required empty public constructor
    }

    private void bindView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        /* RecyclerView */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Created before the first request so that onSuccessResponse always has a list to clear
        // and fill.
        productList = new ArrayList<>();
        if (Utility.isOnline(context)) {
            requestForFVTList();
        } else {
            Utility.setInternetToast(context);
        }
    }

    /**
     * The body carries only userId.
     */
    private JSONObject jsonObjectForFVTList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The removal body names both the user and the product to drop.
     */
    private JSONObject jsonObjectForUnFVT(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
            jsonObject.put("productId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Request for the user's favourites
     */
    private void requestForFVTList() {
        progressDialog.show();
        JSONObject mRequestParams = Utility.getRequestParam(context, null);
        JSONObject jsonObject = jsonObjectForFVTList();
        Utility.addParamJson(mRequestParams, jsonObject);
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getFavouriteList)
                .setListener(this)
                .setReqParams(mRequestParams)
                .setTokenType(1)
                .setRequestTag(18)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Request to take one product out of the user's favourites
     */
    private void requestForUnFVT(int id) {
        progressDialog.show();
        JSONObject mRequestParams = Utility.getRequestParam(context, null);
        JSONObject jsonObject = jsonObjectForUnFVT(id);
        Utility.addParamJson(mRequestParams, jsonObject);
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.unFavourite)
                .setListener(this)
                .setReqParams(mRequestParams)
                .setTokenType(1)
                .setRequestTag(19)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Builds a new adapter on every call. An empty list shows no_data and hides the RecyclerView.
     */
    private void setProductList(ArrayList<FvtVO> productList) {
        // Example: a response with an empty array leaves productList empty, so no_data shows and
        // the RecyclerView is hidden.
        if (productList.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter gets this fragment as its click listener, so row taps land in onGetProductId
        // and delete taps land in OnRemoveFvt.
        adapter = new FavouriteListAdapter(context, productList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getToolbarTitle() {
        return "My Favourite";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favourite, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        switch (requestTag) {
            // favourite list
            case 18:
                // Cleared first so that a reload after a removal replaces the rows rather than
                // appending duplicates.
                productList.clear();
                try {
                    // If parsing fails partway, the rows read before the failure stay and are
                    // still shown. A missing "response" array leaves the list empty, so no_data
                    // appears.
                    JSONObject mainObject = new JSONObject(response.toString());
                    JSONArray payloadArray = mainObject.getJSONArray("response");
                    for (int i = 0; i < payloadArray.length(); i++) {
                        productList.add(new FvtVO(payloadArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setProductList(productList);
                break;
            // favourite removed: reload the list
            case 19:
                // The removal response itself is not parsed; any success callback for tag 19
                // triggers a full reload.
                if (Utility.isOnline(context)) {
                    requestForFVTList();
                } else {
                    Utility.setInternetToast(context);
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // An error only closes the dialog, and the list on screen stays as it was.
        progressDialog.cancel();
    }

    @Override
    public void onGetProductId(FvtVO fvtVO) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // ProductDetailActivity receives the id as a String, not as an int.
        intent.putExtra("productId", String.valueOf(fvtVO.getId()));
        startActivity(intent);
    }

    @Override
    public void OnRemoveFvt(int id) {
        // The id is sent unchanged as productId in the removal body.
        if (Utility.isOnline(context)) {
            requestForUnFVT(id);
        } else {
            Utility.setInternetToast(context);
        }
    }
}
