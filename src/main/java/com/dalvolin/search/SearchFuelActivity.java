/*
 * Fuel picker: a tap stores the row's text as SearchMap's fuel, or "" for the "전체" row, and then
 * closes.
 */
package com.dalvolin.search;

import android.os.Bundle;

import com.dalvolin.R;
import com.dalvolin.search.model.SearchMap;

public class SearchFuelActivity extends SearchListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showArray("연료", R.array.search_fuel);
    }

    @Override
    public void onRowClick(int position) {
        SearchMap.getInstance().setFuel(getChoice(position));
        finish();
    }
}
