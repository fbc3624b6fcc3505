/*
 * Shared holder of settings for the phone code screens: keys, agreement names and urls, colours,
 * dark mode and status bar options, an app logo resource, a corner radius and a DefaultYWCallback.
 * The only instance is built in SingletonHolder's static block, because the constructor is
 * private. getInstance, parseContentValues, which takes a ContentValues, and every accessor are
 * native.
 */
package com.ixlefen.allavo.ui.phone;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.callbacks.DefaultYWCallback;

import shellsuperv.vmppro;

public class PhoneCodeConfig {
    // Binds the natively implemented methods of this class.
    static {
        vmppro.init(300);
        vmppro.init(299);
        vmppro.init(298);
        vmppro.init(297);
        vmppro.init(296);
        vmppro.init(295);
        vmppro.init(294);
        vmppro.init(293);
        vmppro.init(292);
        vmppro.init(291);
        vmppro.init(290);
        vmppro.init(289);
        vmppro.init(288);
        vmppro.init(287);
        vmppro.init(286);
        vmppro.init(285);
        vmppro.init(284);
        vmppro.init(283);
        vmppro.init(282);
        vmppro.init(281);
        vmppro.init(280);
    }

    /**
     * Held as a String, although getAgreementNameColor returns an int.
     */
    private String agreementNameColor;
    private String agreementOneName;
    private String agreementOneUrl;
    private String agreementTwoName;
    private String agreementTwoUrl;
    /**
     * No setter is declared, so only this class's own native methods can change it from false.
     */
    private boolean darkMode = false;
    private String disableColor;
    private boolean isOnlyPhoneCodeLogin = false;
    private boolean immersiveStatusBar;
    private String normalColor;
    private String ywkey;
    private String ywguid;
    /**
     * Boxed so that it can be null when no logo is set, which an int field could not express.
     */
    private Integer appLogoResId;
    private DefaultYWCallback callback;
    /**
     * A primitive, so it reads 0 until it is assigned.
     */
    private int cornersRadius;

    public native String getYWGuid();

    public native String getYWKey();

    public native boolean isDarkMode();

    public native String getDisableColor();

    public native String getNormalColor();

    public native int getAgreementNameColor();

    public native String getAgreementOneName();

    public native String getAgreementOneUrl();

    public native String getAgreementTwoName();

    public native String getAgreementTwoUrl();

    public native boolean isOnlyPhoneCodeLogin();

    public native void setOnlyPhoneCodeLogin(boolean onlyPhoneCodeLogin);

    public native int getCornersRadius();

    public native Integer getAppLogoResId();

    public native boolean isPhoneCodeLogin();

    public native boolean isSupportSkip();

    public native boolean isImmersiveStatusBar();

    public static native PhoneCodeConfig getInstance();

    /**
     * Being private, it leaves SingletonHolder's static block as the only place shown that creates
     * an instance.
     */
    private PhoneCodeConfig() {
    }

    public native void parseContentValues(ContentValues contentValues);

    @NonNull
    public native DefaultYWCallback getCallback();

    public native void setCallback(DefaultYWCallback callback);

    /**
     * Class initialisation runs once, under the JVM's lock, on first use of the holder, so every
     * caller sees the same INSTANCE.
     */
    private static class SingletonHolder {
        private static final PhoneCodeConfig INSTANCE;

        static {
            vmppro.init(275);
            INSTANCE = new PhoneCodeConfig();
        }

        static native PhoneCodeConfig _access$000();
    }
}
