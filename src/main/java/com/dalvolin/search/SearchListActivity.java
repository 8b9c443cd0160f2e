package com.dalvolin.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvolin.R;
import com.dalvolin.common.BaseActivity;
import com.dalvolin.task.BaseTask;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the pickers: a header with back button and title, one list (recycler_list) whose row
 * taps reach onRowClick, and a confirm button (btn_ok) that stays hidden unless a picker shows it.
 */
public abstract class SearchListActivity extends BaseActivity implements SearchRowAdapter.Listener {

    TextView tv_title;
    Button btn_ok;
    SearchRowAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        tv_title = findViewById(R.id.tv_title);
        btn_ok = findViewById(R.id.btn_ok);
        mAdapter = SearchRowAdapter.attach(findViewById(R.id.recycler_list), this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void showArray(String title, int arrayRes) {
        tv_title.setText(title);
        mAdapter.setItems(new JSONArray(Arrays.asList(getResources().getStringArray(arrayRes))), null);
    }

    /**
     * The row's text, where "전체" means no choice and gives "".
     */
    String getChoice(int position) {
        String choice = mAdapter.items.get(position);
        return choice.equals("전체") ? "" : choice;
    }

    /**
     * Hands the "list" of a rst_code 0 answer to onList, with the given step.
     */
    void load(String url, RequestParams params, final int step) {
        new BaseTask(url, params, new BaseTask.Handler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("rst_code") == 0) {
                        onList(response.getJSONArray("list"), step);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int statusCode) {
            }
        }).start();
    }

    void onList(JSONArray list, int step) {
    }
}
