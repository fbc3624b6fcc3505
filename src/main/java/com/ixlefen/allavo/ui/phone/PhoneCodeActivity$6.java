/*
 * Callback for phone binding. onPhoneBind reports success with no data, and onError carries a code
 * and message. Both run natively on this$0.
 */
package com.ixlefen.allavo.ui.phone;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class PhoneCodeActivity$6 extends DefaultYWCallback {
    final PhoneCodeActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(309);
        vmppro.init(308);
    }

    PhoneCodeActivity$6(PhoneCodeActivity phoneCodeActivity) {
        super();
        this$0 = phoneCodeActivity;
    }

    @Override
    public native void onError(int code, String message);

    @Override
    public native void onPhoneBind();
}
