/*
 * Reads a QR or barcode from the camera, or from a picked gallery image, and opens any web link it
 * finds. A CaptureManager drives the DecoratedBarcodeView and receives each lifecycle callback.
 * Camera results from decodeSingle and gallery results from ImageScanningTask both go through
 * handleScanResult. An http or https link starts ScanWebViewActivity with the text as "url" and
 * closes this screen. Anything else pauses the camera and shows the overlay view, and tapping the
 * overlay re-arms scanning.
 */
package com.app.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.application.App;
import com.app.activity.base.ActivityBase;
import com.app.main.common.activity.ScanWebViewActivity;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.zxing.ImageScanningTask;
import com.ixlefen.authorapp.R;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.calendar.DialogUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
public class CaptureActivity extends ActivityBase {

    private Context context;
    /**
     * Created in onCreate from the bound scanner view and the launching intent. Most lifecycle
     * methods forward to it only when it is set.
     */
    private CaptureManager captureManager;

    @BindView(R.id.dbv_custom) DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.toolbar) CustomToolBar toolbar;
    @BindView(R.id.view) View view;
    @BindView(R.id.toolbar_shadow) View mTbShadow;
    @BindView(R.id.toolbar_divider) View mTbDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ButterKnife.bind(this);
        context = this;
        ViewUtils.initShadowAndDivider(mTbShadow, mTbDivider);
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolbar.setTitle("扫一扫");
        toolbar.setRightText1Title("相册");
        toolbar.setBackButtonOnClickListener((v) -> finish());
        toolbar.setRightText1OnClickListener((v) -> onAlbumClicked(v));
        // Needs the bound barcodeScannerView, so it must come after ButterKnife.bind.
        captureManager = new CaptureManager(this, barcodeScannerView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // decodeSingle delivers one result only, so every later attempt has to call it again, as
        // onViewClicked does.
        barcodeScannerView.decodeSingle(scanCallback);
    }

    /**
     * possibleResultPoints is left empty, so candidate points are ignored and only a final result
     * is acted on.
     */
    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result != null) {
                String contets = result.getResult().getText();
                handleScanResult(contets);
            } else {
                // Has the same effect as showScanError: it hides the viewfinder, pauses the camera
                // and shows the tap-to-retry overlay.
                barcodeScannerView.getViewFinder().setVisibility(View.INVISIBLE);
                captureManager.onPause();
                view.setVisibility(View.VISIBLE);
            }
        }
    };

    private void handleScanResult(String contents) {
        Uri uri = Uri.parse(contents);
        String data = uri.getScheme();
        if ("http".equals(data) || "https".equals(data)) {
            Intent scanIntent = new Intent(context, ScanWebViewActivity.class);
            scanIntent.putExtra("url", contents);
            startActivity(scanIntent);
            // Once this activity finishes, pressing back from the web page does not return to this
            // scanner.
            finish();
        } else {
            showScanError();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureManager != null) {
            captureManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureManager != null) {
            captureManager.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureManager != null) {
            captureManager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the CaptureManager receives the answer to any permission request it made.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and only keys it does not consume reach the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * Tapping the overlay hides it, shows the viewfinder, restarts the camera and arms a new
     * single decode.
     */
    @OnClick(R.id.view) public void onViewClicked() {
        view.setVisibility(View.GONE);
        barcodeScannerView.getViewFinder().setVisibility(View.VISIBLE);
        barcodeScannerView.resume();
        barcodeScannerView.decodeSingle(scanCallback);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Opens this app's system details page, found through a "package" URI built from the package
     * name, so the user can grant permissions there.
     */
    private void openAppSettings(DialogInterface dialogInterface, int which) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        mIntent.setData(uri);
        startActivity(mIntent);
    }

    /**
     * Runs from the explanation dialog's button. It asks for both storage permissions, and
     * RxPermissions reports true only when all of them are granted.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(this::onStoragePermissionResult);
    }

    /**
     * A grant opens the picker, and a refusal shows a hint pointing to the settings.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) 
            openGallery();
        else 
            DialogUtil.showHint(this, "请前往设置打开存储权限，否则将无法使用浏览图片功能。");
    }

    /**
     * Only the write permission is checked. When it is missing, a non-cancelable dialog explains
     * the request first, with title, message and button colors switched by night mode. A
     * RuntimeException from building or showing the dialog is swallowed, so the tap then does
     * nothing.
     */
    private void onAlbumClicked(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            try {
                if (!isActivityFinishing()) {
                    new AlertDialog.Builder(this, R.style.MyDialog3).setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>开启存储权限</font>")).setCancelable(false).setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限</font>")).setPositiveButton((Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>知道了</font></b>")), (this::requestStoragePermission)).show();
                }
            } catch (RuntimeException ignored) {

            }
        } else {
            openGallery();
        }
    }

    /**
     * Scanning stays stopped until onViewClicked resumes the camera and re-arms decoding.
     */
    private void showScanError() {
        barcodeScannerView.getViewFinder().setVisibility(View.INVISIBLE);
        if (captureManager != null) {
            captureManager.onPause();
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 5 must match the check in onActivityResult. A RuntimeException while starting
     * the picker is only logged.
     */
    void openGallery() {
        Intent intent = new Intent();
        try {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 5);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick with request code 5 is handled, and cancels or other codes are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                // The picked image is decoded only when camera permission is granted. Otherwise a
                // dialog offers to open the app settings or cancel.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // A null intent, a missing image or a bad argument each end in a logged
                        // exception, with no message to the user.
                        Uri uri = data.getData();
                        Bitmap bm = MediaStore.Images.Media.getBitmap(App.getInstance().getContentResolver(), uri);
                        ImageScanningTask task = new ImageScanningTask(bm, new ImageScanningTask.ImageScanningCallback() {
                            @Override
                            public void onFinishScanning(Result result) {
                                // A null result means no code was found. The error overlay then
                                // appears 800 ms later instead of at once.
                                if (result != null) {
                                    String content = result.getText();
                                    handleScanResult(content);
                                } else {
                                    // show the scan error after a short delay on the main thread
                                    Observable.timer(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(this::onScanDelayed);
                                }
                            }

                            // The timer's value is unused; the timer only defers showScanError.
                            private void onScanDelayed(Long aLong) throws Exception {
                                showScanError();
                            }
                        });
                        task.execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                } else {
                    new AlertDialog.Builder(this).setTitle("作家助手温馨提示").setMessage("请前往设置打开相机权限，否则将无法使用扫一扫功能。").setPositiveButton("去授权", (this::openAppSettings)).setNegativeButton("取消", (CaptureActivity::dismissDialog)).show();
                }
            }
        }
    }
}
