/*
 * Runnable that, when run, shows the soft keyboard with SHOW_FORCED on the activity's input field,
 * which it reads through the static accessor _access$000.
 */
package com.ixlefen.allavo.ui.teenager;

import android.view.inputmethod.InputMethodManager;

import com.ixlefen.allavo.ui.utils.KeyboardUtils;

class TeenagerPasswordActivity$1 implements Runnable {

    final TeenagerPasswordActivity activity;

    TeenagerPasswordActivity$1(TeenagerPasswordActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null field ends the run early, so KeyboardUtils is never called without a view.
        if (TeenagerPasswordActivity._access$000(activity) == null) {
            return;
        }
        KeyboardUtils.showSoftInput(TeenagerPasswordActivity._access$000(activity), InputMethodManager.SHOW_FORCED);
    }
}
