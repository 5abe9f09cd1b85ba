/*
 * Connects a BoardDetailsFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each view by id in the source view, stores it in the fragment's fields, and
 * routes the phone button's clicks to onPhoneButtonClick. unbind then clears every field and
 * detaches that listener. The constructor must run before unbind, and unbind may run only once per
 * binding.
 */
package com.quadelor.main.board;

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

public final class BoardDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here is how unbind detects a second
   * call.
   */
  private BoardDetailsFragment target;

  /**
   * Kept apart from target.phoneButton so unbind can still reach the button and remove its
   * listener after the fragment field is cleared.
   */
  private View view7f0900e1;

  public BoardDetailsFragment_ViewBinding(final BoardDetailsFragment target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the layout lacks that id, so the fragment must
    // cope with null for these views. A view that has a matching id but a different type fails the
    // cast instead.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarCollapsingLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarCollapsingLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.board_details_title_text_view, "field 'titleTextView'", TextView.class);
    target.infoTextView = Utils.findOptionalViewAsType(source, R.id.board_details_info_text_view, "field 'infoTextView'", TextView.class);
    target.contentTextView = Utils.findOptionalViewAsType(source, R.id.board_content_text_view, "field 'contentTextView'", TextView.class);
    target.contactsContainer = Utils.findOptionalViewAsType(source, R.id.board_contacts_container, "field 'contactsContainer'", LinearLayout.class);
    target.contentContainer = Utils.findOptionalViewAsType(source, R.id.board_content_layout, "field 'contentContainer'", LinearLayout.class);
    // Required because a click handler is bound to it: a layout without this id makes the lookup
    // throw instead of returning null. castView then throws if the view is not a
    // FloatingActionButton.
    View view = Utils.findRequiredView(source, R.id.board_phone_button, "method 'onPhoneButtonClick'");
    target.phoneButton = Utils.castView(view, R.id.board_phone_button, "field 'phoneButton'", FloatingActionButton.class);
    view7f0900e1 = view;
    // The debouncing listener ignores taps that arrive before it has re-enabled itself on the main
    // thread, so a burst of taps calls onPhoneButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick();
      }
    });
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.board_coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.board_photo_layout, "field 'photoLayout'", TwoWayView.class);
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.board_header_view, "field 'headerImage'", ImageView.class);
    target.headerImageLayout = Utils.findOptionalViewAsType(source, R.id.board_header_view_layout, "field 'headerImageLayout'", RelativeLayout.class);
    target.bannerContainer = Utils.findOptionalViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BoardDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind hits the exception above.
    this.target = null;

    target.toolbar = null;
    target.toolbarCollapsingLayout = null;
    target.appBarLayout = null;
    target.titleTextView = null;
    target.infoTextView = null;
    target.contentTextView = null;
    target.contactsContainer = null;
    target.contentContainer = null;
    target.phoneButton = null;
    target.mainLayout = null;
    target.photoLayout = null;
    target.headerImage = null;
    target.headerImageLayout = null;
    target.bannerContainer = null;

    // Removing the listener stops a late click from calling onPhoneButtonClick on a fragment whose
    // view fields are already null.
    view7f0900e1.setOnClickListener(null);
    view7f0900e1 = null;
  }
}
