/*
 * Scans a QR code from the camera or from a gallery image and opens an http or https result in a
 * web view screen. onCreate binds the views, builds the CaptureManager and asks the scanner for a
 * single decode; each lifecycle callback is forwarded to that manager. A decoded text goes through
 * handleScanResult, while an unusable text or a failed decode hides the viewfinder, pauses the
 * camera and shows an overlay view, and tapping that overlay starts another single decode. The
 * toolbar's album button gets storage permission if needed, picks an image, and ImageScanningTask
 * decodes its bitmap into the same result path.
 */
package com.app.activity.me;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.base.ActivityBase;
import com.app.activity.web.ScanWebViewActivity;
import com.app.application.App;
import com.app.view.base.CustomToolBar;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;
import com.ixlefen.zxing.ImageScanningTask;

import app.calendar.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CaptureActivity extends ActivityBase {
    /**
     * Set in onCreate and used to build intents from inside callbacks.
     */
    private Context activityContext;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.dbv_custom)
    DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.view)
    View view;

    private CaptureManager scanManager;
    /**
     * decodeSingle delivers at most one result, so a new decode has to be requested after each
     * one, as onViewClicked does.
     */
    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                String scanResult = result.getResult().getText();
                handleScanResult(scanResult);

            } else {
                // A null result takes the same steps as showScanError: the camera stays paused
                // until the overlay is tapped.
                barcodeScannerView.getViewFinder().setVisibility(View.INVISIBLE);
                scanManager.onPause();
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private void handleScanResult(String scanResult) {
        // 跳转二维码
        Uri uri = Uri.parse(scanResult);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent(activityContext, ScanWebViewActivity.class);
            intent.putExtra("url", scanResult);
            startActivity(intent);
            // Finishing means back from the web view does not return to the scanner.
            finish();
        } else {
            showScanError();
        }
    }

    /**
     * RxPermissions emits true only when every requested permission was granted; a denial shows
     * the hint and nothing else.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if(granted) {
            pickImageFromGallery();
        } else {
            DialogUtil.showHint(this, "请前往设置打开存储权限，否则将无法使用浏览图片功能。");
        }
    }

    /**
     * Runs from the explanation dialog's button; the dialog arguments are not used.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int which) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(granted -> onStoragePermissionResult(granted));
    }

    private void onBackButtonClicked(View view) {
        finish();
    }

    private void onAlbumButtonClicked(View view) {
        // Only the write permission is checked; when it is missing, a non-cancelable explanation
        // dialog comes first and the system request follows from its button.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
            builder.setTitle("开启存储权限")
                    .setCancelable(false)
                    .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                    .setPositiveButton("知道了",
                            (d, w) -> requestStoragePermission(d, w))
                    .show();
        } else {
            pickImageFromGallery();
        }
    }

    /**
     * Pausing the manager stops the camera; onViewClicked reverses all three steps.
     */
    private void showScanError() {
        barcodeScannerView.getViewFinder().setVisibility(View.INVISIBLE);
        scanManager.onPause();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // Binding must come before the toolbar and scanner view are used below.
        ButterKnife.bind(this);
        activityContext = this;
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setTitle("扫一扫");
        toolbar.setRightText1Title("相册");
        toolbar.setBackButtonOnClickListener(view -> onBackButtonClicked(view));
        toolbar.setRightText1OnClickListener(view -> onAlbumButtonClicked(view));
        // The manager needs the bound scanner view, and it restores any saved state from the
        // bundle.
        scanManager = new CaptureManager(this, barcodeScannerView);
        scanManager.initializeFromIntent(getIntent(), savedInstanceState);
        barcodeScannerView.decodeSingle(scanCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets first chance at the key; only keys it does not handle reach the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets the manager finish its own camera permission request.
        scanManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager adds its state to the bundle, and initializeFromIntent reads it back in
        // onCreate.
        scanManager.onSaveInstanceState(outState);
    }

    @OnClick(R.id.view)
    public void onViewClicked() {
        // Hides the overlay, shows the viewfinder, restarts the camera and asks for one more
        // decode.
        view.setVisibility(View.GONE);
        barcodeScannerView.getViewFinder().setVisibility(View.VISIBLE);
        barcodeScannerView.resume();
        barcodeScannerView.decodeSingle(scanCallback);
    }

    /**
     * Request code 5 is matched in onActivityResult.
     */
    void pickImageFromGallery() {
        Intent intent = new Intent();

        try {
            // API 19 and above pick from the media store's external images; older versions use a
            // generic image content request.
            if (Build.VERSION.SDK_INT >= 19) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            } else {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }

            startActivityForResult(intent, 5);
        } catch (Exception e) {
            // If no activity can take the intent, the failure is only logged and the scanner stays
            // as it is.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 5) {
            // Here we have read image
            Uri imageUri = data.getData();
            try {
                // The full bitmap is loaded through the application's content resolver; an
                // IOException is only logged, and no error overlay is shown.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(App.getAppContext().getContentResolver(), imageUri);
                // Process image to decode
                ImageScanningTask scanningTask = new ImageScanningTask(bitmap, new ImageScanningTask.ImageScanningCallback() {

                    @Override
                    public void onFinishScanning(Result result) {
                        if (result != null) {
                            String scanResult = result.getText();
                            handleScanResult(scanResult);
                        } else {
                            // A failed image decode shows the error overlay after an 800 ms delay,
                            // with the timer emitting on the main thread.
                            Observable.timer(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                    .subscribe(tick -> showScanError());
                        }
                    }
                });
                // Starts the decode; the callback then opens the web view or schedules the error
                // overlay.
                scanningTask.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
