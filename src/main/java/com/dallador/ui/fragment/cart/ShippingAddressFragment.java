/*
 * Fetches the current user's shipping addresses from the server and lists them, so the user can
 * pick one to continue to the merchant step or add a new one. bindView sets up the list and, when
 * online, sends the address request. onSuccessResponse parses the reply into shippingAddressVOList
 * and attaches an AddressListAdapter, which reports taps back through onGetShippingAddress. Both
 * navigation paths add their value to this fragment's arguments bundle and pass that same bundle
 * on.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.adapter.AddressListAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.ShippingAddressVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressFragment extends BaseFragment implements AddressListAdapter.OnItemClickListener {
    private Button proceed;
    private TextView noData;
    private FloatingActionButton floatingActionButton;
    private RecyclerView recyclerView;
    private List<ShippingAddressVO> shippingAddressVOList;
    private AddressListAdapter adapter;
    private Context context;

    public ShippingAddressFragment() {
        this.setFragmentTag("shipping_address");
    }

    /**
     * Runs from onCreateView. The list is created fresh here, so each new view starts empty before
     * the response adds to it.
     */
    private void bindView(View rootView) {
        noData = rootView.findViewById(R.id.no_data);
        floatingActionButton = rootView.findViewById(R.id.addnewaddress);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next screen as adding a new address. The arguments bundle is passed on
                // whole, so every key already in it goes along too.
                getArguments().putInt("type", RSConstants.AddressType.NEW);
                ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.ADD_NEW_SHIPPING_ADDRESS, getArguments(), RSConstants.FragTransaction.ADD);
            }
        });
        shippingAddressVOList = new ArrayList<>();
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // When offline, only a toast is shown: no request is sent and no adapter is attached.
        if (Utility.isOnline(context)) {
            requestForShippingAddress();
        } else {
            Utility.setInternetToast(context);
        }
    }

    /**
     * The progress dialog opened here is closed by onSuccessResponse or onErrorResponse. The body
     * is the common request parameters from Utility with the userId object merged in. Tag 14 is
     * the value onSuccessResponse checks to recognise this reply.
     */
    private void requestForShippingAddress() {
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, shippingAddressJson());
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getShippingAddress)
                .setTokenType(1)
                .setListener(this)
                .setReqParams(jsonObject)
                .setRequestTag(14)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /**
     * Requires loginUser to be set, because its id is read without a null check.
     */
    private JSONObject shippingAddressJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", loginUser.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String getToolbarTitle() {
        return "Shipping Address";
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
        View rootView = inflater.inflate(
                R.layout.fragment_shipping_address, container, false);

        bindView(rootView);

        return rootView;
    }

    /**
     * Only the dialog is closed. The list and no-data views keep whatever state they had.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        progressDialog.cancel();
    }

    @Override
    public void onGetShippingAddress(ShippingAddressVO shippingAddressVO) {
        getArguments().putSerializable("address", shippingAddressVO);
        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.MERCHANT, getArguments(), RSConstants.FragTransaction.ADD);
    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        progressDialog.cancel();
        if (requestTag == 14) {
            try {
                // The reply must hold an array under "response", and each element becomes one
                // ShippingAddressVO. If parsing throws partway, the addresses already added stay
                // in the list and are still shown.
                JSONObject json_root = new JSONObject(response.toString());
                JSONArray jsonArray = json_root.getJSONArray("response");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    shippingAddressVOList.add(new ShippingAddressVO(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty list, which includes a parse failure before the first item, shows the
            // no-data text instead of the list. The adapter is attached in both cases.
            if (shippingAddressVOList.size() == 0) {
                noData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter = new AddressListAdapter(context, shippingAddressVOList, this);
            recyclerView.setAdapter(adapter);
        }
    }
}
