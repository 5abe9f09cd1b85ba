/*
 * Looks up the day picker and toolbar placeholder in a fragment's view tree and stores them in the
 * fragment's fields, and unbind later clears them.
 */
package com.quadelor.main.common.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.calendar.DayPickerView;

public final class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    // This lookup is optional, so if the layout lacks this id the field is left null instead of
    // failing.
    target.pickerView = Utils.findOptionalViewAsType(source, R.id.pickerView, "field 'pickerView'", DayPickerView.class);
    target.holder = Utils.findOptionalViewAsType(source, R.id.toolbar_place_holder, "field 'holder'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CalendarFragment target = this.target;
    // A second unbind call fails here, so each binding must be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerView = null;
    target.holder = null;
  }
}
