/*
 * Connects LoginAcountActivity's annotated fields and handlers to its inflated layout: the
 * constructor looks up each required view, stores it in the activity, and attaches watchers and
 * click or focus listeners that forward to the activity's methods. unbind reverses this, clearing
 * the activity fields and detaching every listener it attached, and may run only once.
 */
package com.app.main.login.activity;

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
	 * Null after unbind; a second unbind sees this and throws.
	 */
	private LoginAcountActivity activity;
	/**
	 * Watchers and views are kept only so unbind can detach exactly the listeners attached here.
	 */
	private TextWatcher usernameWatcher;
	private View usernameView;
	private TextWatcher passwordWatcher;
	private View passwordView;
	private View loginButtonView;
	private View forgetPwView;

	@UiThread
	public LoginAcountActivity_ViewBinding(LoginAcountActivity activity, View view) {
		this.activity = activity;

		// findRequiredViewAsType throws if the id is absent from the layout or the view has
		// another type.
		activity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);


		// One lookup serves both the field and the text watcher; only afterTextChanged forwards to
		// the activity.
		View usernameView = Utils.findRequiredView(view, R.id.et_username, "field 'mUsername' and method 'afterUsernameInput'");
		activity.mUsername = Utils.castView(usernameView, R.id.et_username, "field 'mUsername'", AppCompatEditText.class);

		this.usernameView = usernameView;
		usernameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				activity.afterUsernameInput(s);
			}
		};
		((TextView) usernameView).addTextChangedListener(usernameWatcher);


		View passwordView = Utils.findRequiredView(view, R.id.et_pw, "field 'mPassword', method 'focusChange', method 'afterPasswordInput', and method 'onPasswordChange'");
		activity.mPassword = Utils.castView(passwordView, R.id.et_pw, "field 'mPassword'", AppCompatEditText.class);

		this.passwordView = passwordView;
		// The activity later replaces this focus listener with its own in initViews, which then
		// calls focusChange itself.
		passwordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				activity.focusChange(v, hasFocus);
			}
		});
		// For each edit onPasswordChange runs before afterPasswordInput, so the replaced text is
		// in place before the button state is recomputed.
		passwordWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				activity.onPasswordChange(s, start, before, count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				activity.afterPasswordInput(s);
			}
		};
		((TextView) passwordView).addTextChangedListener(passwordWatcher);


		View loginButtonView = Utils.findRequiredView(view, R.id.ll_login_button, "field 'mLoginButton' and method 'login'");
		activity.mLoginButton = Utils.castView(loginButtonView, R.id.ll_login_button, "field 'mLoginButton'", LinearLayout.class);

		this.loginButtonView = loginButtonView;
		// DebouncingOnClickListener drops rapid repeat clicks, adding to the button's own disabled
		// state during login.
		loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.login();
			}
		});

		activity.mLoginLoading = Utils.findRequiredViewAsType(view, R.id.iv_login_loading, "field 'mLoginLoading'", ImageView.class);
		activity.mLoginYwText = Utils.findRequiredViewAsType(view, R.id.tv_login_yw, "field 'mLoginYwText'", TextView.class);
		activity.mIvSecretSwitch = Utils.findRequiredViewAsType(view, R.id.iv_secret_show, "field 'mIvSecretSwitch'", ImageView.class);
		activity.mIvAccountClear = Utils.findRequiredViewAsType(view, R.id.iv_clear, "field 'mIvAccountClear'", ImageView.class);
		activity.mIvSecretClear = Utils.findRequiredViewAsType(view, R.id.iv_secret_clear, "field 'mIvSecretClear'", ImageView.class);
		activity.mTbShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'mTbShadow'");
		activity.mTbDivider = Utils.findRequiredView(view, R.id.toolbar_divider, "field 'mTbDivider'");

		View forgetPwView = Utils.findRequiredView(view, R.id.tv_forget_pw, "method 'forgetPw'");
		this.forgetPwView = forgetPwView;
		forgetPwView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.forgetPw();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginAcountActivity target = activity;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared first so that a repeated unbind fails before touching views that are already
		// released.
		activity = null;
		target.mToolbar = null;
		target.mUsername = null;
		target.mPassword = null;
		target.mLoginButton = null;
		target.mLoginLoading = null;
		target.mLoginYwText = null;
		target.mIvSecretSwitch = null;
		target.mIvAccountClear = null;
		target.mIvSecretClear = null;
		target.mTbShadow = null;
		target.mTbDivider = null;

		((TextView) usernameView).removeTextChangedListener(usernameWatcher);
		usernameWatcher = null;
		usernameView = null;

		passwordView.setOnFocusChangeListener(null);
		((TextView) passwordView).removeTextChangedListener(passwordWatcher);
		passwordWatcher = null;
		passwordView = null;

		loginButtonView.setOnClickListener(null);
		loginButtonView = null;

		forgetPwView.setOnClickListener(null);
		forgetPwView = null;
	}
}
