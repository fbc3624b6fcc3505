/*
 * Countdown timer tied to PhoneCodeActivity. The caller sets its length and tick interval in
 * milliseconds, and the tick and finish handlers are native.
 */
package com.ixlefen.allavo.ui.phone;

import android.os.CountDownTimer;

import shellsuperv.vmppro;

class PhoneCodeActivity$7 extends CountDownTimer {
    final PhoneCodeActivity this$0;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(277);
        vmppro.init(276);
    }

    PhoneCodeActivity$7(PhoneCodeActivity phoneCodeActivity, long millisInFuture, long countDownInterval) {
        // For example, 60000 and 1000 give about sixty onTick calls, each with the milliseconds
        // left, followed by a single onFinish.
        super(millisInFuture, countDownInterval);
        this$0 = phoneCodeActivity;
    }

    @Override
    public native void onFinish();

    @Override
    public native void onTick(long millisUntilFinished);
}
