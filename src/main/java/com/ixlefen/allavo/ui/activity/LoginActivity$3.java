/*
 * Focus-change listener bound to a LoginActivity through this$0; onFocusChange is native and
 * receives the view and its new focus state.
 */
package com.ixlefen.allavo.ui.activity;

import android.view.View;

import shellsuperv.vmppro;

class LoginActivity$3 implements android.view.View.OnFocusChangeListener {
    final LoginActivity this$0;

    public native void onFocusChange(View v, boolean hasFocus);
    static {
        vmppro.init(1325);
    }

    LoginActivity$3(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
