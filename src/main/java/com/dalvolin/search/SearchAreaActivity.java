/*
 * Shows a tabbed picker of areas fetched from a server call, with one SearchAreaFragment page per
 * area plus a fixed leading page. On the search button it asks the page on screen to apply its
 * choice, then closes. onCreate binds views, starts the request, then wires the buttons. The pages
 * and the area list appear only once a response arrives with code 0, and the search button does
 * nothing until then.
 */
package com.dalvolin.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dalvolin.R;
import com.dalvolin.adapter.ViewPageAdapter;
import com.dalvolin.common.BaseActivity;
import com.dalvolin.search.model.Area;
import com.dalvolin.task.BaseTask;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAreaActivity extends BaseActivity {

    @BindView(R.id.btn_back)ImageButton btn_back;
    @BindView(R.id.tab_layout)TabLayout tab_layout;
    @BindView(R.id.view_pager)ViewPager view_pager;
    @BindView(R.id.btn_search)Button btn_search;

    private ViewPageAdapter mViewPageAdapter;
    private ArrayList<Area> mAreaList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_area);

        // Binding must come before init() and setListener(), which touch view_pager, tab_layout
        // and the buttons.
        ButterKnife.bind(this);

        init();

        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void init() {
        taskSearchZone();
    }

    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // mAreaList gains entries only in the success path, after the adapter is created,
                // so a non-empty list also guarantees mViewPageAdapter is set. Before the
                // response, on failure, or on a non-zero code, the tap is ignored.
                if(mAreaList.size() > 0){
                    // The current tab index picks the page. For example, index 0 is always the
                    // fixed leading page.
                    SearchAreaFragment fragment = (SearchAreaFragment) mViewPageAdapter.getItem(view_pager.getCurrentItem());
                    fragment.setArea();

                    finish();
                }
            }
        });
    }

    private void taskSearchZone() {
        RequestParams rp = new RequestParams();
        BaseTask task = new BaseTask("api/search_zone.php", rp, new BaseTask.Handler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Any non-zero rst_code leaves the screen without tabs. onFailed and a
                    // JSONException likewise build no pager.
                    if(jsonObject.getInt("rst_code") == 0){
                        mViewPageAdapter = new ViewPageAdapter(getSupportFragmentManager());
                        // The fixed entry always goes first. With an areaGroup of three names, the
                        // pager gets four pages at indexes 0 to 3.
                        Area entireArea = new Area("전체");
                        mAreaList.add(entireArea);
                        mViewPageAdapter.addFragment(SearchAreaFragment.newInstance(entireArea.getName()), entireArea.getName());

                        JSONArray areaGroupJson = jsonObject.getJSONArray("areaGroup");
                        for(int i=0; i<areaGroupJson.length(); ++i) {
                            Area area = new Area(areaGroupJson.getString(i));
                            mAreaList.add(area);
                            mViewPageAdapter.addFragment(SearchAreaFragment.newInstance(area.getName()), area.getName());
                        }

                        // An offscreen limit equal to the page count keeps every page's fragment
                        // alive while the user moves between tabs, instead of only the neighbours
                        // of the current one.
                        view_pager.setOffscreenPageLimit(mViewPageAdapter.getCount());
                        view_pager.setAdapter(mViewPageAdapter);
                        tab_layout.setupWithViewPager(view_pager);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int errCode) { }
        });
        task.start();
    }
}
