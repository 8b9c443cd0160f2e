/*
 * RecyclerView adapter holding row texts and a sorted set of checked positions, which the owning
 * screen reads and changes directly. setItems resets both, select keeps exactly one check, toggle
 * flips one, and each change refreshes all rows. Taps are only forwarded, so the listener decides
 * between single and multiple choice.
 */
package com.dalvolin.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolin.R;

import java.util.ArrayList;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Text rows for every search list. Checked rows (in position order) show highlighted; a row tap
 * goes to the listener, which decides whether to select, toggle or move on.
 */
public class SearchRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onRowClick(int position);
    }

    /**
     * Package-private so that the pickers and SearchAreaFragment can read rows and checks without
     * getters.
     */
    final ArrayList<String> items = new ArrayList<>();
    final TreeSet<Integer> checked = new TreeSet<>();
    private final Listener mListener;

    public SearchRowAdapter(Listener listener) {
        mListener = listener;
    }

    /**
     * Gives the RecyclerView a vertical list layout and this adapter, then returns the adapter for
     * later setItems calls.
     */
    static SearchRowAdapter attach(RecyclerView recycler, Listener listener) {
        SearchRowAdapter adapter = new SearchRowAdapter(listener);
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        recycler.setAdapter(adapter);
        return adapter;
    }

    /**
     * Shows the value of key of each object in list, or each string itself when key is null.
     */
    void setItems(JSONArray list, String key) {
        items.clear();
        checked.clear();
        try {
            for (int i = 0; i < list.length(); i++) {
                items.add(key == null ? list.getString(i) : list.getJSONObject(i).getString(key));
            }
        } catch (JSONException e) {
            // Rows read before a bad entry stay, and the rest are dropped.
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    void select(int position) {
        checked.clear();
        // Clearing first means toggle always adds, which leaves exactly one check.
        toggle(position);
    }

    void toggle(int position) {
        // remove returns false when the position is absent; for example, from {1,4}, toggle(4)
        // gives {1} and toggle(2) gives {1,2}.
        if (!checked.remove(position)) checked.add(position);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_row, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) { };
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because a holder is rebound to other rows as
                // the list scrolls.
                mListener.onRowClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The root of item_search_row must be a CheckedTextView for this cast to work.
        CheckedTextView row = (CheckedTextView) holder.itemView;
        row.setText(items.get(position));
        row.setChecked(checked.contains(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
