/*
 * Shows the home screen: a fading banner pager of five fixed image URLs, a three-column category
 * grid, and a two-column product grid that pages in six products at a time as the user scrolls.
 * Setup in bindView requests categories first; only a parsed category response builds the category
 * grid and then requests the first product page. Later pages come from the scroll listener, which
 * adds a loading row and sets isLoading before each request. The SEARCH branches of
 * onSuccessResponse and onErrorResponse remove that row and clear the flag. itemCount, currentPage
 * and isLastPage are shared between the request builder and the response handler to track the next
 * offset and when to stop.
 */
package com.dallador.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.adapter.CategoryHomeAdapter;
import com.dallador.adapter.DashboardAdapter;
import com.dallador.adapter.HomeBannerAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.ProductDetailActivity;
import com.dallador.ui.activity.RentFilterActivity;
import com.dallador.ui.custom.BannerViewPager;
import com.dallador.utill.PaginationScrollListener;
import com.dallador.utill.Utility;
import com.dallador.vo.AllProductVO;
import com.dallador.vo.CategoryVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both network callbacks and clicks from the product and category adapters, so the
 * network handlers branch on requestTag while clicks arrive through the two adapter-specific
 * methods.
 */
public class DashboardFragment extends BaseFragment implements DashboardAdapter.OnItemClickListener, CategoryHomeAdapter.OnItemClickListener {

    private BannerViewPager mPager;
    private RecyclerView recyclerView;
    private TextView noDataFound;
    private GridLayoutManager gridLayoutManager;
    DashboardAdapter mAdapter;
    private ArrayList<AllProductVO> productList;
    private RecyclerView categoryRecyclerView;
    //pagination
    public static final int PAGE_START = 1;
    /**
     * Counts pages received, not the request offset; it starts at PAGE_START so the first product
     * response, which has no loading row, skips removeLoading.
     */
    private int currentPage = PAGE_START;
    private boolean isLastPage = false;
    /**
     * Upper bound on pages: once currentPage reaches 2000, the next non-empty response sets
     * isLastPage instead of advancing.
     */
    private int totalPage = 2000;
    /**
     * True only while a scroll-triggered request is pending, and those are the only requests that
     * add a loading row.
     */
    private boolean isLoading = false;
    /**
     * Running total of parsed products, sent as startIndex; for example, after two full pages of
     * six it is 12, so the third request starts at row 12.
     */
    private int itemCount = 0;

    public DashboardFragment() {
        setFragmentTag(RSConstants.Tag.DASHBOARD);
    }

