/*
 * Shows checkout as one RecyclerView: grouped cart entries under string headers, followed by a
 * single footer with totals and a proceed button. The constructor flattens filterMap into
 * dataList, wrapping each key and each value element in a SearchDataFilterVO. getItemViewType then
 * picks the row type from the class of the wrapped object, and onCreateViewHolder and
 * onBindViewHolder branch on that type. The footer's totals, stock check and currency symbol come
 * from CartVO helper methods run over cartList, not over dataList. Proceed opens the
 * shipping-address fragment through the hosting BaseActivity, and deletes are forwarded to the
 * OnItemClickListener.
 */
package com.dallador.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;
import com.dallador.vo.SearchDataFilterVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<CartVO> cartList;
    /**
     * Maps header text to the list of entries under it; each element of a value list becomes its
     * own row.
     */
    private HashMap<String, ArrayList> filterMap;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Flattened rows, built only in the constructor, so later edits to filterMap are not shown
     * unless a new adapter is created.
     */
    private ArrayList<SearchDataFilterVO> dataList;
    // View types for header, footer and item rows
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;


    public CheckoutAdapter(Context context, HashMap<String, ArrayList> filterMap, ArrayList<CartVO> cartList, OnItemClickListener listener) {
        this.context = context;
        this.filterMap = filterMap;
        this.cartList = cartList;
        this.listener = listener;
        prepareDataList();
    }

    /**
     * Rows follow filterMap's entrySet order, which for a HashMap is not insertion order. Keys A
     * with [c1, c2] and B with [c3] may give either A, c1, c2, B, c3 or B, c3, A, c1, c2. Elements
     * keep their list order within each group.
     */
    private void prepareDataList() {
        dataList = new ArrayList<>();
        for (Map.Entry<String, ArrayList> entry : filterMap.entrySet()) {
            dataList.add(getFilterVO(entry.getKey()));
            for (Object object : entry.getValue()) {
                dataList.add(getFilterVO(object));
            }
        }

    }

    private SearchDataFilterVO getFilterVO(Object obj) {
        return new SearchDataFilterVO(obj);
    }

    public interface OnItemClickListener {
        void OnItemClickListener(CartVO cartVO);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, deposit, rent, tenure;
        private ImageView thumbnail;
        private TextView outofStock, delete;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            deposit = (TextView) view.findViewById(R.id.deposit);
            rent = (TextView) view.findViewById(R.id.rent);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            tenure = (TextView) view.findViewById(R.id.tenure);

            outofStock = (TextView) view.findViewById(R.id.outofStock);
            delete = (TextView) view.findViewById(R.id.delete);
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

        private TextView totalRent, totalPayout, totalDeposit;
        private Button proceed;

        public FooterViewHolder(View itemView) {
            super(itemView);

            proceed = (Button) itemView.findViewById(R.id.submit);
            totalDeposit = (TextView) itemView.findViewById(R.id.deposit);
            totalPayout = (TextView) itemView.findViewById(R.id.payout);
            totalRent = (TextView) itemView.findViewById(R.id.rent);
        }

    }


    @Override
    public int getItemCount() {
        // One extra position holds the footer, so an empty map still shows a single footer row.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first because position dataList.size() lies past the end of
        // dataList, and get would throw there.
        if (position == dataList.size()) {
            return TYPE_FOOTER;
        }
        // A wrapped String becomes a header and a wrapped CartVO becomes an item; any other class
        // yields -1.
        Object obj = dataList.get(position).getDataObj();
        if (obj instanceof CartVO) {
            return TYPE_ITEM;
        } else if (obj instanceof String) {
            return TYPE_HEADER;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class was chosen by onCreateViewHolder from getItemViewType, so each
        // branch's cast matches the object wrapped at this position.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            SearchDataFilterVO vo = dataList.get(position);
            String header = (String) vo.getDataObj();
            headerViewHolder.headerTitle.setText(header);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each value comes from a new CartVO used only to call its list helpers; the symbol
            // and the totals are all computed over cartList.
            footerViewHolder.totalRent.setText(new CartVO().currencySymbol(cartList,context) + new CartVO().totalRent(cartList));
            footerViewHolder.totalPayout.setText(new CartVO().currencySymbol(cartList,context) + new CartVO().totalSecurityMoney(cartList));
            footerViewHolder.totalDeposit.setText(new CartVO().currencySymbol(cartList,context)+ new CartVO().totalSecurityMoney(cartList));
            footerViewHolder.proceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proceeding is blocked while isOutOfStock reports true for cartList; a toast
                    // is shown instead.
                    if (!new CartVO().isOutOfStock(cartList)){
                        // The shipping-address fragment gets the cart size, the totalSecurityMoney
                        // result and the currency symbol under the keys item_count, total_payment
                        // and cc_symbol, loaded by casting context to BaseActivity.
                        Bundle data = new Bundle();
                        data.putInt("item_count",cartList.size());
                        data.putInt("total_payment",new CartVO().totalSecurityMoney(cartList));
                        data.putString("cc_symbol",new CartVO().currencySymbol(cartList,context));
                        ((BaseActivity) context).loadFragment(RSConstants.Fragment.SHIPPING_ADDRESS, data, RSConstants.FragTransaction.ADD);
                    }else {
                        Utility.t(context, "Please Remove out of stock product ");
                    }

                }
            });
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Item rows bind from the CartVO wrapped in dataList, with the same fields and
            // currency handling as the cart list rows.
            final CartVO cart = (CartVO) dataList.get(position).getDataObj();
            itemViewHolder.tenure.setText(cart.getTenure() + " " + cart.getDayMonthYearBasis());
            itemViewHolder.name.setText(cart.getProductName());
            itemViewHolder.deposit.setText(Utility.getCurrencySymbol(Double.valueOf(cart.getLatitude()), Double.valueOf(cart.getLongitude()), context) + cart.getSecurityMoney());
            itemViewHolder.rent.setText(Utility.getCurrencySymbol(Double.valueOf(cart.getLatitude()), Double.valueOf(cart.getLongitude()), context) + cart.getCost());
            Glide.with(context).load(cart.getFileName()).into(itemViewHolder.thumbnail);


            if (cart.isOutOfStock()) {
                itemViewHolder.outofStock.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.outofStock.setVisibility(View.INVISIBLE);
            }
            itemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CartVO itself is captured rather than the position, so the callback gets
                    // the entry this row displayed.
                    removeItem(cart);
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Each view type inflates its own layout with attachToRoot false; an unmatched type
        // returns null.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_list_item, parent, false);
            return new ItemViewHolder(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_header, parent, false);
            return new HeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkout_footer_place_order_details, parent, false);
            return new FooterViewHolder(v);
        }
        return null;
    }

    /**
     * Removal is left to the listener; this adapter's dataList and cartList are not changed here.
     */
    private void removeItem(CartVO cart) {
        listener.OnItemClickListener(cart);
    }


}
