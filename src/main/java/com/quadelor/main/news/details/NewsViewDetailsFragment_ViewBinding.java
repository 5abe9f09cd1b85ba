/*
 * Binds the collapsing toolbar, app bar and toolbar of a NewsViewDetailsFragment from its layout
 * and nulls them on unbind. All three lookups are optional and no listener is attached, so unbind
 * has only fields to reset.
 */
package com.quadelor.main.news.details;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class NewsViewDetailsFragment_ViewBinding implements Unbinder {
  private NewsViewDetailsFragment target;

  public NewsViewDetailsFragment_ViewBinding(NewsViewDetailsFragment target, View source) {
    this.target = target;

    target.toolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    // The toolbar here is looked up under toolbar_content, not under the toolbar id that the news
    // root binding uses.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar_content, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NewsViewDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLayout = null;
    target.appBarLayout = null;
    target.toolbar = null;
  }
}
