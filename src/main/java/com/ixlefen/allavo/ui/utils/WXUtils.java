/*
 * Declares two static native calls that take app credentials and return a String. The class keeps
 * no state of its own.
 */
package com.ixlefen.allavo.ui.utils;

import shellsuperv.vmppro;

public class WXUtils {
    static {
        vmppro.init(1301);
        vmppro.init(1300);
    }

    public static native String getAccessToken(String appId, String secret, String code);

    public static native String updateRefreshToken(String appId, String refreshToken);
}
