/*
 * Populates a ReferenceDetailsFragment's view fields from a supplied view and clears them in
 * unbind. Each of the eight ids is looked up optionally. A layout lacking, say, the phone button
 * leaves phoneButton null, so code using it must check for null. unbind may run once; a second
 * call throws IllegalStateException because target is already null.
 */
package com.quadelor.main.reference;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ReferenceDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind and is null afterwards.
   */
  private ReferenceDetailsFragment target;

  public ReferenceDetailsFragment_ViewBinding(ReferenceDetailsFragment target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'titleTextView'", TextView.class);
    target.informationContainer = Utils.findOptionalViewAsType(source, R.id.information_container, "field 'informationContainer'", LinearLayout.class);
    // The typed finder checks that the view is a CoordinatorLayout and throws
    // IllegalStateException naming mainLayout if it is some other class.
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
    target.collapsingToolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.phoneButton = Utils.findOptionalViewAsType(source, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.header_image, "field 'headerImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReferenceDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this the binding keeps no reference to the fragment, and the field assignments below
    // use the local copy.
    this.target = null;

    target.appBarLayout = null;
    target.toolbar = null;
    target.titleTextView = null;
    target.informationContainer = null;
    target.mainLayout = null;
    target.collapsingToolbarLayout = null;
    target.phoneButton = null;
    target.headerImage = null;
  }
}
