/*
 * Binds the registration form's five text inputs, its button and its toolbar into the activity's
 * fields, and nulls them again on unbind. All lookups are optional, so any id missing from the
 * layout leaves its field null. No click listeners are attached here.
 */
package com.quadelor.main.authorization;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class RegistrationActivity_ViewBinding implements Unbinder {
    private RegistrationActivity target;

    public RegistrationActivity_ViewBinding(RegistrationActivity activity) {
        // The decor view is the lookup root, so the content view has to be set first.
        this(activity, activity.getWindow().getDecorView());
    }

    public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
        this.target = target;
        target.email = Utils.findOptionalViewAsType(source, R.id.email, "field 'email'", MaterialEditText.class);
        target.login = Utils.findOptionalViewAsType(source, R.id.login, "field 'login'", MaterialEditText.class);
        target.password = Utils.findOptionalViewAsType(source, R.id.password, "field 'password'", MaterialEditText.class);
        target.password2 = Utils.findOptionalViewAsType(source, R.id.password2, "field 'password2'", MaterialEditText.class);
        target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", MaterialEditText.class);
        // The button is found by the id registartion, the same id the authorization screen uses
        // for its registration control.
        target.registration = Utils.findOptionalViewAsType(source, R.id.registartion, "field 'registration'", Button.class);
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        RegistrationActivity target = this.target;
        // Calling unbind twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.login = null;
        target.password = null;
        target.password2 = null;
        target.name = null;
        target.registration = null;
        target.toolbar = null;
    }
}
