/*
 * Binds the weather fragment's view pager, tab layout and toolbar from a supplied root view into
 * its fields, and nulls them on unbind.
 */
package com.quadelor.main.weather;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.tabs.TabLayout;

public final class WeatherRootFragment_ViewBinding implements Unbinder {
  private WeatherRootFragment target;

  /**
   * There is only a two-argument constructor, because a fragment has no window of its own. The
   * caller must pass the fragment's inflated root view.
   */
  public WeatherRootFragment_ViewBinding(WeatherRootFragment target, View source) {
    this.target = target;

    // An id missing from that root leaves its field null rather than throwing.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WeatherRootFragment target = this.target;
    // Throws on a second unbind, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.toolbar = null;
  }
}
