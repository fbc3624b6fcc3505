/*
 * Callback that overrides DefaultYWCallback's error and phone-area results for PhoneAreaActivity.
 * Both handlers are native and reach the screen through this$0.
 */
package com.ixlefen.allavo.ui.phone;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import org.json.JSONArray;

import shellsuperv.vmppro;

class PhoneAreaActivity$2 extends DefaultYWCallback {
    final PhoneAreaActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(313);
        // There is one init call for each native method declared below.
        vmppro.init(312);
    }

    PhoneAreaActivity$2(PhoneAreaActivity phoneAreaActivity) {
        super();
        this$0 = phoneAreaActivity;
    }

    @Override
    public native void onError(int code, String error);

    @Override
    public native void onGetPhoneArea(JSONArray areas);
}
