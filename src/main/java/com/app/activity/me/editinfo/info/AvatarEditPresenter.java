/*
 * Drives the avatar-change flow and keeps a cached author profile in step with edit events.
 * showPhotoOptions offers camera or gallery. Each choice checks runtime permissions, explains and
 * requests them through RxPermissions when missing, then starts a capture (request 4) or pick
 * (request 5) activity. The host activity must forward results to onActivityResult, which
 * compresses the image into a fresh temp file and hands it to startCrop to launch a square crop in
 * CropActivity. Separately, onEventMainThread applies field updates from bus events to authorInfo,
 * saves it as JSON in preferences and redraws the view.
 */
package com.app.activity.me.editinfo.info;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.main.me.activity.CropActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.KeyValue;
import com.app.commponent.PerManager;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.ImageUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import app.calendar.DialogUtil;
import app.common.base.mvp.InformationPresenter;
import app.common.base.mvp.InformationView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class AvatarEditPresenter implements InformationPresenter {

    /**
     * photoUri and photoFile are set in openCamera and read back only when the capture result
     * (request 4) arrives, so they must keep their values between those two calls.
     */
    private Uri  photoUri;
    private File photoFile;
    /**
     * cropFile is both the compressed input handed to startCrop and the destination UCrop writes
     * to, so the crop result overwrites the same file.
     */
    private File cropFile;

    private InformationView  view;
    @NonNull
    private Activity  activity;
    @NonNull
    private AuthorInfo authorInfo;

    /**
     * The presenter registers itself with the view during construction, so the view can call back
     * into it as soon as the presenter exists.
     */
    public AvatarEditPresenter(@NonNull AuthorInfo authorInfo, @NonNull Activity activity, InformationView rootView) {
        this.authorInfo = authorInfo;
        this.activity = activity;
        this.view = rootView;
        this.view.setPresenter(this);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Request code 5 routes the result to the gallery branch of onActivityResult; if the
        // picker cannot be started, the exception is only printed and the user sees nothing.
        try {
            Intent intent = new Intent();
            // On API 19 and later an ACTION_PICK on the external image store is used; older
            // versions fall back to a GET_CONTENT chooser filtered to images.
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            } else {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }

            activity.startActivityForResult(intent, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册和相机操作
     */
    private void onPhotoOptionSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        // position is the tapped index in the R.array.photo list: 0 is handled as camera, 1 as
        // gallery, and any other index does nothing.
        switch (position) {
            case 0: {//打开相机
                // The camera path needs both camera and write-storage permission. If either is
                // missing, a non-cancelable explanation dialog is shown first, and the real
                // permission request runs only when its button is pressed.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(activity)
                            .setTitle("开启相机、存储权限")
                            .setCancelable(false)
                            .setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", this::requestCameraPermissions)
                            .show();
                } else {
                    openCamera();
                }
                break;
            }
            case 1: {//打开相册
                // The gallery path checks only write-storage, while the request that follows asks
                // for read-storage as well.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(activity)
                            .setTitle("开启存储权限")
                            .setCancelable(false)
                            .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", this::requestStoragePermissions)
                            .show();
                } else {
                    openGallery();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * RxPermissions emits true only when every permission in the request was granted; otherwise
     * the user is told to enable them in system settings instead of being asked again.
     */
    private void onCameraPermissionResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            openCamera();
        } else {
            DialogUtil.showMessage(activity, "请前往设置打开相机、存储权限，否则将无法使用修改头像功能。");
        }
    }

    /**
     * The signature matches DialogInterface.OnClickListener so it can serve as the dialog's
     * positive-button action; dialog and which are unused.
     */
    private void requestCameraPermissions(DialogInterface dialog, int which) {
        new RxPermissions(activity)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onCameraPermissionResult);
    }

    private void onStoragePermissionResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            openGallery();
        } else {
            DialogUtil.showMessage(activity, "请前往设置打开存储权限，否则将无法使用修改头像功能。");
        }
    }

    private void requestStoragePermissions(DialogInterface dialog, int which) {
        new RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // A new temp file is created on every call and its Uri is passed as EXTRA_OUTPUT, so the
        // camera writes the full photo there rather than returning a thumbnail in the result
        // intent.
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            photoFile = ImageUtils.createTempImageFile(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                photoUri = FileProvider.getUriForFile(activity,
                        "com.ixlefen.authorapp.fileprovider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(intent, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPhotoOptions() {
        // Showing a dialog on an activity that is finishing can fail with a bad window token, so
        // the call is skipped.
        if (activity.isFinishing()) {
            return;
        }
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(activity);
        builder.items(R.array.photo);
        builder.itemsCallback((dialog, itemView, position, text) -> {
            onPhotoOptionSelected(dialog, itemView, position, text);
        });
        builder.show();
    }

    @Override
    public void onEventMainThread(EventBusType<Object> event) {
        // Every case updates one field, or the whole object, then saves the full authorInfo as
        // JSON under the ME_INFO key in PERSISTENT_DATA_INFO and redraws, so the stored copy and
        // the screen show the same state. Ids without a case are ignored.
        switch (event.getId()) {
            case 327683: {
                authorInfo.setAuthorName((String) event.getData());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            // For KeyValue events, single-field cases store only the key; cases that also set a
            // Text field keep the value as its display label.
            case 196631: {
                KeyValue keyValue = (KeyValue) event.getData();
                authorInfo.setIspublish(keyValue.getKey());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196632: {
                KeyValue keyValue = (KeyValue) event.getData();
                authorInfo.setAssociation(keyValue.getKey());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196642: {
                authorInfo.setSchool((String) event.getData());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 327681: {
                authorInfo.setEmail((String) event.getData());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196640: {
                KeyValue keyValue = (KeyValue) event.getData();
                authorInfo.setJob(keyValue.getKey());
                authorInfo.setJobText(keyValue.getValue());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196641: {
                KeyValue keyValue = (KeyValue) event.getData();
                authorInfo.setDegree(keyValue.getKey());
                authorInfo.setDegreeText(keyValue.getValue());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196633: {
                KeyValue keyValue = (KeyValue) event.getData();
                authorInfo.setWorkStatus(keyValue.getKey());
                authorInfo.setWorkStatusText(keyValue.getValue());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            // The avatar update is applied 500 ms later through a Handler bound to the current
            // thread's Looper. If the data has an unexpected type, the cast exception is caught
            // and no update happens.
            case 90117: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            authorInfo.setAvatar((String) event.getData());
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                    PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                            view.showAuthorInfo(authorInfo);
                        } catch (Exception e) {

                        }
                    }
                }, 500L);
                break;
            }
            case 196643:
            case 196647: {
                // These two ids replace the whole profile object instead of one field, so later
                // events modify the new instance.
                authorInfo = (AuthorInfo) event.getData();
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 196646: {
                KeyValue keyValue = (KeyValue) event.getData();
                // The key is stored through String.valueOf, because setSex takes the string form.
                authorInfo.setSex(String.valueOf(keyValue.getKey()));
                authorInfo.setSexText(keyValue.getValue());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            case 327682: {
                authorInfo.setContactQQ((String) event.getData());
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                        PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                view.showAuthorInfo(authorInfo);
                break;
            }
            // The real-name flag is applied after the same 500 ms delay, and the data must be an
            // Integer or the update is dropped in the catch.
            case 69633: {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            authorInfo.setIsrealnamecert((Integer) event.getData());
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                                    PerManager.Key.ME_INFO.toString(), GsonUtil.getGson().toJson(authorInfo));
                            view.showAuthorInfo(authorInfo);
                        } catch (Exception e) {

                        }
                    }
                }, 500L);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 处理拍照和相册选图的返回结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is dropped and leaves the temp files
        // in place.
        if (resultCode != Activity.RESULT_OK) {
            //出现异常情况
            return;
        }
        switch (requestCode) {
            case 4: {//拍照返回，裁剪图片
                try {
                    // The photo the camera wrote to photoFile is compressed into a new cropFile,
                    // and that copy is what gets cropped. If photoFile is null, the exception is
                    // caught and printed.
                    cropFile = ImageUtils.createTempImageFile(activity);
                    ImageUtils.compressImage(photoFile.getPath(), cropFile.getPath());
                    startCrop(Uri.fromFile(cropFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: {//相册选取图片
                try {
                    // The returned content Uri is resolved to a file path so compressImage can
                    // read it; a null data intent or an unresolvable Uri ends in the catch.
                    Uri uri = data.getData();
                    //将图片转换成照片路径地址
                    String imageFilePath = MiscUtils.getRealPathFromUri(activity, uri);
                    cropFile = ImageUtils.createTempImageFile(activity);
                    String cropFilePath = cropFile.getPath();
                    ImageUtils.compressImage(imageFilePath, cropFilePath);
                    startCrop(Uri.fromFile(cropFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    public void startCrop(Uri uri) {
        // The source and destination are the same cropFile Uri. A 1:1 ratio with a 512 cap gives a
        // square avatar; for example, a 1500x1500 crop region comes out as 512x512.
        UCrop instance = UCrop.of(uri, Uri.fromFile(cropFile));
        instance.withAspectRatio(1f, 1f);

        instance.withMaxResultSize(512, 512);
        // setClass swaps the target component to CropActivity while keeping the extras UCrop
        // built, so the crop options reach that activity.
        Intent cropIntent = instance.getIntent(activity).setClass(activity, CropActivity.class);
        activity.startActivityForResult(cropIntent, UCrop.REQUEST_CROP);
    }

}
