package com.dallador.adapter.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.d_2;
import androidx.appcompat.widget.k0;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.k_2;
import com.dallador.R;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.vo.customer.MyOrderListVO;

import java.util.ArrayList;

/**
 * One row per order. Taps are not handled here but passed to the listener.
 */
public class MyOrderAdapter extends RecyclerView.g_2<MyOrderAdapter.HorizontalViewHolder> {
    private Context mContext;
    private ArrayList<MyOrderListVO> mArrayList;
    private OnItemClickListener listener;

    /**
     * OnViewDetails receives the tapped order. OnCustomerCall gets no order, so the receiver
     * decides what to call.
     */
    public interface OnItemClickListener {
        void OnViewDetails(MyOrderListVO myOrderListVO);
        void OnCustomerCall();
    }

    public MyOrderAdapter(Context mContext, ArrayList<MyOrderListVO> mArrayList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public void onBindViewHolder(final HorizontalViewHolder holder, int position) {
        // Final so the handlers created below capture this row's order. The handlers are replaced
        // on every bind, so a recycled row never keeps an earlier order.
        final MyOrderListVO allProductVO = mArrayList.get(position);
        holder.txtTitle.setText(allProductVO.getProductDescription());
        holder.orderId.setText(allProductVO.getProductName());
        holder.price.setText("Order ID: "+allProductVO.getOrderId());
        k_2 imageLoader = ImageVolleyRequest.getInstance(mContext).getImageLoader();
        imageLoader.e(allProductVO.getFileName(), k_2.i(holder.imageView, R.drawable.placeholder_image_circle, R.drawable.placeholder_image_circle));
        holder.imageView.e(allProductVO.getFileName(), imageLoader);

        // A tap on the row and the menu's view-order entry both lead to OnViewDetails.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnViewDetails(allProductVO);
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every tap of the more icon, anchored to the whole row
                // rather than the icon.
                k0 popup = new k0(mContext, holder.itemView);
                popup.b().inflate(R.menu.my_order_menu, popup.a());
                popup.c(new k0.d_2() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Return, help and cancel all open the same call dialog with different
                        // text. None of them changes the order here; the listener only learns that
                        // a call was requested.
                        switch (item.getItemId()) {
                            case R.id.viewOrder:
                                listener.OnViewDetails(allProductVO);
                                break;
                            case R.id.returnProduct:
                                open("Do you want to return a product? Click on call for returning your order","Retrun Product Request ");
                                break;
                            case R.id.needHelp:
                                open("Need a assistance? Click on call for customer care service.","Need Help");
                                break;
                            case R.id.cancel:
                                open("Do you want to cancel your order? Click on call for cancelling your order.","Cancel Order");
                                break;
                        }
                        return false;
                    }
                });
                popup.d();
            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_oder_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    class HorizontalViewHolder extends RecyclerView.d0 {
        private TextView orderId, txtTitle;
        private NetworkImageView imageView;
        private TextView price;
        private ImageView more;
        private TextView orderStatus;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            orderId = itemView.findViewById(R.id.orderId);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            imageView = itemView.findViewById(R.id.ivThumb);
            price = itemView.findViewById(R.id.price);
            more = itemView.findViewById(R.id.more);
            orderStatus = itemView.findViewById(R.id.orderStatus);
        }
    }

    /**
     * Two-button prompt. "Call" hands off to OnCustomerCall, and "Cancel" only closes the dialog.
     */
    public void open( String message, String title) {
        d_2.a_2 builder = new d_2.a_2(mContext);
        builder.q(title);
        builder.i(message);
        builder.n("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.OnCustomerCall();
            }
        });
        builder.k("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.a().show();
    }
}
