/*
 * Declares the register and cancel click handlers that RegisterDialog_ViewBinding attaches to the
 * tv_register and tv_cancel views.
 */
package com.app.view.dialog;

import butterknife.OnClick;

import com.ixlefen.authorapp.R;

public class RegisterDialog {

    /**
     * 注册
     */
    @OnClick(R.id.tv_register)
    void register() {
        throw null;
    }


    /**
     * 隐藏对话框
     */
    @OnClick(R.id.tv_cancel)
    void hideDialog() {
        throw null;
    }
}
