/*
 * Holds one shared set of login-screen and SDK options: keys, status-bar and orientation flags,
 * button and colour strings, a logo resource, two agreement name/URL pairs, checkbox drawables and
 * theme flags. The single instance lives in SingletonHolder.INSTANCE and is built through the
 * private constructor on first use of that holder. getInstance, parseContentValues and every
 * getter and setter are declared native, while the public fields carry plain values. Each class
 * here statically calls vmppro.init with fixed numbers before any of its members are used.
 */
package com.ixlefen.allavo.model;

import android.content.ContentValues;

import shellsuperv.vmppro;

public class AllaVoAutoConfig {
    static {
        vmppro.init(160);
        vmppro.init(159);
        vmppro.init(158);
        vmppro.init(157);
        vmppro.init(156);
        vmppro.init(155);
        vmppro.init(154);
        vmppro.init(153);
        vmppro.init(152);
        vmppro.init(151);
        vmppro.init(150);
        vmppro.init(149);
        vmppro.init(148);
        vmppro.init(147);
        vmppro.init(146);
        vmppro.init(145);
        vmppro.init(144);
        vmppro.init(143);
        vmppro.init(142);
        vmppro.init(141);
        vmppro.init(140);
        vmppro.init(139);
        vmppro.init(138);
        vmppro.init(137);
        vmppro.init(136);
        vmppro.init(135);
        vmppro.init(134);
        vmppro.init(133);
        vmppro.init(132);
        vmppro.init(131);
    }


    /**
     * This is an initialization-on-demand holder: the JVM runs its static initializer once, on
     * first access, so INSTANCE is created lazily and class loading keeps creation to a single
     * time even under concurrent first calls. The static block comes before INSTANCE, so
     * vmppro.init(161) runs before the constructor.
     */
    public static class SingletonHolder{
        static {
            vmppro.init(161);
        }

        public static final AllaVoAutoConfig INSTANCE = new AllaVoAutoConfig();

        public static native AllaVoAutoConfig _access$000();
    }

    public static native AllaVoAutoConfig getInstance();

    public native void parseContentValues(ContentValues contentValues);

    /**
     * Private, so outside code can only reach the instance held by SingletonHolder.
     */
    private AllaVoAutoConfig() {}



    public native String getYwkey();

    public native String getYwguid();

    public native boolean isImmersiveStatusBar();

    public native boolean isRemoteEnable();

    public native String getLoginBtnDrawable();

    public native String getNormalColor();

    public native String getDisableColor();

    public native Integer getAppLogoResId();

    public native String getAppLogoResFileName();

    public native int getChangeBtnTextColor();

    public native int getCornersRadius();

    public native boolean isPhoneCodeLogin();

    public native String getAgreementOneName();

    public native String getAgreementOneUrl();

    public native String getAgreementTwoName();

    public native String getAgreementTwoUrl();

    public native int getAgreementNameColor();

    public native String getCheckboxDrawableNormal();

    public native String getCheckboxDrawableSelected();

    public native boolean isCheckboxSelect();

    public native boolean isDarkMode();

    /**
     * Starts false explicitly; every other public field keeps its Java default (false, 0 or null)
     * until assigned.
     */
    public boolean darkMode = false;

    public native void setPhoneCodeLogin(boolean isCodeLogin);


    public boolean remoteEnable;
    public boolean immersiveStatusBar;
    public String ywkey;
    public String ywguid;
    public int cornersRadius;
    public boolean isPhoneCodeLogin;
    public String loginBtnDrawable;
    public String changeBtnTextColor;
    public String normalColor;
    public String disableColor;
    /**
     * A boxed Integer, so it can be null when no logo resource id has been set.
     */
    public Integer appLogoResId;
    public String appLogoResFileName;
    public String agreementOneName;
    public String agreementOneUrl;
    public String agreementTwoName;
    public String agreementTwoUrl;
    public String agreementNameColor;
    public String checkboxDrawableNormal;
    public String checkboxDrawableSelected;
    public boolean checkboxSelect;


    public native boolean isLandscape();

    public native void setLandscape(boolean landscape);

    public boolean isLandscape;

    public native boolean isSupportSkip();

    public native void setSupportSkip(boolean isSupportSkip);

    public boolean isSupportSkip;

    public native boolean isDialogTheme();

    public native void setDialogTheme(boolean isDialogTheme);

    public boolean isDialogTheme;

}
