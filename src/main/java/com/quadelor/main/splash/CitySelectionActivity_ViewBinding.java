/*
 * Binds the city selection screen's select button, city list text, progress indicator, exit and
 * arrow views and rules text from a root view into the activity. unbind nulls them again.
 */
package com.quadelor.main.splash;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.CircularProgress;
import com.quadelor.main.widget.common.TextView;

public final class CitySelectionActivity_ViewBinding implements Unbinder {
  private CitySelectionActivity target;

  public CitySelectionActivity_ViewBinding(CitySelectionActivity target) {
    // Uses the decor view as the search root, which covers the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public CitySelectionActivity_ViewBinding(CitySelectionActivity target, View source) {
    this.target = target;

    target.select = Utils.findOptionalViewAsType(source, R.id.btn_select_city, "field 'select'", Button.class);
    // cityList is typed as the app's own TextView widget, not android.widget.TextView, so a view
    // of another class at that id fails the cast.
    target.cityList = Utils.findOptionalViewAsType(source, R.id.spinner, "field 'cityList'", TextView.class);
    target.progress = Utils.findOptionalViewAsType(source, R.id.progress, "field 'progress'", CircularProgress.class);
    // exit and arrow use plain findViewById without a checked cast, and are null when the id is
    // absent.
    target.exit = source.findViewById(R.id.btn_exit);
    target.arrow = source.findViewById(R.id.arrow);
    target.textOfRules = Utils.findOptionalViewAsType(source, R.id.rules, "field 'textOfRules'", TextView.class);
  }

  @Override
  public void unbind() {
    CitySelectionActivity target = this.target;
    // A repeated unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.select = null;
    target.cityList = null;
    target.progress = null;
    target.exit = null;
    target.arrow = null;
    target.textOfRules = null;
  }
}
