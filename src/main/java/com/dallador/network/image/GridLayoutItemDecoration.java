/*
 * Adds fixed spacing around the items of a RecyclerView laid out by a GridLayoutManager.
 */
package com.dallador.network.image;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public GridLayoutItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // The cast throws if the RecyclerView uses another kind of layout manager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (parent.getChildLayoutPosition(view) < gridLayoutManager.getSpanCount()) {
            rect.top = space;
        }
        // With span count 2, position 3 is not in the first row (3 >= 2) and is odd, so it gets
        // right, bottom and left spacing but no top.
        if(position % 2 != 0){
            rect.right = space;
        }
        rect.bottom = space;
        rect.left = space;
    }
}
