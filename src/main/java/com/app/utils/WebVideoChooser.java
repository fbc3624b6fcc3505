/*
 * Answers web-page file-choose requests of one specific accept type, or from pages under one fixed
 * URL prefix, with a video recorded by the camera. A singleton holds the pending page callback,
 * either single-Uri or Uri-array. onShowFileChooser or handleVideoChooser store it, and
 * checkAndOpenCamera gets camera and microphone permission if needed, then starts capture with
 * request code 17. The host activity must forward its result to onActivityResult, which hands the
 * recorded Uri or null to the callback and clears it. Refusal and capture-start failure call
 * cancelPendingUpload, so the page gets null; configureWebSettings separately applies a fixed set
 * of WebView options.
 */
package com.app.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.calendar.DialogUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebVideoChooser {
    /**
     * Created lazily under the class lock and shared by all callers. A new request overwrites any
     * callback still pending.
     */
    private static WebVideoChooser instance;
    /**
     * Set by handleVideoChooser.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Set by onShowFileChooser. onActivityResult answers this callback first when both are set.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;

    private WebVideoChooser() {

    }

    public static synchronized WebVideoChooser getInstance() {
        if (instance == null) {
            instance = new WebVideoChooser();
        }
        return instance;
    }

    private void openCamera(Activity activity) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // A quality of 1 asks the camera app for high quality.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // Request code 17 must match the check in onActivityResult. If no activity can be
            // started, the catch answers the page with null.
            activity.startActivityForResult(intent, 17);
        } catch (Exception e) {
            e.printStackTrace();
            cancelPendingUpload();
        }
    }

    /**
     * Because && binds tighter than ||, this is true when the system would show a rationale for
     * both permissions, or for the one still missing while the other is granted.
     * requestCameraPermission treats false after a refusal as a case it can no longer prompt for
     * and offers the settings screen.
     */
    private boolean shouldShowPermissionRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    private void requestCameraPermission(Activity activity, DialogInterface dialog, int which) {
        RxPermissions rxPermission = new RxPermissions(activity);
        // RxPermissions emits one combined value, which is true only if both permissions are
        // granted.
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                openCamera(activity);
            } else if (!shouldShowPermissionRationale(activity)) {
                // Cancels before showing the dialog, so the page gets null at once whatever the
                // user picks next.
                cancelPendingUpload();
                new AlertDialog.Builder(activity)
                        .setTitle("作家助手温馨提示")
                        .setMessage("请前往设置打开相机和麦克风权限，开启权限后即可进行人脸验证。")
                        .setPositiveButton("确定", (dialog1, which1) -> {
                            DialogUtil.openPermissionSettings(activity);
                        })
                        .setNegativeButton("取消", (dialog1, which1) -> {
                            // dialog here is the earlier explanation dialog passed in from
                            // checkAndOpenCamera.
                            dialog.dismiss();
                        })
                        .show();
            } else {
                cancelPendingUpload();
            }
        });
    }

    /**
     * Opens the camera at once when both permissions are held. Otherwise it shows a non-cancelable
     * notice whose only button starts the runtime request.
     */
    private void checkAndOpenCamera(Activity activity) {
        int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera(activity);
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("开启相机、麦克风权限")
                    .setMessage("为了正常使用人脸识别功能，我们将征求你的同意来获取系统权限")
                    .setCancelable(false)
                    .setPositiveButton("知道了", (dialog, which) -> {
                        requestCameraPermission(activity, dialog, which);
                    })
                    .show();
        }
    }

    private void setUploadCallbackArray(ValueCallback<Uri[]> callback) {
        uploadCallbackArray = callback;
    }

    private void setUploadCallback(ValueCallback<Uri> mUploadMessage) {
        uploadCallback = mUploadMessage;
    }

    /**
     * Returns true for request code 17 even when no callback is waiting, marking the result as
     * handled; other codes return false. A canceled capture or missing data passes null.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 17) {
            if (uploadCallback == null && uploadCallbackArray == null) {
                return true;
            }
            // resultCode -1 即 RESULT_OK
            Uri result = data == null || resultCode != -1 ? null : data.getData();
            Uri[] results = result == null ? null : new Uri[]{result};
            // Each callback is cleared after one delivery, so a later result cannot reach it
            // again.
            if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(results);
                setUploadCallbackArray(null);
            } else {
                uploadCallback.onReceiveValue(result);
                setUploadCallback(null);
            }
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, Activity activity, WebChromeClient.FileChooserParams fileChooserParams) {
        // Reads index 0 of the accept types, so the array must be non-empty. Returning false
        // leaves other choosers to the caller.
        if ("video/webank".equals(fileChooserParams.getAcceptTypes()[0]) ||
                webView.getUrl().startsWith("https://ida.webank.com/")) {
            setUploadCallbackArray(filePathCallback);
            checkAndOpenCamera(activity);
            return true;
        }
        return false;
    }

    public boolean handleVideoChooser(ValueCallback<Uri> valueCallback, String acceptType, Activity activity) {

        // Claimed only on an exact accept-type match, with no URL check.
        if ("video/webank".equals(acceptType)) {
            setUploadCallback(valueCallback);
            checkAndOpenCamera(activity);
            return true;
        }
        return false;
    }

    /**
     * Enables JavaScript, zoom, wide viewport, DOM and database storage, geolocation and app
     * cache. Their paths are under app-private directories from getDir, and text zoom is fixed at
     * 100 percent. A null WebView is ignored.
     */
    public void configureWebSettings(WebView webView, Context context) {
        if (webView == null) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);//java和js交互
        webSetting.setTextZoom(100);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(context.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(context.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Keeps scripts in file URLs from reading other origins, while file access itself
            // stays enabled.
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes any JavaScript interface registered under this name.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * 如果有未完成的上传回调,回调null并清除
     */
    private void cancelPendingUpload() {
        // Answers at most one callback per call, checking the single-Uri one first.
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        } else if (uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }
    }
}
