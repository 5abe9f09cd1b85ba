/*
 * Binds a tablet estate details fragment to its view tree. The constructor copies the views it
 * finds into the fragment's fields and hooks the phone button to the fragment's click method, and
 * unbind nulls those fields and removes the hook. Apart from the phone button, every lookup
 * tolerates a missing id, so one class can serve layouts that omit some of these views. Call
 * unbind exactly once, because a repeated call throws.
 */
package com.quadelor.main.estate;

import android.view.View;
import android.widget.Button;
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

import org.lucasr.twowayview.TwoWayView;

public final class EstateTabletDetailsFragment_ViewBinding implements Unbinder {
  private EstateTabletDetailsFragment target;

  private View phoneButtonView;

  public EstateTabletDetailsFragment_ViewBinding(final EstateTabletDetailsFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Uses the platform lookup directly, with no descriptive error from the binder, so a missing
    // id simply leaves the field null.
    target.fullPhotoLayout = source.findViewById(R.id.full_photo_layout);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'photoLayout'", TwoWayView.class);
    target.allPhotosButton = Utils.findOptionalViewAsType(source, R.id.btn_all_photos, "field 'allPhotosButton'", Button.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.auto_title_text_view, "field 'titleTextView'", TextView.class);
    target.priceTextView = Utils.findOptionalViewAsType(source, R.id.auto_price_text_view, "field 'priceTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.auto_date_text_view, "field 'dateTextView'", TextView.class);
    target.verticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'verticalContainer'", LinearLayout.class);
    target.horizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'horizontalContainer'", LinearLayout.class);
    target.firstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'firstPartContainer'", LinearLayout.class);
    target.secondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'secondPartContainer'", LinearLayout.class);
    target.optionsTextView = Utils.findOptionalViewAsType(source, R.id.options, "field 'optionsTextView'", TitleValueView.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    // Unlike the other lookups this one is required: a layout without the phone button throws
    // here, with a message naming the click method.
    View view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick$app_russiaProductionRelease'");
    target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", FloatingActionButton.class);
    phoneButtonView = view;
    // The listener is debounced, so a burst of taps before the main thread re-enables clicks
    // triggers one call to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick$app_russiaProductionRelease();
      }
    });
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    EstateTabletDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields means a second unbind hits the check above and
    // throws.
    this.target = null;

    target.toolbar = null;
    target.fullPhotoLayout = null;
    target.photoLayout = null;
    target.allPhotosButton = null;
    target.titleTextView = null;
    target.priceTextView = null;
    target.dateTextView = null;
    target.verticalContainer = null;
    target.horizontalContainer = null;
    target.firstPartContainer = null;
    target.secondPartContainer = null;
    target.optionsTextView = null;
    target.descriptionTextView = null;
    // mPhoneButton and phoneButtonView refer to the same view, and both are cleared.
    target.mPhoneButton = null;
    target.mainLayout = null;

    // Removes the anonymous listener, which holds the fragment, so the retained button view no
    // longer refers to it.
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
  }
}
