/*
 * Binds SocialGroupsDialog's views from a source view with Butterknife. The list is looked up
 * optionally and stays null if its id is absent, while the cancel view is required and sends
 * clicks to onCancel. Unbind nulls the list, detaches the cancel listener and drops the target, so
 * a second unbind throws.
 */
package com.quadelor.main.catalog.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class SocialGroupsDialog_ViewBinding implements Unbinder {
  private SocialGroupsDialog target;

  /**
   * Cancel view kept so unbind can remove its click listener.
   */
  private View view7f0a00e9;

  public SocialGroupsDialog_ViewBinding(final SocialGroupsDialog target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findOptionalViewAsType(source, R.id.listView, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    view7f0a00e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    SocialGroupsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;

    view7f0a00e9.setOnClickListener(null);
    view7f0a00e9 = null;
  }
}
