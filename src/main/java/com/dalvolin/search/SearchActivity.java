/*
 * Builds a vehicle search form whose state lives in the shared SearchMap singleton. On each
 * resume, refresh() copies that state into the widgets. The area, maker, fuel, gear and color
 * screens edit SearchMap directly, and their choices appear when this screen resumes. The search
 * button copies the widget values back into SearchMap, and startWebView() then turns every
 * non-empty field into a query string for SubActivity. Both range seek bars work on list indices
 * rather than amounts, so setRangeSeekBar() must fill mPriceList and mKmList before refresh() or
 * any seek bar listener reads them. At start, a request to api/get_myarea.php decides whether the
 * user is treated as a dealer, which presets the area and swaps the bottom navigation targets.
 */
package com.dalvolin.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolin.MyApplication;
import com.dalvolin.R;
import com.dalvolin.SubActivity;
import com.dalvolin.common.BaseActivity;
import com.dalvolin.common.ObserverManager;
import com.dalvolin.search.dialog.SearchYearDialog;
import com.dalvolin.search.model.SearchColor;
import com.dalvolin.search.model.SearchMap;
import com.dalvolin.task.BaseTask;
import com.dalvolin.util.MyUtil;
import com.dalvolin.view.seekbar.CrystalRangeSeekbar;
import com.dalvolin.view.seekbar.OnRangeSeekbarChangeListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no search state of its own beyond the two index scales and the dealer flag; every other
 * value is read from and written to SearchMap.
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.btn_menu_year_start) Button btn_menu_year_start;
    @BindView(R.id.btn_menu_year_end) Button btn_menu_year_end;
    @BindView(R.id.cb_menu_option_etc_01) CheckBox cb_menu_option_etc_01;
    @BindView(R.id.cb_menu_option_etc_02) CheckBox cb_menu_option_etc_02;
    @BindView(R.id.cb_menu_option_etc_03) CheckBox cb_menu_option_etc_03;
    @BindView(R.id.cb_menu_option_etc_04) CheckBox cb_menu_option_etc_04;

    @BindView(R.id.sb_menu_price) CrystalRangeSeekbar sb_menu_price;
    @BindView(R.id.sb_menu_km) CrystalRangeSeekbar sb_menu_km;

    @BindView(R.id.tv_menu_area_value) TextView tv_menu_area_value;
    @BindView(R.id.tv_menu_maker_value) TextView tv_menu_maker_value;
    @BindView(R.id.tv_menu_model_value) TextView tv_menu_model_value;
    @BindView(R.id.tv_menu_series_value) TextView tv_menu_series_value;
    @BindView(R.id.tv_menu_color_value) TextView tv_menu_color_value;

    @BindView(R.id.tv_menu_price_value) TextView tv_menu_price_value;
    @BindView(R.id.tv_menu_km_value) TextView tv_menu_km_value;
    @BindView(R.id.tv_menu_fuel_value) TextView tv_menu_fuel_value;
    @BindView(R.id.tv_menu_gear_value) TextView tv_menu_gear_value;

    @BindView(R.id.layout_menu_area) LinearLayout layout_menu_area;
    @BindView(R.id.layout_menu_maker) LinearLayout layout_menu_maker;
    @BindView(R.id.layout_menu_model) LinearLayout layout_menu_model;
    @BindView(R.id.layout_menu_series) LinearLayout layout_menu_series;
    @BindView(R.id.layout_menu_color) LinearLayout layout_menu_color;
    @BindView(R.id.layout_menu_fuel) LinearLayout layout_menu_fuel;
    @BindView(R.id.layout_menu_gear) LinearLayout layout_menu_gear;

    @BindView(R.id.edt_menu_car_number) EditText edt_menu_car_number;
    @BindView(R.id.edt_menu_car_name) EditText edt_menu_car_name;
    @BindView(R.id.edt_menu_user_name) EditText edt_menu_user_name;
    @BindView(R.id.edt_menu_company) EditText edt_menu_company;
    @BindView(R.id.edt_menu_phone) EditText edt_menu_phone;

    @BindView(R.id.cb_menu_option_01) CheckBox cb_menu_option_01;
    @BindView(R.id.cb_menu_option_02) CheckBox cb_menu_option_02;
    @BindView(R.id.cb_menu_option_03) CheckBox cb_menu_option_03;

    @BindView(R.id.layout_menu_option_etc_01) LinearLayout layout_menu_option_etc_01;
    @BindView(R.id.layout_menu_option_etc_02) LinearLayout layout_menu_option_etc_02;
    @BindView(R.id.layout_menu_option_etc_03) LinearLayout layout_menu_option_etc_03;
    @BindView(R.id.layout_menu_option_etc_04) LinearLayout layout_menu_option_etc_04;

    @BindView(R.id.btn_init) Button btn_init;
    @BindView(R.id.btn_search) Button btn_search;

    @BindView(R.id.btn_home) Button btn_home;
    @BindView(R.id.btn_my_car) Button btn_my_car;
    @BindView(R.id.btn_this) ImageButton btn_this;
    @BindView(R.id.btn_tool) Button btn_tool;
    @BindView(R.id.btn_setting) ImageButton btn_setting;

    @BindView(R.id.btn_back) ImageButton btn_back;

    /**
     * Price steps shown with the 만원 suffix, filled by setRangeSeekBar(): 0 to 2900 by 100, 3000 to
     * 4500 by 500, 5000 to 9000 by 1000, then 10000 to 50000 by 5000, 48 entries in all. The price
     * seek bar's values are indices into this list.
     */
    private ArrayList<Integer> mPriceList = new ArrayList<Integer>();
    /**
     * Mileage steps: 0 to 200000 by 10000, then 250000 to 500000 by 50000, 27 entries in all; the
     * km seek bar's values are indices into this list.
     */
    private ArrayList<Integer> mKmList = new ArrayList<Integer>();

    /**
     * Set only by the get_myarea.php response and false until then. It stays false when the
     * request fails or returns a non-zero rst_code, and it chooses which pages the my-car and tool
     * buttons open.
     */
    private boolean mIsDealer = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding has to happen before init() and setListener(), which touch the @BindView fields.
        ButterKnife.bind(this);

        ((MyApplication)getApplicationContext()).reloadLogin();

        // Runs after reloadLogin() because taskSearchMyArea() reads the member id and key from
        // MyApplication. The scales are built once here, and the refresh() called from onResume
        // relies on them being filled.
        init();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the whole form from SearchMap each time the activity comes back to the
        // foreground. This is how selections made in the area, maker, fuel, gear and color screens
        // show up here.
        refresh();
    }

    private void init() {
        setRangeSeekBar();
        // The request finishes later on its own; its handler writes the area label and nav
        // buttons, so it can overwrite what refresh() has just drawn.
        taskSearchMyArea();
    }

    /**
     * Copies SearchMap into every widget and writes nothing back, so unsaved edits in text fields,
     * checkboxes and seek bars are replaced by the stored values.
     */
    private void refresh() {
        // With no area group the label reads "area gugun"; otherwise the group is put in front.
        if(SearchMap.getInstance().getAreaGroup().equals("")) {
            tv_menu_area_value.setText(SearchMap.getInstance().getArea()+" "+SearchMap.getInstance().getGugun());
        } else {
            tv_menu_area_value.setText(SearchMap.getInstance().getAreaGroup()+" "+SearchMap.getInstance().getArea()+" "+SearchMap.getInstance().getGugun());
        }
        // Appends the number of selected complexes with a leading space, e.g. three entries turn
        // "X Y" into " X Y 3개단지".
        if(SearchMap.getInstance().getComplex().size() > 0) {
            tv_menu_area_value.setText(" "+tv_menu_area_value.getText().toString()+" "+SearchMap.getInstance().getComplex().size()+"개단지");
        }
        tv_menu_maker_value.setText(SearchMap.getInstance().getBm_name());
        setModelDate();
        tv_menu_series_value.setText(SearchMap.getInstance().getBs_name()+" "+SearchMap.getInstance().getBd_name());
        tv_menu_fuel_value.setText(SearchMap.getInstance().getFuel());
        tv_menu_gear_value.setText(SearchMap.getInstance().getGearbox());
        // Clears the label, then appends each color name followed by a space, so two colors give
        // "A B ".
        tv_menu_color_value.setText("");
        for(SearchColor i : SearchMap.getInstance().getColors()) {
            tv_menu_color_value.setText(tv_menu_color_value.getText().toString()+i.getBc_name()+" ");
        }

        // An empty year bound is shown as the 전체 label; a stored one is the year.month text set by
        // the year dialogs.
        if(SearchMap.getInstance().getSearchSY().length() > 0) {
            btn_menu_year_start.setText(SearchMap.getInstance().getSearchSY());
        } else {
            btn_menu_year_start.setText("전체");
        }
        if(SearchMap.getInstance().getSearchEY().length() > 0) {
            btn_menu_year_end.setText(SearchMap.getInstance().getSearchEY());
        } else {
            btn_menu_year_end.setText("전체");
        }

        // Stored prices are amounts from mPriceList, so each is mapped back to its index by exact
        // comparison. For example, start "300" and end "3000" select indices 3 and 30. A value not
        // on the scale sets no start value in this loop.
        if(SearchMap.getInstance().getSearchSPrice().length() > 0) {
            for (int i = 0; i < mPriceList.size(); i++) {
                if (mPriceList.get(i) == Integer.parseInt(SearchMap.getInstance().getSearchSPrice())) {
                    sb_menu_price.setMinStartValue(i);
                }
                if (mPriceList.get(i) == Integer.parseInt(SearchMap.getInstance().getSearchEPrice())) {
                    sb_menu_price.setMaxStartValue(i);
                }
            }
            // apply() pushes the start values to the bar before the selected indices are read back
            // to build the label.
            sb_menu_price.apply();
            tv_menu_price_value.setText(String.format("%,d", mPriceList.get(sb_menu_price.getSelectedMinValue().intValue()))+"~"+
                    String.format("%,d", mPriceList.get(sb_menu_price.getSelectedMaxValue().intValue()))+"만원");
        } else {
            // No stored price means the full range, indices 0 to size-1 (47), labelled 전체~전체.
            sb_menu_price.setMinStartValue(0);
            sb_menu_price.setMaxStartValue(mPriceList.size()-1);
            sb_menu_price.apply();
            tv_menu_price_value.setText("전체~전체");
        }

        // Same index mapping for mileage, e.g. "50000" and "250000" select indices 5 and 21.
        if(SearchMap.getInstance().getSearchSMileage().length() > 0) {
            for (int i = 0; i < mKmList.size(); i++) {
                if (mKmList.get(i) == Integer.parseInt(SearchMap.getInstance().getSearchSMileage())) {
                    sb_menu_km.setMinStartValue(i);
                }
                if (mKmList.get(i) == Integer.parseInt(SearchMap.getInstance().getSearchEMileage())) {
                    sb_menu_km.setMaxStartValue(i);
                }
            }
            sb_menu_km.apply();
            tv_menu_km_value.setText(String.format("%,d", mKmList.get(sb_menu_km.getSelectedMinValue().intValue()))+"~"+
                    String.format("%,d", mKmList.get(sb_menu_km.getSelectedMaxValue().intValue()))+"km");
        } else {
            sb_menu_km.setMinStartValue(0);
            sb_menu_km.setMaxStartValue(mKmList.size()-1);
            sb_menu_km.apply();
            tv_menu_km_value.setText("전체~전체");
        }
        edt_menu_car_number.setText(SearchMap.getInstance().getC_carNum());
        edt_menu_car_name.setText(SearchMap.getInstance().getC_regName());
        edt_menu_user_name.setText(SearchMap.getInstance().getC_dealerName());
        edt_menu_company.setText(SearchMap.getInstance().getC_sangsaName());
        edt_menu_phone.setText(SearchMap.getInstance().getC_dealerHp());

        // Flags are stored as "1" or an empty string, and only "1" checks the box.
        if(SearchMap.getInstance().getOptFlag1().equals("1")) {
            cb_menu_option_01.setChecked(true);
        } else {
            cb_menu_option_01.setChecked(false);
        }
        if(SearchMap.getInstance().getOptFlag2().equals("1")) {
            cb_menu_option_02.setChecked(true);
        } else {
            cb_menu_option_02.setChecked(false);
        }
        if(SearchMap.getInstance().getOptFlag3().equals("1")) {
            cb_menu_option_03.setChecked(true);
        } else {
            cb_menu_option_03.setChecked(false);
        }

        // The four extra checkboxes map to extFlag3 through extFlag6, in that order.
        if(SearchMap.getInstance().getExtFlag3().equals("1")) {
            cb_menu_option_etc_01.setChecked(true);
        } else {
            cb_menu_option_etc_01.setChecked(false);
        }
        if(SearchMap.getInstance().getExtFlag4().equals("1")) {
            cb_menu_option_etc_02.setChecked(true);
        } else {
            cb_menu_option_etc_02.setChecked(false);
        }
        if(SearchMap.getInstance().getExtFlag5().equals("1")) {
            cb_menu_option_etc_03.setChecked(true);
        } else {
            cb_menu_option_etc_03.setChecked(false);
        }
        if(SearchMap.getInstance().getExtFlag6().equals("1")) {
            cb_menu_option_etc_04.setChecked(true);
        } else {
            cb_menu_option_etc_04.setChecked(false);
        }
    }

    /**
     * Wires every control. Here only the year dialogs, the reset button and the search button
     * write to SearchMap; the other rows launch screens or only change widgets.
     */
    private void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The start-year dialog is type 0. Its range is limited to the selected model's production
        // years when those dates are set, and the pick is stored at once as year.month.
        btn_menu_year_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchYearDialog dialog = new SearchYearDialog(new SearchYearDialog.DialogListener() {
                    @Override
                    public void onSelect(String year, String month) {
                        SearchMap.getInstance().setSearchSY(year+"."+month);
                        btn_menu_year_start.setText(SearchMap.getInstance().getSearchSY());
                    }
                });
                if(SearchMap.getInstance().getBo_s_date().length() > 0) {
                    dialog.setStartYear(Integer.parseInt(MyUtil.getYear(SearchMap.getInstance().getBo_s_date())));
                }
                if(SearchMap.getInstance().getBo_e_date().length() > 0) {
                    dialog.setEndYear(Integer.parseInt(MyUtil.getYear(SearchMap.getInstance().getBo_e_date())));
                }
                dialog.setType(0);
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        // Same as the start-year button, but type 1 and writing searchEY.
        btn_menu_year_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchYearDialog dialog = new SearchYearDialog(new SearchYearDialog.DialogListener() {
                    @Override
                    public void onSelect(String year, String month) {
                        SearchMap.getInstance().setSearchEY(year+"."+month);
                        btn_menu_year_end.setText(SearchMap.getInstance().getSearchEY());
                    }
                });
                if(SearchMap.getInstance().getBo_s_date().length() > 0) {
                    dialog.setStartYear(Integer.parseInt(MyUtil.getYear(SearchMap.getInstance().getBo_s_date())));
                }
                if(SearchMap.getInstance().getBo_e_date().length() > 0) {
                    dialog.setEndYear(Integer.parseInt(MyUtil.getYear(SearchMap.getInstance().getBo_e_date())));
                }
                dialog.setType(1);
                dialog.show(getFragmentManager(), "dialog");
            }
        });
        // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user-initiated leave
        // for onUserLeaveHint. The launched screen edits SearchMap itself, and the result reaches
        // this form through refresh() in onResume.
        layout_menu_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchAreaActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        layout_menu_maker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchMakerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        // The model and series rows open the same maker picker as the maker row.
        layout_menu_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchMakerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        layout_menu_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchMakerActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        // Receives indices, not amounts. The full span 0..size-1 shows 전체~전체; otherwise the
        // amounts are looked up, e.g. indices 3 and 30 show 300~3,000만원. Nothing is stored until
        // search is pressed.
        sb_menu_price.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if(minValue.intValue() == 0 && maxValue.intValue() == mPriceList.size()-1) {
                    tv_menu_price_value.setText("전체~전체");
                } else {
                    tv_menu_price_value.setText(String.format("%,d", mPriceList.get(minValue.intValue()))+"~"
                            +String.format("%,d", mPriceList.get(maxValue.intValue()))+"만원");
                }
            }
        });
        // Same labelling for mileage, e.g. indices 5 and 21 show 50,000~250,000km.
        sb_menu_km.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                if(minValue.intValue() == 0 && maxValue.intValue() == mKmList.size()-1) {
                    tv_menu_km_value.setText("전체~전체");
                } else {
                    tv_menu_km_value.setText(String.format("%,d", mKmList.get(minValue.intValue()))+"~"
                            +String.format("%,d", mKmList.get(maxValue.intValue()))+"km");
                }
            }
        });

        layout_menu_fuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchFuelActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        layout_menu_gear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchGearActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
        layout_menu_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SearchColorActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        // Tapping the whole row toggles its checkbox. The state reaches SearchMap only when search
        // is pressed, so leaving without searching discards it.
        layout_menu_option_etc_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_menu_option_etc_01.setChecked(!cb_menu_option_etc_01.isChecked());
            }
        });
        layout_menu_option_etc_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_menu_option_etc_02.setChecked(!cb_menu_option_etc_02.isChecked());
            }
        });
        layout_menu_option_etc_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_menu_option_etc_03.setChecked(!cb_menu_option_etc_03.isChecked());
            }
        });
        layout_menu_option_etc_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_menu_option_etc_04.setChecked(!cb_menu_option_etc_04.isChecked());
            }
        });

        // Clears SearchMap through its init(), then redraws the form from the cleared state, which
        // also resets both seek bars to their full span.
        btn_init.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMap.getInstance().init();
                refresh();
                Toast.makeText(ObserverManager.getContext(), "초기화했습니다", Toast.LENGTH_SHORT).show();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full-range selection is stored as empty strings, which startWebView() treats
                // as no price filter. Otherwise both ends are stored as amounts, e.g. indices 3
                // and 30 store "300" and "3000".
                if(sb_menu_price.getSelectedMinValue().intValue() == 0 && sb_menu_price.getSelectedMaxValue().intValue() == mPriceList.size()-1) {
                    SearchMap.getInstance().setSearchSPrice("");
                    SearchMap.getInstance().setSearchEPrice("");
                } else {
                    SearchMap.getInstance().setSearchSPrice(String.valueOf(mPriceList.get(sb_menu_price.getSelectedMinValue().intValue())));
                    SearchMap.getInstance().setSearchEPrice(String.valueOf(mPriceList.get(sb_menu_price.getSelectedMaxValue().intValue())));
                }
                // Mileage follows the same rule, e.g. indices 5 and 21 store "50000" and "250000".
                if(sb_menu_km.getSelectedMinValue().intValue() == 0 && sb_menu_km.getSelectedMaxValue().intValue() == mKmList.size()-1) {
                    SearchMap.getInstance().setSearchSMileage("");
                    SearchMap.getInstance().setSearchEMileage("");
                } else {
                    SearchMap.getInstance().setSearchSMileage(String.valueOf(mKmList.get(sb_menu_km.getSelectedMinValue().intValue())));
                    SearchMap.getInstance().setSearchEMileage(String.valueOf(mKmList.get(sb_menu_km.getSelectedMaxValue().intValue())));
                }

                // Text fields are trimmed before storing; an empty field stores an empty string
                // and is left out of the query.
                SearchMap.getInstance().setC_carNum(edt_menu_car_number.getText().toString().trim());
                SearchMap.getInstance().setC_regName(edt_menu_car_name.getText().toString().trim());
                SearchMap.getInstance().setC_dealerName(edt_menu_user_name.getText().toString().trim());
                SearchMap.getInstance().setC_sangsaName(edt_menu_company.getText().toString().trim());
                SearchMap.getInstance().setC_dealerHp(edt_menu_phone.getText().toString().trim());

                // Checkbox state becomes "1" or an empty string, the same encoding refresh() reads
                // back.
                if(cb_menu_option_01.isChecked()) {
                    SearchMap.getInstance().setOptFlag1("1");
                } else {
                    SearchMap.getInstance().setOptFlag1("");
                }
                if(cb_menu_option_02.isChecked()) {
                    SearchMap.getInstance().setOptFlag2("1");
                } else {
                    SearchMap.getInstance().setOptFlag2("");
                }
                if(cb_menu_option_03.isChecked()) {
                    SearchMap.getInstance().setOptFlag3("1");
                } else {
                    SearchMap.getInstance().setOptFlag3("");
                }

                if(cb_menu_option_etc_01.isChecked()) {
                    SearchMap.getInstance().setExtFlag3("1");
                } else {
                    SearchMap.getInstance().setExtFlag3("");
                }
                if(cb_menu_option_etc_02.isChecked()) {
                    SearchMap.getInstance().setExtFlag4("1");
                } else {
                    SearchMap.getInstance().setExtFlag4("");
                }
                if(cb_menu_option_etc_03.isChecked()) {
                    SearchMap.getInstance().setExtFlag5("1");
                } else {
                    SearchMap.getInstance().setExtFlag5("");
                }
                if(cb_menu_option_etc_04.isChecked()) {
                    SearchMap.getInstance().setExtFlag6("1");
                } else {
                    SearchMap.getInstance().setExtFlag6("");
                }
                // Called only after every field above is written, because startWebView() reads
                // from SearchMap alone, not from the widgets.
                startWebView();
            }
        });

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The target depends on mIsDealer: dealers get the tool page and other users the my-car
        // page, matching the labels set in taskSearchMyArea(). This activity closes after the
        // launch.
        btn_my_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SubActivity.class);
                if(mIsDealer) {
                    intent.putExtra("mUrl", "/tool/tool.html");
                } else {
                    intent.putExtra("mUrl", "/mycar/mycar_main.html");
                }
                startActivity(intent);
                finish();
            }
        });
        // Dealers get the my-page and other users the tool page; this activity closes after the
        // launch.
        btn_tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SubActivity.class);
                if(mIsDealer) {
                    intent.putExtra("mUrl", "/mypage/mypage.html");
                } else {
                    intent.putExtra("mUrl", "/tool/tool.html");
                }
                startActivity(intent);
                finish();
            }
        });
        // Only non-dealers can reach this, since a dealer response hides the button.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SubActivity.class);
                intent.putExtra("mUrl", "/setting/main.html");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds both scales, then makes each bar move one index at a time over 0..size-1. In the
     * price loop the step is chosen after the current value is added. So 3000 is still reached by
     * steps of 100, and 50000 is the last value added before 55000 ends the loop.
     */
    private void setRangeSeekBar() {
        int price = 0;
        int priceUnit = 100;
        while(price <= 50000) {
            mPriceList.add(price);

            if(price >= 3000 && price < 5000) {
                priceUnit = 500;
            }
            else if(price >= 5000 && price < 10000) {
                priceUnit = 1000;
            }
            else if(price >= 10000) {
                priceUnit = 5000;
            }
            price += priceUnit;
        }
        int km = 0;
        int kmUnit = 10000;
        while(km <= 500000) {
            mKmList.add(km);

            // The step switches to 50000 once 200000 is added, so the value after 200000 is
            // 250000.
            if(km >= 200000) {
                kmUnit = 50000;
            }
            km += kmUnit;
        }

        sb_menu_price.setSteps(1);
        sb_menu_price.setMinValue(0);
        sb_menu_price.setMaxValue(mPriceList.size()-1);

        sb_menu_km.setSteps(1);
        sb_menu_km.setMinValue(0);
        sb_menu_km.setMaxValue(mKmList.size()-1);
    }

    /**
     * Shows the model name followed by its production span, e.g. name "AB" gives "AB (s~e)". The
     * part from the name's length + 1, the opening parenthesis, to the end is drawn grey at 14dp.
     * An empty model name clears the label.
     */
    private void setModelDate() {
        if(SearchMap.getInstance().getBo_name().equals("")) {
            tv_menu_model_value.setText("");
        } else {
            String value = SearchMap.getInstance().getBo_name() + " ("
                    + MyUtil.getYearMonthDot(SearchMap.getInstance().getBo_s_date()) + "~"
                    + MyUtil.getYearMonthDot(SearchMap.getInstance().getBo_e_date()) + ")";
            SpannableStringBuilder ssb = new SpannableStringBuilder(value);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#9E9E9E")), SearchMap.getInstance().getBo_name().length()+1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(MyUtil.dpToPx(14, ObserverManager.getContext())), SearchMap.getInstance().getBo_name().length()+1, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_menu_model_value.setText(ssb);
        }
    }

    private void startWebView() {
        // The query starts with "?" and every parameter is prefixed with "&", so the first one
        // follows "?&". An area, fuel or gearbox value of 전체 or empty adds nothing.
        String url = "?";
        if(!SearchMap.getInstance().getAreaGroup().equals("전체") && !SearchMap.getInstance().getAreaGroup().equals("")) {
            // Free-text values pass through MyUtil.getUtf8ToEucKr before being appended; numeric
            // ids, dates and amounts are appended as stored.
            url += "&areaGroup="+ MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getAreaGroup());
        }
        if(!SearchMap.getInstance().getArea().equals("전체") && !SearchMap.getInstance().getArea().equals("")) {
            url += "&area="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getArea());
        }
        if(!SearchMap.getInstance().getGugun().equals("전체") && !SearchMap.getInstance().getGugun().equals("")) {
            url += "&gugun="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getGugun());
        }
        // Complex ids are joined with a trailing comma, e.g. two ids give "a,b,"; with none, the
        // parameter is omitted.
        String complex = "";
        for(String i : SearchMap.getInstance().getComplex()) {
            complex += i+",";
        }
        if(!complex.equals("")) url += "&complex="+complex;
        if(!SearchMap.getInstance().getCho().equals("")) {
            url += "&cho="+SearchMap.getInstance().getCho();
        }
        if(!SearchMap.getInstance().getBm_no().equals("")) {
            url += "&bm_no="+SearchMap.getInstance().getBm_no();
        }
        if(!SearchMap.getInstance().getBo_no().equals("")) {
            url += "&bo_no="+SearchMap.getInstance().getBo_no();
        }
        if(!SearchMap.getInstance().getBs_no().equals("")) {
            url += "&bs_no="+SearchMap.getInstance().getBs_no();
        }
        if(!SearchMap.getInstance().getBd_no().equals("")) {
            url += "&bd_no="+SearchMap.getInstance().getBd_no();
        }
        if(!SearchMap.getInstance().getSearchSY().equals("")) {
            url += "&searchSY="+SearchMap.getInstance().getSearchSY();
        }
        if(!SearchMap.getInstance().getSearchEY().equals("")) {
            url += "&searchEY="+SearchMap.getInstance().getSearchEY();
        }
        // The end price is sent whenever the start price is set, since the search button stores
        // both ends or neither. Mileage below follows the same pairing.
        if(!SearchMap.getInstance().getSearchSPrice().equals("")) {
            url += "&searchSPrice="+SearchMap.getInstance().getSearchSPrice();
            url += "&searchEPrice="+SearchMap.getInstance().getSearchEPrice();
        }
        if(!SearchMap.getInstance().getSearchSMileage().equals("")) {
            url += "&searchSMileage="+SearchMap.getInstance().getSearchSMileage();
            url += "&searchEMileage="+SearchMap.getInstance().getSearchEMileage();
        }
        if(!SearchMap.getInstance().getFuel().equals("전체") && !SearchMap.getInstance().getFuel().equals("")) {
            url += "&fuel="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getFuel());
        }
        if(!SearchMap.getInstance().getGearbox().equals("전체") && !SearchMap.getInstance().getGearbox().equals("")) {
            url += "&gearbox="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getGearbox());
        }
        // Color numbers are joined the same way, with a trailing comma after each.
        String color = "";
        for (SearchColor i : SearchMap.getInstance().getColors()) {
            color += i.getBc_no()+",";
        }
        if(!color.equals("")) url += "&colors="+color;
        if(!SearchMap.getInstance().getC_carNum().equals("")) {
            url += "&c_carNum="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getC_carNum());
        }
        if(!SearchMap.getInstance().getC_regName().equals("")) {
            url += "&c_regName="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getC_regName());
        }
        if(!SearchMap.getInstance().getC_dealerName().equals("")) {
            url += "&c_dealerName="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getC_dealerName());
        }
        if(!SearchMap.getInstance().getC_sangsaName().equals("")) {
            url += "&c_sangsaName="+MyUtil.getUtf8ToEucKr(SearchMap.getInstance().getC_sangsaName());
        }
        // The phone number is appended as stored, without getUtf8ToEucKr, unlike the other text
        // fields.
        if(!SearchMap.getInstance().getC_dealerHp().equals("")) {
            url += "&c_dealerHp="+SearchMap.getInstance().getC_dealerHp();
        }
        // Option and extra flags appear only when set to "1"; cleared flags add nothing.
        if(SearchMap.getInstance().getOptFlag1().equals("1")) {
            url += "&optFlag1=1";
        }
        if(SearchMap.getInstance().getOptFlag2().equals("1")) {
            url += "&optFlag2=1";
        }
        if(SearchMap.getInstance().getOptFlag3().equals("1")) {
            url += "&optFlag3=1";
        }

        if(SearchMap.getInstance().getExtFlag3().equals("1")) {
            url += "&extFlag3=1";
        }
        if(SearchMap.getInstance().getExtFlag4().equals("1")) {
            url += "&extFlag4=1";
        }
        if(SearchMap.getInstance().getExtFlag5().equals("1")) {
            url += "&extFlag5=1";
        }
        if(SearchMap.getInstance().getExtFlag6().equals("1")) {
            url += "&extFlag6=1";
        }

        Log.e("SearchActivity", url);

        Intent intent = new Intent(this, SubActivity.class);
        // With only bm_no 12 and optFlag1 set, the extra becomes
        // "/market/car_list.html?&bm_no=12&optFlag1=1&"; the trailing "&" is added every time. The
        // form then closes.
        intent.putExtra("mUrl", "/market/car_list.html"+url+"&");
        startActivity(intent);
        finish();
    }

    /**
     * Asks the server for the user's own area using the login id and key. A zero rst_code marks a
     * dealer: it presets area and gugun in SearchMap and the label, relabels the nav buttons and
     * hides settings. Any other code restores the non-dealer labels. JSON errors are only printed,
     * and a failed request changes nothing, so mIsDealer stays false.
     */
    private void taskSearchMyArea() {
        RequestParams params = new RequestParams();
        final MyApplication app = (MyApplication)getApplicationContext();
        params.put("mId", app.getmId());
        params.put("mKey", app.getmKey());

        new BaseTask("api/get_myarea.php", params, new BaseTask.Handler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if(response.getInt("rst_code") == 0) {
                        SearchMap.getInstance().setArea(response.getString("a_area"));
                        SearchMap.getInstance().setGugun(response.getString("a_gugun"));
                        // Writes the label directly from area and gugun only, without the area
                        // group or complex count; the next refresh() redraws it in the full
                        // format.
                        tv_menu_area_value.setText(SearchMap.getInstance().getArea()+" "+SearchMap.getInstance().getGugun());
                        mIsDealer = true;
                        btn_my_car.setText("Tool");
                        btn_tool.setText("MY");
                        btn_setting.setVisibility(View.GONE);
                    } else {
                        mIsDealer = false;
                        btn_my_car.setText("내차팔기");
                        btn_tool.setText("Tool");
                        btn_setting.setVisibility(View.VISIBLE);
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
