/*
 * Shows similar products with a title, a price, a thumbnail and two badges, and sends the whole
 * AllProductVO of a tapped row to the listener. The price pairs the cost with a currency symbol
 * chosen from the product's coordinates. The thumbnail is loaded through Utility.glideFetchImage
 * with a fixed placeholder. Each bind sets both badges to VISIBLE or GONE, so a recycled row never
 * keeps a badge from an earlier product.
 */
package com.dallador.adapter.similar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.utill.Utility;
import com.dallador.vo.AllProductVO;

import java.util.ArrayList;

public class SimilarProductListAdapter extends RecyclerView.Adapter<SimilarProductListAdapter.HorizontalViewHolder> {

    /**
     * Backing list kept by reference; its size is the row count.
     */
    private ArrayList<AllProductVO> mArrayList;
    private Context mContext;
    private OnItemClickListener listener;

    public SimilarProductListAdapter(Context mContext, ArrayList<AllProductVO> mArrayList, OnItemClickListener listener) {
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
        final AllProductVO allProductVO = mArrayList.get(position);
        holder.txtTitle.setText(allProductVO.getProductName());
        // The coordinates pass through Double.valueOf before the symbol lookup. The text is
        // "Starting from ", then the symbol, then the cost with no space between, so a cost of 99
        // and a symbol "$" show "Starting from $99".
        holder.price.setText("Starting from "+Utility.getCurrencySymbol(Double.valueOf(allProductVO.getLatitude()),Double.valueOf(allProductVO.getLongitude()),mContext) + allProductVO.getCost());
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the row; verify follows
        // isKycCount and featuredVerify follows isFeatured.
        holder.verify.setVisibility(allProductVO.isKycCount() ? View.VISIBLE : View.GONE);
        holder.featuredVerify.setVisibility(allProductVO.isFeatured() ? View.VISIBLE : View.GONE);
        // The placeholder drawable is handed to the loader along with the path and target view.
        Utility.glideFetchImage(mContext, allProductVO.getImagePath(), holder.imageView, R.drawable.placeholder_image_180x180_new);

        // The listener is replaced on every bind and captures this row's product, so taps on a
        // recycled row report the product currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onGetProductId(allProductVO);
            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_similar_product_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    /**
     * Caches the row's views, including both badge images, once per inflation.
     */
    class HorizontalViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private ImageView imageView;
        private ImageView verify;
        private TextView price;
        private ImageView featuredVerify;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imageView = (ImageView) itemView.findViewById(R.id.ivThumb);
            verify = (ImageView) itemView.findViewById(R.id.verify);
            price = (TextView) itemView.findViewById(R.id.price);
            featuredVerify = (ImageView) itemView.findViewById(R.id.featured_verify);
        }
    }
    /**
     * Implemented by the hosting screen; receives the full product for the tapped row.
     */
    public interface OnItemClickListener {
         void onGetProductId(AllProductVO allProductVO);
    }
}
