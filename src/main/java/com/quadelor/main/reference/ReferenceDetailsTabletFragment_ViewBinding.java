/*
 * Fills a ReferenceDetailsTabletFragment's fields from a supplied view and nulls them again in
 * unbind. Its ids differ from those of ReferenceDetailsFragment, for example ref_title_text_view
 * instead of details_title_text_view. It adds vertical, horizontal and two part containers plus a
 * description view. Every lookup is optional, so a layout that defines only some of the containers
 * leaves the others null.
 */
package com.quadelor.main.reference;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ReferenceDetailsTabletFragment_ViewBinding implements Unbinder {
  private ReferenceDetailsTabletFragment target;

  /**
   * Does every lookup immediately. source must already be inflated and contain the fragment's
   * layout, or every field ends up null.
   */
  public ReferenceDetailsTabletFragment_ViewBinding(ReferenceDetailsTabletFragment target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.ref_title_text_view, "field 'titleTextView'", TextView.class);
    target.verticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'verticalContainer'", LinearLayout.class);
    target.horizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'horizontalContainer'", LinearLayout.class);
    // vertical_container_1 and vertical_container_2 map to firstPartContainer and
    // secondPartContainer; a layout with neither id leaves both fields null without any error.
    target.firstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'firstPartContainer'", LinearLayout.class);
    target.secondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'secondPartContainer'", LinearLayout.class);
    target.phoneButton = Utils.findOptionalViewAsType(source, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'descriptionTextView'", TextView.class);
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ReferenceDetailsTabletFragment target = this.target;
    // Guards against a double unbind: the first call nulls target, so the second throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTextView = null;
    target.verticalContainer = null;
    target.horizontalContainer = null;
    target.firstPartContainer = null;
    target.secondPartContainer = null;
    target.phoneButton = null;
    target.descriptionTextView = null;
    target.mainLayout = null;
  }
}
