/*
 * Callback for sending a phone code. onSendPhoneCode receives a phoneKey string and onError
 * receives a code and message. Both are handled natively through this$0.
 */
package com.ixlefen.allavo.ui.phone;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

class PhoneCodeActivity$4 extends DefaultYWCallback {
    final PhoneCodeActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(279);
        vmppro.init(278);
    }

    PhoneCodeActivity$4(PhoneCodeActivity phoneCodeActivity) {
        super();
        this$0 = phoneCodeActivity;
    }

    @Override
    public native void onError(int code, String message);

    @Override
    public native void onSendPhoneCode(String phoneKey);
}
