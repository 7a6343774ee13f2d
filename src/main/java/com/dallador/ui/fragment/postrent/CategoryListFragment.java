/*
 * Shows the first step of posting a rental: a list of categories fetched from the server, from
 * which the user picks one. onCreateView inflates the layout and calls bindView, which sets up the
 * RecyclerView and, when the device is online, sends the category request. The progress dialog
 * shown for that request is closed in either response callback. A successful response is parsed
 * into CategoryVO items and bound through a new CategoryAdapter, whose clicks come back to
 * onItemClick, which passes the chosen category under the key "categoryVO" to the subcategory step
 * that reads that same key.
 */
package com.dallador.ui.fragment.postrent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.adapter.CategoryAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.DividerItemDecoration;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends BaseFragment implements CategoryAdapter.OnItemClickListener {

    private Context context;
    private CategoryAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<CategoryVO> categoryArrayList;

    /**
     * Needs onAttach to have run first, because the online check and the toast use the stored
     * context; when offline no request is sent, no adapter is ever set and the list stays blank.
     */
    private void bindView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_recycler));

        if (Utility.isOnline(context))
            requestForCategory();
        else
            Utility.setInternetToast(context);


    }

    /**
     * The answer arrives in onSuccessResponse or onErrorResponse because this fragment is passed
     * as the listener, and both of them cancel the dialog shown here.
     */
    private void requestForCategory() {
        progressDialog.show();

        // GET request, tag 0, default mode
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(0)
                .setUrl(NetworkConstants.getCatURl)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY)
                .setRequestMode(0)
                .build()
                .sendRequest();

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
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        return "Post Rent";
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();

    }

    @Override
    public void onSuccessResponse(Object result, int requestTag) {
        super.onSuccessResponse(result, requestTag);
        progressDialog.cancel();

        // A fresh list is built for each response, so a repeated success replaces the categories
        // rather than appending to them.
        categoryArrayList = new ArrayList<>();

        // If the body cannot be parsed or has no "response" array, the exception is only logged
        // and an empty list is bound; a failure partway keeps the entries added before it, e.g. a
        // bad third element leaves two categories shown.
        try {

            JSONObject jsonObject = new JSONObject(result.toString());

            JSONArray jsonArray = jsonObject.getJSONArray("response");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject categoryObject = (JSONObject) jsonArray.get(i);

                categoryArrayList.add(new CategoryVO(categoryObject));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new CategoryAdapter(context,categoryArrayList,this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Opens the subcategory step on top of this one with an ADD transaction; getContext() must be
     * a BaseActivity for the cast to succeed.
     */
    @Override
    public void onItemClick(CategoryVO categoryVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("categoryVO",categoryVO);
        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.POST_RENT_SUBCATEGORY, bundle, RSConstants.FragTransaction.ADD);
    }
}
