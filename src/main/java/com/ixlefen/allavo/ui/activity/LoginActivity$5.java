/*
 * A second text watcher bound to a LoginActivity, separate from LoginActivity$4, with its own
 * native before, on and after callbacks.
 */
package com.ixlefen.allavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import shellsuperv.vmppro;

// 内部类实现 TextWatcher 接口
class LoginActivity$5 implements TextWatcher {
    final LoginActivity this$0;

    public native void beforeTextChanged(CharSequence s, int start, int count, int after) ;

    public native void onTextChanged(CharSequence s, int start, int before, int count);

    /**
     * Runs after the edit is applied; any change made to s from here re-enters the watchers.
     */
    public native void afterTextChanged(Editable s);
    static {
        vmppro.init(1369);
        vmppro.init(1368);
        vmppro.init(1367);
    }

    LoginActivity$5(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
