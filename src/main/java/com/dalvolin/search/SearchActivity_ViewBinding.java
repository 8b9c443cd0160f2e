/*
 * Looks up each view of the search screen by id under a root view and stores it in the matching
 * field of a SearchActivity, then clears those fields again on request. The constructors do every
 * lookup at once, so the fields are usable right after construction. unbind() is the only way back
 * and may run just once, because it drops the held target before clearing. The activity must
 * already have its layout set: every lookup is required, and a missing or differently typed view
 * stops construction with an exception.
 */
package com.dalvolin.search;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolin.R;
import com.dalvolin.view.seekbar.CrystalRangeSeekbar;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It stays set from construction until unbind(), and null
   * afterwards marks the binding as spent.
   */
  private SearchActivity target;

  /**
   * Uses the window's decor view as the search root, which holds the content view set by
   * setContentView. Calling this before the layout is set makes the first lookup throw. Like any
   * view access, it must run on the main thread.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the same lookups can run against any view tree holding these ids.
   * Each lookup searches the whole subtree below source.
   */
  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call finds the id under source and casts it to the given class.
    // The quoted text only names the field in the error raised when the view is absent or of
    // another type, so a renamed or retyped layout id fails here at startup rather than later as a
    // null field.
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    target.layout_menu_area = Utils.findRequiredViewAsType(source, R.id.layout_menu_area, "field 'layout_menu_area'", LinearLayout.class);
    target.tv_menu_area_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_area_value, "field 'tv_menu_area_value'", TextView.class);
    target.layout_menu_maker = Utils.findRequiredViewAsType(source, R.id.layout_menu_maker, "field 'layout_menu_maker'", LinearLayout.class);
    target.tv_menu_maker_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_maker_value, "field 'tv_menu_maker_value'", TextView.class);
    target.layout_menu_model = Utils.findRequiredViewAsType(source, R.id.layout_menu_model, "field 'layout_menu_model'", LinearLayout.class);
    target.tv_menu_model_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_model_value, "field 'tv_menu_model_value'", TextView.class);
    target.layout_menu_series = Utils.findRequiredViewAsType(source, R.id.layout_menu_series, "field 'layout_menu_series'", LinearLayout.class);
    target.tv_menu_series_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_series_value, "field 'tv_menu_series_value'", TextView.class);
    // The year bounds are bound as Button, so the layout views with these ids must be a Button or
    // a subclass of it, or the type check throws.
    target.btn_menu_year_start = Utils.findRequiredViewAsType(source, R.id.btn_menu_year_start, "field 'btn_menu_year_start'", Button.class);
    target.btn_menu_year_end = Utils.findRequiredViewAsType(source, R.id.btn_menu_year_end, "field 'btn_menu_year_end'", Button.class);
    target.tv_menu_price_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_price_value, "field 'tv_menu_price_value'", TextView.class);
    // The price and km ranges use the app's own CrystalRangeSeekbar, so these ids must map to that
    // class in the layout; a stock SeekBar there would fail the type check.
    target.sb_menu_price = Utils.findRequiredViewAsType(source, R.id.sb_menu_price, "field 'sb_menu_price'", CrystalRangeSeekbar.class);
    target.tv_menu_km_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_km_value, "field 'tv_menu_km_value'", TextView.class);
    target.sb_menu_km = Utils.findRequiredViewAsType(source, R.id.sb_menu_km, "field 'sb_menu_km'", CrystalRangeSeekbar.class);
    target.layout_menu_fuel = Utils.findRequiredViewAsType(source, R.id.layout_menu_fuel, "field 'layout_menu_fuel'", LinearLayout.class);
    target.tv_menu_fuel_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_fuel_value, "field 'tv_menu_fuel_value'", TextView.class);
    target.layout_menu_gear = Utils.findRequiredViewAsType(source, R.id.layout_menu_gear, "field 'layout_menu_gear'", LinearLayout.class);
    target.tv_menu_gear_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_gear_value, "field 'tv_menu_gear_value'", TextView.class);
    target.layout_menu_color = Utils.findRequiredViewAsType(source, R.id.layout_menu_color, "field 'layout_menu_color'", LinearLayout.class);
    target.tv_menu_color_value = Utils.findRequiredViewAsType(source, R.id.tv_menu_color_value, "field 'tv_menu_color_value'", TextView.class);
    target.edt_menu_car_number = Utils.findRequiredViewAsType(source, R.id.edt_menu_car_number, "field 'edt_menu_car_number'", EditText.class);
    target.edt_menu_car_name = Utils.findRequiredViewAsType(source, R.id.edt_menu_car_name, "field 'edt_menu_car_name'", EditText.class);
    target.edt_menu_user_name = Utils.findRequiredViewAsType(source, R.id.edt_menu_user_name, "field 'edt_menu_user_name'", EditText.class);
    target.edt_menu_company = Utils.findRequiredViewAsType(source, R.id.edt_menu_company, "field 'edt_menu_company'", EditText.class);
    target.edt_menu_phone = Utils.findRequiredViewAsType(source, R.id.edt_menu_phone, "field 'edt_menu_phone'", EditText.class);
    // The option checkboxes come in two groups: three plain ones and four marked etc. Each etc box
    // is bound alongside a LinearLayout whose id carries the same suffix.
    target.cb_menu_option_01 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_01, "field 'cb_menu_option_01'", CheckBox.class);
    target.cb_menu_option_02 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_02, "field 'cb_menu_option_02'", CheckBox.class);
    target.cb_menu_option_03 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_03, "field 'cb_menu_option_03'", CheckBox.class);
    target.layout_menu_option_etc_01 = Utils.findRequiredViewAsType(source, R.id.layout_menu_option_etc_01, "field 'layout_menu_option_etc_01'", LinearLayout.class);
    target.cb_menu_option_etc_01 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_etc_01, "field 'cb_menu_option_etc_01'", CheckBox.class);
    target.layout_menu_option_etc_02 = Utils.findRequiredViewAsType(source, R.id.layout_menu_option_etc_02, "field 'layout_menu_option_etc_02'", LinearLayout.class);
    target.cb_menu_option_etc_02 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_etc_02, "field 'cb_menu_option_etc_02'", CheckBox.class);
    target.layout_menu_option_etc_03 = Utils.findRequiredViewAsType(source, R.id.layout_menu_option_etc_03, "field 'layout_menu_option_etc_03'", LinearLayout.class);
    target.cb_menu_option_etc_03 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_etc_03, "field 'cb_menu_option_etc_03'", CheckBox.class);
    target.layout_menu_option_etc_04 = Utils.findRequiredViewAsType(source, R.id.layout_menu_option_etc_04, "field 'layout_menu_option_etc_04'", LinearLayout.class);
    target.cb_menu_option_etc_04 = Utils.findRequiredViewAsType(source, R.id.cb_menu_option_etc_04, "field 'cb_menu_option_etc_04'", CheckBox.class);
    target.btn_init = Utils.findRequiredViewAsType(source, R.id.btn_init, "field 'btn_init'", Button.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
    // The bottom buttons mix Button and ImageButton (btn_this and btn_setting are ImageButton), so
    // the layout type behind each id must match the class named here.
    target.btn_home = Utils.findRequiredViewAsType(source, R.id.btn_home, "field 'btn_home'", Button.class);
    target.btn_this = Utils.findRequiredViewAsType(source, R.id.btn_this, "field 'btn_this'", ImageButton.class);
    target.btn_my_car = Utils.findRequiredViewAsType(source, R.id.btn_my_car, "field 'btn_my_car'", Button.class);
    target.btn_tool = Utils.findRequiredViewAsType(source, R.id.btn_tool, "field 'btn_tool'", Button.class);
    target.btn_setting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'btn_setting'", ImageButton.class);
  }

  /**
   * Clears every bound field on the activity so it holds no view references once its views are
   * gone. CallSuper means an overriding binding must still call this.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second call finds target already null and throws, which makes double unbinding an error
    // rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a caller that keeps this binding object no longer
    // keeps the activity reachable through it.
    this.target = null;

    // Works through the local copy because this.target is already null. This list mirrors the
    // constructor's lookups one for one, so a field added there must be nulled here too.
    target.btn_back = null;
    target.layout_menu_area = null;
    target.tv_menu_area_value = null;
    target.layout_menu_maker = null;
    target.tv_menu_maker_value = null;
    target.layout_menu_model = null;
    target.tv_menu_model_value = null;
    target.layout_menu_series = null;
    target.tv_menu_series_value = null;
    target.btn_menu_year_start = null;
    target.btn_menu_year_end = null;
    target.tv_menu_price_value = null;
    target.sb_menu_price = null;
    target.tv_menu_km_value = null;
    target.sb_menu_km = null;
    target.layout_menu_fuel = null;
    target.tv_menu_fuel_value = null;
    target.layout_menu_gear = null;
    target.tv_menu_gear_value = null;
    target.layout_menu_color = null;
    target.tv_menu_color_value = null;
    target.edt_menu_car_number = null;
    target.edt_menu_car_name = null;
    target.edt_menu_user_name = null;
    target.edt_menu_company = null;
    target.edt_menu_phone = null;
    target.cb_menu_option_01 = null;
    target.cb_menu_option_02 = null;
    target.cb_menu_option_03 = null;
    target.layout_menu_option_etc_01 = null;
    target.cb_menu_option_etc_01 = null;
    target.layout_menu_option_etc_02 = null;
    target.cb_menu_option_etc_02 = null;
    target.layout_menu_option_etc_03 = null;
    target.cb_menu_option_etc_03 = null;
    target.layout_menu_option_etc_04 = null;
    target.cb_menu_option_etc_04 = null;
    target.btn_init = null;
    target.btn_search = null;
    target.btn_home = null;
    target.btn_this = null;
    target.btn_my_car = null;
    target.btn_tool = null;
    target.btn_setting = null;
  }
}
