/*
 * Focus-change listener with the same shape as LoginActivity$3 but its own class and native
 * onFocusChange, bound through this$0.
 */
package com.ixlefen.allavo.ui.activity;

import android.view.View;

import shellsuperv.vmppro;

class LoginActivity$6 implements android.view.View.OnFocusChangeListener {
    final LoginActivity this$0;

    public native void onFocusChange(View v, boolean hasFocus);
    static {
        vmppro.init(1326);
    }

    LoginActivity$6(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
