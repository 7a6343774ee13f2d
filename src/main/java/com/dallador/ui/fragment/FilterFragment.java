/*
 * Shows a frameless dialog where the user picks a category and then a sub category, a price range
 * and a location range, and hands the result to a listener as a FilterVO. On start it loads the
 * categories into a grid. Tapping one records it and requests its sub categories, and the response
 * opens a second dialog listing them. Choosing a sub category hides the grid and shows a "Category
 * > Sub category" label. The categoryVO and subCategoryVO fields carry the choice between these
 * callbacks, and submit reads them along with the price fields and the seek bar. progressDialog is
 * shown before each request and cancelled in both response callbacks.
 */
package com.dallador.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat_module.common.custom_view.LoadingDialog;

import com.dallador.R;
import com.dallador.adapter.CategoryFilterAdapter;
import com.dallador.adapter.SubCategoryAdapter;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.network.interfaces.NetworkResponseListener;
import com.dallador.utill.DividerItemDecoration;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.FilterVO;
import com.dallador.vo.SubCategoryVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that lets the user pick a category, price range and location range as a filter.
 */

public class FilterFragment extends DialogFragment implements CategoryFilterAdapter.OnItemClickListener,SubCategoryAdapter.OnItemSubClickListener,NetworkResponseListener, View.OnClickListener {
    /**
     * Grid adapter, replaced with a new one on every category response.
     */
    private CategoryFilterAdapter adapter;
    private Button close;
    private Button clean;
    private Button submit;
    private RecyclerView recyclerView;
    private TextView chooseCat;
    private LinearLayout seekBarLayout;
    /**
     * Sub category dialog, kept in a field so OnItemSubClickListener can dismiss it; each
     * showSubCatDialog call replaces it.
     */
    private Dialog dialog;
    private ArrayList<CategoryVO> categoryArrayList;
    private ArrayList<SubCategoryVO> subCategoryArrayList;
    private com.warkiz.widget.IndicatorSeekBar indicatorSeekBar;
    /**
     * Set when a category is tapped, before its sub categories are requested, because
     * showSubCatDialog reads its image and name once the response arrives.
     */
    private CategoryVO categoryVO;
    private SubCategoryVO subCategoryVO;
    private LinearLayout filterLayout;
    private ImageView clearFilter;
    private LoadingDialog progressDialog;
    /**
     * Maximum price; its text is read only at submit.
     */
    private EditText to;
    /**
     * Minimum price; its text is read only at submit.
     */
    private EditText from;
    private OnFilterListener onFilterListener;

    /**
     * Receives the FilterVO built when the user submits.
     */
    public interface OnFilterListener {
        void OnFilterListener(FilterVO filterVO);
    }

    public void setFilterListener(final OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog window frame, so the layout is drawn with the given
        // theme only.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Shrine);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_filter, container, false);
        bindView(view);
        return view;
    }

    private void bindView(View view) {
        // The loading dialog is created first because requestForCategory, called at the end of
        // this method, shows it.
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setCancelable(false);
        close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        to = view.findViewById(R.id.to);
        from = view.findViewById(R.id.from);
        clean = view.findViewById(R.id.clean);
        clean.setOnClickListener(this);
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        filterLayout = view.findViewById(R.id.filterLayout);
        clearFilter = view.findViewById(R.id.clearFilter);
        clearFilter.setOnClickListener(this);
        chooseCat = view.findViewById(R.id.selectCat);
        seekBarLayout = view.findViewById(R.id.seek);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Categories are laid out four per row.
        recyclerView
                .setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // The seek bar is built here, so clearFilter and getFilter can use indicatorSeekBar once
        // the view exists.
        setSeekBar();
        // When offline only a toast is shown and the grid stays empty; this class makes no retry.
        if (Utility.isOnline(getContext())) {
            requestForCategory(NetworkConstants.RequestTagType.CATEGORY, 0);
        } else {
            Utility.setInternetToast(getContext());
        }
    }

    /**
     * This returns the view to the category grid, clears the label and the chosen category and
     * sets the seek bar progress back to 5.
     */
    private void clearFilter() {
        // Clears both selections, so a following submit sends no category or sub category. The
        // price fields keep their text.
        categoryVO = null;
        subCategoryVO = null;
        filterLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        chooseCat.setText(null);
        indicatorSeekBar.setProgress(5f);
    }

