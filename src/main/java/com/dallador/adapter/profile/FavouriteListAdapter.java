/*
 * Shows the user's favourite products, each with a title, a price line, a thumbnail and a delete
 * control. Row taps and delete taps go to the listener given at construction. A row tap passes the
 * whole FvtVO, and a delete tap passes only its id. The adapter never removes anything itself: the
 * listener's owner must drop the item from the shared list and notify the adapter before the row
 * disappears.
 */
package com.dallador.adapter.profile;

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
import com.dallador.vo.FvtVO;

import java.util.ArrayList;

public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.HorizontalViewHolder> {

    /**
     * Backing list kept by reference; its size is the row count.
     */
    private ArrayList<FvtVO> mArrayList;
    private Context mContext;
    private OnItemClickListener listener;

    public FavouriteListAdapter(Context mContext, ArrayList<FvtVO> mArrayList, OnItemClickListener listener) {
        this.mContext=mContext;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        final FvtVO fvtVO = mArrayList.get(position);
        holder.txtTitle.setText(fvtVO.getProductName());
        // Unlike adapters that look up a symbol from coordinates, this string carries a fixed
        // currency sign; for example a cost of 500 shows the sign, a space, then 500.
        holder.price.setText("Starting from \u20B9 " + fvtVO.getCost());
        ImageLoader imageLoader = ImageVolleyRequest.getInstance(mContext).getImageLoader();
        holder.imageView.setDefaultImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setErrorImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setImageUrl(fvtVO.getImagePath(), imageLoader);

        // Tapping anywhere on the row opens the product.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetProductId(fvtVO);
            }
        });

        // The delete view has its own listener and consumes its clicks, so tapping it removes the
        // favourite without also opening the product.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnRemoveFvt(fvtVO.getId());
            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fvt_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    /**
     * Caches the row's views once per inflation so binds avoid repeated findViewById lookups.
     */
    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private NetworkImageView imageView;
        private TextView price;
        private TextView delete;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imageView = (NetworkImageView) itemView.findViewById(R.id.ivThumb);
            price = (TextView) itemView.findViewById(R.id.price);
            // delete must be a TextView in item_fvt_list, or this assignment throws.
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }

    public interface OnItemClickListener {
        void onGetProductId(FvtVO fvtVO);
        void OnRemoveFvt(int id);
    }
}
