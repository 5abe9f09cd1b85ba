/*
 * Wires an estate details fragment to its layout. The constructor fills the fragment's view fields
 * from the source view tree and attaches a click handler to the phone button, and unbind reverses
 * both. Most views are looked up optionally, so a layout that lacks one leaves that field null.
 * The phone button is the only view that must exist. The binder keeps the target and the phone
 * button view so that unbind can clear the fields and detach the listener, and unbind may be
 * called at most once.
 */
package com.quadelor.main.estate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.lucasr.twowayview.TwoWayView;

public final class EstateDetailsFragment_ViewBinding implements Unbinder {
  private EstateDetailsFragment target;

  /**
   * Kept apart from the fragment's field so that unbind can still remove the click listener after
   * the target's fields are nulled.
   */
  private View phoneButtonView;

  public EstateDetailsFragment_ViewBinding(final EstateDetailsFragment target, View source) {
    this.target = target;

    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.headerImageLayout = Utils.findOptionalViewAsType(source, R.id.header_view_layout, "field 'headerImageLayout'", RelativeLayout.class);
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'headerImage'", ImageView.class);
    target.toolbarCollapsingLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarCollapsingLayout'", CollapsingToolbarLayout.class);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'photoLayout'", TwoWayView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'titleTextView'", TextView.class);
    target.dateTextView = Utils.findOptionalViewAsType(source, R.id.details_date_text_view, "field 'dateTextView'", TextView.class);
    // This lookup is required, so a layout without the phone button id throws here, since the
    // click handler must be attached.
    View view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick'");
    // Casts the same view to the button type for the field; a view of another type fails with an
    // exception.
    target.phoneButton = Utils.castView(view, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    phoneButtonView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it, so a
    // fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
    target.contactsContainer = Utils.findOptionalViewAsType(source, R.id.estate_contacts_container, "field 'contactsContainer'", LinearLayout.class);
    target.informationContainer = Utils.findOptionalViewAsType(source, R.id.estate_information_container, "field 'informationContainer'", LinearLayout.class);
    target.descriptionContainer = Utils.findOptionalViewAsType(source, R.id.estate_description_container, "field 'descriptionContainer'", LinearLayout.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.bannerContainer = Utils.findOptionalViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EstateDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mainLayout = null;
    target.toolbar = null;
    target.headerImageLayout = null;
    target.headerImage = null;
    target.toolbarCollapsingLayout = null;
    target.photoLayout = null;
    target.titleTextView = null;
    target.dateTextView = null;
    target.phoneButton = null;
    target.contactsContainer = null;
    target.informationContainer = null;
    target.descriptionContainer = null;
    target.descriptionTextView = null;
    target.appBarLayout = null;
    target.bannerContainer = null;

    // Detaching the listener drops the anonymous class's reference to the fragment, so the view no
    // longer keeps the fragment reachable.
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
  }
}
