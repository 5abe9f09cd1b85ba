/*
 * Binds the catalog list screen's pager, tabs and toolbar to the activity's fields, and clears
 * them on unbind.
 */
package com.quadelor.main.catalog;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.tabs.TabLayout;

public final class CatalogListActivity_ViewBinding implements Unbinder {
  private CatalogListActivity target;

  /**
   * Uses the window's decor view as the search root. Run it after the content view is set, or all
   * three lookups come back null.
   */
  public CatalogListActivity_ViewBinding(CatalogListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CatalogListActivity_ViewBinding(CatalogListActivity target, View source) {
    this.target = target;

    // Each lookup is optional, so a layout without one of these ids leaves that field null instead
    // of throwing.
    target.pager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CatalogListActivity target = this.target;
    // Throws if unbind runs a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabs = null;
    target.toolbar = null;
  }
}
