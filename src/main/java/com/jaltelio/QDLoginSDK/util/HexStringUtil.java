package com.jaltelio.QDLoginSDK.util;

/**
 * Bytes written as lower-case hex, as the login SDK sends encrypted fields.
 */
public class HexStringUtil {

    public static String hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
