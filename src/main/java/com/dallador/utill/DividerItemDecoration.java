/*
 * Reserves a gap under each list row and paints a full-width divider into it. getItemOffsets sets
 * the gap to the divider's height, and onDraw draws the drawable into that gap for each child on
 * screen.
 */
package com.dallador.utill;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider under each row of a vertical list: the theme's list divider, or the given drawable.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is null when the theme defines no listDivider; both methods then reserve and draw
     * nothing.
     */
    private final Drawable mDivider;
    /**
     * One rect is reused for every child, so onDraw allocates nothing per frame.
     */
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Context context) {
        // The TypedArray must be recycled once the drawable is read from it.
        final TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, @DrawableRes int resId) {
        mDivider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        // The divider spans the list's width minus its left and right padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // These bounds include the offsets from getItemOffsets, so their bottom lies below the
            // reserved gap. The divider fills the last dividerHeight pixels of them, and adding
            // translationY lets it follow a row while it animates.
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - dividerHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The bottom offset equals the drawn height, so the divider exactly fills the space
        // reserved for it.
        outRect.set(0, 0, 0, mDivider == null ? 0 : dividerHeight());
    }

    /**
     * A drawable with no height of its own (a plain colour) is drawn one pixel high.
     */
    private int dividerHeight() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }
}
