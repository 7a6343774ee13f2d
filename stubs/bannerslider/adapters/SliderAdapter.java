// Stand-in for the banner slider library's SliderAdapter (not served by the registry): the slides
// a bannerslider.Slider shows. Only the members the app overrides.
package bannerslider.adapters;

import bannerslider.viewholder.ImageSlideViewHolder;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder);
}
