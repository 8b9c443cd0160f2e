package com.dalvolin.search;

import android.os.Bundle;

import com.dalvolin.common.NetDefine;
import com.dalvolin.search.model.SearchMap;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maker, then model, then series, then detail (step 0..3), all in one list. Each tap is stored in
 * SearchMap at once; the detail tap finishes.
 */
public class SearchMakerActivity extends SearchListActivity {

    private static final String[] TITLE = {"제조사", "모델", "등급", "세부등급"};
    private static final String[] KEY = {"bm_name", "bo_name", "bs_name", "bd_name"};

    private JSONArray mList = new JSONArray();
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
        JSONObject item = mList.optJSONObject(position);
        SearchMap map = SearchMap.getInstance();
        // An item lacks the keys of the levels below it, so those levels are cleared to "".
        if (mStep == 0) {
            map.setBm_no(item.optString("bm_no"));
            map.setBm_name(item.optString("bm_name"));
        }
        if (mStep <= 1) {
            map.setBo_no(item.optString("bo_no"));
            map.setBo_name(item.optString("bo_name"));
            map.setBo_s_date(item.optString("bo_s_date"));
            map.setBo_e_date(item.optString("bo_e_date"));
        }
        if (mStep <= 2) {
            map.setBs_no(item.optString("bs_no"));
            map.setBs_name(item.optString("bs_name"));
        }
        map.setBd_no(item.optString("bd_no"));
        map.setBd_name(item.optString("bd_name"));

        if (mStep == 0) {
            load(NetDefine.SEARCH_MODEL, new RequestParams("bm_no", map.getBm_no()), 1);
        } else if (mStep == 1) {
            load(NetDefine.SEARCH_SERIES, new RequestParams("bo_no", map.getBo_no()), 2);
        } else if (mStep == 2) {
            onList(item.optJSONArray("detail"), 3);
        } else {
            finish();
        }
    }
}
