/*
 * Single static helper that maps a source string to a String result.
 */
package com.ixlefen.pay.core.utils;

import shellsuperv.vmppro;

public class StringUtil
{
    static
    {
        vmppro.init(169);
    }

    public static native String optString(String source);
}
