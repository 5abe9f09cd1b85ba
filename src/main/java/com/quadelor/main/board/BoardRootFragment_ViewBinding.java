/*
 * Fills a BoardRootFragment's view fields from an inflated layout and clears them in unbind; there
 * are no click handlers to wire. Every lookup is optional, so a missing id leaves that field null
 * rather than failing. An id attached to a view of another type throws on the cast.
 */
package com.quadelor.main.board;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public final class BoardRootFragment_ViewBinding implements Unbinder {
  private BoardRootFragment target;

  public BoardRootFragment_ViewBinding(BoardRootFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    BoardRootFragment target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it
    // before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.toolbar = null;
    target.container = null;
    target.appBarLayout = null;
  }
}
