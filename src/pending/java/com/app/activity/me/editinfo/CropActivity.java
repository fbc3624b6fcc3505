/*
 * Crops an image chosen by the caller and uploads the result through MeApi. onCreate sets up the
 * crop and overlay views, then reads the input and output URIs, aspect ratio and maximum size from
 * the intent extras, which loads the image. Tapping confirm shows a progress dialog. The first
 * time, it crops, writes and compresses the image before uploading; on later taps it re-uploads
 * the saved file at imagePath. A successful upload posts an EventBus event and finishes. Failures
 * record error result 96, close the screen, or reload the image for another try. Upload
 * subscriptions are collected in a CompositeDisposable that is disposed in onDestroy.
 */
package com.app.activity.me.editinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.MiscUtils;
import com.app.utils.ImageUtils;
import com.app.view.dialog.CommitProgressDialog;
import com.app.view.ToastHelper;
import com.kevin.crop.view.GestureCropImageView;
import com.kevin.crop.view.OverlayView;
import com.kevin.crop.view.TransformImageView;
import com.kevin.crop.view.UCropView;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.MeApi;
import app.support.io.helper.IoUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;

public class CropActivity extends ActivityBase implements View.OnClickListener {
  /**
   * Created lazily by addDisposable and disposed in onDestroy.
   */
  protected CompositeDisposable disposables;
  MeApi apiService;

  UCropView cropView;
  GestureCropImageView cropImageView;
  OverlayView overlayView;

  private Uri outputUri;
  /**
   * Stays null until a crop has been saved. Once set, confirm skips cropping and only re-uploads
   * this file.
   */
  private String imagePath;

  /**
   * Reacts to the crop image view's loading: a successful load fades the crop view in, and a
   * failure records the error and closes the screen.
   */
  private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
    @Override
    public void onLoadComplete() {
      Animation animation = AnimationUtils
          .loadAnimation(CropActivity.this.getApplicationContext(), R.anim.crop_fade_in);
      animation.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation anim) {
          // The view becomes visible when the fade starts, so it animates in from hidden.
          CropActivity.this.cropView.setVisibility(View.VISIBLE);
          CropActivity.this.cropImageView.s();
        }

        public void onAnimationEnd(Animation anim) {
        }

