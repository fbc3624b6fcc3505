/*
 * Starts the system camera app for a result and asks it to write the photo to fileUri. If camera
 * or write-storage permission is missing, a rationale dialog appears first and the launch moves
 * into the RxPermissions callback; otherwise the launch happens at once. The static photoPath is
 * set to path just before each launch, so it holds the path of the latest capture that was
 * actually started.
 */
package app.camera.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;

import app.calendar.DialogUtil;

public class ImageCaptureHelper {
    public static String photoPath = "";

    public static void captureImage(Activity activity, Uri fileUri, String path, int requestId) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The dialog cannot be dismissed with Back or an outside tap, so only its button
            // starts the request. That request also asks for read-storage, and the callback gets
            // true only when every requested permission is granted.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle("开启相机、存储权限").setCancelable(false).setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限").setPositiveButton("知道了", (dialog1, which) -> {
                RxPermissions rxPermissionRequester = new RxPermissions(activity);
                rxPermissionRequester.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        photoPath = path;
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        activity.startActivityForResult(intent, requestId);
                    } else {
                        DialogUtil.showTip(activity, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
                    }
                });
            });
            dialog.show();
            // Returning here keeps the camera from starting before the user answers; the launch
            // inside the callback runs later, and only on grant.
            return;
        }

        photoPath = path;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        activity.startActivityForResult(intent, requestId);
    }
}
