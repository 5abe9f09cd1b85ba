/*
 * Binds the main activity's drawer, navigation panel and two frame containers into its fields, and
 * clears them again on unbind. Every lookup is optional, so a layout that lacks one of these ids
 * leaves that field null instead of failing. The binding must be created after the content view is
 * set, and unbind may be called only once.
 */
package com.quadelor.main;

import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public final class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity activity) {
        // Searches from the window's decor view, so the layout must already be inflated when this
        // runs.
        this(activity, activity.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View view) {
        this.target = target;
        target.drawerLayout = Utils.findOptionalViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.navigationView = Utils.findOptionalViewAsType(view, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
        target.contentLayout = Utils.findOptionalViewAsType(view, R.id.container, "field 'contentLayout'", FrameLayout.class);
        target.mSubContainer = Utils.findOptionalViewAsType(view, R.id.sub_container, "field 'mSubContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.drawerLayout = null;
        target.navigationView = null;
        target.contentLayout = null;
        target.mSubContainer = null;
    }
}
