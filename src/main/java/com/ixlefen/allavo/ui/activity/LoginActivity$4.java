/*
 * Text watcher bound to a LoginActivity; Android calls its three native callbacks in the order
 * beforeTextChanged, onTextChanged, afterTextChanged for each edit.
 */
package com.ixlefen.allavo.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import shellsuperv.vmppro;

// 内部类实现 TextWatcher 接口
class LoginActivity$4 implements TextWatcher {
    final LoginActivity this$0;

    public native void beforeTextChanged(CharSequence s, int start, int count, int after) ;

    public native void onTextChanged(CharSequence s, int start, int before, int count) ;

    /**
     * Changing s here triggers every watcher on that field again, including this one.
     */
    public native void afterTextChanged(Editable s) ;
    static {
        vmppro.init(1324);
        vmppro.init(1323);
        vmppro.init(1322);
    }

    LoginActivity$4(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
