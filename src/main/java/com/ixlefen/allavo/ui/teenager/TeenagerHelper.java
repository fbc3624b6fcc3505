/*
 * Static entry points that each take an Activity, a ContentValues config and a TeenagerCallBack,
 * one for common mode and one for close-password mode; both are native.
 */
package com.ixlefen.allavo.ui.teenager;

import android.app.Activity;
import android.content.ContentValues;

import shellsuperv.vmppro;

public class TeenagerHelper {
    static {
        vmppro.init(774);
        vmppro.init(773);
    }

    public static native void commonMode(Activity activity, ContentValues config_content, TeenagerCallBack teenagerCallBack);

    public static native void closePasswordMode(Activity activity, ContentValues config_content, TeenagerCallBack teenagerCallBack);
}
