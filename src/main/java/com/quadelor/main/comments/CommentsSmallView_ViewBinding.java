/*
 * Binds CommentsSmallView's content container, loading, error, error title and try-again views
 * from a source view, with no click handlers. Every lookup is optional, so any of the five fields
 * can be null; unbind nulls all five and throws if run twice.
 */
package com.quadelor.main.comments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;

public final class CommentsSmallView_ViewBinding implements Unbinder {
  private CommentsSmallView target;

  public CommentsSmallView_ViewBinding(CommentsSmallView target, View source) {
    this.target = target;

    target.mainContainer = Utils.findOptionalViewAsType(source, R.id.content, "field 'mainContainer'", LinearLayout.class);
    // Plain findViewById leaves these three typed as View and yields null for a missing id, with
    // no type check.
    target.loading = source.findViewById(R.id.view_loading);
    target.error = source.findViewById(R.id.view_error);
    target.errorTitle = Utils.findOptionalViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.tryAgain = source.findViewById(R.id.btn_try_again);
  }

  @Override
  public void unbind() {
    CommentsSmallView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.loading = null;
    target.error = null;
    target.errorTitle = null;
    target.tryAgain = null;
  }
}
