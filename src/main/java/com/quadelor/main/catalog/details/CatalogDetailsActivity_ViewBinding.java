/*
 * Binds the catalog details screen's pager, tabs and toolbar to the activity's fields, and clears
 * them on unbind.
 */
package com.quadelor.main.catalog.details;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.tabs.TabLayout;

public final class CatalogDetailsActivity_ViewBinding implements Unbinder {
  private CatalogDetailsActivity target;

  /**
   * Searches the whole window through its decor view. It needs the content view to be in place, or
   * the optional lookups return null.
   */
  public CatalogDetailsActivity_ViewBinding(CatalogDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CatalogDetailsActivity_ViewBinding(CatalogDetailsActivity target, View source) {
    this.target = target;

    // Optional lookups mean any of the three fields may be null if its id is absent from the
    // layout.
    target.mPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CatalogDetailsActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
    target.toolbar = null;
  }
}
