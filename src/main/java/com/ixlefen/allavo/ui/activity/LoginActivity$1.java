/*
 * Item-click listener bound to a LoginActivity; the click handler is native and reaches the
 * activity through this$0.
 */
package com.ixlefen.allavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import shellsuperv.vmppro;

// 内部类实现 AdapterView.OnItemClickListener 接口
class LoginActivity$1 implements AdapterView.OnItemClickListener {
    /**
     * Set once by the constructor, so every click goes to that one activity.
     */
    final LoginActivity this$0;

    public native void onItemClick(AdapterView<?> parent, View view, int position, long id);
    static {
        vmppro.init(1366);
    }

    LoginActivity$1(LoginActivity loginactivity) {
        super();
        this$0 = loginactivity;
    }
}
