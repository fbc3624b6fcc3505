/*
 * Collects a manual identity-verification request (real name, document type, issuing region, ID
 * number and a photo of the document) and uploads it in one call. The type dialog sets cardType
 * and resets the region, RegionChooseActivity returns the region under request code 3, and the
 * photo comes from the camera (code 1) or the gallery (code 2) after permission checks. Either
 * photo path is copied into a new temp file kept in photoFile. updateSubmitButton recomputes the
 * next button's state after each input change, and submitCert uploads, posts EventBus events and
 * finishes on success.
 */
package com.app.main.me.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.main.base.activity.CertBaseActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.main.common.other.MainPageTabConfig;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageUtils;
import com.app.utils.ImageLoader;
import com.app.utils.KeyboardUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.ViewUtils;
import android.widget.EditText;
import com.app.view.CertPhotoPopup;
import com.app.view.ToastHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import app.calendar.DialogUtil;
import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.api.MeApi;
import com.app.network.ApiResult;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.HashMap;

/**
 * One onClick handles both this layout's views and the photo popup's buttons, because
 * showPhotoSelectPopup registers this activity as the popup's listener.
 */
public class CertArtificialActivity extends CertBaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and used only by submitCert for the upload call.
     */
    MeApi certSubmitter;
    private LinearLayout certLocationLayout;
    private TextView certLocationView;
    private ImageView locationIcon;
    private EditText nameInput;
    private EditText idNumberInput;
    private ImageView idPhotoView;
    private CertPhotoPopup popupWindow;
    private TextView nextButton;
    private TextView certTypeNameView;

    /**
     * The copy of the chosen image that gets uploaded; it stays null until a camera or gallery
     * copy succeeds, and while it is null the next button stays disabled and photoUpdateLayout
     * stays hidden.
     */
    private File photoFile;
    /**
     * The camera writes its capture here; launchCamera sets it before starting the capture intent,
     * and onActivityResult copies it for request code 1.
     */
    private File tempPhotoFile;

    /**
     * Empty until onCreate loads the string array; the index of the chosen entry becomes cardType,
     * so the order of the array defines the type codes sent to the server.
     */
    private String[] certTypes = new String[0];
    // photo select
    private Uri photoUri;
    /**
     * Made visible at the end of onActivityResult once photoFile is non-null.
     */
    private RelativeLayout photoUpdateLayout;


    /**
     * 当前证件种类
     */
    private int cardType = -1;

    /**
     * Only onTextChanged does work: every keystroke in the name or ID field re-evaluates whether
     * the next button is enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updateSubmitButton();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into the base class's rootLayout before initView, because
        // initView looks up these views by id.
        LayoutInflater.from(this).inflate(R.layout.activity_cert_artificial, rootLayout, true);
        // certTypes must be loaded before showCertTypeDialog can list anything.
        certTypes = getResources().getStringArray(R.array.cert_type_array);
        certSubmitter = new MeApi();
        initView();
    }

    private void initView() {
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        toolBar.setTitle(R.string.cert_type_artificial);
        // The right toolbar text asks before discarding input: the positive button only dismisses
        // the dialog, while the negative one posts an event and closes the screen.
        toolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!isActivityFinishing()) {
                        // The dialog is skipped while the activity is finishing, and any
                        // RuntimeException thrown while showing it is swallowed.
                        new MaterialDialog.Builder(context)
                                .content("取消后已输入内容将无法保存")
                                .positiveText("继续编辑").negativeText("取消审核")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        try {
                                            materialDialog.dismiss();
                                        } catch (RuntimeException e) {
                                        }
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        // The same event code that submitCert posts after a
                                        // successful upload.
                                        EventBus.getDefault().post(new EventBusType<>(65537));
                                        CertArtificialActivity.this.finish();
                                    }
                                })
                                .show();
                    }
                } catch (RuntimeException e) {
                }
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_select_cert_type)).setOnClickListener(this);//证件类型选择
        this.certTypeNameView = (TextView) findViewById(R.id.tv_cert_type_name);//证件类型名称

        this.certLocationLayout = (LinearLayout) findViewById(R.id.rl_select_cert_location);
        this.certLocationView = (TextView) findViewById(R.id.tv_cert_loc_name);
        this.locationIcon = (ImageView) findViewById(R.id.tv_loc_icon);

        ((RelativeLayout) findViewById(R.id.rl_select_id)).setOnClickListener(this);

        this.nameInput = (EditText) findViewById(R.id.et_name);
        this.idNumberInput = (EditText) findViewById(R.id.et_id_number);
        this.idPhotoView = (ImageView) findViewById(R.id.iv_image);
        this.nextButton = (TextView) findViewById(R.id.tv_next);

        photoUpdateLayout = (RelativeLayout) findViewById(R.id.rl_photo_update);
        ViewBackgroundUtils.setCornerBackground(photoUpdateLayout, 0f, 8f, 8f, 0f, 0f, R.color.black_2, R.color.black_2);

        nameInput.addTextChangedListener(textWatcher);
        idNumberInput.addTextChangedListener(textWatcher);

        certLocationLayout.setOnClickListener(this);
        idPhotoView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The type label starts on the same placeholder text that submitCert compares the location
        // label against.
        this.certTypeNameView.setText("请选择");
    }

    /**
     * Picking an entry stores its index in cardType and resets the location label to the
     * placeholder, so a region chosen for an earlier type has to be chosen again. For the officer
     * type, the location is set to a default string and the row is made unclickable, so
     * submitCert's placeholder check passes without a region pick. For any other type, the row
     * stays clickable and shows its icon.
     */
    private void showCertTypeDialog() {
        try {
            if (!isActivityFinishing()) {
                new MaterialDialog.Builder(this)
                        .items(certTypes)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(
                                    MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                cardType = position;
                                certTypeNameView.setText(certTypes[position]);
                                certLocationView.setText("请选择");
                                // The location row is shown as soon as any type has been picked.
                                CertArtificialActivity.this.certLocationLayout.setVisibility(View.VISIBLE);
                                if (certTypes[position].equals(getResources().getString(R.string.cert_type_officer))) {
                                    certLocationView.setText(R.string.cert_loc_default);
                                    CertArtificialActivity.this.certLocationLayout.setClickable(false);
                                    CertArtificialActivity.this.locationIcon.setVisibility(View.GONE);
                                } else {
                                    CertArtificialActivity.this.certLocationLayout.setClickable(true);
                                    CertArtificialActivity.this.locationIcon.setVisibility(View.VISIBLE);
                                }
                                // cardType has just left -1, which may be the last condition the
                                // next button was waiting for.
                                updateSubmitButton();
                            }
                        })
                        .show();
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * 已有存储权限时直接打开相册，否则先弹窗说明再申请权限
     */
    private void requestStoragePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        int hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If the permission is already granted, the gallery opens at once. Otherwise a
        // non-cancelable rationale dialog appears, and its only button starts the runtime request.
        if (hasPermission == 0) {
            pickImageFromGallery();
        } else {
            if (!isActivityFinishing()) {
                try {
                    new AlertDialog.Builder(context, R.style.MyDialog3)
                            .setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>开启存储权限</font>"))
                            .setCancelable(false)
                            .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了支持上传图片功能，我们将征求你的同意来获取系统权限</font>"))
                            .setPositiveButton(Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>知道了</font></b>"),
                                    (di, i) -> onStorageRationaleConfirmed(di, i)
                            ).show();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /**
     * 已有相机和存储权限时直接拍照，否则先弹窗说明再申请相机权限
     */
    private void requestCameraPermission() {
        // The window goes back to full opacity before either branch; the denied path in
        // onCameraPermissionResult later sets it to 0.5.
        setWindowAlpha(this, 1f);
        int cameraPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        int hasPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera opens directly only if both CAMERA and WRITE_EXTERNAL_STORAGE are granted;
        // otherwise confirming the rationale requests CAMERA alone.
        if (cameraPermission == 0 && hasPermission == 0) {
            try {
                launchCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // popupWindow exists here because this path is reached only from the popup's
            // take-photo button.
            popupWindow.dismiss();
        } else {
            if (!isActivityFinishing()) {
                try {
                    new AlertDialog.Builder(context, R.style.MyDialog3)
                            .setTitle(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#E0E0E0" : "#292929") + "'>开启相机权限</font>"))
                            .setCancelable(false)
                            .setMessage(Html.fromHtml("<font color='" + (ViewUtils.isNightMode() ? "#A3A3A3" : "#7A7A7A") + "'>为了支持拍照、扫码、人脸识别功能，我们将征求你的同意来获取系统权限</font>"))
                            .setPositiveButton(Html.fromHtml("<b><font color='" + (ViewUtils.isNightMode() ? "#4596F8" : "#0067E5") + "'>知道了</font></b>"),
                                    (di, i) -> onCameraRationaleConfirmed(di, i)
                            ).show();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    /**
     * RxPermissions.request emits true only when every requested permission is granted.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            pickImageFromGallery();
        } else {
            // On denial, a dialog points the user to the system settings.
            DialogUtil.showGoSettingsDialog(context, "请前往设置打开存储权限，否则将无法使用上传图片功能。");
        }
    }

    private void onStorageRationaleConfirmed(DialogInterface d, int index) {
        // Asks for both write and read storage in one request, and the result goes to
        // onStoragePermissionResult.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::onStoragePermissionResult);
    }


    private void onCameraPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            try {
                launchCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupWindow.dismiss();
        } else {
            // The window is dimmed to half opacity while the settings dialog is shown.
            setWindowAlpha(this, 0.5f);
            DialogUtil.showGoSettingsDialog(context, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
        }
    }

    private void onCameraRationaleConfirmed(DialogInterface d, int index) {
        // Only CAMERA is requested here, and the result goes to onCameraPermissionResult.
        new RxPermissions(this)
                .request(Manifest.permission.CAMERA)
                .subscribe(this::onCameraPermissionResult);

    }

    /**
     * Hides the keyboard and builds a new popup on every call, anchored bottom-centre on the root
     * view. Its take-photo and gallery buttons route back into onClick.
     */
    private void showPhotoSelectPopup() {
        try {
            KeyboardUtils.hideSoftInput(this);
            popupWindow = new CertPhotoPopup(this);
            popupWindow.setTakePhotoClickListener(this);
            popupWindow.setGalleryClickListener(this);
            popupWindow.showAtLocation((View) findViewById(R.id.ll_cert_artificial), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (RuntimeException e) {
        }
    }

    /**
     * The next button already covers name, ID, type and photo, so the only extra precondition is
     * that the location label no longer shows the placeholder. The map's keys are realname,
     * cardtype, cardaddr and cardid; cardtype is the type index as a decimal string, for example
     * position 0 sends "0".
     */
    private void submitCert() {
        if ("请选择".equals(certLocationView.getText().toString())) {
            ToastHelper.showToast("请选择证件地区");
            return;
        }
        // The loading dialog opened here is closed in the success callback and in both error
        // callbacks.
        showLoadingDialog(false);
        HashMap<String, String> param = new HashMap<>();
        param.put("realname", nameInput.getText().toString());
        param.put("cardtype", cardType + "");
        // Sends the text the location view shows, once it is no longer the placeholder.
        param.put("cardaddr", certLocationView.getText().toString());
        param.put("cardid", idNumberInput.getText().toString());

        // The upload runs on the io scheduler and its result is delivered on the main thread;
        // addDisposable registers the subscription with the base class.
        addDisposable(certSubmitter.uploadCardImage(param, photoFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult stringBaseResponse) throws Exception {
                        dismissLoading();
                        ToastHelper.showToast("提交成功,认证中");
                        EventBus.getDefault().post(new EventBusType<>(65537));
                        EventBus.getDefault().post(new EventBusType<>(69633, 2));
                        // forceForwardToMePage comes from the base class; when it is set,
                        // MainPageActivity opens on the Me tab in a new task before this screen
                        // finishes.
                        if (forceForwardToMePage) {
                            Intent intent = new Intent(CertArtificialActivity.this, MainPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tabkey", MainPageTabConfig.TabKey.MeFragment);
                            startActivity(intent);
                        }
                        finish();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        // Network errors fall through to ErrorCallback's default handling before
                        // the loading dialog closes, while server errors show the server's message
                        // instead.
                        super.onNetError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        dismissLoading();
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Creates a temp file for the camera to write into and starts the capture under request code
     * 1.
     */
    private void launchCamera() {
        try {
            tempPhotoFile = ImageUtils.createTempImageFile(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(
                    this,
                    "com.ixlefen.authorapp.fileprovider",
                    tempPhotoFile);
        } else {
            photoUri = Uri.fromFile(tempPhotoFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    /**
     * The button is enabled only if the name is 2 to 15 characters inclusive, the ID is non-empty,
     * a type is chosen and a photo exists. For example, a 2-character name passes and a
     * 16-character name fails. The region is not checked here; submitCert checks it.
     */
    private void updateSubmitButton() {
        nextButton.setEnabled(nameInput.getText().toString().length() >= 2
                && nameInput.getText().toString().length() <= 15
                && !StringUtils.isEmpty(idNumberInput.getText().toString())
                && cardType != -1 && photoFile != null);
    }

    /**
     * 设置屏幕的背景透明度
     * @param bgAlpha
     *            屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {

        try {
            // Alpha is set on the activity window's attributes, together with FLAG_DIM_BEHIND.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        } catch (RuntimeException e){

        }
    }

    /**
     * Opens the system image picker for external images under request code 2; if starting it
     * throws, the exception is only printed.
     */
    void pickImageFromGallery() {

        // This placeholder intent is replaced inside the try before it is used.
        Intent photoPickerIntent = new Intent();

        try {
            photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo popup is dismissed on every result, not only photo results.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        // Request code 1 is the camera capture; resultCode -1 equals RESULT_OK. The capture in
        // tempPhotoFile is copied into a fresh file, which becomes photoFile (what submitCert
        // uploads) only once the copy has succeeded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                File copiedFile = ImageUtils.createTempImageFile(context);
                // copyFile reports success as a boolean; on false, photoFile and the preview keep
                // their previous values.
                if (ImageUtils.copyFile(tempPhotoFile.getPath(), copiedFile.getPath())) {
                    photoFile = copiedFile;
                    ImageLoader.loadImage(photoFile.getPath(), idPhotoView);
                    updateSubmitButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The gallery URI is resolved to a file path first. Paths containing .heif or .heic, in
        // lower or upper case, trigger a toast and an early return, which also skips the
        // photoUpdateLayout step at the end.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                String picturePath = StringUtils.getPathFromUri(this, selectedImage);
                if(picturePath.contains(".heif")||picturePath.contains(".HEIF")||picturePath.contains(".heic")||picturePath.contains(".HEIC")){
                    ToastHelper.showToast("暂不支持该格式图片");
                    return;
                }
                File copiedFile = ImageUtils.createTempImageFile(context);
                if (ImageUtils.copyFile(picturePath, copiedFile.getPath())) {
                    photoFile = copiedFile;
                    // The preview loads from the original gallery path, while the camera branch
                    // loads from the copy.
                    ImageLoader.loadImage(picturePath, idPhotoView);
                    updateSubmitButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The region screen returns a display string and an int region (default 1). Region 1 and
        // region 2 each set a different ID-number hint, and any other value leaves the hint
        // unchanged.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String location = data.getStringExtra("location");
            //根据选择的地区设置证件号输入提示
            int region = data.getIntExtra("region", 1);
            if (region == 1) {
                idNumberInput.setHint("数字或字母");
            } else if (region == 2) {
                idNumberInput.setHint("数字或字母，无需分隔符");
            }
            // Replacing the placeholder text here is what lets submitCert go ahead.
            certLocationView.setText(location);
        }//end if (requestCode == 3 && resultCode == RESULT_OK)
        // This runs after any result, so the layout also appears after a region pick once a photo
        // has been set.
        if(photoFile != null){
            photoUpdateLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_cert_type:
                showCertTypeDialog();
                break;
            case R.id.rl_select_cert_location:
                Intent intent = new Intent(this, RegionChooseActivity.class);
                // The current type index goes to the region chooser, and its result returns under
                // request code 3.
                intent.putExtra("cardType", cardType);
                startActivityForResult(intent, 3);
                break;
            case R.id.rl_select_id:
            case R.id.iv_image:
                showPhotoSelectPopup();
                break;
            // These two ids are the buttons inside CertPhotoPopup, not views of this layout.
            case R.id.tv_take_photo:
                requestCameraPermission();
                break;
            case R.id.tv_select_from_gallery:
                requestStoragePermission();
                break;
            case R.id.tv_next:
                submitCert();
                break;
        }
    }

}
