/*
 * Shows a rental's payment schedule as one list. A header row is built from RentVO's summary
 * fields, followed by one row per RentDetailsVO instalment taken from that same RentVO. Position 0
 * is always the header, so every item position is shifted back by one when reading the list. Each
 * instalment row can show a pay button that hands its RentDetailsVO to the OnItemClickListener.
 * Whether that button appears depends on moreDetailType and on the instalment's payment status.
 */
package com.dallador.adapter.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.constants.RSConstants;
import com.dallador.utill.Utility;
import com.dallador.vo.customer.RentDetailsVO;
import com.dallador.vo.customer.RentVO;

import java.util.ArrayList;

public class RentDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<RentDetailsVO> list;
    private RentVO rentVO;
    private OnItemClickListener listener;
    /**
     * Selects the screen mode; the CustomerRentOrderDetails mode hides every pay button.
     */
    private int moreDetailType;
    private static final int TYPE_HEADER = 0; //Declaring Variable to Understand which View is being worked on
    //IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    public RentDetailsAdapter(Context context, RentVO rentVO,int moreDetailType, OnItemClickListener listener) {
        this.context = context;
        this.rentVO = rentVO;
        this.listener=listener;
        // Uses the list the RentVO returns at construction time as the adapter's backing data.
        list=rentVO.getRentDetailsVOS();
        this.moreDetailType=moreDetailType;
    }

    public interface OnItemClickListener {
        void OnItemPaymentListener(RentDetailsVO rentDetailsVO);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Plus one for the header, so three instalments give a count of 4.
        return list.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            // Prefixing "" turns each value into a String, so setText receives text.
            vh.tenureDuration.setText(""+rentVO.getTenureDuration());
            vh.securityAmount.setText(""+rentVO.getSecurityAmount());
            vh.paymentId.setText(rentVO.getPaymentId());
            vh.rentAmount.setText(""+rentVO.getRentAmount());
            // A null date shows as blank instead of being passed to the formatter.
            if (rentVO.getDate() != null) {
                vh.date.setText(Utility.convertPlainDate(rentVO.getDate()));
            }else {
                vh.date.setText("");
            }
            if (rentVO.getTenureStartDate() != null) {
                vh.tenureStartDate.setText(Utility.convertPlainDate(rentVO.getTenureStartDate()));
            }else {
                vh.tenureStartDate.setText("");
            }
        }else if (holder instanceof ItemViewHolder) {
            final ItemViewHolder vh = (ItemViewHolder)holder;
            // Shifts back by one for the header: position 1 reads list index 0, and position 3
            // reads index 2.
            final RentDetailsVO rentDetailsVO = list.get(position-1);
            vh.id.setText(""+rentDetailsVO.getId());
            vh.paymentId.setText(rentDetailsVO.getPaymentId());
            vh.startDate.setText(rentDetailsVO.getStartDate());
            vh.endDate.setText(rentDetailsVO.getEndDate());
            vh.rentAmount.setText(""+rentDetailsVO.getRentAmount());
            // A payment date equal to the text "null", in any letter case, is shown blank. Any
            // other value is formatted as a plain date.
            if (rentDetailsVO.getPaymentDate().equalsIgnoreCase("null")){
                vh.paymentDate.setText("");
            }else {
                vh.paymentDate.setText(Utility.convertPlainDate(rentDetailsVO.getPaymentDate()));
            }
            // In the customer order details mode the pay button is always hidden. Otherwise it
            // shows only for instalments whose payment status is false.
            if (moreDetailType==RSConstants.MoreDetailType.CustomerRentOrderDetails){
                vh.payBtn.setVisibility(View.GONE);
            }else {
                if (rentDetailsVO.isPaymentStatus()){
                    vh.payBtn.setVisibility(View.GONE);
                }else {
                    vh.payBtn.setVisibility(View.VISIBLE);
                }
            }
            // Reattached on every bind so it refers to this row's instalment; it stays attached
            // even while the button is hidden.
            vh.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnItemPaymentListener(rentDetailsVO);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is an instalment.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rent_details_list, parent, false);
            return new ItemViewHolder(view);
        }else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rent_details_header, parent, false);
            return new HeaderViewHolder(view);
        }

        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView id, startDate,endDate,paymentDate,rentAmount,paymentId,payBtn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            id=itemView.findViewById(R.id.rentId);
            startDate=itemView.findViewById(R.id.startDate);
            endDate=itemView.findViewById(R.id.endDate);
            rentAmount=itemView.findViewById(R.id.rentAmount);
            paymentId=itemView.findViewById(R.id.paymentId);
            payBtn=itemView.findViewById(R.id.pay);
            paymentDate=itemView.findViewById(R.id.paymentDate);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tenureStartDate,tenureDuration,paymentId,securityAmount,rentAmount,date;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            tenureDuration = (TextView) itemView.findViewById(R.id.tenureDuration);
            tenureStartDate = (TextView) itemView.findViewById(R.id.tenureStartDate);
            date = (TextView) itemView.findViewById(R.id.date);
            paymentId = (TextView) itemView.findViewById(R.id.paymentId);
            rentAmount = (TextView) itemView.findViewById(R.id.rentAmount);
            securityAmount = (TextView) itemView.findViewById(R.id.securityAmount);
        }
    }


}
