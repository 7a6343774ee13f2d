/*
 * Second step of posting a rental: loads the subcategories of the category chosen in
 * CategoryListFragment and lets the user pick one. The arguments must carry a CategoryVO under
 * "categoryVO"; bindView reads it, sets up the list and, when online, posts that category's id to
 * the server. A successful response is parsed into SubCategoryVO items and shown through a
 * SubCategoryAdapter that also receives the category. A click adds the chosen subcategory to the
 * same arguments bundle and opens the details step with it, so that step gets both objects.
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
import com.dallador.adapter.SubCategoryAdapter;
import com.dallador.constants.RSConstants;
import com.dallador.network.NetworkRequester;
import com.dallador.network.constants.NetworkConstants;
import com.dallador.ui.BaseFragment;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.DividerItemDecoration;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.SubCategoryVO;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryListFragment extends BaseFragment implements SubCategoryAdapter.OnItemSubClickListener {


    private Context context;
    private CategoryVO categoryVO;
    private SubCategoryAdapter adapter;
    private RecyclerView recyclerView;
    private Bundle bundle;
    private ArrayList<SubCategoryVO> subCategoryVOArrayList;

    /**
     * The tag is set in the constructor, so every instance carries it from creation on.
     */
    public SubCategoryListFragment() {
        setFragmentTag(RSConstants.Tag.SubCategory);
    }

    private void bindView(View view) {

        // getArguments must be non-null and hold a "categoryVO" entry, as
        // CategoryListFragment.onItemClick supplies; the bundle is kept so the click handler can
        // extend it.
        bundle = getArguments();

        categoryVO = (CategoryVO) bundle.getSerializable("categoryVO");

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider_recycler));

        if (Utility.isOnline(context))
            requestForSubCategory(categoryVO.getId());
        else
            Utility.setInternetToast(context);

    }
    /**
     * Builds the request body from the id, e.g. {"categoryId": 5} for a category whose id is 5.
     */
    private JSONObject jsonObject(int catId) {

        JSONObject params = new JSONObject();

        try {

            params.put("categoryId",catId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    private void requestForSubCategory(int catId) {
        progressDialog.show();

        // Starts from the shared request parameters and adds the category id to them.
        JSONObject requestParam = Utility.getRequestParam(context, null);

        Utility.addParamJson(requestParam,jsonObject(catId));

        // POST request, tag 1, default mode
        new NetworkRequester.RequestBuilder(context)
                .setRequestType(1)
                .setUrl(NetworkConstants.getSubCatURl)
                .setReqParams(requestParam)
                .setListener(this)
                .setRequestTag(NetworkConstants.RequestTagType.SUB_CATEGORY)
                .setRequestMode(0)
                .build()
                .sendRequest();
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sub_category_list,container,false);

        bindView(view);
        return view;
    }

    @Override
    public String getToolbarTitle() {
        // Relies on categoryVO having been set by bindView, so it only works after onCreateView
        // has run.
        return categoryVO.getCategoryName();
    }

    @Override
    public boolean onBackEvent() {
        return super.onBackEvent();

    }

    @Override
    public void onErrorResponse(VolleyError error, int requestTag) {
        super.onErrorResponse(error, requestTag);
        progressDialog.cancel();

    }

    /**
     * requestTag is not checked, since this fragment sends only the subcategory request.
     */
    @Override
    public void onSuccessResponse(Object result, int requestTag) {
        super.onSuccessResponse(result, requestTag);
        progressDialog.cancel();

        // A new list for each response; if parsing fails, the exception is logged and whatever was
        // parsed before it, possibly nothing, is still bound below.
        subCategoryVOArrayList = new ArrayList<>();

        try {

            JSONObject jsonObject = new JSONObject(result.toString());

            JSONArray jsonArray = jsonObject.getJSONArray("response");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject subCategoryObject = (JSONObject) jsonArray.get(i);

                subCategoryVOArrayList.add(new SubCategoryVO(subCategoryObject));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new SubCategoryAdapter(categoryVO,context,subCategoryVOArrayList,this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void OnItemSubClickListener(SubCategoryVO subCategoryVO, CategoryVO categoryVO) {
        // Writes into this fragment's own arguments bundle, which already holds "categoryVO", and
        // that same Bundle object is passed to the details step; a second click overwrites the
        // "subCategoryVO" entry.
        bundle.putSerializable("subCategoryVO",subCategoryVO);
        ((BaseActivity) getContext()).loadFragment(RSConstants.Fragment.POST_RENT_DETAILS, bundle, RSConstants.FragTransaction.ADD);
    }
}
