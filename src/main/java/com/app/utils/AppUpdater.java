package com.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.view.ToastHelper;

/**
 * 强制更新：不可取消的对话框，“更新”用系统浏览器打开新版本的下载地址。
 */
public class AppUpdater {

    private final Activity activity;
    private final String apkPath;

    public AppUpdater(Activity activity, String apkPath) {
        this.activity = activity;
        this.apkPath = apkPath;
    }

    public void showUpdateDialog() {
        new MaterialDialog.Builder(activity)
                .title("更新版本")
                .content("当前版本已停止使用，请更新到最新版本")
                .positiveText("更新")
                .cancelable(false)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)));
                    } catch (Exception e) {
                        ToastHelper.showToast("打开系统浏览器失败");
                    }
                })
                .show();
    }
}
