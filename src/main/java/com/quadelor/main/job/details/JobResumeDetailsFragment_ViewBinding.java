/*
 * Binds the resume details fragment's views into its fields and wires its floating phone button to
 * onPhoneButtonClick$app_russiaProductionRelease. Only phone_button is required; every other view
 * is optional and left null when its id is absent. The ids and field set match the vacancy details
 * binding, so both fragments can use layouts with the same ids. unbind nulls every field and
 * detaches the phone listener, and it may run only once.
 */
package com.quadelor.main.job.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class JobResumeDetailsFragment_ViewBinding implements Unbinder {
  private JobResumeDetailsFragment target;

  /**
   * Held separately from target.phoneButton so that unbind can still reach the button after the
   * fragment's field is nulled.
   */
  private View phoneButtonView;

  public JobResumeDetailsFragment_ViewBinding(final JobResumeDetailsFragment target, View source) {
    this.target = target;

    // The coordinator layout, image, title and subtitle lookups are optional, so a layout variant
    // without a collapsing header simply leaves these fields null.
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mainLayout'", CoordinatorLayout.class);
    target.bigImage = Utils.findOptionalViewAsType(source, R.id.imageBig, "field 'bigImage'", ImageView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findOptionalViewAsType(source, R.id.details_info_text_view, "field 'subTitleTextView'", TextView.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.contactsContainer = Utils.findOptionalViewAsType(source, R.id.contacts_container, "field 'contactsContainer'", LinearLayout.class);
    target.informationContainer = Utils.findOptionalViewAsType(source, R.id.information_container, "field 'informationContainer'", LinearLayout.class);
    target.descriptionContainer = Utils.findOptionalViewAsType(source, R.id.description_container, "field 'descriptionContainer'", LinearLayout.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    View view;
    // A required lookup: it throws if phone_button is absent, and castView then throws if the view
    // is not a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick$app_russiaProductionRelease'");
    target.phoneButton = Utils.castView(view, R.id.phone_button, "field 'phoneButton'", FloatingActionButton.class);
    phoneButtonView = view;
    // The listener captures the fragment through the final parameter, and debouncing means a rapid
    // double tap reaches the phone handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneButtonClick$app_russiaProductionRelease();
      }
    });
    // These optional lookups come after the listener setup; each is independent, so their order
    // has no effect on the result.
    target.collapsingToolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.bannerContainer = Utils.findOptionalViewAsType(source, R.id.banner_container, "field 'bannerContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JobResumeDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.bigImage = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.toolbar = null;
    target.contactsContainer = null;
    target.informationContainer = null;
    target.descriptionContainer = null;
    target.descriptionTextView = null;
    target.phoneButton = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.bannerContainer = null;

    // Detaching the listener releases the fragment that the anonymous listener captured.
    phoneButtonView.setOnClickListener(null);
    phoneButtonView = null;
  }
}
