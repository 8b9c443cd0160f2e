/*
 * Colour picker with multiple choice. Rows come from one SEARCH_COLOR request and start checked
 * when their bc_no is already among SearchMap's colours. A tap toggles a row, and btn_ok writes
 * the checked colours back and closes the screen.
 */
package com.dalvolin.search;

import android.os.Bundle;
import android.view.View;

import com.dalvolin.common.NetDefine;
import com.dalvolin.search.model.SearchColor;
import com.dalvolin.search.model.SearchMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several colours; a tap toggles a row and btn_ok stores the checked ones.
 */
public class SearchColorActivity extends SearchListActivity {

    /**
     * Runs parallel to the adapter rows, so mColors[i] is the colour shown in row i.
     */
    private final ArrayList<SearchColor> mColors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("색상");
        btn_ok.setVisibility(View.VISIBLE);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SearchColor> colors = new ArrayList<>();
                // Positions come in ascending order, so the colours are stored in list order.
                for (int i : mAdapter.checked) colors.add(mColors.get(i));
                SearchMap.getInstance().setColors(colors);
                finish();
            }
        });
        load(NetDefine.SEARCH_COLOR, new RequestParams(), 0);
    }

    @Override
    void onList(JSONArray list, int step) {
        // setItems clears checked, so the saved colours are marked only after this call.
        mAdapter.setItems(list, "bc_name");
        try {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                mColors.add(new SearchColor(item.getString("bc_no"), item.getString("bc_name")));
                for (SearchColor color : SearchMap.getInstance().getColors()) {
                    // For example, if SearchMap holds a colour whose bc_no equals row 4's, row 4
                    // starts checked.
                    if (color.getBc_no().equals(item.getString("bc_no"))) mAdapter.checked.add(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Needed because the checks were added after setItems had already refreshed the rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRowClick(int position) {
        mAdapter.toggle(position);
    }
}
