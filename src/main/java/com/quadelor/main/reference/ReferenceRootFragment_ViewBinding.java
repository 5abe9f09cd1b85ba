/*
 * Copies five views of a ReferenceRootFragment's layout into fragment fields: the pager, tabs,
 * toolbar, container and app bar. unbind sets them back to null. Lookups are optional and
 * class-checked, so a missing id yields null and a view of the wrong class throws
 * IllegalStateException.
 */
package com.quadelor.main.reference;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class ReferenceRootFragment_ViewBinding implements Unbinder {
  private ReferenceRootFragment target;

  public ReferenceRootFragment_ViewBinding(ReferenceRootFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // tabs and viewPager are bound independently; nothing here links the TabLayout to the
    // ViewPager.
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    ReferenceRootFragment target = this.target;
    // Reached only on a second unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.toolbar = null;
    target.container = null;
    target.appBarLayout = null;
  }
}
