/*
 * Binds an AutoDetailsTabletFragment to views under a root view, wires its phone button click, and
 * reverses both in unbind. Every lookup except the phone button is optional and leaves its field
 * null where the layout lacks the id. The phone button must exist and be a FloatingActionButton,
 * or construction throws. unbind may run once: it clears the target, nulls every field and removes
 * the click listener held in view796.
 */
package com.quadelor.main.auto;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.TitleValueView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.lucasr.twowayview.TwoWayView;

public final class AutoDetailsTabletFragment_ViewBinding implements Unbinder {
    private AutoDetailsTabletFragment target;

    /**
     * Holds the phone button for unbind. It is set only in the constructor and cleared only in
     * unbind.
     */
    private View view796;

    public AutoDetailsTabletFragment_ViewBinding(final AutoDetailsTabletFragment target, View source) {
        this.target = target;

        View view;

        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        // Unlike the other lookups, this calls findViewById directly. A missing id yields null,
        // and no ButterKnife error message names this field.
        target.mFullPhotoLayout = source.findViewById(R.id.full_photo_layout);
        target.mPhotoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'mPhotoLayout'", TwoWayView.class);
        // Optional, so it is null when the layout has no btn_all_photos id, and code using this
        // field must handle null.
        target.mAllPhotosButton = Utils.findOptionalViewAsType(source, R.id.btn_all_photos, "field 'mAllPhotosButton'", Button.class);
        target.mTitleTextView = Utils.findOptionalViewAsType(source, R.id.auto_title_text_view, "field 'mTitleTextView'", TextView.class);
        target.mPriceTextView = Utils.findOptionalViewAsType(source, R.id.auto_price_text_view, "field 'mPriceTextView'", TextView.class);
        target.mDateTextView = Utils.findOptionalViewAsType(source, R.id.auto_date_text_view, "field 'mDateTextView'", TextView.class);
        target.mVerticalContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container, "field 'mVerticalContainer'", LinearLayout.class);
        target.mHorizontalContainer = Utils.findOptionalViewAsType(source, R.id.horizontal_container, "field 'mHorizontalContainer'", LinearLayout.class);
        target.mFirstPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_1, "field 'mFirstPartContainer'", LinearLayout.class);
        target.mSecondPartContainer = Utils.findOptionalViewAsType(source, R.id.vertical_container_2, "field 'mSecondPartContainer'", LinearLayout.class);
        target.mOptionsTextView = Utils.findOptionalViewAsType(source, R.id.options, "field 'mOptionsTextView'", TitleValueView.class);
        target.mDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.description, "field 'mDescriptionTextView'", TextView.class);
        // The click binding makes this the one required view. If it is absent, this throws with a
        // message naming onPhoneButtonClick.
        view = Utils.findRequiredView(source, R.id.phone_button, "method 'onPhoneButtonClick'");
        target.mPhoneButton = Utils.castView(view, R.id.phone_button, "field 'mPhoneButton'", FloatingActionButton.class);
        view796 = view;
        // The anonymous listener captures target, which is why the constructor parameter is final
        // and why unbind must remove the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPhoneButtonClick();
            }
        });
        target.mMainLayout = Utils.findOptionalViewAsType(source, R.id.coordinator_layout, "field 'mMainLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        AutoDetailsTabletFragment target = this.target;
        // Guards against a second unbind, because target is null once the first call has run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFullPhotoLayout = null;
        target.mPhotoLayout = null;
        target.mAllPhotosButton = null;
        target.mTitleTextView = null;
        target.mPriceTextView = null;
        target.mDateTextView = null;
        target.mVerticalContainer = null;
        target.mHorizontalContainer = null;
        target.mFirstPartContainer = null;
        target.mSecondPartContainer = null;
        target.mOptionsTextView = null;
        target.mDescriptionTextView = null;
        target.mPhoneButton = null;
        target.mMainLayout = null;
        target.appBarLayout = null;

        // view796 is always non-null here, since the constructor either assigned it or threw.
        view796.setOnClickListener(null);
        view796 = null;
    }
}
