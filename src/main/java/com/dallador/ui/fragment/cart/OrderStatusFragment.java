/*
 * Lists the order's items from a JSON string passed in the "response" argument, the same key
 * MerchantFragment stores its status reply under, and offers a button back to the main screen.
 * Nothing is fetched here; the whole list comes from that argument.
 */
package com.dallador.ui.fragment.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.dallador.R;
import com.dallador.adapter.OrderStatusAdapter;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.MainActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.StatusVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusFragment extends BaseFragment{

    private Context context;
    private Button proceed;
    private RecyclerView recyclerView;
    /**
     * Rebuilt from the argument each time the view is created.
     */
    private ArrayList<StatusVO> productList;
    OrderStatusAdapter orderStatusAdapter;


    @Override
    public String getToolbarTitle() {
        return "Order Status";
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
        View view = inflater.inflate(R.layout.fragment_order_status, container, false);
        bindView(view);
        return view;

    }

    private void bindView(View view) {
        this.proceed = view.findViewById(R.id.submit);
        this.recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // The argument must hold an object with a "response" array, and each element becomes a
        // StatusVO. If parsing fails, no adapter is set, the list stays empty and the cart count
        // is not cleared at this point.
        if(getArguments()!=null) {
            try {
                productList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(getArguments().getString("response"));
                JSONArray jsonArray = jsonObject.getJSONArray("response");
                for (int i = 0; i < jsonArray.length(); i++) {
                    productList.add(new StatusVO((JSONObject) jsonArray.get(i)));
                }
                orderStatusAdapter = new OrderStatusAdapter(context, productList);
                recyclerView.setAdapter(orderStatusAdapter);
                Utility.clearCartCount(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clearing the count again covers arguments that were absent or failed to parse. NEW_TASK
        // with CLEAR_TASK makes MainActivity the only activity, so back does not return to the
        // payment screens.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.clearCartCount(context);
                Intent intent = new Intent(context,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
