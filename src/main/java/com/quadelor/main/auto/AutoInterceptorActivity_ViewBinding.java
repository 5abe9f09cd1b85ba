/*
 * Binds an AutoInterceptorActivity's toolbar and FourStateLayout fields, taking them either from
 * its window or from a given view, and nulls them once in unbind.
 */
package com.quadelor.main.auto;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.framework.fourstatelayout.FourStateLayout;

public final class AutoInterceptorActivity_ViewBinding implements Unbinder {
    private AutoInterceptorActivity target;

    /**
     * Searches the window's decor view, so the content must be set beforehand or both optional
     * fields stay null.
     */
    public AutoInterceptorActivity_ViewBinding(AutoInterceptorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AutoInterceptorActivity_ViewBinding(AutoInterceptorActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // Both lookups are optional, so neither a missing toolbar id nor a missing four_state id
        // stops the activity from binding.
        target.mFourState = Utils.findOptionalViewAsType(source, R.id.four_state, "field 'mFourState'", FourStateLayout.class);
    }

    @Override
    public void unbind() {
        AutoInterceptorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.mFourState = null;
    }
}
