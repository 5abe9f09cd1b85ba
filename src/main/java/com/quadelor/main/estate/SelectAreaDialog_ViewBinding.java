/*
 * Fills a selection dialog's list and button fields from its view tree and clears them on unbind.
 * Every lookup is optional, so a missing id leaves its field null and nothing here fails.
 */
package com.quadelor.main.estate;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.WowRecyclerView;

public final class SelectAreaDialog_ViewBinding implements Unbinder {
  private SelectAreaDialog target;

  public SelectAreaDialog_ViewBinding(SelectAreaDialog target, View source) {
    this.target = target;

    target.mList = Utils.findOptionalViewAsType(source, R.id.list, "field 'mList'", WowRecyclerView.class);
    // These two buttons use the platform lookup without the binder's type check, so only the
    // field's own declared type applies.
    target.mSelectAllButton = source.findViewById(R.id.select_all);
    target.mDeselectButton = source.findViewById(R.id.deselect_all);
    target.mDoneButton = Utils.findOptionalViewAsType(source, R.id.done_button, "field 'mDoneButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectAreaDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mSelectAllButton = null;
    target.mDeselectButton = null;
    target.mDoneButton = null;
  }
}