    /**
     * Builds the FilterVO from the current state. Category and sub category values are set only
     * when chosen, and the prices go in as raw text. For example, Cars > Sedan chosen, slider at
     * 5, from "100" and to "500" give ids and names for both, location range 5, min "100" and max
     * "500". The listener is then called and the dialog closed.
     */
    private void getFilter() {
        FilterVO filterVO = new FilterVO();
        if (categoryVO != null) {
            filterVO.setCatId(categoryVO.getId());
            filterVO.setCatName(categoryVO.getCategoryName());
        }
        if (subCategoryVO != null) {
            filterVO.setSubCatId(subCategoryVO.getId());
            filterVO.setSubCatName(subCategoryVO.getSubCategoryName());
        }
        // The seek bar's current progress, which starts at 5 and is kept between 5 and 70.
        filterVO.setLocationRange(indicatorSeekBar.getProgress());
        filterVO.setMaxPrice(to.getText().toString() == null ? "" : to.getText().toString());
        filterVO.setMinPrice(from.getText().toString() == null ? "" : from.getText().toString());
        Bundle bundle = new Bundle();
        bundle.putSerializable("search", filterVO);
        // setFilterListener must have been called before submit, since the listener is called here
        // directly. It is called before dismiss().
        onFilterListener.OnFilterListener(filterVO);
        dismiss();
    }

    @Override
    public void onItemClick(CategoryVO categoryVO) {
        // The new category is stored before the request, so the dialog built on the response shows
        // this category.
        this.categoryVO = null;
        this.categoryVO = categoryVO;
        if (Utility.isOnline(getContext())) {
            requestForCategory(NetworkConstants.RequestTagType.SUB_CATEGORY, categoryVO.getId());
        } else {
            Utility.setInternetToast(getContext());
        }
    }

    /**
     * Request 0 loads the categories (GET), request 1 loads the sub categories of the given category id (POST).
     */
    private void requestForCategory(final int requestTag, final int id) {
        // Shown for both request types. It is cancelled in onSuccessResponse or onErrorResponse.
        progressDialog.show();
        NetworkRequester.RequestBuilder requestBuilder = null;
        switch (requestTag) {
            case NetworkConstants.RequestTagType.CATEGORY:
                requestBuilder = new NetworkRequester.RequestBuilder(getContext())
                        .setRequestType(0).setUrl(NetworkConstants.getCatURl)
                        .setListener(this).setRequestTag(requestTag);
                break;
            case NetworkConstants.RequestTagType.SUB_CATEGORY:
                // The sub category body is the common request params from Utility with categoryId
                // merged in, e.g. id 12 adds "categoryId": 12.
                JSONObject jsonObject = Utility.getRequestParam(getContext(), null);
                Utility.addParamJson(jsonObject, subCatObject(id));
                requestBuilder = new NetworkRequester.RequestBuilder(getContext())
                        .setRequestType(1).setUrl(NetworkConstants.getSubCatURl)
                        .setReqParams(jsonObject).setListener(this).setRequestTag(requestTag);
                break;
        }
        if (requestBuilder != null) {
            // Both requests use request mode 0, with this fragment as the listener and the tag
            // telling the responses apart.
            requestBuilder.setRequestMode(0).build().sendRequest();
        }
    }

