/*
 * Shows the details of one order as a single RecyclerView list. Section headers and order line
 * items come from a map, and one trailing footer summarises totals, payment and delivery address
 * from MoreInfoOrderVO. The constructor flattens the map once into dataList, wrapping each key and
 * each list element in a SearchDataFilterVO. Each position's view type is then chosen from the
 * class of the wrapped object, and onCreateViewHolder and onBindViewHolder both dispatch on that
 * type. The footer is not stored in dataList; it is the extra position just past its end.
 */
package com.dallador.adapter.customer;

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
import com.dallador.utill.Utility;
import com.dallador.vo.SearchDataFilterVO;
import com.dallador.vo.customer.MoreInfoOrderListVO;
import com.dallador.vo.customer.MoreInfoOrderVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreInfoOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private ArrayList<SearchDataFilterVO> dataList;
    /**
     * Keys become header titles and each value list holds the rows under that key. Elements are
     * read as plain Object, and getItemViewType recognises only MoreInfoOrderListVO elements as
     * item rows.
     */
    private HashMap<String, ArrayList> filterMap;
    private MoreInfoOrderVO moreInfoOrderVO;
    private Context context;

    public MoreInfoOrderAdapter(Context context, HashMap<String, ArrayList> filterMap, MoreInfoOrderVO moreInfoOrderVO) {
        this.context = context;
        this.filterMap = filterMap;
        this.moreInfoOrderVO = moreInfoOrderVO;
        prepareDataList();
    }

    private SearchDataFilterVO getFilterVO(Object obj) {
        return new SearchDataFilterVO(obj);
    }

    /**
     * Flattens each entry into its key followed by its values, in the HashMap's iteration order,
     * which is neither sorted nor insertion order. For example {"A": [x, y], "B": [z]} can yield
     * [A, x, y, B, z]. The list is built once in the constructor, so later changes to filterMap
     * are not reflected.
     */
    private void prepareDataList() {
        dataList = new ArrayList<>();
        for (Map.Entry<String, ArrayList> entry : filterMap.entrySet()) {
            dataList.add(getFilterVO(entry.getKey()));
            for (Object v : entry.getValue()) {
                dataList.add(getFilterVO(v));
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: with the five entries above, the count is 6 and position
        // 5 is the footer.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first because its position equals dataList.size(), which would be
        // out of range for dataList.get.
        if (isPositionFooter(position))
            return TYPE_FOOTER;
        else if (dataList.get(position).getDataObj() instanceof MoreInfoOrderListVO) {
            return TYPE_ITEM;
        } else if (dataList.get(position).getDataObj() instanceof String) {
            return TYPE_HEADER;
        } else {
            return -1; //error
        }
    }

    private boolean isPositionFooter(int position) {
        return position == dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType
        // for a position of the same type.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            SearchDataFilterVO itemVO = dataList.get(position);
            viewHolder.headerTitle.setText(((String) itemVO.getDataObj()));
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            final MoreInfoOrderListVO orderItem = ((MoreInfoOrderListVO) dataList.get(position).getDataObj());
            vh.txtTitle.setText(orderItem.getProductDescription());
            vh.orderId.setText(orderItem.getProductName());
            // The price view is reused to show the order date, formatted through
            // Utility.convertDate.
            vh.price.setText("Order Date  : "+Utility.convertDate(orderItem.getDate()));
            ImageLoader imageLoader = ImageVolleyRequest.getInstance(context).getImageLoader();
            // Placeholders are set before setImageUrl so they cover this row's request, both while
            // loading and when loading fails.
            vh.imageView.setDefaultImageResId(R.drawable.placeholder_image_circle);
            vh.imageView.setErrorImageResId(R.drawable.placeholder_image_circle);
            vh.imageView.setImageUrl(orderItem.getFileName(), imageLoader);

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // Footer totals are recomputed from the order's list on every bind, each prefixed with
            // the currency symbol that MoreInfoOrderVO derives from the same list.
            viewHolder.totalRent.setText(moreInfoOrderVO.currencySymbol(moreInfoOrderVO.getMoreInfoOrderListVOS(),context)  + moreInfoOrderVO.totalRent(moreInfoOrderVO.getMoreInfoOrderListVOS()));
            viewHolder.totalPayout.setText( moreInfoOrderVO.currencySymbol(moreInfoOrderVO.getMoreInfoOrderListVOS(),context) +moreInfoOrderVO.totalSecurityMoney(moreInfoOrderVO.getMoreInfoOrderListVOS()));
            viewHolder.totalDeposit.setText( moreInfoOrderVO.currencySymbol(moreInfoOrderVO.getMoreInfoOrderListVOS(),context) +moreInfoOrderVO.totalSecurityMoney(moreInfoOrderVO.getMoreInfoOrderListVOS()));
            viewHolder.paymentId.setText(moreInfoOrderVO.getPaymentId());
            viewHolder.name.setText(moreInfoOrderVO.getName());
            viewHolder.mobile.setText(moreInfoOrderVO.getPhoneNumber());
            viewHolder.addressOne.setText(moreInfoOrderVO.getAddress());
            // Locality, city and landmark are joined with single spaces; the next line is
            // formatted as "state - pincode".
            viewHolder.addressTwo.setText(moreInfoOrderVO.getLocality()+" "+moreInfoOrderVO.getCity()+" "+moreInfoOrderVO.getLandmark());
            viewHolder.addressThree.setText(moreInfoOrderVO.getState()+" - "+moreInfoOrderVO.getPincode());
            viewHolder.type.setText(moreInfoOrderVO.getAddressType());


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_details_list_item, parent, false);
            return new MoreInfoOrderAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_details_header, parent, false);
            return new MoreInfoOrderAdapter.HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_details_footer_place_order_details, parent, false);
            return new MoreInfoOrderAdapter.FooterViewHolder(view);
        }

        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView orderId, txtTitle;
        /**
         * A Volley NetworkImageView, so the thumbnail can be loaded straight from a URL through
         * the shared ImageLoader.
         */
        private NetworkImageView imageView;
        private TextView price;

        public ItemViewHolder(View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderId);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            imageView = itemView.findViewById(R.id.ivThumb);
            price = itemView.findViewById(R.id.price);

        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView) itemView.findViewById(R.id.header_text);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView totalRent, totalDeposit, totalPayout;
        private TextView paymentId, name, addressOne, addressTwo, addressThree, mobile, type;

        public FooterViewHolder(View itemView) {
            super(itemView);
            paymentId = itemView.findViewById(R.id.paymentId);
            totalDeposit = itemView.findViewById(R.id.deposit);
            totalPayout = itemView.findViewById(R.id.payout);
            totalRent = itemView.findViewById(R.id.rent);
            name = itemView.findViewById(R.id.name);
            addressOne = itemView.findViewById(R.id.address_one);
            addressTwo = itemView.findViewById(R.id.address_two);
            addressThree = itemView.findViewById(R.id.address_three);
            mobile = itemView.findViewById(R.id.mobile);
            type = itemView.findViewById(R.id.type);
        }
    }
}
