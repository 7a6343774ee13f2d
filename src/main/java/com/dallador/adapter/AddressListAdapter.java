/*
 * Binds a list of ShippingAddressVO to item_address_list rows. Each row shows the name, mobile,
 * three address lines and the type; a tap on the row passes its address to the
 * OnItemClickListener, and the edit view asks the hosting BaseActivity to add the address form
 * fragment. The list is kept as passed in, so getItemCount follows its current size.
 */
package com.dallador.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.ui.activity.BaseActivity;
import com.dallador.vo.ShippingAddressVO;

import java.util.List;

/**
 * The user's shipping addresses. A tap on a row picks that address for the listener; the edit
 * control opens the address form in edit mode.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.MyViewHolder> {

    private List<ShippingAddressVO> addressList;
    /**
     * Must be a com.dallador BaseActivity, since the edit click casts it to load the form.
     */
    private Context context;
    /**
     * Receives the address of the tapped row.
     */
    private OnItemClickListener listener;

    public AddressListAdapter(Context context, List<ShippingAddressVO> addressList, OnItemClickListener listener) {
        this.context = context;
        this.addressList = addressList;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onGetShippingAddress(ShippingAddressVO shippingAddressVO);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, mobile, addressOne, addressTwo, addressThree, type, edit;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            mobile = (TextView) view.findViewById(R.id.mobile);
            addressOne = (TextView) view.findViewById(R.id.address_one);
            addressTwo = (TextView) view.findViewById(R.id.address_two);
            addressThree = (TextView) view.findViewById(R.id.address_three);
            type = (TextView) view.findViewById(R.id.type);
            edit = (TextView) view.findViewById(R.id.edit);
        }
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // final so the click listeners below can capture this row's address.
        final ShippingAddressVO address = addressList.get(position);
        holder.name.setText(address.getName());
        holder.mobile.setText(address.getMobile());
        holder.addressOne.setText(address.getAddress());
        // Same address lines as the order details: locality, city and landmark, then state - pincode.
        holder.addressTwo.setText(address.getLocality() + " " + address.getCity() + " " + address.getLandmark());
        // A state S and pincode 123456 give the line "S - 123456".
        holder.addressThree.setText(address.getState() + " - " + address.getPinCode());
        holder.type.setText(address.getAddressType());

        // A new listener is set on every bind, so a recycled row always reports the address it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetShippingAddress(address);
            }
        });
        // The form reads "type" (0 is edit) and the address to fill in.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putInt("type", RSConstants.AddressType.EDIT);
                // putSerializable requires ShippingAddressVO to be Serializable for this call to
                // compile.
                data.putSerializable("address", address);
                ((BaseActivity) context).loadFragment(RSConstants.Fragment.ADD_NEW_SHIPPING_ADDRESS, data, RSConstants.FragTransaction.ADD);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
        return new MyViewHolder(v);
    }
}
