/*
 * Shows the subcategory names of one parent category in a RecyclerView. Tapping a row passes the
 * tapped SubCategoryVO and the parent CategoryVO from the constructor to OnItemSubClickListener,
 * so the receiver gets both levels of the choice.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.vo.CategoryVO;
import com.dallador.vo.SubCategoryVO;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<SubCategoryVO> categoryDataList;
    private OnItemSubClickListener listener;
    /**
     * The parent category, the same for every row and sent back with each click.
     */
    private CategoryVO categoryVO;

    public SubCategoryAdapter(CategoryVO categoryVO, Context context, ArrayList<SubCategoryVO> categoryDataList, OnItemSubClickListener listener) {
        this.context = context;
        this.categoryDataList = categoryDataList;
        this.listener = listener;
        this.categoryVO=categoryVO;
    }

    @Override
    public int getItemCount() {
        // Reads the list held by reference, so the row count follows it.
        return categoryDataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SubCategoryVO subCategoryVO = categoryDataList.get(position);
        holder.name.setText(subCategoryVO.getSubCategoryName());

        // Attached on each bind so the listener captures the subcategory now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnItemSubClickListener(subCategoryVO, categoryVO);
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_cat, parent, false);
        return new ViewHolder(view);
    }

    public interface OnItemSubClickListener {
        void OnItemSubClickListener(SubCategoryVO subCategoryVO,CategoryVO categoryVO);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
