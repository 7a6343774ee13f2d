/*
 * Supplies images to a banner slider from a list of PostRentImageVO, with imageType deciding how
 * each file name becomes the path that is bound.
 */
package com.dallador.adapter;

import android.content.Context;

import bannerslider.adapters.SliderAdapter;
import bannerslider.viewholder.ImageSlideViewHolder;

import com.dallador.network.constants.NetworkConstants;
import com.dallador.vo.PostRentImageVO;

import java.util.ArrayList;

public class PostRentViewImageAdapter extends SliderAdapter {

    private Context context;
    private ArrayList<PostRentImageVO> photoList;
    int imageType;

    public PostRentViewImageAdapter(Context context, ArrayList<PostRentImageVO> itemList, int imageType) {
        this.context = context;
        this.photoList = itemList;
        this.imageType = imageType;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
        PostRentImageVO postRentImageVO = photoList.get(position);
        // With imageType 1, the name is appended to the image base URL after a slash, so "a.jpg"
        // becomes base plus "/a.jpg". Any other value passes the name unchanged.
        viewHolder.bindImageSlide(imageType == 1 ? NetworkConstants.getBaseUrlForImage() + "/" + postRentImageVO.getFileName() : postRentImageVO.getFileName());
    }
}
