/*
 * Phone number and verification code screen on TeenagerBaseActivity. It has phone and code inputs,
 * a send-code view, an area view, an agreement line and a main action view. Every method is
 * native. The Java side supplies a main-thread Handler, a CountDownTimer slot and the request code
 * for the area pick. Nested classes reach private state through the static _access$ methods.
 */
package com.ixlefen.allavo.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.allavo.ui.teenager.TeenagerBaseActivity;

import shellsuperv.vmppro;

public class PhoneCodeActivity extends TeenagerBaseActivity implements View.OnClickListener {
    /**
     * Fixed request code for the phone area pick; Android hands it back to onActivityResult as
     * requestCode.
     */
    private static final int REQUEST_CODE_SELECTED_PHONE_AREA = 10101;
    private TextView agreementTv;
    private EditText codeInput;
    private TextView functionBtn;
    private boolean limitRequestLoginOrBind;
    /**
     * Holds the running timer between startCountDownTimer and cancelCountDownTimer.
     */
    private CountDownTimer mCountDownTimer;
    private TextView phoneArea;
    private EditText phoneInput;
    private String phoneKey;
    private TextView sendCode;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread, where views may be
     * touched, whatever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(261);
        vmppro.init(260);
        vmppro.init(259);
        vmppro.init(258);
        vmppro.init(257);
        vmppro.init(256);
        vmppro.init(255);
        vmppro.init(254);
        vmppro.init(253);
        vmppro.init(252);
        vmppro.init(251);
        vmppro.init(250);
        vmppro.init(249);
        vmppro.init(248);
        vmppro.init(247);
        vmppro.init(246);
        vmppro.init(245);
        vmppro.init(244);
    }

    static native TextView _access$000(PhoneCodeActivity activity);

    /**
     * Returns the EditText that PhoneCodeActivity$2 checks for null and then uses to show the
     * keyboard.
     */
    static native EditText _access$100(PhoneCodeActivity activity);

    static native void _access$200(PhoneCodeActivity activity);

    static native String _access$302(PhoneCodeActivity activity, String value);

    static native boolean _access$402(PhoneCodeActivity activity, boolean value);

    static native TextView _access$500(PhoneCodeActivity activity);

    /**
     * Takes a name and a url, the same pair that PhoneCodeConfig exposes for each of its two
     * agreements.
     */
    private native SpannableString buildAgreement(String name, String url);

    /**
     * A CountDownTimer keeps firing until it is cancelled, so a timer left running would keep
     * ticking after this screen goes away.
     */
    private native void cancelCountDownTimer();

    private native void exitPage();

    private native SpannableStringBuilder getAgreementText();

    private native void onPhoneCodeLoginOrBind();

    private native void onSendCode();

    private native void showAppIcon(ImageView imageView);

    private native void startCountDownTimer();

    /**
     * requestCode is 10101 when the result belongs to the area pick.
     */
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    public native void onBackPressed();

    public native void onClick(View view);

    protected native void onCreate(Bundle bundle);
}
