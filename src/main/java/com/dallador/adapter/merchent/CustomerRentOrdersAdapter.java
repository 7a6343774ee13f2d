/*
 * Shows a list of rent orders in a RecyclerView and forwards a tap on any row to a caller-supplied
 * listener. The constructor stores the order list, a Context used to reach the image loader, and
 * the listener. RecyclerView then calls onCreateViewHolder to inflate a row and cache its views in
 * HorizontalViewHolder, and onBindViewHolder to fill those views from the order at a position. The
 * list is kept by reference, not copied, so after changing it the caller must notify the adapter.
 */
package com.dallador.adapter.merchent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.dallador.R;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.vo.merchent.MerchantOrdersRentVO;

import java.util.ArrayList;

public class CustomerRentOrdersAdapter extends RecyclerView.Adapter<CustomerRentOrdersAdapter.HorizontalViewHolder> {

    /**
     * Backing list whose size is the row count; an empty list shows no rows.
     */
    private ArrayList<MerchantOrdersRentVO> mArrayList;
    private Context mContext;
    private OnItemClickListener listener;

    public CustomerRentOrdersAdapter(Context mContext, ArrayList<MerchantOrdersRentVO> mArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        // The final local lets the click listener below report this row's order; each bind
        // replaces the listener, so a reused holder reports its new order.
        final MerchantOrdersRentVO merchantOrdersRentVO = mArrayList.get(position);

        // The view held in orderId receives the product description, and the one held in price
        // receives the labelled order id.
        holder.orderId.setText(merchantOrdersRentVO.getProductDescription());
        holder.txtTitle.setText(merchantOrdersRentVO.getProductName());

        holder.price.setText("Order Id: "+" "+merchantOrdersRentVO.getOrderId());
        // The same placeholder is set as default and error image, so the row shows it while the
        // image loads and also when the URL fails.
        ImageLoader imageLoader = ImageVolleyRequest.getInstance(mContext).getImageLoader();
        holder.imageView.setDefaultImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setErrorImageResId(R.drawable.placeholder_image_circle);
        // Setting the URL on each bind makes a recycled NetworkImageView load this order's image
        // instead of keeping the previous one.
        holder.imageView.setImageUrl(merchantOrdersRentVO.getImagePath(), imageLoader);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetProductId(merchantOrdersRentVO);

            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_order_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private NetworkImageView imageView;
        private TextView price;
        private TextView orderId;



        public HorizontalViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imageView = (NetworkImageView) itemView.findViewById(R.id.ivThumb);
            price = (TextView) itemView.findViewById(R.id.price);
            orderId = (TextView) itemView.findViewById(R.id.orderId);
        }
    }

    /**
     * Implemented by the hosting screen; receives the whole order object for the tapped row.
     */
    public interface OnItemClickListener {
        void onGetProductId(MerchantOrdersRentVO merchantOrdersRentVO);
    }

}
