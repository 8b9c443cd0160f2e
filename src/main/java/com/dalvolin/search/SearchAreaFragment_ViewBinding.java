/*
 * Looks up the recycler views and layouts of a SearchAreaFragment under the given view, stores
 * them in its fields, then clears them in unbind(). A second unbind() throws.
 */
package com.dalvolin.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolin.R;

public class SearchAreaFragment_ViewBinding implements Unbinder {
  private SearchAreaFragment target;

  /**
   * Only a root-taking constructor exists because the lookups need a view tree passed in. Source
   * must be the fragment's inflated view, and any missing or mistyped id throws here.
   */
  @UiThread
  public SearchAreaFragment_ViewBinding(SearchAreaFragment target, View source) {
    this.target = target;

    target.recycler_sido = Utils.findRequiredViewAsType(source, R.id.recycler_sido, "field 'recycler_sido'", RecyclerView.class);
    target.layout_gugun_complex = Utils.findRequiredViewAsType(source, R.id.layout_gugun_complex, "field 'layout_gugun_complex'", LinearLayout.class);
    target.recycler_gugun = Utils.findRequiredViewAsType(source, R.id.recycler_gugun, "field 'recycler_gugun'", RecyclerView.class);
    target.layout_complex = Utils.findRequiredViewAsType(source, R.id.layout_complex, "field 'layout_complex'", RelativeLayout.class);
    target.recycler_complex = Utils.findRequiredViewAsType(source, R.id.recycler_complex, "field 'recycler_complex'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAreaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind() fails the null check instead of repeating the work on an
    // already cleared fragment.
    this.target = null;

    target.recycler_sido = null;
    target.layout_gugun_complex = null;
    target.recycler_gugun = null;
    target.layout_complex = null;
    target.recycler_complex = null;
  }
}
