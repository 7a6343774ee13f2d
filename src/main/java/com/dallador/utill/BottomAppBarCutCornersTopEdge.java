package com.dallador.utill;

import com.google.android.material.bottomappbar.BottomAppBarTopEdgeTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * Top edge of the BottomAppBar for a FAB with cut corners: instead of the round cradle it cuts a
 * diamond-shaped notch, inset by the FAB margin and raised by the cradle's vertical offset.
 */
public class BottomAppBarCutCornersTopEdge extends BottomAppBarTopEdgeTreatment {

    private final float fabMargin;
    private final float cradleVerticalOffset;

    public BottomAppBarCutCornersTopEdge(float fabMargin, float roundedCornerRadius, float cradleVerticalOffset) {
        super(fabMargin, roundedCornerRadius, cradleVerticalOffset);
        this.fabMargin = fabMargin;
        this.cradleVerticalOffset = cradleVerticalOffset;
    }

    @Override
    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        float fabDiameter = getFabDiameter();
        if (fabDiameter == 0) {
            shapePath.lineTo(length, 0);
            return;
        }

        float diamondSize = fabDiameter / 2f;
        float middle = center + getHorizontalOffset();

        // A FAB raised above the bar by its own radius or more needs no notch.
        float verticalOffsetRatio = cradleVerticalOffset / diamondSize;
        if (verticalOffsetRatio >= 1.0f) {
            shapePath.lineTo(length, 0);
            return;
        }

        shapePath.lineTo(middle - (fabMargin + diamondSize - cradleVerticalOffset), 0);
        shapePath.lineTo(middle, (diamondSize - cradleVerticalOffset + fabMargin) * interpolation);
        shapePath.lineTo(middle + (fabMargin + diamondSize - cradleVerticalOffset), 0);
        shapePath.lineTo(length, 0);
    }
}
