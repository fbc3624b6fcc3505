/*
 * Editor-action listener bound to a LoginActivity; onEditorAction is native and, per the Android
 * contract, returns true when it consumes the action.
 */
package com.ixlefen.allavo.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import shellsuperv.vmppro;

// 内部类实现 TextView.OnEditorActionListener 接口
class LoginActivity$2 implements TextView.OnEditorActionListener {
    final LoginActivity this$0;

    public native boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    static {
        vmppro.init(1327);
    }

    LoginActivity$2(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
