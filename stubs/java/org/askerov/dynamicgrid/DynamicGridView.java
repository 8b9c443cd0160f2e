// Stand-in for the unserved org.askerov.dynamicgrid library: GridView whose items are dragged to new places in edit mode.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.GridView;

public class DynamicGridView extends GridView {
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener mDragListener;
    private OnDropListener mDropListener;
    private boolean mEditMode;
    private int mDragPosition = INVALID_POSITION;

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void startEditMode(int position) {
        mEditMode = true;
        mDragPosition = position;
        keepTouches();
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEditMode || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEditMode) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                keepTouches();
                break;
            case MotionEvent.ACTION_MOVE:
                int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (pos != INVALID_POSITION && mDragPosition != INVALID_POSITION && pos != mDragPosition) {
                    int old = mDragPosition;
                    ((BaseDynamicGridAdapter) getAdapter()).reorder(old, pos);
                    mDragPosition = pos;
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(old, pos);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                break;
        }
        return true;
    }

    private void keepTouches() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }
}