        public void onAnimationRepeat(Animation anim) {
        }
      });
      CropActivity.this.cropView.startAnimation(animation);
    }

    @Override
    public void d(float currentAngle) {
    }

    public void a(float currentScale) {
    }

    @Override
    public void onLoadFailure(@NonNull Exception e) {
      CropActivity.this.setErrorResult(e);
      CropActivity.this.finish();
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_crop);
    apiService = new MeApi();
    initViews();
  }

  /**
   * Crops the bitmap, writes it as JPEG to outputUri, resolves that URI to a file path, compresses
   * the image into a fresh temp file, and uploads the file at the resolved path.
   */
  private void saveCroppedImage() {
    OutputStream outputStream = null;
    try {
      File tempFile = ImageUtils.createTempImageFile(this);
      Bitmap bitmap = cropImageView.o();
      if (bitmap != null) {
        outputStream = getContentResolver().openOutputStream(outputUri);
        // JPEG at quality 85 is written to the caller-supplied output URI.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
        // The bitmap is recycled right after writing and cannot be used again.
        bitmap.recycle();
        // imagePath is set before the upload starts, so a failed upload can be retried without
        // cropping again.
        imagePath = MiscUtils.getRealPathFromUri(this, outputUri);
        ImageUtils.compressImage(imagePath, tempFile.getPath());
        File tempFile1 = new File(imagePath);
        uploadImage(tempFile1);
      } else {
        // A null crop records an error result and hides the dialog, but the screen stays open.
        setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
        CommitProgressDialog.dismissInstance();
      }
    } catch (Exception e) {
      // Any other failure records the error and closes the screen.
      setErrorResult(e);
      CommitProgressDialog.dismissInstance();
      finish();
    } finally {
      // The stream is closed quietly on every path, including when it was never opened.
      IoUtils.closeQuietly(outputStream);
    }
  }


  private void configureCropView() {
    this.cropImageView.setScaleEnabled(true);
    // Users can zoom but not rotate the image.
    this.cropImageView.setRotateEnabled(false);
    // ARGB string: alpha AA dims the area outside the crop shape with semi-transparent black.
    this.overlayView.setDimmedColor(Color.parseColor("#AA000000"));
    this.overlayView.setOvalDimmedLayer(true);
    this.overlayView.setShowCropFrame(true);
    this.overlayView.setShowCropGrid(false);
    // Extras are read last, so the image loads after the overlay is configured.
    readIntentExtras(getIntent());
  }


  private void initViews() {
    findViewById(R.id.tv_crop_sure).setOnClickListener(this);
    findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
    this.cropView = findViewById(R.id.uv_img);
    this.cropImageView = this.cropView.getCropImageView();
    this.overlayView = this.cropView.getOverlayView();
    configureCropView();
    this.cropImageView.setTransformImageListener(this.transformListener);
  }

  private void readIntentExtras(Intent intent) {
    Uri inputUri = intent.getParcelableExtra("com.kevin.crop.InputUri");
    this.outputUri = intent.getParcelableExtra("com.kevin.crop.OutputUri");
    // Both URIs are required. If either is missing, an error result is recorded and finish is
    // called.
    if (inputUri != null && this.outputUri != null) {
      try {
        this.cropImageView.setImageUri(inputUri);
      } catch (Exception e) {
        setErrorResult(e);
        finish();
      }
    } else {
      setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
      finish();
    }
    boolean providedAspectRatio = intent.getBooleanExtra("com.kevin.crop.AspectRatioSet", false);
    if (providedAspectRatio) {
      float aspectRatioX = intent.getFloatExtra("com.kevin.crop.AspectRatioX", 0.0F);
      float aspectRatioY = intent.getFloatExtra("com.kevin.crop.AspectRatioY", 0.0F);
      // Both parts must be positive. For example, 4 and 3 give a target ratio of about 1.333;
      // otherwise 0 is passed.
      if (aspectRatioX > 0.0F && aspectRatioY > 0.0F) {
        this.cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
      } else {
        this.cropImageView.setTargetAspectRatio(0.0F);
      }
    }
    if (intent.getBooleanExtra("com.kevin.crop.MaxSizeSet", false)) {
      int maxSizeX = intent.getIntExtra("com.kevin.crop.MaxSizeX", 0);
      int maxSizeY = intent.getIntExtra("com.kevin.crop.MaxSizeY", 0);
      // Both limits must be positive. The return skips the warning, which is logged only when a
      // size flag comes with a zero or negative value.
      if (maxSizeX > 0 && maxSizeY > 0) {
        this.cropImageView.setMaxResultImageSizeX(maxSizeX);
        this.cropImageView.setMaxResultImageSizeY(maxSizeY);
        return;
      }
      Log.w("CropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
    }
  }

  private void setErrorResult(Throwable e) {
    // Result code 96 carries the throwable under the error extra for the caller to read.
    setResult(96, new Intent().putExtra("com.kevin.crop.Error", e));
  }

  /**
   * Uploads on the io scheduler and handles the outcome on the main thread. Only success finishes
   * the screen; network and server errors keep it open for another attempt.
   */
  private void uploadImage(File tempFile1) {
    addDisposable(
        apiService.uploadPhoto(tempFile1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<ApiResult>() {
                  @Override
                  public void accept(ApiResult bean) throws Exception {
                    CommitProgressDialog.dismissInstance();
                    EventBus.getDefault()
                        .post(
                            new EventBusType<>(90117, bean.getMessage()));
                    finish();
                  }
                },
                new ApiErrorCallback() {

                  @Override
                  public void onNetError(ExceptionHandler.NetException e) {
                    super.onNetError(e);
                    // The network error is also reported to the crash reporter as a caught
                    // exception.
                    CrashReport.postCatchedException(e);
                    CommitProgressDialog.dismissInstance();
                    // Reloading the input image resets the crop view, while imagePath stays set,
                    // so the next confirm re-uploads the saved file.
                    readIntentExtras(getIntent());
                  }

                  @Override
                  public void onServerError(ServerException e) {
                    CommitProgressDialog.dismissInstance();
                    readIntentExtras(getIntent());
                    // The server's error message is shown to the user as a toast.
                    ToastHelper.showToast(e.getMessage());
                  }
                }));
  }

  /**
   * The composite is created on first use, so subscriptions added before any other call are still
   * tracked.
   */
  protected void addDisposable(Disposable disposable) {
    if (disposables == null) {
      disposables = new CompositeDisposable();
    }
    disposables.add(disposable);
  }

  public void clearDisposables() {
    if (disposables != null) {
      // A disposed CompositeDisposable also disposes anything added to it later.
      disposables.dispose();
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_crop_cancel:
        finish();
        break;
      case R.id.tv_crop_sure:
        EventTracker.trackClick("ZJ_E10");
        CommitProgressDialog.showInstance(CropActivity.this);
        // Confirm crops only on the first attempt; once imagePath holds a saved file, it goes
        // straight to upload.
        if (MiscUtils.isEmptyOrNull(imagePath)) {
          saveCroppedImage();
        } else {
          File tempFile = new File(imagePath);
          uploadImage(tempFile);
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposing here cancels a pending upload, so its callbacks do not run after the activity is
    // gone.
    clearDisposables();
  }
}
