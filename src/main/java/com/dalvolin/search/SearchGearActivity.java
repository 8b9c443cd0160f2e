/*
 * Gearbox picker filled from the search_gear array: a tap stores getChoice's value as SearchMap's
 * gearbox and closes the screen.
 */
package com.dalvolin.search;

import android.os.Bundle;

import com.dalvolin.R;
import com.dalvolin.search.model.SearchMap;

public class SearchGearActivity extends SearchListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showArray("변속기", R.array.search_gear);
    }

    @Override
    public void onRowClick(int position) {
        SearchMap.getInstance().setGearbox(getChoice(position));
        finish();
    }
}
