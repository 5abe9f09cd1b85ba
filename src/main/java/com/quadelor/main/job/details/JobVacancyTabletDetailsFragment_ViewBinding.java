/*
 * Connects a JobVacancyTabletDetailsFragment to its layout's views through ButterKnife. The
 * constructor finds each view by id under source and writes it into the fragment's fields, and
 * unbind clears them again. The phone button is required and gets a debounced click handler. Every
 * other view is optional and stays null when the layout lacks its id. unbind may run once; a
 * second call throws.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class JobVacancyTabletDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which relies on this to detect a second call.
   */
  private JobVacancyTabletDetailsFragment target;

  /**
   * Kept so unbind can remove the click listener it installs.
   */
  private View phoneButtonView;

  public JobVacancyTabletDetailsFragment_ViewBinding(final JobVacancyTabletDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no phone_button; the description names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.phone_button, "field 'phoneButton' and method 'onPhoneButtonClick$app_russiaProductionRelease'");
    // Throws if the view is not a FloatingActionButton.
    target.phoneButton = Utils.castView(view, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    phoneButtonView = view;
    // Filters quick repeat clicks before calling the fragment's phone click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick$app_russiaProductionRelease();
      }
    });
    // Optional lookups give null for a missing id, but a view of the wrong type still throws.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.horizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'horizontalContainer'", LinearLayout.class);
    target.verticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'verticalContainer'", LinearLayout.class);
    target.firstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'firstPartContainer'", LinearLayout.class);
    target.secondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'secondPartContainer'", LinearLayout.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.auto_title_text_view, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.auto_date_text_view, "field 'dateTextView'", TextView.class);
    target.priceTextView = Utils.findOptionalViewAsType(source, R.id.auto_price_text_view, "field 'priceTextView'", TextView.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    JobVacancyTabletDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are cleared so the fragment keeps no views after unbinding.
    target.phoneButton = null;
    target.toolbar = null;
    target.horizontalContainer = null;
    target.verticalContainer = null;
    target.firstPartContainer = null;
    target.secondPartContainer = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.priceTextView = null;
    target.descriptionTextView = null;
    target.mainLayout = null;

    // Removing the listener drops the view's reference to the fragment through the anonymous
    // handler.
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
  }
}
