/*
 * Feeds a RecyclerView of filtered product results using the same paging scheme. addLoading
 * appends an empty placeholder that is drawn as a progress footer while isLoaderVisible is set,
 * and removeLoading takes the last entry back off. Call removeLoading before addAll for a new
 * page; otherwise the placeholder ends up mid-list and the last real product is drawn as the
 * footer. Rows come from the shared mPostItems list in the filter-list layout and pass the tapped
 * product to the OnItemClickListener.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.utill.BaseViewHolder;
import com.dallador.utill.Utility;
import com.dallador.vo.AllProductVO;

import java.util.List;

public class FilterProductAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;


    /**
     * Held by reference and changed in place by the add and remove methods, so the caller sees
     * every change.
     */
    private List<AllProductVO> mPostItems;
    private Context mContext;
    /**
     * True between addLoading and removeLoading; it makes the last position render as the footer.
     */
    private boolean isLoaderVisible = false;
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onGetProductId(AllProductVO allProductVO);
    }
    public FilterProductAdapter(List<AllProductVO> postItems, Context mContext, OnItemClickListener listener){
        this.mPostItems=postItems;
        this.mContext=mContext;
        this.listener=listener;
    }
    /**
     * Finds the item with indexOf, which uses equals, and notifies only when it is present.
     */
    private void remove(AllProductVO allProductVO) {
        int position = mPostItems.indexOf(allProductVO);
        if (position > -1) {
            mPostItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void add(AllProductVO allProductVO) {
        mPostItems.add(allProductVO);
        // Notifies the new last index, so appending to 9 items notifies position 9.
        notifyItemInserted(mPostItems.size() - 1);
    }

    public void addAll(List<AllProductVO> postItems) {
        for (AllProductVO allProductVO : postItems) {
            // One insert notification per item.
            add(allProductVO);
        }
    }

    public void addLoading() {
        isLoaderVisible = true;
        // An empty AllProductVO serves as the footer's slot; the flag is set first so its type is
        // already correct when it is laid out.
        add(new AllProductVO());
    }

    public void clear() {
        // Removes index 0 until nothing is left, sending one removal notification each time.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // For example, with 6 entries and the loader shown, position 5 is the footer and
            // positions 0 to 4 are product rows.
            return position == mPostItems.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    AllProductVO getItem(int position) {
        return mPostItems.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mPostItems == null ? 0 : mPostItems.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_rs, parent, false));
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter_list, parent, false));

            default:
                // Not reached, because getItemViewType yields only the two ids above.
                return null;
        }
    }

    public void removeLoading() {
        // Drops the last entry without checking that it is the placeholder; an empty list is left
        // alone and the flag is not cleared.
        if (mPostItems.size() != 0) {
            isLoaderVisible = false;
            int position = mPostItems.size() - 1;
            AllProductVO item = getItem(position);
            if (item != null) {
                mPostItems.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Product row for filtered results, without the divider view used by the dashboard row.
     */
    public class ViewHolder extends BaseViewHolder {

        private ImageView imageView,verify,featuredVerify;
        private TextView txtTitle,price;

        ViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imageView = (ImageView) itemView.findViewById(R.id.ivThumb);
            verify = (ImageView) itemView.findViewById(R.id.verify);
            price = (TextView) itemView.findViewById(R.id.price);
            featuredVerify = (ImageView) itemView.findViewById(R.id.featured_verify);
        }


        @Override
        protected void clear() {

        }

        public void onBind(int position) {
            super.onBind(position);

            final AllProductVO allProductVO = mPostItems.get(position);

            txtTitle.setText(allProductVO.getProductName());
            // Visibility follows the featured flag, but the text is set for every product, so the
            // currency lookup from latitude and longitude runs even when the line is hidden.
            price.setVisibility(allProductVO.isFeatured() ? View.GONE : View.VISIBLE);
            price.setText("Starting from " + (Utility.getCurrencySymbol(Double.valueOf(allProductVO.getLatitude()), Double.valueOf(allProductVO.getLongitude()), mContext)) + allProductVO.getCost());
            // Both badges are set on every bind so recycled rows do not keep a previous product's
            // badges.
            verify.setVisibility(allProductVO.isKycCount() ? View.VISIBLE : View.GONE);
            featuredVerify.setVisibility(allProductVO.isFeatured() ? View.VISIBLE : View.GONE);
            Utility.glideFetchImage(mContext, allProductVO.getImagePath(), imageView, R.drawable.placeholder_image_180x180_new);

            // Reattached per bind to capture the product currently at this position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGetProductId(allProductVO);
                }
            });
        }

    }

    /**
     * Holder for the loading placeholder; it binds no product data.
     */
    public class FooterHolder extends BaseViewHolder {

        ProgressBar mProgressBar;

        FooterHolder(View itemView) {
            super(itemView);
            mProgressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
        }

        @Override
        protected void clear() {

        }
    }
}
