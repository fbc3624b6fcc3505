/*
 * Gives standard Base64 of the bytes on a single line, with no line breaks.
 */
package com.ixlefen.push.util;

import android.util.Base64;

public class Base64Encoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
