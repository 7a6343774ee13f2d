/*
 * Shows a paged list of rent products from the getAllProduct endpoint. The query comes from one of
 * three sources, in fixed priority: a FilterVO chosen in the FilterFragment dialog, then a
 * product-name search from the arguments or the toolbar, then the category and subcategory passed
 * in the arguments. Every request sends startIndex equal to itemCount and a rowLimit of 6. Every
 * reply returns under the SEARCH tag to onSuccessResponse, which appends the rows and advances
 * itemCount and currentPage. Before a new source's first request, itemCount must be 0 and the
 * adapter cleared, which resetCount does; scroll paging, pull-to-refresh and search all reuse the
 * same request methods.
 */
package com.dallador.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dallador.R;
import com.dallador.adapter.FilterProductAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.ui.activity.ProductDetailActivity;
import com.dallador.utill.PaginationScrollListener;
import com.dallador.utill.Utility;
import com.dallador.vo.AllProductVO;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.FilterVO;
import com.dallador.vo.SubCategoryVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives adapter row clicks, swipe-to-refresh and filter-dialog results; the filter button's
 * click arrives through onClick, which overrides BaseFragment's.
 */
public class RentFilterFragment extends BaseFragment implements FilterProductAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, FilterFragment.OnFilterListener {


    private ExtendedFloatingActionButton filter;

    /**
     * Holds only the rows of the latest reply: it is cleared at the start of each successful
     * SEARCH reply, then handed to the adapter with addAll.
     */
    private ArrayList<AllProductVO> productList;
    private FilterProductAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefresh;

    private TextView noDataFound;

    public static final int PAGE_START = 1;
    /**
     * Counts pages received since the last reset; while it is still PAGE_START, onSuccessResponse
     * knows no loading row was added for the page.
     */
    private int currentPage = PAGE_START;
    private boolean isLastPage = false;
    /**
     * Upper bound on pages: once currentPage reaches 2000, the next non-empty reply sets
     * isLastPage instead of advancing.
     */
    private int totalPage = 2000;
    /**
     * True only while a page asked for by scrolling is pending; the scroll listener reads it to
     * avoid requesting twice.
     */
    private boolean isLoading = false;
    /**
     * Rows received since the last reset, sent as startIndex; after two full pages of 6 it is 12,
     * so the next request starts at row 12.
     */
    private int itemCount = 0;

