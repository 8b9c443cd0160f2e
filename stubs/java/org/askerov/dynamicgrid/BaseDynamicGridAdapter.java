// Stand-in for the unserved org.askerov.dynamicgrid library: list-backed grid adapter whose items can be reordered.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Object> mItems = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        mContext = context;
        fill(items);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public void set(List<?> items) {
        fill(items);
        notifyDataSetChanged();
    }

    public void reorder(int from, int to) {
        mItems.add(to, mItems.remove(from));
        notifyDataSetChanged();
    }

    private void fill(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
    }
}
