/*
 * Lets the user crop the image from the input URI extra inside an oval overlay. The crop is
 * written as JPEG to the output URI, a compressed copy is saved, and that copy is uploaded as the
 * avatar. On success the screen shows the server's info text, posts event 90117 with the result
 * field and closes; load and crop errors set result code 96. sourcePath links the steps: empty
 * means nothing has been cropped yet, and once set, a confirm tap uploads that file again without
 * cropping.
 */
package com.app.activity.me.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.app.activity.base.ActivityBase;
import com.app.network.api.ApiCallback;
import com.app.network.api.ApiResponse;
import com.app.network.request.AuthorInfoRequester;
import com.app.beans.event.EventBusType;
import com.app.report.EventReporter;
import com.app.utils.ImageSaver;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.kevin.crop.util.BitmapLoadUtils;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CropActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Read from the intent extras; the cropped JPEG is written here before the compressed copy is
     * made.
     */
    private Uri outputUri; // 其中保存了图片剪切后，本地图片的Path
    /**
     * Empty until the first successful crop, then the path of the compressed copy. onClick uses it
     * to choose between cropping and uploading again.
     */
    private String sourcePath;
    private TextView sureButton;
    private TextView cancelButton;

    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;

    AuthorInfoRequester userApi = new AuthorInfoRequester(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);

        initViews();

    }

    private void initViews() {
        sureButton = (TextView) findViewById(R.id.tv_crop_sure);
        sureButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.tv_crop_cancel);
        cancelButton.setOnClickListener(this);

        cropView = (UCropView) findViewById(R.id.uv_img);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // configureCropView also reads the extras and starts loading the image from the input URI.
        configureCropView();

        cropImageView.setTransformImageListener(transformListener);
    }


    private void configureCropView() {
        cropImageView.setScaleEnabled(true);//设置启用缩放
        cropImageView.setRotateEnabled(false);//设置不启用旋转功能


            overlayView.setDimmedColor(Color.parseColor(""));
            overlayView.setOvalDimmedLayer(true);


        overlayView.setShowCropFrame(true);//显示裁剪边框
        overlayView.setShowCropGrid(false);//不显示裁剪网格


        // Read last, so the scale, rotate and overlay settings are in place before the image
        // starts loading.
        readIntentExtras(getIntent());
    }

    private void readIntentExtras(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
        outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");


        // Both URIs are required. finish() does not return, so the aspect-ratio and size extras
        // below are still read after an error.
        if (inputUri == null || outputUri == null) {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        } else {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        }

        boolean isAspectRatioSet = intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false);
        if (isAspectRatioSet) {
            float aspectRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0.f);
            float aspectRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0.f);

            // A ratio is applied only when both parts are positive, e.g. 16 and 9 give about
            // 1.778; otherwise 0 is passed.
            if (aspectRatioX > 0 && aspectRatioY > 0) {
                cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        boolean isMaxSizeSet = intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false);
        if (isMaxSizeSet) {
            int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);

            // Both limits must be positive; otherwise only a warning is logged and the view keeps
            // its own limits.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            } else {
                Log.w("CropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_crop_cancel:
                finish();
                break;
            case R.id.tv_crop_sure:
                EventReporter.report("");

                /**
                 * 修改头像会变慢 提示信息
                 * */
                LoadingDialog.showInstance(CropActivity.this);

                // An empty sourcePath means this is the first confirm, so the image is cropped,
                // saved and uploaded. After that, e.g. following a failed upload, the saved file
                // is uploaded again.
                if (StringUtils.isEmpty(sourcePath)) {
                    cropAndSave();
                } else {
                    File getPicFile = new File(sourcePath);
                    uploadImage(getPicFile);
                }
                break;

        }
    }


    private void cropAndSave() {
        OutputStream outputStream = null;
        try {
            // 保证压缩质量以后，创建一个新的文件
            File scaledFile = ImageSaver.createImageFile(CropActivity.this);
            // A null crop leaves the screen open with the dialog dismissed, so the user can
            // confirm again.
            Bitmap croppedBitmap = cropImageView.cropImage();

            if (croppedBitmap != null) {

                outputStream = getContentResolver().openOutputStream(outputUri);
                // Quality is 85 on the 0 to 100 JPEG scale. The bitmap is recycled right after
                // compressing and must not be used again.
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                croppedBitmap.recycle();

                // 设置新的getUrl
                sourcePath = StringUtils.getPathFromUri(CropActivity.this, outputUri);

                // The JPEG behind the output URI is compressed into scaledFile, and sourcePath
                // then switches to that copy, so the upload and any retries send the compressed
                // file.
                ImageSaver.saveCompressed(sourcePath, scaledFile.getPath());
                sourcePath = scaledFile.getPath();

                File getPicFile = new File(sourcePath);
                uploadImage(getPicFile);

            } else {
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
                LoadingDialog.dismissInstance();
            }

        } catch (Exception e) {
            // Unlike the null-crop case, an exception also closes the screen after setting result
            // 96.
            setErrorResult(e);
            LoadingDialog.dismissInstance();
            finish();

        } finally {

            // Runs on every path, so the stream opened on the output URI is closed even after an
            // exception.
            BitmapLoadUtils.close(outputStream);
        }
    }


    private void uploadImage(File getPicFile) {
        // Progress updates are ignored; only the final success or failure changes the screen.
        userApi.uploadAvatar(getPicFile, new ApiCallback.ProgressCallback<ApiResponse>() {
            @Override
            public void onProgress(int percentage) {


            }

            @Override
            public void onSuccess(ApiResponse result) {
                LoadingDialog.dismissInstance();
                // With code 2000, the data is read as a JSON string holding info and result
                // fields. Any other code shows the data itself as a toast and keeps the screen
                // open.
                if (result.getCode() == 2000) {
                    String apiData = (String) result.getData();
                    try {
                        JSONObject resultData = new JSONObject(apiData);
                        ToastHelper.showToast(resultData.getString("info"));
                        EventBus.getDefault().post(new EventBusType(90117, resultData.getString("result")));
                        // The screen closes only after both fields parse; a JSONException is just
                        // printed, and the screen stays open.
                        CropActivity.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastHelper.showToast((String) result.getData());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures keep the screen open and sourcePath set, so the next confirm retries
                // the upload without cropping again.
                CrashReport.postCatchedException(e);
                ToastHelper.showResToast(R.string.error_net);

                LoadingDialog.dismissInstance();
            }
        });
    }


    /**
     * Sets the crop error as this activity's result.
     *
     * @param error error thrown during cropping or processing process.
     */
    private void setErrorResult(Throwable error) {
        // The throwable is Serializable, so it can travel as an intent extra alongside result code
        // 96.
        setResult(96, new Intent().putExtra("com.kevin.crop.Error", error));
    }


    /**
     * The crop view fades in once the image loads. A load failure sets the error result and closes
     * the screen; rotate and scale changes are ignored.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    cropView.setVisibility(View.VISIBLE);
                    // Fits the image to the crop bounds as the view becomes visible.
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cropView.startAnimation(fadeIn);
        }

        @Override
        public void onLoadFailure(Exception e) {
            setErrorResult(e);
            finish();
        }
    };


}
