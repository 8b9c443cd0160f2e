/*
 * Adapter for the dynamic grid that draws each IconClass item as a title with its drawable image.
 * A view is inflated only when none is recycled, and an IconViewHolder stored in the view's tag
 * keeps the two child views. As a result, findViewById runs only once per created view.
 */
package com.dalvolin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class IconDynamicAdapter extends BaseDynamicGridAdapter {

    public IconDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
            holder = new IconViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }

        // The list given to the constructor must hold IconClass objects, and each image must be
        // non-null, because build takes it as an int.
        IconClass item = (IconClass) getItem(position);
        holder.build(item.name, item.image);
        return convertView;
    }

    private class IconViewHolder {
        private TextView titleText;
        private ImageView image;

        private IconViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            image = (ImageView) view.findViewById(R.id.item_img);
        }

        void build(String title, int imgid) {
            titleText.setText(title);
            image.setImageResource(imgid);
        }
    }
}
