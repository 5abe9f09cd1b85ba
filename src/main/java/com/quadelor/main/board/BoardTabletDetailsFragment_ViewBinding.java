/*
 * Connects a BoardTabletDetailsFragment to its layout's views and routes the phone button's clicks
 * to onPhoneButtonClick; unbind reverses both steps. Most fields are optional lookups that stay
 * null when their id is absent, while the phone button must exist. The constructor must come
 * before unbind, and unbind may run only once.
 */
package com.quadelor.main.board;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.lucasr.twowayview.TwoWayView;

public final class BoardTabletDetailsFragment_ViewBinding implements Unbinder {
  private BoardTabletDetailsFragment target;

  /**
   * Holds the phone button so unbind can remove its listener even after target.phoneButton has
   * been cleared.
   */
  private View view7f090092;

  public BoardTabletDetailsFragment_ViewBinding(final BoardTabletDetailsFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleLabel = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleLabel'", TextView.class);
    target.dateLabel = Utils.findOptionalViewAsType(source, R.id.date_text_view, "field 'dateLabel'", TextView.class);
    // A plain findViewById with no type check and no error message. Like the optional lookups, it
    // yields null when the id is missing.
    target.fullPhotoLayout = source.findViewById(R.id.full_photo_layout);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'photoLayout'", TwoWayView.class);
    target.allPhotosButton = Utils.findOptionalViewAsType(source, R.id.btn_all_photos, "field 'allPhotosButton'", Button.class);
    target.verticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'verticalContainer'", LinearLayout.class);
    target.horizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'horizontalContainer'", LinearLayout.class);
    target.firstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'firstPartContainer'", LinearLayout.class);
    target.secondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'secondPartContainer'", LinearLayout.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    // Required lookup: it throws if the layout has no phone_button, because a click binding cannot
    // be attached to a missing view. castView then throws if the view is not a
    // FloatingActionButton.
    View view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick'");
    target.phoneButton = Utils.castView(view, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    view7f090092 = view;
    // Debounced, so a burst of taps that arrives before the listener re-enables itself calls
    // onPhoneButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    BoardTabletDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call throw the exception above.
    this.target = null;

    target.toolbar = null;
    target.titleLabel = null;
    target.dateLabel = null;
    target.fullPhotoLayout = null;
    target.photoLayout = null;
    target.allPhotosButton = null;
    target.verticalContainer = null;
    target.horizontalContainer = null;
    target.firstPartContainer = null;
    target.secondPartContainer = null;
    target.descriptionTextView = null;
    target.phoneButton = null;
    target.mainLayout = null;

    // Detaching through the saved reference keeps a click after unbind from reaching a fragment
    // whose view fields are now null.
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
  }
}
