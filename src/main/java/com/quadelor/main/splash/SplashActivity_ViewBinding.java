/*
 * Finds the splash screen's city icon, progress indicator, layout container and background image
 * under a root view and stores them on the activity. unbind nulls the same fields, and it may run
 * only once.
 */
package com.quadelor.main.splash;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.CircularProgress;

public final class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Searches from the decor view so the whole window's hierarchy is covered.
   */
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Each lookup returns null for an id missing from the layout, so the activity must check
    // before use.
    target.cityIcon = Utils.findOptionalViewAsType(source, R.id.splash_city_icon, "field 'cityIcon'", ImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.splash_progress_bar, "field 'progressBar'", CircularProgress.class);
    // splashLayout is typed as ViewGroup, so any container layout at that id passes the cast.
    target.splashLayout = Utils.findOptionalViewAsType(source, R.id.splash_layout, "field 'splashLayout'", ViewGroup.class);
    target.background = Utils.findOptionalViewAsType(source, R.id.splash_background, "field 'background'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityIcon = null;
    target.progressBar = null;
    target.splashLayout = null;
    target.background = null;
  }
}
