/*
 * Wires an AuthorDetailsFragment to seven views inside a given root view and later detaches them.
 * The constructor looks up each view by id and casts it, and throws if any is missing or of
 * another type. unbind nulls the same seven fields and may run only once per binding.
 */
package com.quadelor.main.authors;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.CISRatingBar;
import com.google.android.material.tabs.TabLayout;

public final class AuthorDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and null afterwards to mark the binding as cleared.
     */
    private AuthorDetailsFragment target;

    public AuthorDetailsFragment_ViewBinding(AuthorDetailsFragment target, View source) {
        this.target = target;

        // These are required lookups, so a layout without any of these ids throws
        // IllegalStateException while the fragment binds.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
        target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'ratingBar'", CISRatingBar.class);
        target.ratingText = Utils.findRequiredViewAsType(source, R.id.rating_text, "field 'ratingText'", TextView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    }

    @Override
    public void unbind() {
        AuthorDetailsFragment target = this.target;
        // A second unbind call lands here and fails instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.position = null;
        target.ratingBar = null;
        target.ratingText = null;
        target.pager = null;
        target.tabs = null;
    }
}
