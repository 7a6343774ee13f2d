/*
 * Clips the network image to the largest circle centred in the view, then strokes a border ring
 * over it. One reused path and one paint serve every draw, and setBorderColor recolours the ring
 * and redraws.
 */
package com.dallador.utill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView drawn as a circle with a thin border, so profile pictures loaded through the
 * Volley ImageLoader (setImageUrl) show round.
 */
public class CircleImageView extends NetworkImageView {

    /**
     * The ring's paint is a 2dp white stroke, set in the constructor; only its colour changes
     * later.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * CENTER_CROP fills the whole view before the circle is cut out, so no empty corners show
     * inside the circle.
     */
    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side: a 200x100 view gives cx 100, cy 50, radius 50.
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The save and restore keep the clip on the image alone, so drawing after the restore is
        // not cut to the circle.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Pulling the radius in by half the stroke keeps the whole ring inside the view: a 6px
        // stroke on radius 50 is centred at 47 and reaches 50.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
    }
}
