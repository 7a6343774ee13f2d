/*
 * Lists the user's rent posts, each with a title, a price and a thumbnail, and gives each row a
 * popup menu. The price pairs the cost with a currency symbol chosen from the post's coordinates.
 * Tapping the more icon builds a menu from R.menu.my_post_rent anchored to the row. Its delete
 * entry passes the post id to the listener only when the post is in stock and otherwise shows a
 * message; its view entry passes the whole post back. RecyclerView drives onCreateViewHolder and
 * onBindViewHolder, and all actions beyond display go through the OnItemClickListener given at
 * construction.
 */
package com.dallador.adapter.merchent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.dallador.R;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.utill.Utility;
import com.dallador.vo.merchent.MyPostRentVO;

import java.util.ArrayList;

public class MyPostRentAdapter extends RecyclerView.Adapter<MyPostRentAdapter.HorizontalViewHolder> {

    /**
     * Backing list kept by reference; its size is the row count.
     */
    private ArrayList<MyPostRentVO> mArrayList;
    private Context mContext;
    private OnItemClickListener listener;

    public MyPostRentAdapter(Context mContext,ArrayList<MyPostRentVO> mArrayList, OnItemClickListener listener) {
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
        final MyPostRentVO myPostRentVO = mArrayList.get(position);
        holder.txtTitle.setText(myPostRentVO.getProductName());
        // The text is "Starting from ", then the symbol, then the cost, with no space before the
        // amount; for example a symbol "$" and a cost of 250 give "Starting from $250".
        holder.price.setText("Starting from "+Utility.getCurrencySymbol(myPostRentVO.getLatitude(),myPostRentVO.getLongitude(),mContext) + myPostRentVO.getCost());
        ImageLoader imageLoader = ImageVolleyRequest.getInstance(mContext).getImageLoader();
        holder.imageView.setDefaultImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setErrorImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setImageUrl(myPostRentVO.getImagePath(), imageLoader);

        // The listener is set on each bind, and myPostRentVO and holder are captured, so the menu
        // acts on the post bound when the icon is tapped.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every tap and anchored to the whole row rather than the
                // icon, so it opens relative to the row.
                PopupMenu popupMenu = new PopupMenu(mContext, holder.itemView);
                popupMenu.getMenuInflater().inflate(R.menu.my_post_rent, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items other than delete and view do nothing.
                        switch (item.getItemId()) {
                            case R.id.delete:
                                // Out-of-stock posts cannot be deleted from here: the message is
                                // shown through Utility.t and the listener is not called.
                                if (myPostRentVO.isOutOfStock()){
                                    Utility.t(mContext,"This product is out of stock");
                                }else {
                                    listener.OnDeleteRent(myPostRentVO.getId());
                                }
                                break;
                            case R.id.view:
                                listener.onGetProductId(myPostRentVO);
                                break;
                        }
                        // Returning false reports the item click as unhandled to the menu; the
                        // work above has already run either way.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_post_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private NetworkImageView imageView;
        private TextView price;
        private ImageView more;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imageView = (NetworkImageView) itemView.findViewById(R.id.ivThumb);
            price = (TextView) itemView.findViewById(R.id.price);
            // R.id.more must be an ImageView in item_my_post_list, or this assignment throws.
            more = (ImageView) itemView.findViewById(R.id.more);
        }
    }

    /**
     * View receives the whole post, while delete receives only its integer id.
     */
    public interface OnItemClickListener {
        void onGetProductId(MyPostRentVO myPostRentVO);
        void OnDeleteRent(int id);
    }
}
