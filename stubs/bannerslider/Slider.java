// Stand-in for the banner slider library's Slider view (not served by the registry): a horizontal
// list of full-size image slides that snaps one slide at a time, filled from a SliderAdapter.
// Usable from a layout (<bannerslider.Slider .../>) or from code.
package bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import bannerslider.adapters.SliderAdapter;
import bannerslider.viewholder.ImageSlideViewHolder;

public class Slider extends FrameLayout {

    private final RecyclerView recyclerView;
    private SliderAdapter adapter;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        // No slider attributes are read from attrs, so this stub draws no slide indicators and
        // never advances slides by itself, unlike the library's Slider, which shows indicators and
        // can slide on a timer.
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SliderAdapter sliderAdapter) {
        this.adapter = sliderAdapter;
        recyclerView.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @Override
            public ImageSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new ImageSlideViewHolder(imageView);
            }

            @Override
            public void onBindViewHolder(ImageSlideViewHolder holder, int position) {
                adapter.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }
        });
    }
}
