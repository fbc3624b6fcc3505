/*
 * Text watcher that keeps its PhoneCodeActivity in this$0. All three TextWatcher hooks are native.
 */
package com.ixlefen.allavo.ui.phone;

import android.text.Editable;
import android.text.TextWatcher;

import shellsuperv.vmppro;

class PhoneCodeActivity$1 implements TextWatcher {
    final PhoneCodeActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(306);
        vmppro.init(305);
        vmppro.init(304);
    }

    PhoneCodeActivity$1(PhoneCodeActivity phoneCodeActivity) {
        this$0 = phoneCodeActivity;
    }

    @Override
    public native void afterTextChanged(Editable editable);

    @Override
    public native void beforeTextChanged(CharSequence text, int start, int count, int after);

    /**
     * text already holds the new content; count characters starting at start replaced before old
     * ones.
     */
    @Override
    public native void onTextChanged(CharSequence text, int start, int before, int count);
}
