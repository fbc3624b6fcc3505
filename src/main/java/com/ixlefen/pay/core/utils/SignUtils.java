/*
 * Static string helpers. getSign takes ContentValues and a list of keys and works with private MD5
 * and map-sorting helpers. encryptDES and decodeDES convert one string each, beside the IV, KEY
 * and utf-8 constants.
 */
package com.ixlefen.pay.core.utils;

import android.content.ContentValues;

import java.util.Map;

import shellsuperv.vmppro;

public class SignUtils
{
    /**
     * Uppercase hex digits in order, so index n gives the digit for n: 10 gives 'A' and 15 gives
     * 'F'.
     */
    private static final char[] HEX_DIGITS_UPPER;
    private static final String IV = "YOUR_DES_IV";
    private static final String KEY = "YOUR_DES_KEY";
    private static final String encoding = "utf-8";

    static
    {
        vmppro.init(897);
        vmppro.init(896);
        vmppro.init(895);
        vmppro.init(894);
        vmppro.init(893);
        HEX_DIGITS_UPPER = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    }

    private static native String encryptMD5ToString(String data);

    public static native String getSign(ContentValues pContentValues, String... pKeys);

    private static native <K, V extends Comparable<? super V>> Map<K, V> sortMapByKey(Map<K, V> map);

    public static native String encryptDES(String encryptString);

    public static native String decodeDES(String decryptString);
}
