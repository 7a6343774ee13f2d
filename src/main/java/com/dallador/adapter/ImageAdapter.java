/*
 * Pages product photos in a ViewPager, showing one image per page along with KYC and featured
 * badges. The badges' visibility comes from the constructor flags, so every page shows the same
 * badges. Tapping any page opens ProductViewImageActivity with the whole photo list, not just the
 * tapped photo. Each page view is also its own pager key.
 */
package com.dallador.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dallador.R;
import com.dallador.ui.activity.ProductViewImageActivity;
import com.dallador.utill.Utility;
import com.dallador.vo.ProductImageVO;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ProductImageVO> photoList;
    /**
     * Read only when a page is instantiated, so pages already created keep the badge state they
     * were built with.
     */
    private boolean isKyc;
    boolean isFeatured;

    public ImageAdapter(Context context, ArrayList<ProductImageVO> itemList, boolean isKyc, boolean isFeatured) {
        this.context = context;
        this.photoList = itemList;
        this.isKyc=isKyc;
        this.isFeatured=isFeatured;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns the number of items present.
     */
    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View currentView = inflater.inflate(R.layout.photos_item, container, false);
        ImageView imageView = (ImageView) currentView.findViewById(R.id.countryImg);
        ImageView verify = (ImageView) currentView.findViewById(R.id.verify);
        ImageView verifyFeatured = (ImageView) currentView.findViewById(R.id.featured_verify);
        // The same flags apply to every page, so the badges do not depend on the photo shown.
        verify.setVisibility(isKyc?View.VISIBLE:View.GONE);
        verifyFeatured.setVisibility(isFeatured ? View.VISIBLE:View.GONE);
        // Loads the photo's file name, with the no-image drawable as placeholder.
        Utility.glideFetchImage(context, photoList.get(position).getFileName(), imageView,R.drawable.banner_no_image);
        container.addView(currentView, 0);

        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, ProductViewImageActivity.class);
                // Passes the full list under the "images" extra; the position of the tapped page
                // is not sent.
                intent.putExtra("images", photoList);
                context.startActivity(intent);
            }
        });

        // Returned as the key so isViewFromObject and destroyItem can treat the view itself as the
        // page object.
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