    @Override
    public String getToolbarTitle() {
        return "Rent Shutter";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        mPager = view.findViewById(R.id.pager);
        recyclerView = view.findViewById(R.id.recyclerView);
        noDataFound = view.findViewById(R.id.no_data);
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        productList = new ArrayList<>();
        // The adapter starts with its own empty list; products reach it only through addAll in
        // onSuccessResponse, not by sharing productList.
        mAdapter = new DashboardAdapter(new ArrayList<>(), context, this);
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 spans the full row, view type 1 takes one column
                switch (mAdapter.getItemViewType(position)) {
                    case DashboardAdapter.VIEW_TYPE_LOADING:
                        return 2;
                    case DashboardAdapter.VIEW_TYPE_NORMAL:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        addBanner();
        // Offline at setup means no category request, so setCategoryList and the first product
        // request it makes never run.
        if (Utility.isOnline(context))
            requestForCategory();
        else
            Utility.setInternetToast(context);

        recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager, false) {
            @Override
            protected void loadMoreItems() {

                mAdapter.addLoading();
                // Blocks further loadMoreItems calls until the product response, its failure or
                // the offline branch below resets it.
                DashboardFragment.this.isLoading = true;
                // The request is sent 200 ms later on the current thread's looper; connectivity is
                // checked again at that point, and if offline the loading row is dropped and the
                // flag cleared so a later scroll can retry.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (Utility.isOnline(context))
                            requestForSearch();
                        else {
                            Utility.setInternetToast(context);
                            mAdapter.removeLoading();
                            isLoading = false;
                        }
                    }
                }, 200);


            }

            @Override
            public boolean isLastPage() {
                return DashboardFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return DashboardFragment.this.isLoading;
            }
        });


    }

    private void addBanner() {

        ArrayList<String> bannerList = new ArrayList<>();
        // Banner images are fixed names under the live host rather than a server list; their order
        // here is the pager order.
        bannerList.add(NetworkConstants.LIVE_HOST + "/banner_1.jpg");
        bannerList.add(NetworkConstants.LIVE_HOST + "/banner_2.jpg");
        bannerList.add(NetworkConstants.LIVE_HOST + "/banner_3.jpg");
        bannerList.add(NetworkConstants.LIVE_HOST + "/banner_4.jpg");
        bannerList.add(NetworkConstants.LIVE_HOST + "/banner_5.jpg");


        HomeBannerAdapter homeBannerAdapter = new HomeBannerAdapter(context, bannerList);
        mPager.setAdapter(homeBannerAdapter);
        mPager.setAnimationEnabled(true);
        mPager.setFadeEnabled(true);
        mPager.setFadeFactor(0.6f);

    }

    @Override
    public void onSuccessResponse(Object response, int requestTag) {
        super.onSuccessResponse(response, requestTag);
        progressDialog.cancel();
        switch (requestTag) {
            case NetworkConstants.RequestTagType.SEARCH:
                try {
                    JSONObject root = new JSONObject(response.toString());
                    JSONArray jsonArray = root.getJSONArray("response");
                    // productList only ever holds the latest page; clearing it first means addAll
                    // below receives just these items.
                    productList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Counted per parsed item, so a short final page advances the next
                        // startIndex by its actual size.
                        itemCount++;
                        productList.add(new AllProductVO((JSONObject) jsonArray.get(i)));
                    }
                    if (jsonArray.length() != 0) {
                        // The first page arrives while currentPage is still PAGE_START and added
                        // no loading row, so only later pages remove one.
                        if (currentPage != PAGE_START) mAdapter.removeLoading();
                        mAdapter.addAll(productList);
                        // For example, at currentPage 2000 a non-empty page sets isLastPage and
                        // the scroll listener stops paging.
                        if (currentPage < totalPage) currentPage++;
                        else isLastPage = true;
                    } else {
                        // An empty page ends paging for good; nothing in this class resets
                        // isLastPage.
                        Utility.t(context, "No rent found");
                        if (mAdapter != null)
                            mAdapter.removeLoading();
                        isLastPage = true;

                    }
                    // A parsed product response clears this flag, re-enabling scroll paging; a
                    // failed or unparsable page clears it too, dropping its loading row.
                    isLoading = false;
                    if (mAdapter != null) {
                        // Visibility depends on the adapter's total, so an empty later page leaves
                        // earlier products on screen.
                        if (mAdapter.getItemCount() == 0) {
                            noDataFound.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Removes the row only if a scroll request added one; a first-page parse error
                    // has no row.
                    if (isLoading) mAdapter.removeLoading();
                    isLoading = false;
                }
                break;
            case NetworkConstants.RequestTagType.CATEGORY:
                ArrayList<CategoryVO> categoryList = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(response.toString());
                    JSONArray jsonArray = root.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        categoryList.add(new CategoryVO((JSONObject) jsonArray.get(i)));
                    }
                    // The first product page is requested from setCategoryList, so a category
                    // parse error or network error leaves it uncalled.
                    setCategoryList(categoryList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();
        // Category errors need no cleanup here; a SEARCH error with isLoading true means a scroll
        // page failed, so its loading row goes and scrolling can request it again with the same
        // startIndex.
        if (requestTag == NetworkConstants.RequestTagType.SEARCH && isLoading) {
            mAdapter.removeLoading();
            isLoading = false;
        }
    }

    @Override
    public void onGetProductId(AllProductVO allProductVO) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The id travels as a string under the productId key.
        intent.putExtra("productId", String.valueOf(allProductVO.getId()));
        startActivity(intent);
    }

    private JSONObject jsonObjectForSearch() {
        JSONObject json = new JSONObject();
        try {
            json.put("longitude", getLongitudeLoc());
            json.put("latitude", getLatitudeLoc());
            // The offset comes from itemCount, not currentPage, so it matches the number of
            // products already parsed.
            json.put("startIndex", itemCount);
            // Page size; each request asks for at most six products.
            json.put("rowLimit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void requestForCategory() {
        new NetworkRequester
                .RequestBuilder(context)
                .setRequestType(0)
                .setUrl(NetworkConstants.getCatURl)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.CATEGORY)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    private void requestForSearch() {
        // Base request parameters from Utility are combined with the location and paging fields
        // from jsonObjectForSearch.
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForSearch());
        new NetworkRequester
                .RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getAllProduct)
                .setListener(this)
                .setReqParams(jsonObject)
                .setTokenType(0)
                .setRequestTag(NetworkConstants.RequestTagType.SEARCH)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    private void setCategoryList(ArrayList<CategoryVO> categoryList) {
        // Categories are laid out three per row, separate from the two-column product grid.
        GridLayoutManager gridLayoutManagerTwo = new GridLayoutManager(getContext(), 3);
        categoryRecyclerView.setLayoutManager(gridLayoutManagerTwo);
        categoryRecyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        CategoryHomeAdapter mCategoryAdapter = new CategoryHomeAdapter(context, categoryList, this);
        categoryRecyclerView.setAdapter(mCategoryAdapter);
        if (Utility.isOnline(context))
            requestForSearch();
        else
            Utility.setInternetToast(context);
    }

    @Override
    public void onItemClick(CategoryVO categoryVO) {
        if (Utility.isOnline(getContext())) {
            Intent intent = new Intent(getContext(), RentFilterActivity.class);
            // putExtra needs CategoryVO to be Serializable or Parcelable to compile; the dashboard
            // flag is sent as false.
            intent.putExtra("categoryVO", categoryVO);
            intent.putExtra("dashboard", false);
            startActivity(intent);
        } else
            Utility.setInternetToast(getContext());
    }
}
