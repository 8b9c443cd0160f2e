/*
 * Fills PermissionDialog's layout_dialog and tv_confirm fields from its inflated view, and unbind
 * clears them again.
 */
package com.dalvolin.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolin.R;

/**
 * Binds PermissionDialog's two views from its inflated root; reached through
 * ButterKnife.bind(this, view).
 */
public class PermissionDialog_ViewBinding implements Unbinder {
  private PermissionDialog target;

  @UiThread
  public PermissionDialog_ViewBinding(PermissionDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type; the quoted text names the field
    // in that error message.
    target.layout_dialog = Utils.findRequiredViewAsType(source, R.id.layout_dialog, "field 'layout_dialog'", LinearLayout.class);
    target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionDialog target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_dialog = null;
    target.tv_confirm = null;
  }
}
