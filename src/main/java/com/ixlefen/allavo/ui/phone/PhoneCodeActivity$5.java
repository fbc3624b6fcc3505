/*
 * Callback whose onSuccess receives a JSONObject result marked non-null, and whose onError
 * receives a code and message. Both handlers are native and act through this$0.
 */
package com.ixlefen.allavo.ui.phone;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import org.json.JSONObject;

import shellsuperv.vmppro;

class PhoneCodeActivity$5 extends DefaultYWCallback {
    final PhoneCodeActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(303);
        vmppro.init(302);
    }

    PhoneCodeActivity$5(PhoneCodeActivity phoneCodeActivity) {
        super();
        this$0 = phoneCodeActivity;
    }

    @Override
    public native void onError(int code, String message);

    @Override
    public native void onSuccess(@NonNull JSONObject result);
}
