/*
 * Lists order statuses in a RecyclerView with a fixed header row at position 0, followed by one
 * row per StatusVO. Because of the header, the count is the list size plus one, and each item
 * position is shifted down by one when reading dataList. Item rows show the order id, product name
 * and description, and load the thumbnail through the ImageLoader from ImageVolleyRequest.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dallador.R;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.vo.StatusVO;

import java.util.ArrayList;

public class OrderStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private ArrayList<StatusVO> dataList;

    public OrderStatusAdapter(Context context, ArrayList<StatusVO> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Adds one for the header; 3 statuses give 4 rows, and an empty list still gives 1, the
        // header alone.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an item.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header row has no data to bind.
        if (holder instanceof HeaderViewHolder) {
        } else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Subtracts the header slot, so position 1 reads index 0 and position 3 reads index 2.
            final StatusVO item = dataList.get(position - 1);

            itemHolder.orderId.setText("Order ID: " + item.getId());
            itemHolder.productName.setText(item.getProductName());
            itemHolder.productDec.setText(item.getProductDescription());
            ImageLoader imageLoader = ImageVolleyRequest.getInstance(context).getImageLoader();
            // Default and error images are set before the URL, so the placeholder shows while
            // loading and again if the load fails.
            itemHolder.thumbnail.setDefaultImageResId(R.drawable.placeholder_image_circle);
            itemHolder.thumbnail.setErrorImageResId(R.drawable.placeholder_image_circle);
            itemHolder.thumbnail.setImageUrl(item.getImagePath(), imageLoader);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderstatus_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderstatus_list_item, parent, false);
            return new ItemViewHolder(view);
        }
        // Not reached, because getItemViewType yields only the two types above.
        return null;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId, productName, productDec;
        private NetworkImageView thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);

            orderId = itemView.findViewById(R.id.orderId);
            productName = itemView.findViewById(R.id.productName);
            productDec = itemView.findViewById(R.id.productDec);
            thumbnail = itemView.findViewById(R.id.ivThumb);

        }
    }

}
