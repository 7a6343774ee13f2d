// Stand-in for IndicatorSeekBar 1.x (com.warkiz.widget; not served by the registry): a seek bar
// between min and max, built from code with its Builder. The discrete types (seek bar type 2 and
// up) snap the thumb to tickNum evenly spaced ticks, the "texts" types draw the text array below the
// ticks, and with the indicator set to stay the custom top content view (its first TextView shows
// the progress) is drawn above the thumb. Only the members the app calls.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IndicatorSeekBar extends View {

    private final Params p;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekBarChangeListener mListener;
    private boolean dragging;

    public IndicatorSeekBar(Builder builder) {
        super(builder.p.context);
        this.p = builder.p;
        if (p.max < p.min) p.max = p.min;
        p.progress = clamp(p.progress);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(12));
        textPaint.setColor(Color.DKGRAY);
        setPadding(dp(16), 0, dp(16), 0);
    }

    // ------------------------------------------------------------------ public API

    /** The current progress, rounded to an int. */
    public int getProgress() {
        return Math.round(p.progress);
    }

    /** Sets the progress (kept between min and max) and tells the listener, not from the user. */
    public void setProgress(float progress) {
        p.progress = clamp(progress);
        notifyListener(false);
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.mListener = listener;
    }

    /** The index of the tick the thumb is on (discrete types), or -1 for the continuous types. */
    public int getThumbPosOnTick() {
        if (!isDiscrete()) return -1;
        return Math.round((p.progress - p.min) / tickStep());
    }

    public interface OnSeekBarChangeListener {

        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    public static class Builder {
        final Params p;

        public Builder(Context context) {
            p = new Params(context);
        }

        public IndicatorSeekBar build() {
            return new IndicatorSeekBar(this);
        }

        public Builder setMax(float max) {
            p.max = max;
            return this;
        }

        public Builder setMin(float min) {
            p.min = min;
            return this;
        }

        public Builder setProgress(float progress) {
            p.progress = progress;
            return this;
        }

        /** 0 continuous, 1 continuous with end texts, 2 discrete ticks, 3 ticks with texts, 4 ticks with end texts. */
        public Builder setSeekBarType(int seekBarType) {
            p.seekBarType = seekBarType;
            return this;
        }

        /** The number of ticks, both ends included. */
        public Builder setTickNum(int tickNum) {
            p.tickNum = tickNum;
            return this;
        }

        public Builder setTextArray(int textArrayRes) {
            p.textArray = p.context.getResources().getStringArray(textArrayRes);
            return this;
        }

        /** In dp. */
        public Builder setBackgroundTrackSize(int size) {
            p.backgroundTrackSize = size;
            return this;
        }

        /** In dp. */
        public Builder setProgressTrackSize(int size) {
            p.progressTrackSize = size;
            return this;
        }

        public Builder setProgressTrackColor(int color) {
            p.progressTrackColor = color;
            return this;
        }

        /** Keeps the indicator above the thumb all the time, not only while seeking. */
        public Builder setIndicatorStay(boolean stay) {
            p.indicatorStay = stay;
            return this;
        }

        /** 0 square corners, 1 rounded corners, 2 custom. */
        public Builder setIndicatorType(int indicatorType) {
            p.indicatorType = indicatorType;
            return this;
        }

        public Builder setIndicatorCustomTopContentLayout(int layoutRes) {
            p.topContentView = View.inflate(p.context, layoutRes, null);
            return this;
        }

        /** true: a touch anywhere on the track seeks there; false: only dragging the thumb seeks. */
        public Builder touchToSeek(boolean touchToSeek) {
            p.touchToSeek = touchToSeek;
            return this;
        }
    }

    // ------------------------------------------------------------------ internals

    static class Params {
        final Context context;
        float max = 100, min = 0, progress = 0;
        int seekBarType = 0, tickNum = 0;
        CharSequence[] textArray;
        int backgroundTrackSize = 2, progressTrackSize = 2;
        int progressTrackColor = Color.parseColor("#FF4081");
        boolean indicatorStay, touchToSeek = true;
        int indicatorType = 1;
        View topContentView;

        Params(Context context) {
            this.context = context;
        }
    }

    private boolean isDiscrete() {
        return p.seekBarType >= 2 && p.tickNum >= 2;
    }

    private boolean drawsTexts() {
        return p.seekBarType == 1 || p.seekBarType >= 3;
    }

    private float tickStep() {
        return (p.max - p.min) / (p.tickNum - 1);
    }

    private float tickValue(int i) {
        return p.min + (p.max - p.min) * i / (p.tickNum - 1);
    }

    private float clamp(float v) {
        return Math.max(p.min, Math.min(p.max, v));
    }

    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private int indicatorHeight() {
        if (!p.indicatorStay) return 0;
        View top = p.topContentView;
        if (top != null) {
            measureTop(top);
            return top.getMeasuredHeight() + dp(6);
        }
        return dp(30);
    }

    private void measureTop(View top) {
        if (top.getLayoutParams() == null)
            top.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        top.measure(spec, spec);
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
    }

    private float trackY() {
        return getPaddingTop() + indicatorHeight() + dp(12);
    }

    private float seekStart() {
        return getPaddingLeft();
    }

    private float seekLength() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float xOf(float progress) {
        if (p.max == p.min) return seekStart();
        return seekStart() + (progress - p.min) * seekLength() / (p.max - p.min);
    }

    private float progressAt(float x) {
        float v = p.min + (x - seekStart()) * (p.max - p.min) / seekLength();
        v = clamp(v);
        if (isDiscrete()) v = tickValue(Math.round((v - p.min) / tickStep()));
        return clamp(v);
    }

    private String progressText() {
        return String.valueOf(getProgress());
    }

    private void notifyListener(boolean fromUser) {
        if (mListener == null) return;
        mListener.onProgressChanged(this, getProgress(), p.progress, fromUser);
        int tick = getThumbPosOnTick();
        if (isDiscrete()) {
            String text = p.textArray != null && tick < p.textArray.length ? String.valueOf(p.textArray[tick]) : "";
            mListener.onSectionChanged(this, tick, text, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + indicatorHeight() + dp(24) + (drawsTexts() ? dp(20) : 0) + getPaddingBottom();
        setMeasuredDimension(resolveSize(dp(170), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float thumbX = xOf(p.progress);
        // background track, then the progress track up to the thumb
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#D7D7D7"));
        paint.setStrokeWidth(dp(p.backgroundTrackSize));
        canvas.drawLine(seekStart(), y, seekStart() + seekLength(), y, paint);
        paint.setColor(p.progressTrackColor);
        paint.setStrokeWidth(dp(p.progressTrackSize));
        canvas.drawLine(seekStart(), y, thumbX, y, paint);
        // ticks and the texts below them
        if (isDiscrete()) {
            for (int i = 0; i < p.tickNum; i++) {
                float tx = xOf(tickValue(i));
                paint.setColor(tx <= thumbX ? p.progressTrackColor : Color.parseColor("#9E9E9E"));
                canvas.drawCircle(tx, y, dp(3), paint);
                if (drawsTexts() && (p.seekBarType == 3 || i == 0 || i == p.tickNum - 1)) {
                    String text = p.textArray != null ? (i < p.textArray.length ? String.valueOf(p.textArray[i]) : "")
                            : String.valueOf(Math.round(tickValue(i)));
                    canvas.drawText(text, tx, y + dp(22), textPaint);
                }
            }
        } else if (drawsTexts()) {
            canvas.drawText(String.valueOf(Math.round(p.min)), seekStart(), y + dp(22), textPaint);
            canvas.drawText(String.valueOf(Math.round(p.max)), seekStart() + seekLength(), y + dp(22), textPaint);
        }
        // thumb
        paint.setColor(p.progressTrackColor);
        canvas.drawCircle(thumbX, y, dragging ? dp(9) : dp(7), paint);
        // indicator above the thumb
        if (p.indicatorStay || dragging) drawIndicator(canvas, thumbX, y);
    }

    private void drawIndicator(Canvas canvas, float thumbX, float trackY) {
        View top = p.topContentView;
        TextView progressView = top == null ? null : firstTextView(top);
        if (top != null) {
            if (progressView != null) progressView.setText(progressText());
            measureTop(top);
            float left = Math.max(0, Math.min(getWidth() - top.getMeasuredWidth(), thumbX - top.getMeasuredWidth() / 2f));
            float topY = trackY - dp(12) - top.getMeasuredHeight();
            canvas.save();
            canvas.translate(left, topY);
            top.draw(canvas);
            canvas.restore();
        } else {
            String text = progressText();
            float w = textPaint.measureText(text) + dp(16);
            float h = dp(24);
            RectF box = new RectF(thumbX - w / 2, trackY - dp(12) - h, thumbX + w / 2, trackY - dp(12));
            paint.setColor(p.progressTrackColor);
            float r = p.indicatorType == 0 ? 0 : dp(4);
            canvas.drawRoundRect(box, r, r, paint);
            int old = textPaint.getColor();
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, thumbX, box.bottom - dp(7), textPaint);
            textPaint.setColor(old);
        }
    }

    private static TextView firstTextView(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = firstTextView(g.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean onTrack = Math.abs(event.getY() - trackY()) <= dp(24);
                boolean onThumb = onTrack && Math.abs(event.getX() - xOf(p.progress)) <= dp(24);
                if (!(onThumb || (onTrack && p.touchToSeek))) return false;
                dragging = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) mListener.onStartTrackingTouch(this, getThumbPosOnTick());
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) seekTo(event.getX());
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) mListener.onStopTrackingTouch(this);
                invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void seekTo(float x) {
        float v = progressAt(x);
        if (v != p.progress) {
            p.progress = v;
            notifyListener(true);
        }
        invalidate();
    }
}
