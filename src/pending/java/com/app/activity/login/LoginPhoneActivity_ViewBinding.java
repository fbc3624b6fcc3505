/*
 * Connects LoginPhoneActivity to its layout in the style of a ButterKnife-generated binder. The
 * constructor assigns six required views to the activity's fields and makes the login button call
 * login() through a debouncing click listener. unbind nulls those fields and removes the listener,
 * and it throws if called a second time.
 */
package com.app.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.LoginProtocolView;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CustomInputTelView;
import com.ixlefen.authorapp.R;

public class LoginPhoneActivity_ViewBinding implements Unbinder {
    private LoginPhoneActivity target;
    /**
     * Kept so unbind can detach the click listener after the activity's mLoginButton field is
     * cleared.
     */
    private View loginButtonView;

    @UiThread
    public LoginPhoneActivity_ViewBinding(final LoginPhoneActivity target, View source) {
        this.target = target;
        target.viewPrivacyProtocol = Utils.findRequiredViewAsType(source, R.id.view_privacy_protocol_login, "field 'viewPrivacyProtocol'", LoginProtocolView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);

        // The login button is looked up untyped first because the same view is both the field
        // value and the owner of the click listener.
        View view = Utils.findRequiredView(source, R.id.ll_login_button, "field 'mLoginButton' and method 'login'");
        target.mLoginButton = Utils.castView(view, R.id.ll_login_button, "field 'mLoginButton'", LinearLayout.class);
        this.loginButtonView = view;
        // Repeated quick taps are ignored, so one tap starts at most one login attempt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });

        target.mLoginLoading = Utils.findRequiredViewAsType(source, R.id.iv_login_loading, "field 'mLoginLoading'", ImageView.class);
        target.mLoginYwText = Utils.findRequiredViewAsType(source, R.id.tv_login_yw, "field 'mLoginYwText'", TextView.class);
        target.mCITV = Utils.findRequiredViewAsType(source, R.id.citv, "field 'mCITV'", CustomInputTelView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginPhoneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so a second call hits the exception above.
            this.target = null;
            target.viewPrivacyProtocol = null;
            target.mToolbar = null;
            target.mLoginButton = null;
            target.mLoginLoading = null;
            target.mLoginYwText = null;
            target.mCITV = null;

            // Removing the listener drops its captured reference to the activity.
            this.loginButtonView.setOnClickListener(null);
            this.loginButtonView = null;
        }
    }
}
