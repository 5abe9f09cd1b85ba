/*
 * Binds the sign-in screen's text fields and toolbar into the activity, and wires five buttons to
 * its handler methods: three social logins, credential login and registration. The text fields and
 * toolbar are optional lookups that stay null if the layout lacks them. Each button is a required
 * view that throws when absent. The button views are kept here so unbind can detach their
 * listeners after nulling the activity's fields, and unbind works only once.
 */
package com.quadelor.main.authorization;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class AuthorizationActivity_ViewBinding implements Unbinder {
    private AuthorizationActivity target;

    /**
     * Kept solely so unbind can clear the listener set on each button.
     */
    private View vkLoginView;
    private View googleLoginView;
    private View facebookLoginView;
    private View loginButtonView;
    private View registrationView;

    public AuthorizationActivity_ViewBinding(AuthorizationActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public AuthorizationActivity_ViewBinding(final AuthorizationActivity target, View source) {
        this.target = target;
        target.privacyPolicy = Utils.findOptionalViewAsType(source, R.id.privacy_policy, "field 'privacyPolicy'", TextView.class);
        // The login field is filled from the view whose id is email.
        target.login = Utils.findOptionalViewAsType(source, R.id.email, "field 'login'", MaterialEditText.class);
        target.password = Utils.findOptionalViewAsType(source, R.id.password, "field 'password'", MaterialEditText.class);
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // Each button lookup is required, so a missing id throws at binding time with the handler
        // named in the message.
        View vkLoginView = Utils.findRequiredView(source, R.id.auth_enter_with_vk_btn, "method 'onLoginWithVK'");
        this.vkLoginView = vkLoginView;
        // The debouncing listener ignores clicks until a task it posts to the main thread
        // re-enables it, so rapid taps call the handler once; these handlers take no arguments.
        vkLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginWithVK();
            }
        });
        
        View googleLoginView = Utils.findRequiredView(source, R.id.auth_enter_with_google_btn, "method 'onLoginWithGoogle'");
        this.googleLoginView = googleLoginView;
        googleLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginWithGoogle();
            }
        });
        
        View facebookLoginView = Utils.findRequiredView(source, R.id.auth_enter_with_facebook_btn, "method 'onLoginWithFacebook'");
        this.facebookLoginView = facebookLoginView;
        facebookLoginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginWithFacebook();
            }
        });
        
        View loginButtonView = Utils.findRequiredView(source, R.id.auth_with_login_btn, "method 'onLoginWithEmailOrLoginAndPassword'");
        this.loginButtonView = loginButtonView;
        loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginWithEmailOrLoginAndPassword();
            }
        });
        
        View registrationView = Utils.findRequiredView(source, R.id.registartion, "method 'onRegistrationClick'");
        this.registrationView = registrationView;
        registrationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRegistrationClick();
            }
        });
        
    }

    @Override
    public void unbind() {
        AuthorizationActivity target = this.target;
        // Guards against a second unbind, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.privacyPolicy = null;
        target.login = null;
        target.password = null;
        target.toolbar = null;

        // Detaching each listener drops the anonymous listener's hold on the activity before the
        // button views themselves are released.
        vkLoginView.setOnClickListener(null);
        vkLoginView = null;
        googleLoginView.setOnClickListener(null);
        googleLoginView = null;
        facebookLoginView.setOnClickListener(null);
        facebookLoginView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        registrationView.setOnClickListener(null);
        registrationView = null;
    }
}
