/*
 * Binds an AutoDetailsFragment to views found under a root view, attaches a click handler to the
 * phone button, and undoes both in unbind. Most lookups are optional, so a layout that lacks an id
 * leaves that field null instead of failing. Only the phone button is required. unbind clears the
 * target, nulls every bound field and removes the listener, and it must follow construction
 * exactly once.
 */
package com.quadelor.main.auto;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.lucasr.twowayview.TwoWayView;

public final class AutoDetailsFragment_ViewBinding implements Unbinder {
    private AutoDetailsFragment target;

    /**
     * Keeps the phone button so unbind can remove its listener, because that listener holds a
     * reference to the fragment.
     */
    private View view796;

    public AutoDetailsFragment_ViewBinding(final AutoDetailsFragment target, View source) {
        this.target = target;

        View view;

        // Optional lookups return null when the id is absent, but they still throw if a view is
        // found and is not of the named class.
        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mHeaderImageLayout = Utils.findOptionalViewAsType(source, R.id.header_view_layout, "field 'mHeaderImageLayout'", RelativeLayout.class);
        target.mHeaderImage = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'mHeaderImage'", ImageView.class);
        target.mToolbarCollapsingLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'mToolbarCollapsingLayout'", CollapsingToolbarLayout.class);
        target.mPhotoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'mPhotoLayout'", TwoWayView.class);
        target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mPriceTextView = Utils.findOptionalViewAsType(source, R.id.details_price_text_view, "field 'mPriceTextView'", TextView.class);
        target.mDateTextView = Utils.findOptionalViewAsType(source, R.id.details_date_text_view, "field 'mDateTextView'", TextView.class);
        target.mContactsContainer = Utils.findOptionalViewAsType(source, R.id.auto_contacts_container, "field 'mContactsContainer'", LinearLayout.class);
        target.mCharactersContainer = Utils.findOptionalViewAsType(source, R.id.auto_characters_container, "field 'mCharactersContainer'", LinearLayout.class);
        target.mDescriptionContainer = Utils.findOptionalViewAsType(source, R.id.auto_description_container, "field 'mDescriptionContainer'", LinearLayout.class);
        target.mDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'mDescriptionTextView'", TextView.class);
        // This view is required because the click method needs a view to attach to. A missing
        // phone_button id throws here even though the views around it are optional.
        view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick'");
        // Casts the same view to FloatingActionButton for the field, and throws if it is another
        // type.
        target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", FloatingActionButton.class);
        view796 = view;
        // The debouncing listener ignores clicks that arrive before the re-enable step it posts
        // after each click. Rapid repeat taps therefore do not each reach onPhoneButtonClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPhoneButtonClick();
            }
        });
        target.mMainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mMainLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.mBannerContainer = Utils.findOptionalViewAsType(source, R.id.banner_container, "field 'mBannerContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AutoDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call fails at the check above.
        this.target = null;

        target.mToolbar = null;
        target.mHeaderImageLayout = null;
        target.mHeaderImage = null;
        target.mToolbarCollapsingLayout = null;
        target.mPhotoLayout = null;
        target.mTitleTextView = null;
        target.mPriceTextView = null;
        target.mDateTextView = null;
        target.mContactsContainer = null;
        target.mCharactersContainer = null;
        target.mDescriptionContainer = null;
        target.mDescriptionTextView = null;
        target.mPhoneButton = null;
        target.mMainLayout = null;
        target.appBarLayout = null;
        target.mBannerContainer = null;

        // Detaches the listener so the button no longer reaches the fragment through the captured
        // target.
        view796.setOnClickListener(null);
        view796 = null;
    }
}