    private CategoryVO categoryVO;
    private SubCategoryVO subCategoryVO;
    /**
     * When non-null it wins over the search and category arguments in bindView, paging, refresh
     * and the title; the filter dialog sets it and a toolbar search clears it.
     */
    private FilterVO filterVO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called, which wires up the toolbar search.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_filter, container, false);
        bindView(view);
        return view;
    }


    private void bindView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataFound = (TextView) view.findViewById(R.id.no_data);
        filter = (ExtendedFloatingActionButton) view.findViewById(R.id.filter);
        filter.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        mLayoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        productList = new ArrayList<>();
        // The adapter gets its own empty list, separate from productList; rows reach it only
        // through addAll in onSuccessResponse.
        mAdapter = new FilterProductAdapter(new ArrayList<>(), context, this);
        recyclerView.setAdapter(mAdapter);

        // A filterVO already set when the view is built takes priority; resetCount runs before the
        // request here, so it starts at index 0 on an empty adapter.
        if (filterVO != null) {
            if (Utility.isOnline(context)) {
                resetCount("");
                requestForFilterSearch(filterVO);
            } else {
                Utility.setInternetToast(context);
            }
        } else {
            // The first page starts at 0 even when the view is rebuilt after pages were loaded;
            // the requests below are built before resetCount runs.
            itemCount = 0;
            if (getArguments().getBoolean("dashboard")) {
                if (Utility.isOnline(context)) {
                    requestForSearchByProductName(getArguments().getString("search"));
                } else {
                    Utility.setInternetToast(context);
                }
            } else {
                // Category mode keeps both objects in fields, because paging, refresh and the
                // toolbar title read them again later.
                categoryVO = (CategoryVO) getArguments().getSerializable("categoryVO");
                subCategoryVO = (SubCategoryVO) getArguments().getSerializable("subCategoryVO");
                if (Utility.isOnline(context)) {
                    requestForCatAndSub(subCategoryVO, categoryVO);
                } else {
                    Utility.setInternetToast(context);
                }
            }
            // Sets the toolbar title from the current source and clears rows left from an earlier
            // view; the reply is handled in onSuccessResponse.
            resetCount("");
        }
        recyclerView.addOnScrollListener(new PaginationScrollListener(mLayoutManager, true) {
            @Override
            protected void loadMoreItems() {
                // Adds a loading row at the end of the list; onSuccessResponse removes it, since
                // currentPage is past PAGE_START by then.
                mAdapter.addLoading();
                // Keeps the listener from asking for another page until the reply, its failure or
                // the offline branch below clears this flag.
                RentFilterFragment.this.isLoading = true;
                // After a 200 ms delay, asks for the next page from the same source, in the same
                // priority order as onRefresh; the request reads itemCount as its start index.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Process on internet
                        if (Utility.isOnline(context)) {
                            if (filterVO != null) {
                                requestForFilterSearch(filterVO);
                            } else if (getArguments().getBoolean("dashboard")) {
                                requestForSearchByProductName(getArguments().getString("search"));
                            } else {
                                requestForCatAndSub(subCategoryVO, categoryVO);
                            }
                        } else {
                            // Offline: the loading row is dropped and isLoading cleared, so a
                            // later scroll can try again.
                            Utility.setInternetToast(context);
                            mAdapter.removeLoading();
                            isLoading = false;
                        }
                    }
                }, 200);
            }

            @Override
            public boolean isLastPage() {
                return RentFilterFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return RentFilterFragment.this.isLoading;
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        ((FilterFragment) childFragment).setFilterListener(this);
    }

    /*
     * On click event listener for all view
     *
     *
     * */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.filter:
                // Any fragment already tagged dialog is removed in the same transaction, so only
                // one filter dialog is shown at a time.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment dialog = getFragmentManager().findFragmentByTag("dialog");
                if (dialog != null) {
                    ft.remove(dialog);
                }
                ft.addToBackStack(null);
                FilterFragment filterFragment = new FilterFragment();
                filterFragment.setFilterListener(this);
                filterFragment.show(ft, "dialog");
                break;
        }
    }


    @Override
    public void onSuccessResponse(Object result, int requestCode) {
        super.onSuccessResponse(result, requestCode);
        progressDialog.cancel();

        switch (requestCode) {
            case NetworkConstants.RequestTagType.SEARCH:
                swipeRefresh.setRefreshing(false);
                try {
                    JSONArray response = new JSONObject(result.toString()).getJSONArray("response");
                    productList.clear();

                    for (int i = 0; i < response.length(); i++) {
                        // Each parsed row advances itemCount, so the next startIndex skips past
                        // it: a reply of 6 rows on top of 6 makes it 12.
                        itemCount++;
                        productList.add(new AllProductVO((JSONObject) response.get(i)));
                    }

                    if (response.length() != 0) {
                        // The first page never has a loading row, so one is removed only from page
                        // 2 on.
                        if (currentPage != PAGE_START)
                            mAdapter.removeLoading();
                        mAdapter.addAll(productList);
                        swipeRefresh.setRefreshing(false);
                        // A short page with fewer than 6 rows does not end paging; only an empty
                        // reply or reaching totalPage sets isLastPage.
                        if (currentPage < totalPage) {
                            currentPage++;
                        } else {
                            isLastPage = true;
                        }
                    } else {
                        Utility.t(context, "No rent found");
                        if (mAdapter != null) {
                            mAdapter.removeLoading();
                        }
                        // Paging stays stopped until resetCount or onRefresh clears isLastPage.
                        isLastPage = true;
                    }

                    isLoading = false;

                    if (mAdapter != null) {
                        // Shows either the list or the no-data text, depending on the adapter's
                        // count after this reply.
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
                    // A malformed reply drops a pending loading row, so the list can page again.
                    if (isLoading) mAdapter.removeLoading();
                    isLoading = false;
                }
                break;
        }
    }


    /**
     * Stops the refresh spinner and the dialog. A failed page drops its loading row, so scrolling
     * asks for it again.
     */
    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        super.onErrorResponse(error, requestCode);
        swipeRefresh.setRefreshing(false);
        progressDialog.cancel();
        // isLoading is set only by loadMoreItems, so only a failed later page has a loading row to
        // remove; a failed first page leaves the list as it is.
        if (requestCode == NetworkConstants.RequestTagType.SEARCH && isLoading) {
            mAdapter.removeLoading();
            isLoading = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        // No menu items are handled here; returning false leaves the selection to other handlers.
        return false;
    }

    /*
     * Json request for category and subcategory top rent
     *
     *
     * */
    private void requestForCatAndSub(SubCategoryVO subCategoryVO, CategoryVO categoryVO) {
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForCatAndSub(subCategoryVO, categoryVO));
        // All four request builders share these request type, token type and mode codes, and the
        // SEARCH tag sends every reply to the same branch of onSuccessResponse.
        new NetworkRequester.RequestBuilder(context)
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

    /*
     * Json request for category top rent
     *
     *
     * */
    private void requestForCategory(int catId) {
        // Unlike the other three requests, this one shows the progress dialog, which
        // onSuccessResponse and onErrorResponse cancel.
        progressDialog.show();
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForCategory(catId));
        new NetworkRequester.RequestBuilder(context)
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

    /*
     * Json request for filter search rent
     *
     *
     * */
    private void requestForFilterSearch(FilterVO searchByFilter) {
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForFilterSearch(searchByFilter));
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getAllProduct)
                .setListener(this)
                .setTokenType(0)
                .setReqParams(jsonObject)
                .setRequestTag(NetworkConstants.RequestTagType.SEARCH)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /*
     * Json request for search by product name top rent
     *
     *
     * */
    private void requestForSearchByProductName(String search) {
        JSONObject jsonObject = Utility.getRequestParam(context, null);
        Utility.addParamJson(jsonObject, jsonObjectForSearchByProductName(search));
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getAllProduct)
                .setListener(this)
                .setTokenType(0)
                .setReqParams(jsonObject)
                .setRequestTag(NetworkConstants.RequestTagType.SEARCH)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }

    /*
     * Json object for category and subcategory
     *
     *
     * */
    private JSONObject jsonObjectForCatAndSub(SubCategoryVO subCategoryVO, CategoryVO categoryVO) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", getLongitudeLoc());
            jsonObject.put("latitude", getLatitudeLoc());
            // Both objects must be non-null here; the category branch of bindView reads them from
            // the arguments.
            jsonObject.put("categoryId", categoryVO.getId());
            jsonObject.put("subCategoryId", subCategoryVO.getId());
            // startIndex counts the rows already loaded and rowLimit is the page size, so
            // successive pages cover rows 0 to 5, then 6 to 11, and so on.
            jsonObject.put("startIndex", itemCount);
            jsonObject.put("rowLimit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * Json object for category
     *
     *
     * */
    private JSONObject jsonObjectForCategory(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", getLongitudeLoc());
            jsonObject.put("latitude", getLatitudeLoc());
            jsonObject.put("categoryId", id);
            jsonObject.put("startIndex", itemCount);
            jsonObject.put("rowLimit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * Json object for filter searchView
     *
     *
     * */
    private JSONObject jsonObjectForFilterSearch(FilterVO searchByFilter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", getLongitudeLoc());
            jsonObject.put("latitude", getLatitudeLoc());
            // A zero category or subcategory id leaves that key out of the request, while the
            // price bounds and location_range are always sent.
            if (searchByFilter.getCatId() != 0)
                jsonObject.put("categoryId", searchByFilter.getCatId());
            if (searchByFilter.getSubCatId() != 0)
                jsonObject.put("subCategoryId", searchByFilter.getSubCatId());
            jsonObject.put("maxPrice", searchByFilter.getMaxPrice());
            jsonObject.put("minPrice", searchByFilter.getMinPrice());
            jsonObject.put("location_range", searchByFilter.getLocationRange());
            jsonObject.put("startIndex", itemCount);
            jsonObject.put("rowLimit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * Json object for search by rent name
     *
     *
     * */
    private JSONObject jsonObjectForSearchByProductName(String nameSearch) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longitude", getLongitudeLoc());
            jsonObject.put("latitude", getLatitudeLoc());
            jsonObject.put("productName", nameSearch);
            jsonObject.put("startIndex", itemCount);
            jsonObject.put("rowLimit", 6);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
     * refresh view
     *
     *
     * */
    @Override
    public void onRefresh() {
        // Restarts the current source from index 0 with an empty adapter, choosing the source as
        // paging does: filterVO first, then the search arguments, then the category.
        resetCount("");
        currentPage = PAGE_START;
        isLastPage = false;
        mAdapter.clear();
        if (filterVO != null) {
            requestForFilterSearch(filterVO);
        } else if (getArguments().getBoolean("dashboard")) {
            requestForSearchByProductName(getArguments().getString("search"));
        } else {
            requestForCatAndSub(subCategoryVO, categoryVO);
        }
    }

    /*
     * Opens the detail screen of the clicked product
     *
     *
     * */
    @Override
    public void onGetProductId(AllProductVO allProductVO) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The product id is passed as a String extra under productId.
        intent.putExtra("productId", String.valueOf(allProductVO.getId()));
        startActivity(intent);
    }

    /*
     * Toolbar title
     *
     *
     * */
    @Override
    public String getToolbarTitle() {
        return getTitle();
    }

    /*
     * Creat toolbar title
     *
     *
     * */
    private String getTitle() {
        String title;
        // The title follows the same source priority as the requests; an empty result, such as a
        // filter with no names, falls back to the fixed literal.
        if (filterVO != null) {
            title = filterTitle(filterVO);
        } else if (getArguments().getBoolean("dashboard")) {
            title = getArguments().getString("search");
        } else {
            // For example, category Books with subcategory Novels gives Books > Novels.
            title = categoryVO.getCategoryName() + " > " + subCategoryVO.getSubCategoryName();
        }

        if (title.isEmpty()) {
            title = "Rent Shutter";
        }
        return title;
    }

    /*
     * Creat search
     *
     *
     * */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filter, menu);
        super.onCreateOptionsMenu(menu, inflater);
        final MenuItem mSearch = menu.findItem(R.id.menu_action_search);
        final SearchView mSearchView = (SearchView) mSearch.getActionView();
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the search view before loading, so the toolbar shows the title that
                // resetCount sets from the query.
                mSearchView.setIconified(true);
                mSearchView.clearFocus();
                MenuItemCompat.collapseActionView(mSearch);

                // Internet check
                if (Utility.isOnline(context)) {
                    // The query becomes the list's source, so paging and refresh keep searching it,
                    // and it is passed as the title so the toolbar shows it.
                    filterVO = null;
                    getArguments().putBoolean("dashboard", true);
                    getArguments().putString("search", query);
                    resetCount(query);
                    requestForSearchByProductName(query);
                } else {
                    Utility.setInternetToast(context);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /*
     * Set toolbar title and reset count
     *
     *
     * */
    private void resetCount(String title) {
        // An empty title means rebuild it from the current source through getToolbarTitle; a
        // non-empty one is used as given.
        if (title.isEmpty()) {
            ((BaseActivity) getContext()).getToolbar().setTitle(getToolbarTitle());
        } else {
            ((BaseActivity) getContext()).getToolbar().setTitle(title);
        }
        // Resetting these together keeps startIndex, the page counter, the last-page flag and the
        // adapter contents in step.
        itemCount = 0;
        currentPage = PAGE_START;
        isLastPage = false;
        mAdapter.clear();
    }

    /*
     * Build title from filter names
     *
     *
     * */
    private String filterTitle(FilterVO filter) {
        StringBuilder stringBuilder = new StringBuilder();
        if (filter != null) {
            // Each non-null name is followed by a space, so the result ends in a space: product
            // null, category Books, subcategory Novels and no sub-subcategory give Books Novels
            // with a trailing space.
            stringBuilder.append(filter.getProductName() == null ? "" : (filter.getProductName() + " "));
            stringBuilder.append(filter.getCatName() == null ? "" : (filter.getCatName() + " "));
            stringBuilder.append(filter.getSubCatName() == null ? "" : (filter.getSubCatName() + " "));
            stringBuilder.append(filter.getSubSubCatName() == null ? "" : (filter.getSubSubCatName() + " "));
        }
        return stringBuilder.toString();
    }

    /*
     * filter listener
     *
     *
     * */
    @Override
    public void OnFilterListener(FilterVO filterVO) {
        // The filter is stored first, so that resetCount builds the title from it and zeroes
        // itemCount before the request reads its start index.
        this.filterVO = filterVO;
        resetCount("");
        requestForFilterSearch(filterVO);
    }
}
