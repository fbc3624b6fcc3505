package com.unicom.xiaowo.account.shield.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.utils.StringUtils;

import java.util.UUID;

/**
 * Keeps small values in the "cu_auth" preferences file, and on any failure reads return "" and
 * writes do nothing.
 */
public class AuthPrefs {

    public static String getAuthToken(Context context) {
        // An empty or missing "auth02" value counts as absent, so a failed read also creates a new
        // token.
        String authToken = readValue(context, "auth02");
        if (TextUtils.isEmpty(authToken)) {
            // A new value is made from a random UUID without dashes plus the current time, passed
            // through an MD5 digest.
            authToken = StringUtils.md5(UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis());
            saveAuthToken(context, authToken);
        }
        return authToken;
    }

    public static void saveAuthToken(Context context, String authToken) {
        putValue(context, "auth02", authToken);
    }

    public static void saveValue(Context context, String key, String value) {
        // Concatenating with "" turns a null key into the key "null" instead of throwing.
        putValue(context, "" + key, value);
    }

    public static String getValue(Context context, String key) {
        return readValue(context, "" + key);

    }

    public static void putValue(Context context, String key, String value) {

        try {

            // commit() writes synchronously before returning.
            SharedPreferences.Editor editor = context.getSharedPreferences("cu_auth", Context.MODE_PRIVATE).edit();

            editor.putString(key, value);
            // 提交当前数据
            editor.commit();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public static String readValue(Context context, String key) {

        try {

            SharedPreferences sharedPreferences = context.getSharedPreferences("cu_auth", Context.MODE_PRIVATE);

            return sharedPreferences.getString(key, "");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }
}
