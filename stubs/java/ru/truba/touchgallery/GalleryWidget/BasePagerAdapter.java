// Stand-in for the unserved ru.truba.touchgallery library: pager adapter over a list of image resources that reports page changes.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {
    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    protected final Context mContext;
    protected final List<String> mResources;
    private OnItemChangeListener mOnItemChangeListener;
    private int mCurrentPosition = -1;
    View mCurrentView;

    public BasePagerAdapter(Context context, List<String> resources) {
        mContext = context;
        mResources = resources;
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
        if (object != null && position != mCurrentPosition) {
            mCurrentPosition = position;
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemChange(position);
            }
        }
    }
}
