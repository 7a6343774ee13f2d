/*
 * Shows a horizontal row of picked images in a RecyclerView, one item per PostRentImageVO, with
 * each URI loaded through Glide and center-cropped. Index 0 is treated as the cover: it shows the
 * cover overlay, and its "more" menu offers only deletion. Every other index also offers "Change
 * Cover Image". Menu choices are not acted on here; they go to the OnItemClickListener given at
 * construction, which is left to change the list and refresh the adapter.
 */
package com.dallador;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallador.vo.PostRentImageVO;

import java.util.ArrayList;

public class PostRentImageHorizontalListAdapter extends RecyclerView.Adapter<PostRentImageHorizontalListAdapter.ViewHolder> {

    /**
     * Backing list, held by reference; the item count and every bind read it directly, so a caller
     * that changes it must notify the adapter.
     */
    private ArrayList<PostRentImageVO> uriList;
    private Context context;
    private OnItemClickListener listener;


    public PostRentImageHorizontalListAdapter(ArrayList<PostRentImageVO> uriList, Context context, OnItemClickListener listener) {
        this.uriList = uriList;
        this.context = context;
        this.listener = listener;

    }

    /**
     * Callbacks raised from the per-image menu; changePhoto also receives the position the row was
     * bound at.
     */
    public interface OnItemClickListener {
        void changePhoto(PostRentImageVO uri, int position);
        void delete(PostRentImageVO uri);
    }


    /**
     * Holds the image view, the "more" menu icon and the cover overlay frame from the image_item
     * layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView more;
        private FrameLayout coverImage;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.media_image);

            more = (ImageView) view.findViewById(R.id.more);

            coverImage = (FrameLayout) view.findViewById(R.id.coverImage);

        }
    }


    @Override
    public int getItemCount() {
        return uriList.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Only index 0 shows the cover overlay. The else branch is needed because a recycled
        // holder may still be VISIBLE from an earlier bind at index 0.
        if(position==0){
            holder.coverImage.setVisibility(View.VISIBLE);
        }else{
            holder.coverImage.setVisibility(View.GONE);
        }

        Glide.with(context).load(uriList.get(position).getUri().toString()).centerCrop().into(holder.imageView);


        // The click listener is rebuilt on each bind and captures this bind's position, which
        // decides both which menu is shown and which item is passed back.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // For the cover the menu has a single entry, so which == 0 is the only choice
                // handled.
                if (position == 0) {

                    final CharSequence[] options = {"Delete Image"};

                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                listener.delete(uriList.get(position));
                            }

                        }
                    });


                } else {

                    // The label order sets the indexes: which 0 maps to delete and which 1 to
                    // changePhoto. Reordering the labels means changing the branches below to
                    // match. For example, tapping "Change Cover Image" on the row at position 3
                    // calls changePhoto(item 3, 3).
                    final CharSequence[] options = {"Delete Image", "Change Cover Image"};


                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                listener.delete(uriList.get(position));
                            } else if (which == 1) {
                                listener.changePhoto(uriList.get(position),position);
                            }
                        }

                    });


                }


                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new ViewHolder(v);
    }

}
