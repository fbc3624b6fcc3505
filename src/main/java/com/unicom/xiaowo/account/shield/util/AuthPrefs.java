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
        String auth2 = readValue(context, "auth02");
        if (TextUtils.isEmpty(auth2)) {
            // A new value is made from a random UUID without dashes plus the current time, passed
            // through an MD5 digest.
            auth2 = StringUtils.md5(UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis());
            saveAuthToken(context, auth2);
        }
        return auth2;
    }

    public static void saveAuthToken(Context context, String auth2) {
        putValue(context, "auth02", auth2);
    }

    public static void saveValue(Context context, String token, String value) {
        // Concatenating with "" turns a null token into the key "null" instead of throwing.
        putValue(context, "" + token, value);
    }

    public static String getValue(Context context, String token) {
        return readValue(context, "" + token);

    }

    public static void putValue(Context context, String key, String value) {

        try {

            // Mode 0 is MODE_PRIVATE, and commit() writes synchronously before returning.
            SharedPreferences.Editor editor = context.getSharedPreferences("cu_auth", 0).edit();

            editor.putString(key, value);
            // 提交当前数据
            editor.commit();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    public static String readValue(Context context, String key) {

        try {

            SharedPreferences sharedPreferences = context.getSharedPreferences("cu_auth", 0);

            return sharedPreferences.getString(key, "");

        } catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }
}
