/*
 * Wires a SimpleMapFragment's view fields to views found under a root view the caller supplies.
 * These include the filter button, the error and progress containers and the circular progress.
 * Clicks on the build-route view go to onBuildRoute. Unlike the activity binding, there is no
 * constructor that picks the root itself, so the caller must pass the view to search, typically
 * the fragment's inflated layout. unbind nulls every bound field, detaches the listener and can
 * run only once.
 */
package com.quadelor.main.common.map;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.CircularProgress;
import com.quadelor.main.widget.common.TextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SimpleMapFragment_ViewBinding implements Unbinder {
  private SimpleMapFragment target;

  private View buildRouteView;

  /**
   * Every field except the build-route view may end up null when its id is missing from source, so
   * fragment code must check them before use.
   */
  public SimpleMapFragment_ViewBinding(final SimpleMapFragment target, View source) {
    this.target = target;

    View view;
    target.bottomSheet = source.findViewById(R.id.bottom_sheet);
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findOptionalViewAsType(source, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView.class);
    target.workingTimes = Utils.findOptionalViewAsType(source, R.id.working_times_title_text_view, "field 'workingTimes'", TextView.class);
    target.socialContainer = Utils.findOptionalViewAsType(source, R.id.social_container, "field 'socialContainer'", LinearLayout.class);
    target.callButton = source.findViewById(R.id.call_button);
    target.filterButton = Utils.findOptionalViewAsType(source, R.id.btn_filter, "field 'filterButton'", FloatingActionButton.class);
    target.errorContainer = Utils.findOptionalViewAsType(source, R.id.rl_error_container, "field 'errorContainer'", RelativeLayout.class);
    target.progressContainer = Utils.findOptionalViewAsType(source, R.id.rl_progress_container, "field 'progressContainer'", RelativeLayout.class);
    target.circularProgress = Utils.findOptionalViewAsType(source, R.id.pb_loading, "field 'circularProgress'", CircularProgress.class);
    target.rootContainer = source.findViewById(R.id.root);
    // Required lookup: a missing build_route id fails the binding here, after the optional fields
    // above have already been assigned.
    view = Utils.findRequiredView(source, R.id.build_route, "method 'onBuildRoute'");
    buildRouteView = view;
    // The anonymous listener captures target, which is why unbind must clear it from the view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuildRoute();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleMapFragment target = this.target;
    // Reading and clearing this.target up front makes unbind one-shot, and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomSheet = null;
    target.icon = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.workingTimes = null;
    target.socialContainer = null;
    target.callButton = null;
    target.filterButton = null;
    target.errorContainer = null;
    target.progressContainer = null;
    target.circularProgress = null;
    target.rootContainer = null;

    // buildRouteView is non-null here because the constructor either sets it or fails, so this
    // call needs no null check.
    buildRouteView.setOnClickListener(null);
    buildRouteView = null;
  }
}
