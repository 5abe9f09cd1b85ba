/*
 * Binds a CalendarDialog's day picker field and forwards clicks on the close button to
 * onCloseBtnClick, undoing both on unbind.
 */
package com.quadelor.main.common.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.calendar.DayPickerView;

public final class CalendarDialog_ViewBinding implements Unbinder {
  private CalendarDialog target;

  private View closeBtnView;

  public CalendarDialog_ViewBinding(final CalendarDialog target, View source) {
    this.target = target;

    View view;
    // The picker is optional and may be null, while the close button below is required and fails
    // the binding if missing.
    target.pickerView = Utils.findOptionalViewAsType(source, R.id.pickerView, "field 'pickerView'", DayPickerView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseBtnClick'");
    closeBtnView = view;
    // The debouncing listener collapses rapid repeated taps, so one double tap does not run the
    // close handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    CalendarDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerView = null;

    // closeBtnView is kept only so this listener can be removed, which drops the captured dialog
    // reference.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
