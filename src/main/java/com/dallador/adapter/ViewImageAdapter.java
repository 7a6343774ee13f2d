/*
 * Feeds product photos to a banner slider. Each ProductImageVO's file name becomes the path handed
 * to the slide view holder, and the adapter-wide imageType decides whether that name is relative
 * to the image server.
 */
package com.dallador.adapter;

import bannerslider.adapters.SliderAdapter;
import bannerslider.viewholder.ImageSlideViewHolder;

import com.dallador.network.constants.NetworkConstants;
import com.dallador.vo.ProductImageVO;

import java.util.ArrayList;

public class ViewImageAdapter extends SliderAdapter {
    private ArrayList<ProductImageVO> photoList;
    int imageType;
    public ViewImageAdapter(ArrayList<ProductImageVO> photoList, int imageType) {
        this.photoList = photoList;
        this.imageType=imageType;
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        ProductImageVO productImageVO=photoList.get(position);
        String path="";
        // Type 1 treats the name as relative, so a file name "a.jpg" becomes the image base URL
        // followed by "/a.jpg". Any other type passes the name through unchanged.
        if (imageType==1){
            path= NetworkConstants.getBaseUrlForImage()+"/"+productImageVO.getFileName();
        }else {
            path=productImageVO.getFileName();
        }
        imageSlideViewHolder.bindImageSlide(path);
    }
}
