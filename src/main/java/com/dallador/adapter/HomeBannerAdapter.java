/*
 * Pages banner images in a ViewPager. Each page inflates the banner layout and loads the URL
 * string at its position through Utility.glideFetchImage, with the no-image drawable as fallback.
 * Each page view is also the key returned to the pager, so isViewFromObject compares the view with
 * that key and destroyItem removes the same view.
 */
package com.dallador.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.dallador.R;
import com.dallador.utill.Utility;

import java.util.ArrayList;

public class HomeBannerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> photoList;

    public HomeBannerAdapter(Context context, ArrayList<String> itemList) {
        this.context = context;
        this.photoList = itemList;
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
        // Reads the list held by reference, so the page count follows whatever it holds.
        return photoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View currentView = inflater.inflate(R.layout.item_banners, container, false);
        AppCompatImageView imageView = (AppCompatImageView) currentView.findViewById(R.id.countryImg);
        Utility.glideFetchImage(context, photoList.get(position), imageView,R.drawable.banner_no_image);
        container.addView(currentView, 0);
        // The view itself is the page key; isViewFromObject relies on this.
        return currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the view created in instantiateItem for that page.
        return view.equals(object);
    }
}
