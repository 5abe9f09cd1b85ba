/*
 * Assigns a CopyTextActivity's text label, toolbar and content container from the views under a
 * root, and nulls them again on unbind. It sets no listeners.
 */
package com.quadelor.main.common.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class CopyTextActivity_ViewBinding implements Unbinder {
  private CopyTextActivity target;

  /**
   * Searches the activity's window decor view, so ids anywhere in the activity's layout are found.
   */
  public CopyTextActivity_ViewBinding(CopyTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CopyTextActivity_ViewBinding(CopyTextActivity target, View source) {
    this.target = target;

    // All three lookups are optional: a missing id leaves the field null rather than failing.
    target.textLabel = Utils.findOptionalViewAsType(source, R.id.text, "field 'textLabel'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contentContainer = Utils.findOptionalViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CopyTextActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textLabel = null;
    target.toolbar = null;
    target.contentContainer = null;
  }
}
