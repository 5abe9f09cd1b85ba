/*
 * Binds a SimpleWebViewActivity's web view and toolbar fields to views found by id, and clears
 * both on unbind.
 */
package com.quadelor.main.common.view.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class SimpleWebViewActivity_ViewBinding implements Unbinder {
  private SimpleWebViewActivity target;

  /**
   * Delegates with the window decor view as the root, the usual entry point for an activity.
   */
  public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target, View source) {
    this.target = target;

    // Both fields are optional lookups, so either may stay null if its id is missing from the
    // layout.
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SimpleWebViewActivity target = this.target;
    // Guards against a repeated unbind after the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mToolbar = null;
  }
}
