/*
 * Binds a WebPaymentActivity's web view, toolbar, error view, error title and loading view, and
 * forwards clicks on the try-again button to onTryAgainClick along with the clicked view. The
 * constructor sets the fields, then attaches the listener and keeps the button in tryAgainView.
 * unbind reverses both steps and may run only once.
 */
package com.quadelor.main.common.view.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;

public final class WebPaymentActivity_ViewBinding implements Unbinder {
  private WebPaymentActivity target;

  private View tryAgainView;

  public WebPaymentActivity_ViewBinding(WebPaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebPaymentActivity_ViewBinding(final WebPaymentActivity target, View source) {
    this.target = target;

    View view;
    target.webView = Utils.findOptionalViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.errorView = source.findViewById(R.id.view_error);
    target.errorTitle = Utils.findOptionalViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.loadingView = source.findViewById(R.id.view_loading);
    // Only the try-again button is required: the lookup fails if the layout lacks it, while every
    // other field may be null.
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onTryAgainClick'");
    tryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on, unlike the map bindings, whose handlers take no argument.
        target.onTryAgainClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WebPaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.toolbar = null;
    target.errorView = null;
    target.errorTitle = null;
    target.loadingView = null;

    // Removing the listener breaks the button's hold on the activity through the anonymous class.
    tryAgainView.setOnClickListener(null);
    tryAgainView = null;
  }
}
