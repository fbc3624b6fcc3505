/*
 * Callback bound to one TeenagerPasswordActivity that receives either an error code with a message
 * or a YWTeenagerStatusModel; both handlers are native, and the static block calls vmppro.init
 * twice when the class loads.
 */
package com.ixlefen.allavo.ui.teenager;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import shellsuperv.vmppro;

class TeenagerPasswordActivity$5 extends DefaultYWCallback {

    static {
        vmppro.init(778);
        vmppro.init(777);
    }
    /**
     * The activity the handlers act on, fixed at construction.
     */
    final TeenagerPasswordActivity this$0;

    TeenagerPasswordActivity$5(TeenagerPasswordActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public native void onError(int errorCode, String msg);

    @Override
    public native void onTeenagerStatus(YWTeenagerStatusModel passwordInfo);
}
