/*
 * Shows the logged-in user's rent posts in a list, lets them open a post's detail screen or delete
 * a post, and starts the screen for creating a new one. bindView sets up the RecyclerView and
 * sends the list request with tag 23. Responses reach onSuccessResponse, which parses the
 * "response" array into productList and builds a new adapter. A delete request uses tag 24, and
 * its reply triggers a fresh list request, so the screen is reloaded from the server rather than
 * edited locally. Both requests show the inherited progress dialog, which the success and error
 * callbacks cancel.
 */
package com.dallador.ui.fragment.merchantadminpanel;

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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dallador.R;
import com.dallador.adapter.merchent.MyPostRentAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.PostRentActivity;
import com.dallador.ui.activity.ProductDetailActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.merchent.MyPostRentVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into onGetProductId and OnDeleteRent through the listener this class
 * implements.
 */
public class MyPostRentFragment extends BaseFragment implements MyPostRentAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private MyPostRentAdapter adapter;
    /**
     * One list is reused for every response: onSuccessResponse clears it and refills it, then
     * hands it to a new adapter.
     */
    private ArrayList<MyPostRentVO> productList;
    private ExtendedFloatingActionButton floatingActionButton;
    private TextView noDataFound;

    public MyPostRentFragment() {
        // Required empty public constructor
    }

    private void bindView(View view) {
        floatingActionButton = view.findViewById(R.id.post_rent);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        /* RecyclerView */
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        productList = new ArrayList<>();
        // The first load happens here, during view creation. When offline, only a toast is shown
        // and no request is sent, so the list stays unfilled.
        if (Utility.isOnline(context)) {
            requestForMyPostRentList();
        } else {
            Utility.setInternetToast(context);
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostRentActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The body holds only the user id. It is merged into the base parameters from
     * Utility.getRequestParam. A JSONException is printed and the object is returned without that
     * key.
     */
    private JSONObject jsonObjectForMyPostRentList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same pattern as the list body, with the numeric product id added under "productId".
     */
    private JSONObject jsonObjectForDeletePostRent(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",loginUser.getUserId());
            jsonObject.put("productId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Request to delete one of the user's rent posts
     */
    private void requestForDeletePostRent(int id) {
        // Tag 24 must match the delete case in onSuccessResponse. The order is: show the dialog,
        // build the base parameters, then merge the body, so the body keys are added on top of the
        // base ones.
        progressDialog.show();
        JSONObject mRequestParams = Utility.getRequestParam(context, null);
        JSONObject jsonObject = jsonObjectForDeletePostRent(id);
        Utility.addParamJson(mRequestParams, jsonObject);
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.deletePostRent)
                .setListener(this)
                .setReqParams(mRequestParams)
                .setTokenType(1)
                .setRequestTag(24)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Request for the user's rent posts
     */
    private void requestForMyPostRentList() {
        // Tag 23 routes the reply to the parsing branch of onSuccessResponse. This method is
        // called on first load and again after each successful delete.
        progressDialog.show();
        JSONObject mRequestParams = Utility.getRequestParam(context, null);
        JSONObject jsonObject = jsonObjectForMyPostRentList();
        Utility.addParamJson(mRequestParams, jsonObject);
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getAllPostRent)
                .setListener(this)
                .setReqParams(mRequestParams)
                .setTokenType(1)
                .setRequestTag(23)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * With zero items, the no-data text is shown and the list is hidden; with one or more, the
     * reverse. A new adapter is created on every call instead of notifying the old one, and it
     * gets this fragment as the click listener.
     */
    private void setProductList(ArrayList<MyPostRentVO> productList) {
        if (productList.size() == 0) {
            noDataFound.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new MyPostRentAdapter(context, productList, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getToolbarTitle() {
        return "My Posts Rent";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_post, container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        // The list is cleared for every tag before the switch. For tag 24, it is refilled by the
        // tag 23 reply that the reload triggers.
        productList.clear();
        JSONArray payloadArray;

        switch (requestTag) {
            // post list
            case 23:
                try {
                    // If "response" is missing or is not an array, the JSONException is caught and
                    // setProductList still runs. With nothing parsed, that shows the no-data text.
                    JSONObject mainObject = new JSONObject(response.toString());
                    payloadArray = mainObject.getJSONArray("response");
                    for (int i = 0; i < payloadArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) payloadArray.get(i);
                        MyPostRentVO productItem = new MyPostRentVO(jsonObject);
                        productList.add(productItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setProductList(productList);
                break;
            // post deleted: reload the list
            case 24:
                // The reload after a delete is guarded by the same connectivity check as the first
                // load.
                if (Utility.isOnline(context)) {
                    requestForMyPostRentList();
                } else {
                    Utility.setInternetToast(context);
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        // Errors only dismiss the dialog; the list on screen is left as it was.
        progressDialog.cancel();
    }

    @Override
    public void onGetProductId(MyPostRentVO myPostRentVO) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The numeric id is sent as a String extra under "productId", for example 42 becomes "42".
        intent.putExtra("productId", String.valueOf(myPostRentVO.getId()));
        startActivity(intent);
    }

    @Override
    public void OnDeleteRent(int id) {
        // The delete starts as soon as the adapter reports it, with only a connectivity check in
        // between.
        if (Utility.isOnline(context)) {
            requestForDeletePostRent(id);
        } else {
            Utility.setInternetToast(context);
        }
    }
}
