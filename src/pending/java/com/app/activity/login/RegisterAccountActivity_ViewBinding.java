/*
 * Binds a RegisterAccountActivity's views and click handlers to a root view, and undoes this in
 * unbind. The constructor looks up the toolbar, the password-state text and the password layout
 * and stores them in the target's fields. It routes clicks on the password-state view and the
 * privacy-rule view to the target's methods through Butter Knife's debouncing listener. unbind
 * works only once: it clears target first, so a second call throws, and then it nulls the fields
 * and detaches both listeners.
 */
package com.app.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

public class RegisterAccountActivity_ViewBinding implements Unbinder {
  private RegisterAccountActivity target;

  /**
   * Kept so that unbind can remove the click listener from this view.
   */
  private View passwordStateView;

  /**
   * Held only so unbind can detach its listener, since the target has no field for the
   * privacy-rule view.
   */
  private View agreePrivacyRuleView;

  @UiThread
  public RegisterAccountActivity_ViewBinding(final RegisterAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_pw_state, "field 'mPasswordState' and method 'switchPwVisibleState'");
    target.mPasswordState = Utils.castView(view, R.id.tv_pw_state, "field 'mPasswordState'", TextView.class);
    passwordStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPwVisibleState();
      }
    });
    target.mPasswordLayout = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'mPasswordLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_agree_privacy_rule, "method 'agreePrivacyRule'");
    agreePrivacyRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreePrivacyRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mPasswordState = null;
    target.mPasswordLayout = null;

    passwordStateView.setOnClickListener(null);
    passwordStateView = null;
    agreePrivacyRuleView.setOnClickListener(null);
    agreePrivacyRuleView = null;
  }
}
