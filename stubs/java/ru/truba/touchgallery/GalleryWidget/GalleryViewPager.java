// Stand-in for the unserved ru.truba.touchgallery library: ViewPager that reports taps on its current page.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

public class GalleryViewPager extends ViewPager {
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    private final int mTouchSlop;
    private OnItemClickListener mOnItemClickListener;
    private float mDownX;
    private float mDownY;
    private boolean mTap;

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mTap = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mTap = false;
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mTap) {
            mTap = false;
            if (mOnItemClickListener != null && getAdapter() != null) {
                mOnItemClickListener.onItemClicked(((BasePagerAdapter) getAdapter()).mCurrentView, getCurrentItem());
            }
        }
        return handled;
    }
}
