/*
 * Holds process-wide settings as static fields: the Application, app id, area id, extra headers,
 * key and source. VersionCodeManager reads APP_ID and AREA_ID, and NetworkUtils callers null-check
 * getInstance before they use it.
 */
package com.ixlefen.pay.core.utils;

import android.app.Application;

import java.util.Map;

import shellsuperv.vmppro;

public class AppContext
{
    private static Application mApplicationContext;
    public static int APP_ID;
    public static int AREA_ID;
    public static Map<String, String> EXTRA_HEADERS;
    public static String KEY;
    public static String SOURCE;

    static
    {
        vmppro.init(1280);
        vmppro.init(1279);
    }

    public static native Application getInstance();

    public static native void setAppContext(Application pApplication);
}
