/*
 * Pager adapter that shows one full-size ImageView per relative image path. Each path is prefixed
 * with NetDefine.BASE_APP, passed through PicassoManager.getImageUrl, and loaded by Picasso with a
 * fallback drawable on error. The list can be swapped through set. getItemPosition always reports
 * POSITION_NONE, so after notifyDataSetChanged every page is destroyed and rebuilt from the
 * current list.
 */
package com.dalvolin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalvolin.common.NetDefine;
import com.dalvolin.util.PicassoManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext = null;

    private ArrayList<String> mImageList;

    BannerPagerAdapter(Context context, ArrayList<String> image_list) {
        this.mImageList = image_list;
        mContext = context;
    }

    /**
     * Only replaces the list reference; the pager redraws only after notifyDataSetChanged is
     * called.
     */
    public void set(ArrayList<String> image_list) { this.mImageList = image_list; }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.get()
                .load(PicassoManager.getImageUrl(NetDefine.BASE_APP + mImageList.get(position)))
                .error(R.drawable.img_nologo)
                .into(img);

        // The same ImageView is added and returned, so the view itself is the page key that
        // isViewFromObject compares and destroyItem removes.
        container.addView(img, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return img;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
