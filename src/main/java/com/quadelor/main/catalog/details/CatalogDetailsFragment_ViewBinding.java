/*
 * Binds the many detail views of a catalog entry to the fragment's fields: name, logo, address and
 * phone lists, web and contact details, description, social links and rating. The constructor does
 * only optional lookups, so one binding serves layouts that contain just some of these views.
 * unbind clears every field it set. A tablet subclass binds further fields on top of these.
 */
package com.quadelor.main.catalog.details;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.CISRatingBar;
import com.quadelor.main.widget.TitleValueView;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Not final, because the tablet fragment's binding extends it and calls this constructor first.
 */
public class CatalogDetailsFragment_ViewBinding implements Unbinder {
  private CatalogDetailsFragment target;

  /**
   * No view here is required: any id absent from the inflated layout leaves its field null, so
   * fragment code must null-check before use.
   */
  public CatalogDetailsFragment_ViewBinding(CatalogDetailsFragment target, View source) {
    this.target = target;

    target.companyName = Utils.findOptionalViewAsType(source, R.id.company_name, "field 'companyName'", TextView.class);
    // Untyped lookups such as this one return a plain View with no cast check, and null when
    // absent.
    target.logoContainer = source.findViewById(R.id.logo_container);
    target.logo = Utils.findOptionalViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.divider = source.findViewById(R.id.title_divider);
    target.phoneButton = source.findViewById(R.id.phone_button);
    target.mMainLayout = Utils.findOptionalViewAsType(source, R.id.main_layout, "field 'mMainLayout'", CoordinatorLayout.class);
    target.addressContainer = Utils.findOptionalViewAsType(source, R.id.address_container, "field 'addressContainer'", LinearLayout.class);
    // The address views come as a set: the main container, an ExpandableLayout wrapping an
    // additional container, and the expand button. Each of the four can still be missing on its
    // own.
    target.addressContainerAnimator = Utils.findOptionalViewAsType(source, R.id.address_container_animator, "field 'addressContainerAnimator'", ExpandableLayout.class);
    target.addressContainerAdditional = Utils.findOptionalViewAsType(source, R.id.address_container_additional, "field 'addressContainerAdditional'", LinearLayout.class);
    target.expandAddressList = Utils.findOptionalViewAsType(source, R.id.btn_expand_address_list, "field 'expandAddressList'", TextView.class);
    target.phonesContainer = Utils.findOptionalViewAsType(source, R.id.phones_container, "field 'phonesContainer'", LinearLayout.class);
    // The phone list is bound with the same four-part layout as the address list.
    target.phonesContainerAnimator = Utils.findOptionalViewAsType(source, R.id.phones_container_animator, "field 'phonesContainerAnimator'", ExpandableLayout.class);
    target.phonesContainerAdditional = Utils.findOptionalViewAsType(source, R.id.phones_container_additional, "field 'phonesContainerAdditional'", LinearLayout.class);
    target.expandTelList = Utils.findOptionalViewAsType(source, R.id.btn_expand_tel_list, "field 'expandTelList'", TextView.class);
    target.webContainer = Utils.findOptionalViewAsType(source, R.id.web_container, "field 'webContainer'", LinearLayout.class);
    target.email = Utils.findOptionalViewAsType(source, R.id.email, "field 'email'", TitleValueView.class);
    target.workingHours = Utils.findOptionalViewAsType(source, R.id.working_time, "field 'workingHours'", TitleValueView.class);
    target.additionalContacts = Utils.findOptionalViewAsType(source, R.id.additional_contacts, "field 'additionalContacts'", TitleValueView.class);
    target.contactName = Utils.findOptionalViewAsType(source, R.id.contact_name, "field 'contactName'", TitleValueView.class);
    target.descriptionContainer = source.findViewById(R.id.description_layout);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.mMore = Utils.findOptionalViewAsType(source, R.id.btn_more, "field 'mMore'", Button.class);
    // The tablet subclass binds these same two ids again into its own fields, so both fields point
    // at the same views.
    target.mSocialFullContainer = source.findViewById(R.id.social_full_container);
    target.mSocialContainer = Utils.findOptionalViewAsType(source, R.id.social_container, "field 'mSocialContainer'", LinearLayout.class);
    target.ratingContainer = Utils.findOptionalViewAsType(source, R.id.rating_container, "field 'ratingContainer'", ConstraintLayout.class);
    target.ratingBar = Utils.findOptionalViewAsType(source, R.id.ratingBar, "field 'ratingBar'", CISRatingBar.class);
  }

  @Override
  public void unbind() {
    CatalogDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this before the fields makes a repeated call fail at the check above rather than
    // rerun.
    this.target = null;

    target.companyName = null;
    target.logoContainer = null;
    target.logo = null;
    target.divider = null;
    target.phoneButton = null;
    target.mMainLayout = null;
    target.addressContainer = null;
    target.addressContainerAnimator = null;
    target.addressContainerAdditional = null;
    target.expandAddressList = null;
    target.phonesContainer = null;
    target.phonesContainerAnimator = null;
    target.phonesContainerAdditional = null;
    target.expandTelList = null;
    target.webContainer = null;
    target.email = null;
    target.workingHours = null;
    target.additionalContacts = null;
    target.contactName = null;
    target.descriptionContainer = null;
    target.description = null;
    target.mMore = null;
    target.mSocialFullContainer = null;
    target.mSocialContainer = null;
    target.ratingContainer = null;
    target.ratingBar = null;
  }
}
