/*
 * Extends the catalog details binding with the tablet-only views: the info container, view
 * counter, counter title and social containers. The constructor binds the parent's fields first
 * and then its own. unbind clears its own fields and then delegates to the parent.
 */
package com.quadelor.main.catalog.details;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class CatalogDetailsTabletFragment_ViewBinding extends CatalogDetailsFragment_ViewBinding {
  /**
   * A separate field from the parent's private target, typed to the tablet fragment so its extra
   * fields can be set without casts.
   */
  private CatalogDetailsTabletFragment target;

  public CatalogDetailsTabletFragment_ViewBinding(CatalogDetailsTabletFragment target,
      View source) {
    // Must run first. It binds every inherited field and throws nothing for missing ids, since all
    // its lookups are optional.
    super(target, source);
    this.target = target;

    target.infoContainer = Utils.findOptionalViewAsType(source, R.id.info_container, "field 'infoContainer'", LinearLayout.class);
    target.viewsCount = Utils.findOptionalViewAsType(source, R.id.company_view_count, "field 'viewsCount'", TextView.class);
    target.viewsCountTitle = Utils.findOptionalViewAsType(source, R.id.company_view_count_title, "field 'viewsCountTitle'", TextView.class);
    // Same ids the parent binds to mSocialFullContainer and mSocialContainer, so these fields
    // alias those views.
    target.socialFullContainer = source.findViewById(R.id.social_full_container);
    target.socialContainer = Utils.findOptionalViewAsType(source, R.id.social_container, "field 'socialContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CatalogDetailsTabletFragment target = this.target;
    // A second unbind throws here, before super.unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoContainer = null;
    target.viewsCount = null;
    target.viewsCountTitle = null;
    target.socialFullContainer = null;
    target.socialContainer = null;

    // Runs after this class's fields are cleared. It clears the inherited fields and applies the
    // parent's own already-cleared check.
    super.unbind();
  }
}
