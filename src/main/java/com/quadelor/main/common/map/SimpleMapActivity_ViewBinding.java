/*
 * Connects a SimpleMapActivity's view fields to views found by id and forwards clicks on the
 * build-route view to its onBuildRoute method. unbind later undoes both steps. The constructor
 * assigns each field on the target, then attaches a click listener and keeps that view in
 * buildRouteView. unbind nulls the same fields and removes the listener. The binding holds the
 * target until unbind, so unbind works once per instance and a second call throws
 * IllegalStateException.
 */
package com.quadelor.main.common.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;

public class SimpleMapActivity_ViewBinding implements Unbinder {
  private SimpleMapActivity target;

  private View buildRouteView;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's layout are
   * found.
   */
  public SimpleMapActivity_ViewBinding(SimpleMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SimpleMapActivity_ViewBinding(final SimpleMapActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Plain findViewById leaves the field null when the id is absent, just like the optional
    // lookups, and the field's declared type decides the view type.
    target.bottomSheet = source.findViewById(R.id.bottom_sheet);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findOptionalViewAsType(source, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView.class);
    target.workingTimes = Utils.findOptionalViewAsType(source, R.id.working_times_title_text_view, "field 'workingTimes'", TextView.class);
    target.socialContainer = Utils.findOptionalViewAsType(source, R.id.social_container, "field 'socialContainer'", LinearLayout.class);
    target.callButton = source.findViewById(R.id.call_button);
    target.rootContainer = source.findViewById(R.id.root);
    // The build-route view is required: the lookup fails rather than return null, since a listener
    // must be set on it. It is also kept so unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.build_route, "method 'onBuildRoute'");
    buildRouteView = view;
    // The debouncing listener collapses rapid repeated clicks, so a double tap does not start
    // onBuildRoute twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuildRoute();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleMapActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.bottomSheet = null;
    target.icon = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.workingTimes = null;
    target.socialContainer = null;
    target.callButton = null;
    target.rootContainer = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer keeps the activity reachable.
    buildRouteView.setOnClickListener(null);
    buildRouteView = null;
  }
}
