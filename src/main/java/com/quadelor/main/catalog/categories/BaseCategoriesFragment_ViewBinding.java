/*
 * Binds a categories fragment's pager, tabs and toolbar to its fields, and clears them on unbind.
 * The fragment supplies its own inflated root view.
 */
package com.quadelor.main.catalog.categories;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Left non-final so bindings for subclasses can extend it.
 */
public class BaseCategoriesFragment_ViewBinding implements Unbinder {
  private BaseCategoriesFragment target;

  public BaseCategoriesFragment_ViewBinding(BaseCategoriesFragment target, View source) {
    this.target = target;

    // Missing ids leave the fields null, so a subclass layout may omit any of the three views.
    target.pager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseCategoriesFragment target = this.target;
    // Guards against clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
    target.toolbar = null;
  }
}
