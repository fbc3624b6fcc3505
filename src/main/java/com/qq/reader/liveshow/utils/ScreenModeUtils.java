/*
 * Switches an Activity or Dialog window between a normal layout, a transparent or translucent
 * status bar, and fullscreen, using window flags or system-UI visibility flags by API level (below
 * 19, 19–20, and 21 and up). Two device checks feed those choices. A once-read EMUI property sends
 * EMUI 3.1 away from the API 21 path, and a brand test adds Meizu status bar styling in
 * setDefaultScreen. Status bar color is set by reflection on API 21+ or by overlaying a colored
 * View on 19–20. Most methods replace the decor view's whole system-UI visibility value, so the
 * last call wins instead of combining with earlier ones.
 */
package com.qq.reader.liveshow.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenModeUtils {
    /**
     * Guards the single read of the EMUI property; once true, the cached name is reused for the
     * rest of the process.
     */
    private static boolean SPECIFIC_ROM_VERSION_HAS_CHECKED;
    private static String SPECIFIC_ROM_VERSION_NAME = "";
    private static String HUAWEI_EMUI_ROM_VERSION_3_1 = "EmotionUI_3.1";
    /**
     * Latches only to true: while false it is recomputed on every setDefaultScreen call.
     */
    private static boolean IS_MEIZU_DEVICE;

    /**
     * On API 21+ outside EMUI 3.1, content is laid out under a status bar whose background the
     * window draws itself. Both branches then request a transparent status bar color.
     */
    public static void addImmersiveStatusBarFlag(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isSpecificRomVersion21()) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setStatusBarWithColor(activity, Color.TRANSPARENT);
    }

    /**
     * Reads ro.build.version.emui once through UIUtils and returns true only for an exact match
     * with EmotionUI_3.1. Any other value, including null, gives false.
     */
    public static boolean isSpecificRomVersion21() {
        if (!SPECIFIC_ROM_VERSION_HAS_CHECKED) {
            SPECIFIC_ROM_VERSION_HAS_CHECKED = true;
            SPECIFIC_ROM_VERSION_NAME = UIUtils.getSystemProperty("ro.build.version.emui");
        }

        if (HUAWEI_EMUI_ROM_VERSION_3_1.equals(SPECIFIC_ROM_VERSION_NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On API 21+ calls Window.setStatusBarColor through reflection, and if the lookup or the call
     * throws it falls back to a translucent status bar. On API 19–20 only a non-transparent color
     * adds an overlay View, so a transparent request does nothing there. Below 19 nothing changes.
     */
    public static void setStatusBarWithColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            try {
                Class clazz = Class.forName("android.view.Window");
                Method method = clazz.getDeclaredMethod("setStatusBarColor", int.class);
                method.invoke(window, color);
            } catch (Exception e) {
                e.printStackTrace();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (color != Color.TRANSPARENT) {
                createStatusBar(activity, color);
            }
        }
    }

    /**
     * Adds a full-width View, one status bar tall, pinned to the top of the decor view. Each call
     * adds another such View, and nothing in this class removes them.
     */
    private static void createStatusBar(Activity activity, int color) {
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getStatusBarHeight(activity));
        lp.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(lp);
        statusBarView.setVisibility(View.VISIBLE);
        statusBarView.setBackgroundColor(color);
        ViewGroup vg = (ViewGroup) activity.getWindow().getDecorView();
        vg.addView(statusBarView);
    }

    /**
     * Reverses addImmersiveStatusBarFlag. On API 21+, setSystemUiVisibility(0) also clears every
     * visibility flag the fullscreen methods set.
     */
    public static void clearImmersiveStatusBarFlag(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns the window to a non-fullscreen state with the status bar shown, after first applying
     * the Meizu styling on Meizu devices at API 21+.
     */
    public static void setDefaultScreen(Activity activity) {
        if (!IS_MEIZU_DEVICE) {
            IS_MEIZU_DEVICE = Build.BRAND != null && Build.BRAND.toLowerCase().startsWith("meizu");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && IS_MEIZU_DEVICE) {
            //Android 5.0 及以上版本魅族状态栏适配方案
            setMeizuStatusBar(activity);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            // Replaces the whole visibility value, so any fullscreen, low-profile or
            // hide-navigation bits set earlier are dropped here.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * Pre-KitKat fullscreen using window flags only. FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN
     * are swapped so they are never set together, while FLAG_LAYOUT_NO_LIMITS stays set after
     * leaving full screen.
     */
    private static void setFullScreenOld(Activity activity, boolean isFull) {
        if (isFull) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * On API 19+, entering full screen hides the status bar in sticky immersive mode. Leaving
     * keeps layout-fullscreen and low-profile, so content still extends under the status bar once
     * it reappears.
     */
    public static void setFullScreen(Activity activity, boolean isFull) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isFull) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            setFullScreenOld(activity, isFull);
        }
    }

    /**
     * Like setFullScreen but also hides the navigation bar. Leaving keeps all three layout flags,
     * so content stays laid out under both bars.
     */
    public static void setFullScreen2(Activity activity, boolean isFull) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isFull) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        } else {
            setFullScreenOld(activity, isFull);
        }
    }

    /**
     * Dialog variant built on window flags alone, used at every API level with the same swap as
     * setFullScreenOld.
     */
    public static void setFullScreen(Dialog dialog, boolean isFull) {
        if (isFull) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * On API 19+ hides the status and navigation bars through system-UI flags; older levels
     * delegate to setFullScreen(Dialog, boolean).
     */
    public static void setFullScreen2(Dialog dialog, boolean isFull) {
        if (isFull) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                setFullScreen(dialog, isFull);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                setFullScreen(dialog, isFull);
            }
        }
    }

    /**
     * Heuristic: on API 19+, a device without a permanent menu key is taken to have a navigation
     * bar. Models whose name contains M460A, and every device below API 19, return false.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        //通过判断设备是否有硬件菜单键来确定是否有navigation bar，M460A 机型除外
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.MODEL.contains("M460A")) {
            boolean haveNavigationBar = !ViewConfiguration.get(context.getApplicationContext()).hasPermanentMenuKey();
            return haveNavigationBar;
        } else {
            return false;
        }
    }

    /**
     * Makes the window draw its own status bar background in a fixed color, then clears the Meizu
     * dark-icon bit. Call order matters, because the flag change must precede the color call for
     * it to take effect on API 21+.
     */
    public static void setMeizuStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setStatusBarWithColor(activity, 0xFF444444);
        setMeizuStatusBarDarkIcon(activity, false);
    }

    /**
     * enable_dark_icon: 状态栏darkIcon MODE
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean enable_dark_icon) {
        boolean result = false;
        if (activity != null) {
            try {
                // Both fields are looked up by reflection because they are absent from the
                // standard SDK; on devices lacking them the exception is swallowed and false is
                // returned.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reading a static field, so null stands in for the instance.
                int bit = darkFlag.getInt((Object) null);
                int value = meizuFlags.getInt(attributes);
                if (enable_dark_icon) {
                    value |= bit;
                } else {
                    value &= (~bit);
                }
                // Changing the field alone does not update the window; setAttributes is what
                // applies the new flags.
                meizuFlags.setInt(attributes, value);
                activity.getWindow().setAttributes(attributes);
                result = true;
            } catch (Exception ignored) {
            }
        }
        // True only when every reflective step succeeded; false for a null activity or any
        // exception.
        return result;
    }
}
