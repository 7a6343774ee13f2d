/*
 * Shows the account menu as rows of a name and an icon taken from a drawable resource id, and
 * reports a tap on a row's name to the listener by position. Rows carry no data beyond
 * MyAccountVO's name and image, so the host decides from the index alone what each row does.
 */
package com.dallador.adapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallador.R;
import com.dallador.vo.MyAccountVO;

import java.util.ArrayList;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.ViewHolder> {

    /**
     * Backing list kept by reference; its size is the row count.
     */
    private ArrayList<MyAccountVO> categoryDataList;
    private Context context;

    private OnItemClickListener listener;

    /**
     * Constructor that initializes a list
     * @param context for activity
     */
    public MyAccountAdapter(Context context, ArrayList<MyAccountVO> categoryDataList, OnItemClickListener listener) {
        this.context = context;
        this.categoryDataList = categoryDataList;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MyAccountVO vo = categoryDataList.get(position);
        holder.name.setText(vo.getName());
        // vo.getImage() must be a drawable resource id; Context.getDrawable throws
        // Resources.NotFoundException for an unknown id.
        holder.image.setImageDrawable(context.getDrawable(vo.getImage()));
        // Only the name text is clickable; taps on the icon or elsewhere in the row do nothing.
        // The position sent is the one this bind received.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_myaccount, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.imageProfile);
        }
    }
    /**
     * Receives the index into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
