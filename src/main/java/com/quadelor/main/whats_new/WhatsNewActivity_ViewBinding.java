/*
 * Binds the what's-new screen's views from a root view into the activity. These are a container, a
 * list, an app bar with toolbar, and a pager section with its container, two text buttons and a
 * circle page indicator. unbind nulls all nine fields and can run only once.
 */
package com.quadelor.main.whats_new;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;

import me.relex.circleindicator.CircleIndicator;

public final class WhatsNewActivity_ViewBinding implements Unbinder {
  private WhatsNewActivity target;

  public WhatsNewActivity_ViewBinding(WhatsNewActivity target) {
    // The default search root is the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WhatsNewActivity_ViewBinding(WhatsNewActivity target, View source) {
    this.target = target;

    // Every lookup is optional. A layout lacking the list or the pager section still binds and
    // leaves those fields null, so code using them must null-check.
    target.mContainer = Utils.findOptionalViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.appbar = Utils.findOptionalViewAsType(source, R.id.app_bar, "field 'appbar'", AppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.pagerContainer = Utils.findOptionalViewAsType(source, R.id.pager_container, "field 'pagerContainer'", LinearLayout.class);
    // pagerBtn1 and pagerBtn2 are typed as TextView, so any TextView subclass, such as a Button,
    // satisfies the cast.
    target.pagerBtn1 = Utils.findOptionalViewAsType(source, R.id.pager_btn1, "field 'pagerBtn1'", TextView.class);
    target.pagerBtn2 = Utils.findOptionalViewAsType(source, R.id.pager_btn2, "field 'pagerBtn2'", TextView.class);
    target.circleIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'circleIndicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    WhatsNewActivity target = this.target;
    // Clearing target first makes a second unbind throw here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.recyclerView = null;
    target.appbar = null;
    target.toolbar = null;
    target.viewPager = null;
    target.pagerContainer = null;
    target.pagerBtn1 = null;
    target.pagerBtn2 = null;
    target.circleIndicator = null;
  }
}
