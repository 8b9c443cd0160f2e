/*
 * Shows one area group as three linked lists. Tapping a sido fills the gugun list from that sido's
 * "gugun" array, and tapping a gugun fills the complex list from its "complex" array, whose rows
 * toggle so that several can be checked. The sido list comes from one SEARCH_AREA request made at
 * view creation. The current choice lives in mArea, mGugunName and the complex adapter's checked
 * set until setArea copies it into the SearchMap singleton.
 */
package com.dalvolin.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolin.R;
import com.dalvolin.common.NetDefine;
import com.dalvolin.search.model.SearchMap;
import com.dalvolin.task.BaseTask;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One area group's page: sido, then its gugun, then that gugun's complexes (several may be
 * checked). setArea() stores the choice.
 */
public class SearchAreaFragment extends Fragment {

    @BindView(R.id.recycler_sido) RecyclerView recycler_sido;
    @BindView(R.id.layout_gugun_complex) LinearLayout layout_gugun_complex;
    @BindView(R.id.recycler_gugun) RecyclerView recycler_gugun;
    @BindView(R.id.layout_complex) RelativeLayout layout_complex;
    @BindView(R.id.recycler_complex) RecyclerView recycler_complex;

    private String mAreaGroup;
    /**
     * Holds the server's sido objects in row order, so a sido row position indexes its JSON object
     * directly.
     */
    private JSONArray mSido = new JSONArray();
    /**
     * Holds the gugun objects of the selected sido, so a gugun row position finds its complex
     * array.
     */
    private JSONArray mGugun = new JSONArray();
    /**
     * Empty until a sido is tapped; setArea stores whatever is here, including an empty value.
     */
    private String mArea = "";
    private String mGugunName = "";
    private SearchRowAdapter mSidoAdapter;
    private SearchRowAdapter mGugunAdapter;
    private SearchRowAdapter mComplexAdapter;

    public static SearchAreaFragment newInstance(String areaGroup) {
        SearchAreaFragment fragment = new SearchAreaFragment();
        Bundle args = new Bundle();
        args.putString("areaGroup", areaGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_area, container, false);
        ButterKnife.bind(this, view);
        // Needs creation through newInstance, which is what supplies these arguments.
        mAreaGroup = getArguments().getString("areaGroup");

        mSidoAdapter = SearchRowAdapter.attach(recycler_sido, new SearchRowAdapter.Listener() {
            @Override
            public void onRowClick(int position) {
                try {
                    mSidoAdapter.select(position);
                    mArea = mSidoAdapter.items.get(position);
                    // A new sido voids the earlier gugun. For example, tapping row 2 sets mArea to
                    // that row's text and shows the gugun list of mSido[2].
                    mGugunName = "";
                    mGugun = mSido.getJSONObject(position).getJSONArray("gugun");
                    mGugunAdapter.setItems(mGugun, "name");
                    // setItems on the gugun list does not touch the complex adapter, so its checks
                    // are cleared here and the complex panel stays hidden until a gugun is picked.
                    mComplexAdapter.checked.clear();
                    layout_gugun_complex.setVisibility(View.VISIBLE);
                    layout_complex.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mGugunAdapter = SearchRowAdapter.attach(recycler_gugun, new SearchRowAdapter.Listener() {
            @Override
            public void onRowClick(int position) {
                try {
                    mGugunAdapter.select(position);
                    mGugunName = mGugunAdapter.items.get(position);
                    // A null key makes each complex entry a plain string shown as it is; setItems
                    // also clears any earlier checks.
                    mComplexAdapter.setItems(mGugun.getJSONObject(position).getJSONArray("complex"), null);
                    layout_complex.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mComplexAdapter = SearchRowAdapter.attach(recycler_complex, new SearchRowAdapter.Listener() {
            @Override
            public void onRowClick(int position) {
                mComplexAdapter.toggle(position);
            }
        });

        // Runs after all three adapters exist, so the response always has mSidoAdapter to fill.
        taskSearchArea();
        return view;
    }

    public void setArea() {
        ArrayList<String> complex = new ArrayList<>();
        // checked is a TreeSet, so complex names come out in list order; for example, checks made
        // as 4 then 1 give items[1], then items[4].
        for (int i : mComplexAdapter.checked) complex.add(mComplexAdapter.items.get(i));
        SearchMap.getInstance().setAreaGroup(mAreaGroup);
        SearchMap.getInstance().setArea(mArea);
        SearchMap.getInstance().setGugun(mGugunName);
        SearchMap.getInstance().setComplex(complex);
    }

    private void taskSearchArea() {
        new BaseTask(NetDefine.SEARCH_AREA, new RequestParams("areaGroup", mAreaGroup), new BaseTask.Handler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A nonzero rst_code or a failed request leaves the sido list empty.
                    if (response.getInt("rst_code") == 0) {
                        mSido = response.getJSONArray("sido");
                        mSidoAdapter.setItems(mSido, "name");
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
}
