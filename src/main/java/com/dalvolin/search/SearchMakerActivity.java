/*
 * Walks the car hierarchy in one list. Makers and models come from server requests keyed by the
 * parent's number, while details come from the tapped series object itself. Each tap writes its
 * level into SearchMap, clears the levels under it and moves on through onList, which sets mList,
 * mStep, the title and the row key together.
 */
package com.dalvolin.search;

import android.os.Bundle;

import com.dalvolin.common.NetDefine;
import com.dalvolin.search.model.SearchMap;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maker, then model, then series, then detail (step 0..3), all in one list. Each tap is stored in
 * SearchMap at once; the detail tap finishes.
 */
public class SearchMakerActivity extends SearchListActivity {

    /**
     * Both arrays are indexed by step 0..3, and KEY names the JSON field shown as each row's text.
     */
    private static final String[] TITLE = {"제조사", "모델", "등급", "세부등급"};
    private static final String[] KEY = {"bm_name", "bo_name", "bs_name", "bd_name"};

    private JSONArray mList = new JSONArray();
    /**
     * Changes only in onList, so until a requested level arrives, taps still act on the previous
     * list.
     */
    private int mStep = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(TITLE[0]);
        load(NetDefine.SEARCH_MAKER, new RequestParams(), 0);
    }

    @Override
    void onList(JSONArray list, int step) {
        mList = list;
        mStep = step;
        tv_title.setText(TITLE[step]);
        mAdapter.setItems(list, KEY[step]);
    }

    @Override
    public void onRowClick(int position) {
        SearchMap map = SearchMap.getInstance();
        try {
            JSONObject item = mList.getJSONObject(position);
            // The levels below the tapped one are cleared to "".
            if (mStep < 1) {
                map.setBo_no("");
                map.setBo_name("");
                map.setBo_s_date("");
                map.setBo_e_date("");
            }
            if (mStep < 2) {
                map.setBs_no("");
                map.setBs_name("");
            }
            if (mStep < 3) {
                map.setBd_no("");
                map.setBd_name("");
            }

            if (mStep == 0) {
                map.setBm_no(item.getString("bm_no"));
                map.setBm_name(item.getString("bm_name"));
                load(NetDefine.SEARCH_MODEL, new RequestParams("bm_no", map.getBm_no()), 1);
            } else if (mStep == 1) {
                map.setBo_no(item.getString("bo_no"));
                map.setBo_name(item.getString("bo_name"));
                map.setBo_s_date(item.getString("bo_s_date"));
                map.setBo_e_date(item.getString("bo_e_date"));
                load(NetDefine.SEARCH_SERIES, new RequestParams("bo_no", map.getBo_no()), 2);
            } else if (mStep == 2) {
                map.setBs_no(item.getString("bs_no"));
                map.setBs_name(item.getString("bs_name"));
                // No request is made here, because the series object already holds its details.
                onList(item.getJSONArray("detail"), 3);
            } else {
                map.setBd_no(item.getString("bd_no"));
                map.setBd_name(item.getString("bd_name"));
                // Only the detail tap closes the screen; backing out earlier keeps the levels
                // already stored.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
