/*
 * A view with two draggable thumbs over a value range. The setters only store settings, and
 * apply() clamps and snaps the start values into the selection. Every change to the selection then
 * goes through changed(), which redraws and notifies the listener. Values map linearly to x
 * between the padded track ends. On touch down the nearer thumb is picked and kept until up or
 * cancel, and each move is clamped against the other thumb.
 */
package com.dalvolin.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar. Values run from the min to the max value and snap to the steps; the start
 * values take effect on apply(). Touch drags the thumb nearest to the finger.
 */
public class CrystalRangeSeekbar extends View {

    private float mMinValue = 0;
    private float mMaxValue = 100;
    private float mSteps = 1;
    private float mMinStartValue = 0;
    private float mMaxStartValue = 100;
    private float mSelectedMin = 0;
    private float mSelectedMax = 100;
    /** 0 none, 1 the min thumb, 2 the max thumb. */
    private int mThumb = 0;
    /**
     * Thumb radius in pixels (12 dp), and also the inset of each track end, so a thumb at either
     * end stays inside the view.
     */
    private final float mRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener mListener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 12 * getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(mRadius / 3);
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public void setSteps(float steps) {
        mSteps = steps;
    }

    public void setMinStartValue(float minStartValue) {
        mMinStartValue = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        mMaxStartValue = maxStartValue;
    }

    /**
     * The start values are clamped and snapped with the current min, max and steps, so those must
     * be set before apply().
     */
    public void apply() {
        mSelectedMin = snap(mMinStartValue);
        mSelectedMax = snap(mMaxStartValue);
        changed();
    }

    /**
     * The float is returned boxed as a Float.
     */
    public Number getSelectedMinValue() {
        return mSelectedMin;
    }

    public Number getSelectedMaxValue() {
        return mSelectedMax;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Clamps to the range, then rounds to the nearest step counted from the min. With min 0 and
     * steps 5, 12 gives 10 and 13 gives 15; with max 100, 130 gives 100.
     */
    private float snap(float value) {
        value = Math.max(mMinValue, Math.min(mMaxValue, value));
        return mMinValue + Math.round((value - mMinValue) / mSteps) * mSteps;
    }

    private void changed() {
        invalidate();
        if (mListener != null) mListener.valueChanged(mSelectedMin, mSelectedMax);
    }

    private float left() {
        return getPaddingLeft() + mRadius;
    }

    private float width() {
        return getWidth() - getPaddingRight() - mRadius - left();
    }

    /**
     * With left 20, width 200 and range 0 to 100, the value 25 lands at x 70.
     */
    private float toX(float value) {
        return left() + (value - mMinValue) / (mMaxValue - mMinValue) * width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = toX(mSelectedMin);
        float maxX = toX(mSelectedMax);
        // One Paint is shared, so its colour is set before each part: the grey full track first,
        // then the blue selection and both thumbs over it.
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, left() + width(), y, mPaint);
        mPaint.setColor(0xFF1E88E5);
        canvas.drawLine(minX, y, maxX, y, mPaint);
        canvas.drawCircle(minX, y, mRadius, mPaint);
        canvas.drawCircle(maxX, y, mRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The inverse of toX. It can fall outside the range when the finger leaves the track, and
        // snap clamps it.
        float value = mMinValue + (event.getX() - left()) / width() * (mMaxValue - mMinValue);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie (both thumbs at one place) the finger's side decides.
                mThumb = value > mSelectedMax || Math.abs(value - mSelectedMax) < Math.abs(value - mSelectedMin) ? 2 : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            // The down case has no break, so a down also moves the picked thumb to the finger at
            // once.
            case MotionEvent.ACTION_MOVE:
                if (mThumb == 1) {
                    mSelectedMin = snap(Math.min(value, mSelectedMax));
                } else if (mThumb == 2) {
                    mSelectedMax = snap(Math.max(value, mSelectedMin));
                }
                changed();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the pick, so moves without a new down change neither value.
                mThumb = 0;
                break;
        }
        // Consumes every event so the view keeps getting the rest of the gesture.
        return true;
    }
}
