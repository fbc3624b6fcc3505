package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.reader.liveshow.R;

import java.lang.reflect.Method;

/**
 * The live module's screen helpers.
 */
public class UIUtils {

    /**
     * A system property such as the ROM's version, or null when it is unset or cannot be read.
     */
    public static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The status bar's height in pixels, 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Loads a user's head icon into the view as a circle. Until it arrives, or when it cannot be
     * had, an author shows the author's default icon and a reader the default avatar.
     */
    public static void showHeadIcon(Context context, ImageView view, String url, boolean isAuthor) {
        int placeholder = isAuthor ? R.drawable.author_page_default_icon : R.drawable.default_avatar;
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(view);
    }

    /**
     * Turns the accessibility manager off on Android 4.2, whose WebView otherwise exposes its
     * accessibility JavaScript bridge to pages while accessibility is on.
     */
    public static void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager != null && manager.isEnabled()) {
                Method setState = manager.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(manager, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes the JavaScript bridges that older WebViews add by themselves, so pages cannot reach them. */
    public static void removeJsInterface(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
