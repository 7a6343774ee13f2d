/*
 * Lists a customer's orders, one row per MyOrderListVO, and forwards user actions to an
 * OnItemClickListener supplied by the host. Tapping a row, or choosing the view option in the
 * overflow popup, asks the listener to show that order's details. The return, help and cancel
 * options each open a dialog whose Call button asks the listener to contact customer care. The
 * adapter itself performs no return or cancellation.
 */
package com.dallador.adapter.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.dallador.R;
import com.dallador.network.image.ImageVolleyRequest;
import com.dallador.vo.customer.MyOrderListVO;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.HorizontalViewHolder> {
    private Context mContext;
    private ArrayList<MyOrderListVO> mArrayList;
    private OnItemClickListener listener;

    /**
     * OnViewDetails receives the chosen order. OnCustomerCall takes no arguments, so the listener
     * cannot tell which order or menu option led to the call.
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
        // Captured as final so the click handlers created below refer to this row's order when
        // invoked later. Both handlers are replaced on every bind, so a recycled holder never
        // keeps an earlier row's order.
        final MyOrderListVO myOrderListVO = mArrayList.get(position);
        holder.txtTitle.setText(myOrderListVO.getProductDescription());
        // The orderId view shows the product name, while the price view carries the order ID text.
        holder.orderId.setText(myOrderListVO.getProductName());
        holder.price.setText("Order ID: "+myOrderListVO.getOrderId());
        ImageLoader imageLoader = ImageVolleyRequest.getInstance(mContext).getImageLoader();
        holder.imageView.setDefaultImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setErrorImageResId(R.drawable.placeholder_image_circle);
        holder.imageView.setImageUrl(myOrderListVO.getFileName(), imageLoader);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnViewDetails(myOrderListVO);
            }
        });
        // A new popup is built on every tap, anchored to the whole row rather than to the overflow
        // icon.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(mContext, holder.itemView);
                popup.getMenuInflater().inflate(R.menu.my_order_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu ids other than these four fall through and do nothing.
                        switch (item.getItemId()) {
                            case R.id.viewOrder:
                                listener.OnViewDetails(myOrderListVO);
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
                popup.show();
            }
        });
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_oder_list, parent, false);
        return new HorizontalViewHolder(view);
    }

    class HorizontalViewHolder extends RecyclerView.ViewHolder {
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
     * Builds a two-button dialog: Call delegates to the listener and Cancel only dismisses. It is
     * built on mContext, so that context must be able to show an AppCompat dialog, such as the
     * hosting Activity.
     */
    public void open( String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.OnCustomerCall();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }
}
