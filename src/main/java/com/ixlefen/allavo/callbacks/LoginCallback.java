/*
 * Abstract DefaultYWCallback subclass, so it must be subclassed to be used; it keeps the Context
 * given at construction and adds native verify-code helpers and its own openWebPage.
 */
package com.ixlefen.allavo.callbacks;

import android.content.Context;

import shellsuperv.vmppro;

public abstract class LoginCallback extends DefaultYWCallback {
    /**
     * Final, set once in the constructor and held for the callback's whole life.
     */
    public final Context mContext;

    // 由加固壳加载本类本地方法的实现
    static {
        vmppro.init(210);
        vmppro.init(209);
        vmppro.init(208);
    }

    public LoginCallback(Context context) {
        mContext = context;
    }

    public native boolean handleVerifyCodeLogin(String account, String password, String validatesig, String imagePath);

    /**
     * Four-string overload; the inherited two-string onVerifyCodeLogin stays separate.
     */
    public native void onVerifyCodeLogin(String account, String password, String validatesig, String tag);

    @Override
    public native void openWebPage(String url2open);
}
