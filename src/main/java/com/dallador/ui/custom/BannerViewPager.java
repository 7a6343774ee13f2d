package com.dallador.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager: with the animation enabled it moves to the next banner every few seconds (back to
 * the first after the last), pausing while the user touches it; with fading enabled a page fades
 * by the fade factor as it slides away.
 */
public class BannerViewPager extends ViewPager {

    private static final long SLIDE_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean animationEnabled;
    private boolean fadeEnabled;
    private float fadeFactor = 0.5f;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            scheduleSlide();
        }
    };

    public BannerViewPager(@NonNull Context context) {
        super(context);
    }

    public BannerViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the automatic slide on or off.
     */
    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        scheduleSlide();
    }

    /**
     * Turns the fade of sliding pages on or off.
     */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
        setPageTransformer(false, enabled ? new FadeTransformer() : null);
    }

    /**
     * How much a page fades as it slides a whole page width away: 0 none, 1 fully.
     */
    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = Math.max(0f, Math.min(1f, fadeFactor));
    }

    private void scheduleSlide() {
        handler.removeCallbacks(slide);
        if (animationEnabled && isAttachedToWindow()) {
            handler.postDelayed(slide, SLIDE_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.removeCallbacks(slide);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleSlide();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSlide();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    private class FadeTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (!fadeEnabled) {
                page.setAlpha(1f);
                return;
            }
            float distance = Math.min(1f, Math.abs(position));
            page.setAlpha(1f - fadeFactor * distance);
        }
    }
}
