/*
 * Binds six views from the job root fragment's layout into its fields and clears them in unbind.
 * No listeners are attached, so binding is only field assignment and unbind only nulls the fields.
 */
package com.quadelor.main.job;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class JobRootFragment_ViewBinding implements Unbinder {
  private JobRootFragment target;

  public JobRootFragment_ViewBinding(JobRootFragment target, View source) {
    this.target = target;

    // Every lookup here is optional: a layout without the id leaves that field null instead of
    // failing, so code in the fragment cannot assume any of these views exist.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabs = Utils.findOptionalViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findOptionalViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.toolbarSpinner = Utils.findOptionalViewAsType(source, R.id.spinner_toolbar, "field 'toolbarSpinner'", Spinner.class);
    target.addButton = Utils.findOptionalViewAsType(source, R.id.add_button, "field 'addButton'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    JobRootFragment target = this.target;
    // Calling unbind twice throws. The nulled target field is the only record that the binding was
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabs = null;
    target.toolbar = null;
    target.container = null;
    target.toolbarSpinner = null;
    target.addButton = null;
  }
}
