/*
 * Runnable that raises the soft keyboard for the EditText that PhoneCodeActivity._access$100
 * returns.
 */
package com.ixlefen.allavo.ui.phone;

import android.view.inputmethod.InputMethodManager;

import com.ixlefen.allavo.ui.utils.KeyboardUtils;

class PhoneCodeActivity$2 implements Runnable {
    final PhoneCodeActivity this$0;

    PhoneCodeActivity$2(PhoneCodeActivity activity) {
        this$0 = activity;
    }

    @Override
    public void run() {
        // The EditText may still be null, so the keyboard is requested only when it exists. The
        // accessor is called once to check and once to use the result.
        if (PhoneCodeActivity._access$100(this$0) != null) {
            KeyboardUtils.showSoftInput(PhoneCodeActivity._access$100(this$0), InputMethodManager.SHOW_FORCED);
        }
    }
}
