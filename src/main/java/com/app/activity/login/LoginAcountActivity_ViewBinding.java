/*
 * Wires the login screen's view fields from a layout root and forwards text, focus and click
 * events to the activity, then undoes all of it in unbind. The constructor looks up each view by
 * id, casts it, stores it on the target, and keeps the view and listener references in its own
 * fields so unbind can detach exactly the listeners it attached. unbind works once: it clears the
 * target reference first, so a second call throws.
 */
package com.app.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class LoginAcountActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bindings are live; unbind sets it to null and uses that to reject a repeat
     * call.
     */
    private LoginAcountActivity target;
    /**
     * The view and watcher are both kept because removeTextChangedListener needs the same watcher
     * instance that was added.
     */
    private View usernameView;
    private TextWatcher usernameTextWatcher;
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View loginButtonView;
    private View forgetPwView;

    @UiThread
    public LoginAcountActivity_ViewBinding(final LoginAcountActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        // A required lookup throws if the id is missing from the layout, and the description
        // string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.et_username, "field 'mUsername' and method 'afterUsernameInput'");
        target.mUsername = Utils.castView(view, R.id.et_username, "field 'mUsername'", AppCompatEditText.class);
        usernameView = view;
        // Only afterTextChanged forwards to the activity; the other two callbacks are empty.
        usernameTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterUsernameInput(s);
            }
        };
        ((TextView) view).addTextChangedListener(usernameTextWatcher);
        // One view drives three activity methods: focus changes, every keystroke through
        // onPasswordChange with its start, before and count values, and afterPasswordInput once an
        // edit completes.
        view = Utils.findRequiredView(source, R.id.et_pw, "field 'mPassword', method 'focusChange', method 'afterPasswordInput', and method 'onPasswordChange'");
        target.mPassword = Utils.castView(view, R.id.et_pw, "field 'mPassword'", AppCompatEditText.class);
        passwordView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                target.afterPasswordInput(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPasswordChange(s, start, before, count);
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        view = Utils.findRequiredView(source, R.id.ll_login_button, "field 'mLoginButton' and method 'login'");
        target.mLoginButton = Utils.castView(view, R.id.ll_login_button, "field 'mLoginButton'", LinearLayout.class);
        loginButtonView = view;
        // The debouncing listener suppresses rapid repeat clicks, so a double tap does not start
        // login twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login();
            }
        });
        target.mLoginLoading = Utils.findRequiredViewAsType(source, R.id.iv_login_loading, "field 'mLoginLoading'", ImageView.class);
        target.mLoginYwText = Utils.findRequiredViewAsType(source, R.id.tv_login_yw, "field 'mLoginYwText'", TextView.class);
        target.mIvSecretSwitch = Utils.findRequiredViewAsType(source, R.id.iv_secret_show, "field 'mIvSecretSwitch'", ImageView.class);
        target.mIvAccountClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'mIvAccountClear'", ImageView.class);
        target.mIvSecretClear = Utils.findRequiredViewAsType(source, R.id.iv_secret_clear, "field 'mIvSecretClear'", ImageView.class);
        // This view has no field on the activity; it is kept here only so unbind can clear its
        // click listener.
        view = Utils.findRequiredView(source, R.id.tv_forget_pw, "method 'forgetPw'");
        forgetPwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forgetPw();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginAcountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before any detaching, so even a partial failure below leaves the
        // binding marked as unbound.
        this.target = null;

        target.mToolbar = null;
        target.mUsername = null;
        target.mPassword = null;
        target.mLoginButton = null;
        target.mLoginLoading = null;
        target.mLoginYwText = null;
        target.mIvSecretSwitch = null;
        target.mIvAccountClear = null;
        target.mIvSecretClear = null;

        ((TextView) usernameView).removeTextChangedListener(usernameTextWatcher);
        usernameTextWatcher = null;
        usernameView = null;
        // The focus listener and the text watcher are attached separately, so both must be
        // removed.
        passwordView.setOnFocusChangeListener(null);
        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        // Clearing the click listeners releases the anonymous listeners that hold the activity.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        forgetPwView.setOnClickListener(null);
        forgetPwView = null;
    }
}
