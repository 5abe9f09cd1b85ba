/*
 * Connects the about screen's views to fields of the activity and routes clicks on five views to
 * its handler methods. The constructor looks up optional views, which are left null when absent,
 * and required clickable views, where a missing one throws. It attaches a debouncing listener to
 * each clickable view and keeps its raw reference here. unbind reverses this exactly once: it
 * nulls the activity's fields, then detaches and drops each listener, so the binding cannot be
 * reused afterwards.
 */
package com.quadelor.main.about;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.SectionHeaderView;
import com.quadelor.main.widget.TitleValueView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    /**
     * Raw views kept only so unbind can remove the click listeners set on them.
     */
    private View globalEmailView;
    private View globalPhoneView;
    private View globalWebView;
    private View aboutMainWebSiteView;
    private View privacyPolicyView;

    public AboutActivity_ViewBinding(AboutActivity activity) {
        // Searches from the window's decor view, so the activity's content view must be set before
        // this runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;
        target.appBar = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBar'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        target.appName = Utils.findOptionalViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
        target.appVersion = Utils.findOptionalViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
        target.appDate = Utils.findOptionalViewAsType(source, R.id.app_release_date, "field 'appDate'", TextView.class);
        target.localContactsContainer = Utils.findOptionalViewAsType(source, R.id.local_contacts_container, "field 'localContactsContainer'", LinearLayout.class);
        target.localOffice = Utils.findOptionalViewAsType(source, R.id.local_office, "field 'localOffice'", SectionHeaderView.class);

        // Required lookup: if the layout has no view with this id, an exception is thrown here
        // instead of returning null, and the message names the handler that needed it.
        View globalEmailView = Utils.findRequiredView(source, R.id.global_email, "method 'onSectionClick'");
        // The same view is also cast into the field; a view of another class makes this cast
        // throw.
        target.globalEmail = Utils.castView(globalEmailView, R.id.global_email, "field 'globalEmail'", TitleValueView.class);
        this.globalEmailView = globalEmailView;
        // The debouncing listener ignores further clicks until a task it posts to the main thread
        // re-enables it, so a quick double tap reaches the handler once.
        globalEmailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three contact rows share onSectionClick and pass the clicked view cast to
                // TitleValueView, so the activity tells the rows apart by which view it receives.
                target.onSectionClick(Utils.castParam(v, "doClick", 0, "onSectionClick", 0, TitleValueView.class));
            }
        });
        
        View globalPhoneView = Utils.findRequiredView(source, R.id.global_phone, "method 'onSectionClick'");
        target.globalPhone = Utils.castView(globalPhoneView, R.id.global_phone, "field 'globalPhone'", TitleValueView.class);
        this.globalPhoneView = globalPhoneView;
        globalPhoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSectionClick(Utils.castParam(v, "doClick", 0, "onSectionClick", 0, TitleValueView.class));
            }
        });
        
        View globalWebView = Utils.findRequiredView(source, R.id.global_web, "method 'onSectionClick'");
        target.globalWeb = Utils.castView(globalWebView, R.id.global_web, "field 'globalWeb'", TitleValueView.class);
        this.globalWebView = globalWebView;
        globalWebView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSectionClick(Utils.castParam(v, "doClick", 0, "onSectionClick", 0, TitleValueView.class));
            }
        });
        
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // This view and the privacy policy view only get click handlers; neither is stored in a
        // field of the activity.
        View aboutMainWebSiteView = Utils.findRequiredView(source, R.id.about_main_web_site, "method 'onOpenWebSiteClick'");
        this.aboutMainWebSiteView = aboutMainWebSiteView;
        aboutMainWebSiteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOpenWebSiteClick();
            }
        });
        
        View privacyPolicyView = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onPrivacyPolicy'");
        this.privacyPolicyView = privacyPolicyView;
        privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyPolicy();
            }
        });
        
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBar = null;
        target.collapsingToolbarLayout = null;
        target.appName = null;
        target.appVersion = null;
        target.appDate = null;
        target.localContactsContainer = null;
        target.localOffice = null;
        target.globalEmail = null;
        target.globalPhone = null;
        target.globalWeb = null;
        target.toolbar = null;

        // Each anonymous listener holds the activity, so removing them stops these views from
        // keeping it reachable after unbinding.
        globalEmailView.setOnClickListener(null);
        globalEmailView = null;
        globalPhoneView.setOnClickListener(null);
        globalPhoneView = null;
        globalWebView.setOnClickListener(null);
        globalWebView = null;
        aboutMainWebSiteView.setOnClickListener(null);
        aboutMainWebSiteView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }
}
