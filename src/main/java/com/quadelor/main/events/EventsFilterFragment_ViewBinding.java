/*
 * Binds an events filter fragment's selector views and wires its search button to the fragment's
 * search method; unbind nulls the selector fields and removes the button's listener. The search
 * button is looked up as required and is kept only by this binder, not stored in the fragment.
 */
package com.quadelor.main.events;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class EventsFilterFragment_ViewBinding implements Unbinder {
  private EventsFilterFragment target;

  private View searchButtonView;

  public EventsFilterFragment_ViewBinding(final EventsFilterFragment target,
      View source) {
    this.target = target;

    target.categorySelector = Utils.findOptionalViewAsType(source, R.id.category_selector, "field 'categorySelector'", TextView.class);
    target.dateSelector = Utils.findOptionalViewAsType(source, R.id.date_selector, "field 'dateSelector'", TextView.class);
    target.dateSelectorContainer = Utils.findOptionalViewAsType(source, R.id.date_selector_container, "field 'dateSelectorContainer'", RelativeLayout.class);
    // Throws if the layout has no search button, because the click wiring cannot be skipped.
    View view = Utils.findRequiredView(source, R.id.btn_search, "method 'onSearchButtonClick$app_russiaProductionRelease'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClick$app_russiaProductionRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EventsFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once the target is cleared, a second unbind throws at the check above.
    this.target = null;

    target.categorySelector = null;
    target.dateSelector = null;
    target.dateSelectorContainer = null;

    // Drops the listener that refers to the fragment; searchButtonView is non-null here because
    // the constructor requires it.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
