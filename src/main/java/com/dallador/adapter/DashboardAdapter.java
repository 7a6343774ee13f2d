/*
 * Backs a paged product list in a RecyclerView. Callers append pages with add or addAll, and while
 * more data loads they call addLoading, which appends an empty placeholder item. getItemViewType
 * draws that item as a progress footer because it sits last and isLoaderVisible is set.
 * removeLoading drops the last entry and clears the flag, so it must run before the next page is
 * appended. Product rows bind from the shared mPostItems list and hand taps to the
 * OnItemClickListener given in the constructor.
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

public class DashboardAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the loading
     * id applies only to the last position while isLoaderVisible is true.
     */
    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_NORMAL = 1;


    /**
     * Held by reference and changed in place by add, remove and removeLoading, so the caller's
     * list changes with it.
     */
    private List<AllProductVO> mPostItems;
    private Context mContext;
    /**
     * Set by addLoading and cleared by removeLoading; while true, the last row is drawn as the
     * loading footer.
     */
    private boolean isLoaderVisible = false;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onGetProductId(AllProductVO allProductVO);
    }

    public DashboardAdapter(List<AllProductVO> postItems, Context mContext, OnItemClickListener listener) {
        this.mPostItems = postItems;
        this.mContext = mContext;
        this.listener = listener;
    }

    /**
     * indexOf compares with equals, and a notification is sent only when a match is found, so an
     * item not in the list is ignored.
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
        // Notifies only the new last index; for example, adding to a 4-item list notifies position
        // 4.
        notifyItemInserted(mPostItems.size() - 1);
    }

    public void addAll(List<AllProductVO> postItems) {
        for (AllProductVO allProductVO : postItems) {
            // Inserts one at a time, so each item gets its own insert notification rather than one
            // range change.
            add(allProductVO);
        }
    }

    /**
     * The flag is set before the add, so the placeholder's position already reports the loading
     * type when the RecyclerView asks for it.
     */
    public void addLoading() {
        isLoaderVisible = true;
        add(new AllProductVO());
    }

    public void clear() {
        // Removes the head item repeatedly, each with its own removal notification, until the list
        // is empty.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // With the loader shown, only the final index is the footer; for example, with 11
            // entries position 10 is VIEW_TYPE_LOADING and positions 0 to 9 are VIEW_TYPE_NORMAL.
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
        // Reports zero when no list was supplied.
        return mPostItems == null ? 0 : mPostItems.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder fills itself in its own onBind.
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_rs, parent, false));
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false));

            default:
                // getItemViewType returns only the two ids above, so this branch is not reached.
                return null;
        }
    }

    public void removeLoading() {
        // Removes whatever entry is last, taking it to be the addLoading placeholder. If addAll
        // ran first, the placeholder stays mid-list and the last real product is drawn as the
        // footer. On an empty list nothing changes, including the flag.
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
     * Row for a real product: title, optional price line, verification badges and thumbnail, with
     * taps forwarded to the listener.
     */
    public class ViewHolder extends BaseViewHolder {

        private ImageView imageView, verify, featuredVerify;
        private TextView txtTitle, price;
        private View view;

        ViewHolder(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.view);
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

            // Featured products hide both the divider view and the price line. Others show them,
            // with the text built from a currency symbol chosen from the item's latitude and
            // longitude, followed by the cost.
            if (allProductVO.isFeatured()) {
                view.setVisibility(View.GONE);
                price.setVisibility(View.GONE);

            } else {
                view.setVisibility(View.VISIBLE);
                price.setVisibility(View.VISIBLE);

                price.setText("Starting from " + (Utility.getCurrencySymbol(Double.valueOf(allProductVO.getLatitude()), Double.valueOf(allProductVO.getLongitude()), mContext)) + allProductVO.getCost());
            }

            // Visibility is set on every bind because a recycled holder keeps the state of the
            // product it showed before.
            verify.setVisibility(allProductVO.isKycCount() ? View.VISIBLE : View.GONE);
            featuredVerify.setVisibility(allProductVO.isFeatured() ? View.VISIBLE : View.GONE);
            Utility.glideFetchImage(mContext, allProductVO.getImagePath(), imageView, R.drawable.placeholder_image_180x180_new);
            // A new listener is attached on each bind, so it captures the product now at this
            // position rather than one from an earlier binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onGetProductId(allProductVO);
                }
            });
        }

    }

    /**
     * Holder for the loading slot; it only looks up its progress bar and reads nothing from the
     * list.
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
