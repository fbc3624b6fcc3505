/*
 * Singleton that implements TeenagerCallBack and also keeps another TeenagerCallBack in a field
 * passed through bindCallBack. The getters, the binding method and every callback are native.
 */
package com.ixlefen.allavo.ui.teenager;

import android.text.SpannableStringBuilder;

import shellsuperv.vmppro;

public class TeenagerCallBackUtil implements TeenagerCallBack {
    private TeenagerCallBack teenagerCallBack;

    static {
        vmppro.init(791);
        vmppro.init(790);
        vmppro.init(789);
        vmppro.init(788);
        vmppro.init(787);
        vmppro.init(786);
    }

    /**
     * Holder idiom: INSTANCE is built in this nested class's static block. The JVM runs that block
     * once, thread-safely, on first access to the holder, not when the outer class loads.
     */
    private static class SingletonHolder {
        private static final TeenagerCallBackUtil INSTANCE;

        static {
            vmppro.init(734);
            INSTANCE = new TeenagerCallBackUtil();
        }

        private SingletonHolder() {
        }

        static native TeenagerCallBackUtil getHolderInstance();
    }

    public static native TeenagerCallBackUtil getInstance();

    native void bindCallBack(TeenagerCallBack callBack);

    @Override
    public native void onTeenagerToLogin();

    @Override
    public native void onTeenagerStatusChanged(int status);

    @Override
    public native void onTeenagerBack(int status);

    @Override
    public native SpannableStringBuilder buildAgreement();
}
