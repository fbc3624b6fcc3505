/*
 * Stand-in for the byte helpers of ZlwAudioRecorder (com.zlw.main.recorderlib), which no registry
 * serves: the little-endian numbers and ASCII tags that a WAV header is made of.
 */
package com.zlw.main.recorderlib.utils;

import java.nio.charset.StandardCharsets;

public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] stringToBytes(String value) {
        return value.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }
}
