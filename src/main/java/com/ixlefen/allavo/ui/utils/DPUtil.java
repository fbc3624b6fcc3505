/*
 * Static native conversions between dp and px values, each taking a float and returning an int.
 */
package com.ixlefen.allavo.ui.utils;

import shellsuperv.vmppro;

public class DPUtil {
    static {
        vmppro.init(1190);
        vmppro.init(1189);
    }

    public static native int dip2px(float dpValue);

    public static native int px2dip(float pxValue);
}
