/*
 * Supplies one inflated image cell per drawable resource id in the given array, reusing cells that
 * the list view hands back. The array length is the item count, each position's id is both the
 * item and the image shown, and the item id is simply the position.
 */
package com.dalvolin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class BannerGalleryAdapter extends BaseAdapter {
    private Context mContext;
    LayoutInflater inflater;
    Integer[] ids;

    public BannerGalleryAdapter(Context context, Integer[] ids) {
        this.ids = ids;
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return ids.length;
    }

    @Override
    public Object getItem(int position) {
        return ids[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is offered; a reused view keeps its layout and just
        // has its image replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filpper_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        imageView.setImageResource(ids[position]);
        return convertView;
    }
}
