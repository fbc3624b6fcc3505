package com.ixlefen.allavo.ui.teenager;

import android.text.SpannableStringBuilder;

/**
 * What the teenager-mode screens hand back to the host app: a sign-in request, a status change,
 * leaving the mode's screens, and the agreement text they show.
 */
public interface TeenagerCallBack {

    void onTeenagerToLogin();

    void onTeenagerStatusChanged(int status);

    void onTeenagerBack(int status);

    SpannableStringBuilder buildAgreement();
}
