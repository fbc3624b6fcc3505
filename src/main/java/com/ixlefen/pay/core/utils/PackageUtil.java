/*
 * Tries to start a package from a schema string using the given Context and returns a boolean.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;

import shellsuperv.vmppro;

public class PackageUtil
{
    static
    {
        vmppro.init(1153);
    }

    public static native boolean startPackageWithSchema(Context pContext, String pSchema);
}
