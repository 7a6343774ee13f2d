/*
 * Shows the subcategories of one category taken from the arguments, with a banner pager above
 * them. When the view is bound and the device is online, it fills the pager with image URLs picked
 * by category id and posts the category id to the subcategory endpoint. The reply is parsed into
 * SubCategoryVO rows and wrapped in a fresh SubCategoryAdapter. Clicking a row opens the
 * FILTER_RENT fragment with a bundle holding that subcategory, its category and dashboard set to
 * false.
 */
package com.dallador.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dallador.R;
import com.dallador.adapter.HomeBannerAdapter;
import com.dallador.adapter.SubCategoryAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.custom.BannerViewPager;
import com.dallador.utill.DividerItemDecoration;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.SubCategoryVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCatDashBoardFragment extends BaseFragment implements SubCategoryAdapter.OnItemSubClickListener {

    private RecyclerView recyclerView;
    private CategoryVO categoryVO;
    private ArrayList<SubCategoryVO> subCategoryVOArrayList;
    private SubCategoryAdapter adapter;

    private BannerViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_sub_cat, container, false);
        bindView(view);
        return view;
    }

    /* Bind view of layout
     *
     *
     * */
    private void bindView(View view) {
        mPager = (BannerViewPager) view.findViewById(R.id.pager);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_recycler));
        // The category must be present: the request below and getToolbarTitle both read its id or
        // name.
        categoryVO = (CategoryVO) getArguments().getSerializable("categoryVO");

        // Internet check
        if (Utility.isOnline(context)) {
            addBanner();
            requestForSubCategory(categoryVO.getId());
        } else {
            Utility.setInternetToast(context);
        }
    }

    /*
     * Add banner image according category Id
     *
     *
     * */
    private void addBanner() {
        // A null category hides the pager instead of loading banners.
        if (categoryVO != null) {
            ArrayList<String> mList = new ArrayList<>();
            // Category ids 1 to 7 each map to a fixed set of banner images on LIVE_HOST, from two
            // to seven images; any other id gets one default banner.
            switch (categoryVO.getId()) {
                case 1:
                    // Electronics
                    mList.add(NetworkConstants.LIVE_HOST + "/electronics_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/electronics_2.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/electronics_3.jpg");
                    break;
                case 2:
                    // HOME APPLIANCES
                    mList.add(NetworkConstants.LIVE_HOST + "/home_appliances_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/home_appliances_2.jpg");
                    break;
                case 3:
                    // FURNITURE
                    mList.add(NetworkConstants.LIVE_HOST + "/furniture_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/furniture_2.jpg");
                    break;
                case 4:
                    // LIFE STYLE
                    mList.add(NetworkConstants.LIVE_HOST + "/lifestyle_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/lifestyle_2.jpg");
                    break;
                case 5:
                    // SPORTS
                    mList.add(NetworkConstants.LIVE_HOST + "/sports_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/sports_2.jpg");
                    break;
                case 6:
                    // BOOKS
                    mList.add(NetworkConstants.LIVE_HOST + "/books_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/books_2.jpg");
                    break;
                case 7:
                    //OTHERS
                    mList.add(NetworkConstants.LIVE_HOST + "/other_1.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_2.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_3.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_4.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_5.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_6.jpg");
                    mList.add(NetworkConstants.LIVE_HOST + "/other_7.jpg");
                    break;
                default:
                    mList.add(NetworkConstants.LIVE_HOST + "/banner_2.jpg");
                    break;
            }
            // The pager animates between banners, fading with a factor of 0.6.
            HomeBannerAdapter adapter = new HomeBannerAdapter(context, mList);
            mPager.setAdapter(adapter);
            mPager.setAnimationEnabled(true);
            mPager.setFadeEnabled(true);
            mPager.setFadeFactor(0.6f);
        } else {
            mPager.setVisibility(View.GONE);
        }
    }

    /*
     * Opens the rent list of the clicked sub category
     *
     *
     * */
    @Override
    public void OnItemSubClickListener(SubCategoryVO subCategoryVO, CategoryVO categoryVO) {
        // The keys categoryVO, subCategoryVO and dashboard set to false match what
        // RentFilterFragment reads in its category branch; the fragment is loaded with the ADD
        // transaction.
        Bundle bundle = new Bundle();
        bundle.putSerializable("subCategoryVO", subCategoryVO);
        bundle.putSerializable("categoryVO", categoryVO);
        bundle.putBoolean("dashboard", false);
        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.FILTER_RENT, bundle, RSConstants.FragTransaction.ADD);
    }

    /*
     * Toolbar title
     *
     *
     * */
    @Override
    public String getToolbarTitle() {
        // Uses the category read from the arguments in bindView.
        return categoryVO.getCategoryName();
    }


    @Override
    public boolean onBackEvent() {
        return super.onBackEvent();
    }

    /*
     * Request for api call
     *
     *
     * */
    private void requestForSubCategory(int id) {
        // The progress dialog shown here is cancelled by both onSuccessResponse and
        // onErrorResponse.
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObject(id));
        // The reply is tagged SUB_CATEGORY, though onSuccessResponse here handles every reply the
        // same way, without checking the tag.
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getSubCatURl)
                .setReqParams(jsonObject)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.SUB_CATEGORY)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /*
     * Json object for requested params
     *
     *
     * */
    private JSONObject jsonObject(int id) {
        // The body holds only categoryId, and Utility.addParamJson merges it into the common
        // request parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * Getting response after successfully hit api method
     *
     *
     * */
    @Override
    public void onSuccessResponse(Object result, int requestCode) {
        super.onSuccessResponse(result, requestCode);
        progressDialog.cancel();
        // Each reply builds a new list and a new adapter, replacing whatever the list showed
        // before.
        subCategoryVOArrayList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            for (int i = 0; i < jsonArray.length(); i++) {
                subCategoryVOArrayList.add(new SubCategoryVO((JSONObject) jsonArray.get(i)));
            }
        } catch (JSONException e) {
            // On a parse error, rows parsed before the failure are still shown; a reply without a
            // response array gives an empty list.
            e.printStackTrace();
        }
        adapter = new SubCategoryAdapter(categoryVO, context, subCategoryVOArrayList, this);
        recyclerView.setAdapter(adapter);
    }


    /*
     * Getting response after error occurred
     *
     *
     * */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        super.onErrorResponse(error, requestCode);
        progressDialog.cancel();
    }
}
