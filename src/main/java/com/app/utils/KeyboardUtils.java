package com.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 软键盘的显示与隐藏，以及防止连续点击。
 */
public class KeyboardUtils {

    /** The editor's dark skin is offered; nothing in the app turns it off. */
    public static boolean darkSkinDisabled;

    /** Android 10 and later have a system dark mode that the app may follow. */
    public static final boolean supportsSystemMode = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;

    /** Whether the app follows the system dark mode (SYSTEM_MODE -1, the default). */
    public static boolean followSystemTheme() {
        return supportsSystemMode && (int) com.app.utils.prefs.PreferenceUtils.getPreference("config", com.app.commponent.PerManager.Key.SYSTEM_MODE.toString(), -1) == -1;
    }

    /** A fresh id for a request that the server uses to drop repeats. */
    public static String newRequestId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public static boolean isLandscape() {
        return com.app.application.App.getAppContext().getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    private static final int FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    private static View focusedView(Activity activity) {
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusedView(activity).getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = focusedView(activity);
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showSoftInput(Activity activity) {
        showKeyboard(activity);
    }

    public static void showSoftKeyboard(Activity activity) {
        showKeyboard(activity);
    }

    /** 距上一次点击不到 intervalMillis 毫秒时为 true；为 false 时记下这次点击。 */
    public static synchronized boolean isFastClick(int intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(FAST_CLICK_INTERVAL);
    }

    public static boolean isFastClickWithin(int intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static boolean isClickedWithin(int intervalMillis) {
        return isFastClick(intervalMillis);
    }

    /**
     * A link that another app opens (weixin://, alipays://, tel: ...): one with a scheme that is
     * neither the web's nor the app's own authorapp://.
     */
    public static boolean isSchemeUrl(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(java.util.Locale.ROOT);
        return !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("authorapp")
                && !scheme.equals("javascript") && !scheme.equals("file") && !scheme.equals("about");
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return AppInfoUtils.getDeviceId(context);
    }

    public static String getChannel() {
        return AppInfoUtils.getChannel();
    }

    public static String getModel() {
        return AppInfoUtils.getDeviceModel();
    }

    public static void setBrightness(Activity activity, int brightness) {
        BrightnessUtils.setBrightness(activity, brightness);
    }

    public static boolean isDarkMode() {
        return ViewUtils.isNightMode();
    }

    /**
     * A JSON object as a map, with nested objects as maps and arrays as lists.
     */
    public static Map<String, Object> parseJsonObject(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, parseJsonValue(json.get(key)));
        }
        return map;
    }

    private static Object parseJsonValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return parseJsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(parseJsonValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** From Android 11 on, access to all files is a permission of its own. */
    public static boolean isNewStoragePermission() {
        return android.os.Build.VERSION.SDK_INT >= 30;
    }

    public static boolean hasFileAccess() {
        return android.os.Build.VERSION.SDK_INT >= 30 && android.os.Environment.isExternalStorageManager();
    }

    /** Opens the system screen where the user grants this app access to all files. */
    public static void openFileAccessSettings(Context context) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                android.net.Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /** Whether the device has a text-to-speech engine to read aloud with. */
    public static boolean isTtsAvailable() {
        android.content.Intent intent = new android.content.Intent(android.speech.tts.TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        return !com.app.application.App.getAppContext().getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /** Whether read-aloud is reading a chapter (or paused in one). */
    public static boolean isTtsRunning() {
        return com.app.main.write.tts.TtsPlayManager.INSTANCE.isReading();
    }
}
