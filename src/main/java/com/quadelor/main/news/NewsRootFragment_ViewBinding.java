/*
 * Connects a NewsRootFragment to its layout. The constructor looks up the app bar, toolbar,
 * collapsing toolbar, view pager and tab strip under the source view and writes each into the
 * fragment's fields, and unbind sets those fields back to null. Every lookup is optional, so an id
 * the layout lacks leaves its field null rather than throwing.
 */
package com.quadelor.main.news;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public final class NewsRootFragment_ViewBinding implements Unbinder {
  private NewsRootFragment target;

  public NewsRootFragment_ViewBinding(NewsRootFragment target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.newsPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'newsPager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    NewsRootFragment target = this.target;
    // Copying target to a local and clearing this.target before the fields makes a second unbind
    // throw here instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.toolbarLayout = null;
    target.newsPager = null;
    target.tabs = null;
  }
}
