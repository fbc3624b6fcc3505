/*
 * Shows a permission tip whose message explains the need, with a "去设置" button that opens this
 * app's system details page and a cancel button. Each of the eight other show methods passes
 * straight to showTip, so they all look and act alike; openPermissionSettings can also be called
 * alone.
 */
package app.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 缺少权限时的提示：说明为何需要该权限，“去设置”打开本应用的系统设置页。
 */
public class DialogUtil {

    public static void showTip(Context context, String message) {
        new MaterialDialog.Builder(context)
                .content(message)
                .positiveText("去设置")
                .negativeText("取消")
                .onPositive((dialog, which) -> openPermissionSettings(context))
                .show();
    }

    public static void showMessage(Context context, String message) {
        showTip(context, message);
    }

    public static void showGoSettingDialog(Context context, String message) {
        showTip(context, message);
    }

    public static void showGoSettingsDialog(Context context, String message) {
        showTip(context, message);
    }

    public static void showPermissionSettingDialog(Context context, String message) {
        showTip(context, message);
    }

    public static void showTipDialog(Context context, String message) {
        showTip(context, message);
    }

    public static void showHint(Context context, String message) {
        showTip(context, message);
    }

    public static void showSettingsDialog(Context context, String message) {
        showTip(context, message);
    }

    public static void showPermissionTip(Context context, String message) {
        showTip(context, message);
    }

    /** 打开本应用的系统设置（应用详情）页。 */
    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an activity has no task to start into, so without NEW_TASK
        // startActivity would throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
