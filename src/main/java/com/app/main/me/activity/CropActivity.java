/*
 * Lets the user crop an image inside a circular frame using uCrop's views, then uploads the result
 * as a profile photo. The launching intent supplies the input and output URIs, the aspect ratio
 * and the maximum size. applyIntentParams loads the image, and the load listener fades the crop
 * view in. Tapping confirm crops to a file, keeps its path in resultPath and uploads it through
 * MeApi on an IO thread. A stored header type picks the V2 or V1 upload method. Success posts an
 * EventBus event and closes the screen; failures set a uCrop error result or show a toast, and
 * every subscription is disposed in onDestroy.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.commponent.PerManager;
import com.app.activity.base.ActivityBase;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.ImageUtils;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.ixlefen.authorapp.R;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import app.api.MeApi;

import io.reactivex.functions.Consumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import de.greenrobot.event.EventBus;

import com.app.utils.prefs.PreferenceUtils;
import com.app.network.ApiResult;

/**
 * Description:  图片裁剪
 */
public class CropActivity extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "CropActivity";

    /**
     * Stays empty until the first successful crop; after that, further confirm taps upload this
     * file again without cropping again.
     */
    private String resultPath;//最终的URI绝对路径
    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    MeApi headPhotoApi;
    private Uri outputUri;
    /**
     * Read in onCreate from the "PERSISTENT_DATA" preferences; the value 2 selects
     * uploadHeadPhotoV2, and any other value, including the default 0, selects uploadHeadPhotoV1.
     */
    int headerType = 0;
    /**
     * Whether the fade-in animation of the crop view has started
     */
    private boolean animationStarted = false;
    /**
     * Kept so the anonymous crop callback can pass the activity as a Context, because inside that
     * callback "this" is the callback itself.
     */
    private Activity selfActivity = null;
    /**
     * Set only when applyIntentParams fails to load the image from the intent.
     */
    private boolean showErrorToast = false;


    /**
     * Null until addDisposable first runs; it holds every upload subscription so onDestroy can
     * cancel them.
     */
    protected CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        headPhotoApi = new MeApi();
        selfActivity = this;
        initCropViews();
        // Read after the views are initialized; it is needed only when the user confirms, not
        // while the image loads.
        headerType = (int) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SELECT_INFO_TYPE.toString(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops upload callbacks from dismissing dialogs or calling finish on a
        // destroyed activity.
        clearDisposables();
    }

    private void initCropViews() {
        findViewById(R.id.tv_crop_sure).setOnClickListener(this);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        cropView = (UCropView) findViewById(R.id.uv_img);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // The listener must be set before initCropParams, because applyIntentParams at the end of
        // that chain starts loading the image, and the load result arrives through this listener.
        cropImageView.setTransformImageListener(loadCallback);
        initCropParams();
    }

    private void initCropParams() {
        // 手势缩放
        cropImageView.setScaleEnabled(true);
        // 手势旋转
        cropImageView.setRotateEnabled(false);
        //指定填充裁剪区域外部区域的颜色
        overlayView.setDimmedColor(getResources().getColor(R.color.dim_color));  //裁剪外边区域颜色
        //设置裁剪框的显示模式
        overlayView.setCircleDimmedLayer(true);  //设置圆形截图
        overlayView.setShowCropFrame(true);      //是否显示裁剪框的边框
        overlayView.setShowCropGrid(false);      //是否显示裁剪框的宫格
        // Runs last so the overlay and gesture settings are already in place when the image starts
        // loading.
        applyIntentParams(getIntent());
    }

    /**
     * Also called again after a failed upload. That reloads the same input image and reapplies the
     * frame settings while the screen stays open for another try.
     */
    private void applyIntentParams(Intent intent) {

        Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Logger.log(TAG, "inputUri=" + inputUri + ", mOutputUri=" + outputUri);
        //把文件地址和文件保存地址传递进去
        if (inputUri != null && outputUri != null) {
            try {
                // The view loads the image asynchronously; success or failure is reported later
                // through loadCallback.
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                showErrorToast = true;
                setErrorResult(e);
                // finish only schedules the close, so the aspect-ratio and size setup below still
                // runs on this call.
                finish();
            }
        } else {
            showErrorToast = true;
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        // A missing extra reads as 0, which sends the ratio to the else branch.
        float aspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float aspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        Logger.log(TAG, "aspectRatioX=" + aspectRatioX + ", aspectRatioY=" + aspectRatioY);
        //裁剪框宽高比例
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            // For example, X=16 and Y=9 give a target ratio of about 1.78; X=1 and Y=1 give a
            // square frame of 1.0.
            cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else {
            cropImageView.setTargetAspectRatio(0);
        }

        int maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        Logger.log(TAG, "maxSizeX=" + maxSizeX + ", maxSizeY=" + maxSizeY);
        // Both limits must be positive to apply; otherwise the view keeps its own limits and the
        // problem is only logged.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        } else {
            Logger.log(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_crop_sure) {

            ReportUtils.report("ZJ_E10");

            // Skipped while the activity is finishing, for example after a load error has already
            // called finish.
            if (!shouldSkipLoading()) LoadingDialog.showInstance(this);

            // 没有结果路径时先裁剪再上传，否则直接上传
            if (StringUtils.isEmpty(resultPath)) {
                Logger.log(TAG, "裁剪上传 headerType：" + headerType);
                // Saves the crop as a JPEG at quality 85. The upload uses resultPath itself, while
                // a copy goes to a new file from ImageUtils.createTempImageFile.
                cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 85, new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                        try {
                            File outputFile = ImageUtils.createTempImageFile(selfActivity);
                            resultPath = StringUtils.getPathFromUri(selfActivity, resultUri);
                            ImageUtils.copyFile(resultPath, outputFile.getPath());
                            // The branch goes on the same headerType rule as the direct-upload
                            // path below.
                            if (headerType == 2) {
                                uploadHeadPhotoV2(new File(resultPath));
                            } else uploadHeadPhotoV1(new File(resultPath));
                        } catch (Exception e) {
                            // Errors from creating the temp file, resolving the path or copying
                            // land here; the dialog opened in onClick must be dismissed before
                            // closing.
                            e.printStackTrace();
                            setErrorResult(e);
                            LoadingDialog.dismissInstance();
                            finish();
                        }
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        Logger.log(TAG, "裁剪上传操作异常" + t.getMessage());
                        setErrorResult(t);
                        LoadingDialog.dismissInstance();
                        finish();
                    }
                });

            } else {
                Logger.log(TAG, "直接上传 headerType：" + headerType);
                if (headerType == 2) {
                    uploadHeadPhotoV2(new File(resultPath));
                } else uploadHeadPhotoV1(new File(resultPath));
            }

        } else if (id == R.id.tv_crop_cancel) {
            finish();
        }
    }

    /**
     * Drives the first appearance of the crop view; only load completion and load failure do
     * anything, while rotate and scale updates are ignored.
     */
    private TransformImageView.TransformImageListener loadCallback = new TransformImageView.TransformImageListener() {

        @Override
        public void onLoadComplete() {
            Logger.log(TAG, "CropActivity::onLoadComplete");
            try {
                // With inJustDecodeBounds the decoder reads only the width and height and
                // allocates no pixels; the values are logged only.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cropImageView.getImageInputPath(), options);
                int outHeight = options.outHeight;
                Logger.log(TAG, "图片宽:" + options.outWidth + "图片高:" + outHeight);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG, "CropActivity::onLoadComplete获取图片信息异常：" + e);
            }
            Animation fadeInAnimation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.crop_fade_in);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Logger.log(TAG, "CropActivity::onLoadComplete--onAnimationStart");
                    animationStarted = true;
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.log(TAG, "CropActivity::onLoadComplete--onAnimationEnd");
                    // Fallback for the case where the start callback never ran, so the view still
                    // becomes visible and fitted to the crop bounds.
                    if (!animationStarted) {
                        cropView.setVisibility(View.VISIBLE);
                        cropImageView.setImageToWrapCropBounds();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Logger.log(TAG, "CropActivity::onLoadComplete--onAnimationRepeat");
                }
            });
            Logger.log(TAG, "CropActivity::onLoadComplete--startAnimation");
            cropView.startAnimation(fadeInAnimation);
        }

        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            Logger.log(TAG, "CropActivity::onLoadFailure msg:" + e);
            // The result carries the load exception; no upload is tried.
            setErrorResult(e);
            finish();
        }
    };

    private void uploadHeadPhotoV2(File targetFile) {
        Logger.log(TAG, "submitHeadPhoto targetFile=" + (targetFile == null ? "" : targetFile.getPath()));
        if (targetFile == null)
            return;
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // dialog and toasts can be touched safely; the disposable is tracked for onDestroy.
        addDisposable(headPhotoApi.uploadPhoto(targetFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResponse) throws Exception {
                        Logger.log(TAG, "submitHeadPhoto accept: " + (apiResponse == null ? "" : apiResponse.getMessage()));
                        LoadingDialog.dismissInstance();
                        // The event carries the server's message; the activity then finishes
                        // without setting a result.
                        EventBus.getDefault().post(new EventBusType<>(90117, apiResponse.getMessage()));
                        finish();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        super.onNetError(ne);
                        LoadingDialog.dismissInstance();
                        // The activity stays open, and resultPath is still set, so the next
                        // confirm tap uploads the same cropped file again.
                        applyIntentParams(getIntent());
                    }

                    @Override
                    public void onServerError(ServerException se) {
                        Logger.log(TAG, "submitHeadPhoto onServerError: " + (se == null ? "" : se.getMessage() + ":" + se.getCode()));
                        applyIntentParams(getIntent());
                        LoadingDialog.dismissInstance();
                        if (showErrorToast) {
                            ToastHelper.showToast(se.getMessage());
                        } else
                            ToastHelper.showToast(se.getMessage());
                    }
                }));
    }

    private void uploadHeadPhotoV1(File targetFile) {
        Logger.log(TAG, "submitHeadPhoto targetFile=" + (targetFile == null ? "" : targetFile.getPath()));
        if (targetFile == null)
            return;
        // Same request pipeline and callbacks as uploadHeadPhotoV2; only the headerType check
        // decides which of the two runs.
        addDisposable(headPhotoApi.uploadPhoto(targetFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResponse) throws Exception {
                        Logger.log(TAG, "submitHeadPhoto accept: " + (apiResponse == null ? "" : apiResponse.getMessage()));
                        LoadingDialog.dismissInstance();
                        EventBus.getDefault().post(new EventBusType<>(90117, apiResponse.getMessage()));
                        finish();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException ne) {
                        super.onNetError(ne);
                        LoadingDialog.dismissInstance();
                        applyIntentParams(getIntent());
                    }

                    @Override
                    public void onServerError(ServerException se) {
                        Logger.log(TAG, "submitHeadPhoto onServerError: " + (se == null ? "" : se.getMessage() + ":" + se.getCode()));
                        applyIntentParams(getIntent());
                        LoadingDialog.dismissInstance();
                        if (showErrorToast) {
                            ToastHelper.showToast(se.getMessage());
                        } else
                            ToastHelper.showToast(se.getMessage());
                    }
                }));
    }

    /** No loading dialog over a screen that is closing. */
    private boolean shouldSkipLoading() {
        return isFinishing();
    }

    /**
     * Sets the crop error as the result of this activity.
     *
     * @param throwable - an error that has occurred while cropping.
     */
    private void setErrorResult(Throwable throwable) {
        // The result reaches the caller only when the activity finishes, and a later setResult
        // call overwrites it.
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    }

    protected void addDisposable(Disposable d) {
        // Created lazily, so an activity that never uploads never allocates the container.
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }

        this.compositeDisposable.add(d);
    }

    public void clearDisposables() {
        if (this.compositeDisposable != null) {
            // After dispose, RxJava's CompositeDisposable immediately disposes anything added
            // later instead of keeping it.
            this.compositeDisposable.dispose();
        }

    }
}
