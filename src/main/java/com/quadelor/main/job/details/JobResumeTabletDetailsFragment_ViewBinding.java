/*
 * Binds the tablet layout for resume details into the fragment's fields and wires the phone button
 * to onPhoneButtonClick. Its ids differ from the other resume binding, for example
 * auto_title_text_view and description. It adds vertical, horizontal and two part containers plus
 * a TitleValueView for experience. Only phone_button is required; the other views are optional.
 * unbind nulls every field and detaches the listener, and may run once.
 */
package com.quadelor.main.job.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.TitleValueView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class JobResumeTabletDetailsFragment_ViewBinding implements Unbinder {
  private JobResumeTabletDetailsFragment target;

  /**
   * Kept so unbind can detach the listener even after target.phoneButton has been nulled.
   */
  private View phoneButtonView;

  public JobResumeTabletDetailsFragment_ViewBinding(final JobResumeTabletDetailsFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The text views use the auto_ prefixed ids. A layout that uses the details_ ids of the other
    // resume binding leaves these fields null rather than failing.
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.auto_title_text_view, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findOptionalViewAsType(source, R.id.auto_price_text_view, "field 'priceTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.auto_date_text_view, "field 'dateTextView'", TextView.class);
    target.experienceView = Utils.findOptionalViewAsType(source, R.id.experience, "field 'experienceView'", TitleValueView.class);
    // All four container lookups are optional, so a layout can supply only the vertical or only
    // the horizontal arrangement, and the missing fields stay null.
    target.verticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'verticalContainer'", LinearLayout.class);
    target.horizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'horizontalContainer'", LinearLayout.class);
    target.firstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'firstPartContainer'", LinearLayout.class);
    target.secondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'secondPartContainer'", LinearLayout.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    View view;
    // Throws if phone_button is missing; the following castView throws if it is not a
    // FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick'");
    target.phoneButton = Utils.castView(view, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    phoneButtonView = view;
    // The debounced listener calls onPhoneButtonClick on the captured fragment; repeat taps
    // arriving before it re-enables are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
    // Bound after the button, but it is an independent optional lookup, so the order does not
    // matter.
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    JobResumeTabletDetailsFragment target = this.target;
    // A second unbind throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.dateTextView = null;
    target.experienceView = null;
    target.verticalContainer = null;
    target.horizontalContainer = null;
    target.firstPartContainer = null;
    target.secondPartContainer = null;
    target.descriptionTextView = null;
    target.phoneButton = null;
    target.mainLayout = null;

    // Clearing the listener drops its captured reference to the fragment.
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
  }
}
