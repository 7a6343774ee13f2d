/*
 * Binds CategoryVO entries to item_cat_dashboard rows, each showing the category name and an image
 * loaded through Utility.glideFetchImage with a circular placeholder. A tap anywhere on the row
 * passes that row's CategoryVO to the OnItemClickListener given at construction. It binds the same
 * way as the plain category list and differs only in the inflated layout. The list is held by
 * reference, so edits need the adapter's notify calls.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.utill.Utility;
import com.dallador.vo.CategoryVO;

import java.util.ArrayList;

public class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.ViewHolder> {

    private ArrayList<CategoryVO> categoryDataList;
    private Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CategoryVO item);
    }

    public CategoryHomeAdapter(Context context, ArrayList<CategoryVO> categoryDataList,
                               OnItemClickListener listener) {
        this.context = context;
        this.categoryDataList = categoryDataList;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView thumbnail;
        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            // The dashboard layout must also contain the name and imageProfile ids, or these
            // lookups return null.
            thumbnail = (ImageView) view.findViewById(R.id.imageProfile);
        }

    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CategoryVO categoryVO = categoryDataList.get(position);
        holder.name.setText(categoryVO.getCategoryName());

        // The image file name and the placeholder are handed to the shared Utility loader.
        Utility.glideFetchImage(context, categoryVO.getFileName(), holder.thumbnail, R.drawable.placeholder_circle);

        // The whole row is the click target; the listener is replaced on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(categoryVO);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The only difference from the plain category adapter is this layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat_dashboard, parent, false);
        return new ViewHolder(v);
    }

}
