/*
 * Extends ViewPager so that a tap reports the page on screen to a listener and so that page
 * scrolls take a set time. Each touch reaches the GestureDetector first and then ViewPager's own
 * handling, so swiping still works.
 */
package com.dalvolin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that reports a tap on its page and scrolls to a new page in a set time.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private final GestureDetector tapDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onItemClickListener != null) {
                    // Reports getCurrentItem(), which is the page shown, not a position worked out
                    // from where the tap landed.
                    onItemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only observes and its result is ignored, so ViewPager still receives every
        // event for paging.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ViewPager keeps its Scroller private, so a Scroller with a fixed duration is put in its
     * place.
     */
    public void setDuration(final int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The duration ViewPager asks for is dropped, so every scroll it starts on
                    // this Scroller lasts the duration given to setDuration, in milliseconds.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If the field is not found, ViewPager keeps its own Scroller and its default timing.
            e.printStackTrace();
        }
    }
}
