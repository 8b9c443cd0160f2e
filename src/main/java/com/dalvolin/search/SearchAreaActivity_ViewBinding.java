/*
 * Fills the four view fields of SearchAreaActivity from a root view and clears them again in
 * unbind(), which throws if run a second time.
 */
package com.dalvolin.search;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dalvolin.R;

public class SearchAreaActivity_ViewBinding implements Unbinder {
  private SearchAreaActivity target;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set or the
   * required lookups throw.
   */
  @UiThread
  public SearchAreaActivity_ViewBinding(SearchAreaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchAreaActivity_ViewBinding(SearchAreaActivity target, View source) {
    this.target = target;

    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAreaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so a repeat call hits the null check above.
    this.target = null;

    target.btn_back = null;
    target.tab_layout = null;
    target.view_pager = null;
    target.btn_search = null;
  }
}
