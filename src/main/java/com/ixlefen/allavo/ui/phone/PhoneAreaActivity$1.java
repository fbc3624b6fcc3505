/*
 * Click listener that keeps its PhoneAreaActivity in this$0; the click handling is native, so what
 * a click does is not visible in Java.
 */
package com.ixlefen.allavo.ui.phone;

import android.view.View;

import shellsuperv.vmppro;

class PhoneAreaActivity$1 implements View.OnClickListener {
    final PhoneAreaActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(301);
    }

    PhoneAreaActivity$1(PhoneAreaActivity phoneAreaActivity) {
        this$0 = phoneAreaActivity;
    }

    @Override
    public native void onClick(View view);
}
