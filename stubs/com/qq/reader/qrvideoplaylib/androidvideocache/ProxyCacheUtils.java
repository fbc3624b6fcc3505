// Stand-in for the video cache of the QQ reader video-play library (a repackaged AndroidVideoCache
// that no registry serves): the MD5 digest that cache file names are made of.
package com.qq.reader.qrvideoplaylib.androidvideocache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ProxyCacheUtils {
    private ProxyCacheUtils() {
    }

    public static String computeMD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