    @Override
    public void onSuccessResponse(final Object response, final int requestTag) {
        // The loading dialog is cancelled before parsing, so it closes even if the JSON is bad.
        progressDialog.cancel();
        switch (requestTag) {
            case NetworkConstants.RequestTagType.CATEGORY:
                // A fresh list on each response. If parsing fails partway, the items read before
                // the error are kept and still shown.
                categoryArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The body must be an object whose "response" array holds one JSON object per
                    // category.
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        categoryArrayList.add(new CategoryVO((JSONObject) jsonArray.get(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter = new CategoryFilterAdapter(getContext(),
                        categoryArrayList, this);
                recyclerView.setAdapter(adapter);
                break;
            case NetworkConstants.RequestTagType.SUB_CATEGORY:
                // The same parsing as for categories. An empty result makes showSubCatDialog show
                // its no-data text.
                subCategoryArrayList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        subCategoryArrayList.add(new SubCategoryVO((JSONObject) jsonArray.get(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog opens even when parsing failed, and then shows whatever was read.
                showSubCatDialog();
                break;
        }

    }

    @Override
    public void onErrorResponse(VolleyError volleyError, int requestTag) {
        // On error the dialog only hides the loading indicator; selections and lists stay as they
        // were.
        progressDialog.cancel();
    }

    /**
     * Builds the location slider in code and adds it to seekBarLayout. It runs from 5 to 70 with 7
     * ticks, starts at 5 and takes its tick labels from an array resource. Its value is read only
     * at submit, so the change callbacks do nothing.
     */
    private void setSeekBar() {
        final com.warkiz.widget.IndicatorSeekBar.Builder builder = new com.warkiz.widget.IndicatorSeekBar.Builder(getContext());
        builder.setIndicatorStay(true);
        builder.setSeekBarType(3);
        builder.setMax(70f);
        builder.setTextArray(R.array.indicator_seek_bar_location);
        builder.setMin(5f);
        builder.setTickNum(7);
        builder.setProgress(5f);
        builder.setBackgroundTrackSize(2);
        builder.setIndicatorCustomTopContentLayout(R.layout.custom_top_content_view_rect_km);
        builder.setProgressTrackSize(4);
        builder.setProgressTrackColor(Color.parseColor("#ec1673"));
        builder.touchToSeek(true);
        builder.setIndicatorType(1);
        indicatorSeekBar = builder.build();
        seekBarLayout.addView(indicatorSeekBar);
        indicatorSeekBar.setOnSeekChangeListener(new com.warkiz.widget.IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onSectionChanged(final com.warkiz.widget.IndicatorSeekBar seekBar, final int thumbPosOnTick,
                                         final String textBelowTick, final boolean fromUserTouch) {

            }

            @Override
            public void onProgressChanged(final com.warkiz.widget.IndicatorSeekBar seekBar, final int progress,
                                          final float progressFloat, final boolean fromUserTouch) {

            }

            @Override
            public void onStartTrackingTouch(final com.warkiz.widget.IndicatorSeekBar seekBar, final int thumbPosOnTick) {

            }

            @Override
            public void onStopTrackingTouch(final com.warkiz.widget.IndicatorSeekBar seekBar) {

            }
        });
    }

    private void showSubCatDialog() {
        // A new Dialog is made on each call. Its header uses categoryVO, so a category must have
        // been chosen before this runs.
        dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_filter_subcategory);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView
                .setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext()));
        ImageView imageView = dialog.findViewById(R.id.media_image);
        Utility.glideFetchImage(getContext(), categoryVO.getFileName(), imageView, R.drawable.placeholder_circle);
        TextView name = dialog.findViewById(R.id.name);
        name.setText(categoryVO.getCategoryName());
        TextView noData = dialog.findViewById(R.id.no_data);
        Button button = dialog.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        // An empty list hides the list with INVISIBLE, keeping its space, and shows the no-data
        // text instead.
        if (subCategoryArrayList.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            noData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
            // The adapter gets categoryVO so that it can pass it back with the tapped sub
            // category.
            recyclerView.setAdapter(new SubCategoryAdapter(categoryVO, getContext(),
                    subCategoryArrayList, this));
        }
        dialog.show();
    }

    @Override
    public void OnItemSubClickListener(SubCategoryVO subCategoryVO, CategoryVO categoryVO) {
        this.categoryVO = null;
        // The category passed back by the adapter replaces the stored one, so the label and the
        // submitted ids match the list the user picked from.
        this.categoryVO = categoryVO;
        this.subCategoryVO = subCategoryVO;
        filterLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The label shows the pair as "Category > Sub category".
        chooseCat.setText(categoryVO.getCategoryName() + " > " + subCategoryVO.getSubCategoryName());
        // Closes the dialog held in the field, which is the one most recently shown.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                getFilter();
                break;

           // clean has no statements of its own and falls through to the clearFilter case, so both
           // views reset the selection.
           case R.id.clean:

            case R.id.clearFilter:
                clearFilter();
                break;

            // Close dismisses without calling the listener, so no filter is sent.
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Builds the body part {"categoryId": id}. A JSONException is only logged, and the object is
     * returned either way.
     */
    private JSONObject subCatObject(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("categoryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
