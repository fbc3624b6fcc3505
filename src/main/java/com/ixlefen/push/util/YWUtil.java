/*
 * Three independent helpers: closing streams without throwing, gzipping a string, and checking
 * whether a network is connected.
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class YWUtil {
    /** Closes each quietly; nulls are ignored. */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                YWPushLog.printStackTrace(e);
            }
        }
    }

    /** The text in the charset, gzipped. */
    public static byte[] compressData(String text, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            gzip.write(text.getBytes(charset));
        } finally {
            // Closing the gzip stream writes its trailer into out, so toByteArray is called only
            // after the close; reading earlier would give incomplete gzip data.
            gzip.close();
        }
        return out.toByteArray();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Having no connectivity service and having no active network both count as unavailable.
        return info != null && info.isConnected();
    }
}
