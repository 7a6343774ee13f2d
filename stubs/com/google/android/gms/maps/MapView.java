// Stand-in for Google Maps' MapView (the Maps SDK is not used here): a plain placeholder map. It
// draws a grid, the map's markers at their points (Web Mercator around the camera's centre and
// zoom) and a label; hands its GoogleMap to getMapAsync callers on the main thread; and reports the
// point of each tap to the map's OnMapClickListener. The lifecycle calls are accepted.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

    private static final double TILE = 256.0;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private float downX, downY;
    private boolean tapping;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClickable(true);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * These lifecycle calls do nothing, so getMapAsync and drawing work even if they are never
     * forwarded, whereas the Maps SDK's MapView needs them forwarded to load and show its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    // ------------------------------------------------------------------ projection

    private double worldSize() {
        return TILE * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng p) {
        return (float) (getWidth() / 2.0 + worldX(p.longitude) - worldX(map.target.longitude));
    }

    private float screenY(LatLng p) {
        return (float) (getHeight() / 2.0 + worldY(p.latitude) - worldY(map.target.latitude));
    }

    /** The point under the given view coordinates. */
    LatLng fromScreen(float x, float y) {
        double wx = worldX(map.target.longitude) + x - getWidth() / 2.0;
        double wy = worldY(map.target.latitude) + y - getHeight() / 2.0;
        double lng = wx / worldSize() * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * wy / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    // ------------------------------------------------------------------ drawing and taps

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.parseColor("#E8EEE4"));
        paint.setColor(Color.parseColor("#CFD8CC"));
        paint.setStrokeWidth(density);
        float step = 48 * density;
        for (float x = step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) continue;
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            Bitmap icon = icon(marker.getIconResource());
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.parseColor("#E53935"));
                canvas.drawCircle(x, y - 10 * density, 8 * density, paint);
            }
        }
        paint.setColor(Color.parseColor("#5F6B5C"));
        paint.setTextSize(12 * density);
        canvas.drawText(String.format(java.util.Locale.US, "Map %.4f, %.4f", map.target.latitude, map.target.longitude),
                8 * density, getHeight() - 8 * density, paint);
    }

    private Bitmap icon(int resId) {
        if (resId == 0) return null;
        if (!icons.containsKey(resId)) icons.put(resId, BitmapFactory.decodeResource(getResources(), resId));
        return icons.get(resId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move past the touch slop only cancels the tap, and the camera never pans or
                // zooms by gesture here, unlike the Maps SDK, whose map pans on drag and zooms on
                // pinch by default.
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) tapping = false;
                return true;
            case MotionEvent.ACTION_UP:
                if (tapping && map.onMapClickListener != null)
                    map.onMapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                tapping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
