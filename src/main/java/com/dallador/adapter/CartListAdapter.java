/*
 * Lists cart entries in a RecyclerView. Each row shows the name, the tenure with its basis,
 * deposit and rent each prefixed by a currency symbol, a Glide thumbnail and an out-of-stock
 * label. The currency symbol comes from Utility.getCurrencySymbol, worked out from the entry's
 * latitude and longitude. The delete label removes nothing itself; it hands the entry to the
 * OnItemClickListener, and removal is left to that listener.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallador.R;
import com.dallador.utill.Utility;
import com.dallador.vo.CartVO;

import java.util.List;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.MyViewHolder> {

    private List<CartVO> cartList;
    private Context context;
    private OnItemClickListener listener;

    public CartListAdapter(Context context, List<CartVO> cartList, OnItemClickListener listener) {
        this.context = context;
        this.cartList = cartList;
        this.listener = listener;
    }



    /**
     * Single callback, fired when a row's delete label is tapped and carrying that row's entry.
     */
    public interface OnItemClickListener {
        void OnItemClickListener(CartVO cartVO);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, deposit, rent,tenure;
        private ImageView thumbnail;
        private TextView outofStock, delete;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            deposit = (TextView) view.findViewById(R.id.deposit);
            rent = (TextView) view.findViewById(R.id.rent);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            tenure=(TextView)view.findViewById(R.id.tenure);

            outofStock = (TextView) view.findViewById(R.id.outofStock);
            delete = (TextView) view.findViewById(R.id.delete);
        }
    }

    /**
     * Looks up the entry at the position captured when the row was bound and forwards it to the
     * listener.
     */
    private void removeItem(int position){
        listener.OnItemClickListener(cartList.get(position));
    }



    @Override
    public int getItemCount() {
        return cartList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CartVO cart = cartList.get(position);

        // Tenure and basis are joined with a space, so 3 and "Month" give "3 Month".
        holder.tenure.setText(cart.getTenure()+" "+cart.getDayMonthYearBasis());
        holder.name.setText(cart.getProductName());
        // Latitude and longitude are parsed with Double.valueOf, which throws
        // NumberFormatException for text that is not a number. The symbol found from them is put
        // directly before the amount, with no space.
        holder.deposit.setText(Utility.getCurrencySymbol(Double.valueOf(cart.getLatitude()),Double.valueOf(cart.getLongitude()),context)+cart.getSecurityMoney());
        holder.rent.setText(Utility.getCurrencySymbol(Double.valueOf(cart.getLatitude()),Double.valueOf(cart.getLongitude()),context)+cart.getCost());
        Glide.with(context).load(cart.getFileName()).into(holder.thumbnail);


        // INVISIBLE rather than GONE keeps the label's space reserved in the row layout.
        if (cart.isOutOfStock()) {
            holder.outofStock.setVisibility(View.VISIBLE);
        } else {
            holder.outofStock.setVisibility(View.INVISIBLE);
        }
        // The listener is reset on every bind, so a recycled holder reports the position it was
        // most recently bound to.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               removeItem(position);
            }
        });
    }

    @Override
    public CartListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new CartListAdapter.MyViewHolder(v);
    }
}
