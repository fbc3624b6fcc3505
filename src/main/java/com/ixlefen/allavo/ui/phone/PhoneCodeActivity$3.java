/*
 * Clickable text span that holds one url string, fixed at construction, next to its
 * PhoneCodeActivity. Click handling and drawing style are native.
 */
package com.ixlefen.allavo.ui.phone;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import shellsuperv.vmppro;

class PhoneCodeActivity$3 extends ClickableSpan {
    final PhoneCodeActivity this$0;
    final String val$url;

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(311);
        vmppro.init(310);
    }

    PhoneCodeActivity$3(PhoneCodeActivity phoneCodeActivity, String url) {
        super();
        this$0 = phoneCodeActivity;
        val$url = url;
    }

    @Override
    public native void onClick(@NonNull View view);

    /**
     * The text layout calls this before drawing the span, so whatever it sets on textPaint decides
     * how the span looks.
     */
    @Override
    public native void updateDrawState(@NonNull TextPaint textPaint);
}
