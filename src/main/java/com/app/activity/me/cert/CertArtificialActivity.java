/*
 * Collects a manual identity-verification request: a typed name and ID number, a document type
 * from a string-array resource, a region, and one photo taken with the camera or picked from the
 * gallery. Clicks from the form rows and from the photo popup's two buttons all go through the
 * single onClick switch. That switch checks permissions and launches the camera (request 1), the
 * gallery (request 2) or the region chooser (request 3), and onActivityResult writes each outcome
 * back into the form. updateNextButton re-decides whether submission is allowed after every input
 * change. submitCert uploads the fields and the compressed image in one call and, on success,
 * posts events and closes the screen.
 */
package com.app.activity.me.cert;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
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
import com.app.activity.MainPageActivity;
import com.app.activity.base.CertBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.main.MainPageTabConfig;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.AppInfoUtils;
import com.app.utils.ImageLoadUtils;
import com.app.utils.ImageUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.view.CertPhotoPopup;
import android.widget.EditText;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.calendar.DialogUtil;
import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

/**
 * Takes mRootLayout, mToolBar, mContext3, mForceForwardToMe and addDisposable from
 * CertBaseActivity, and listens to clicks both on its own views and on the popup's buttons.
 */
public class CertArtificialActivity extends CertBaseActivity implements View.OnClickListener {

    /**
     * A new popup is created on each showPhotoPopup call; onActivityResult and the permission
     * paths dismiss whichever one was shown last.
     */
    private CertPhotoPopup photoPopup;

    private LinearLayout locationRow;
    private TextView certTypeText, locationText;
    private ImageView locationIcon, photoImage;
    private TextView nextButton;
    private RelativeLayout photoUpdateLayout;
    private EditText nameEdit, idNumberEdit;
    /**
     * The empty array keeps the field non-null until initView fills it from
     * R.array.cert_type_array.
     */
    private String[] certTypes = new String[]{};
    /**
     * -1 means no type is chosen yet, which keeps the next button disabled; otherwise it is the
     * position in certTypes and is sent as cardtype.
     */
    private int certTypeIndex = -1;
    /**
     * Destination handed to the camera: a content URI on API 24 and up, a file URI below.
     */
    private Uri photoUri;
    /**
     * tempPhotoFile receives the full camera image; selectedImageFile is the compressed copy that
     * is uploaded, and once it is non-null it meets the photo condition in updateNextButton.
     */
    private File selectedImageFile, tempPhotoFile;

    MeApi certRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Inflates the form into the base activity's root container, so the findViewById calls
        // below only find these views after this line.
        LayoutInflater.from(this).inflate(R.layout.activity_cert_artificial, mRootLayout, true);
        certTypes = getResources().getStringArray(R.array.cert_type_array);
        certRepository = new MeApi();

        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setBackButtonOnClickListener(this::onBackClicked);
        mToolBar.setTitle(R.string.cert_type_artificial);
        // The right toolbar text opens a confirm dialog: the positive button only closes it and
        // editing goes on, while the negative button posts event 65537 and finishes, dropping what
        // was typed.
        mToolBar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext3);
                builder.content("取消后已输入内容将无法保存");
                builder.positiveText("继续编辑");
                builder.negativeText("取消审核");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EventBus.getDefault().post(
                                new EventBusType<>(65537)
                        );
                        finish();
                    }
                });
                builder.show();
            }
        });

        RelativeLayout certTypeRow = findViewById(R.id.rl_select_cert_type);
        certTypeText = findViewById(R.id.tv_cert_type_name);

        locationRow = findViewById(R.id.rl_select_cert_location);
        locationText = findViewById(R.id.tv_cert_loc_name);
        locationIcon = findViewById(R.id.tv_loc_icon);

        RelativeLayout idRow = findViewById(R.id.rl_select_id);
        nameEdit = findViewById(R.id.et_name);
        idNumberEdit = findViewById(R.id.et_id_number);
        photoImage = findViewById(R.id.iv_image);
        nextButton = findViewById(R.id.tv_next);

        photoUpdateLayout =  findViewById(R.id.rl_photo_update);
        ShapeUtils.setRoundedStrokeBackground(photoUpdateLayout, 0, 8, 8, 0, 0, R.color.black_2, R.color.black_2);

        // Both fields share one watcher, so any keystroke in either one re-evaluates the next
        // button.
        nameEdit.addTextChangedListener(inputWatcher);
        idNumberEdit.addTextChangedListener(inputWatcher);

        // Tapping the ID row and tapping the photo both open the photo popup; see onClick.
        idRow.setOnClickListener(this);
        certTypeRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Placeholder until a type is picked in the list dialog.
        certTypeText.setText("请选择");
    }

    /**
     * Only onTextChanged does work; the other two callbacks exist because the interface requires
     * them.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Handles results for the three request codes started in this class: 1 for camera, 2 for
     * gallery and 3 for region.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Dismissed on every result, including cancellations and the region chooser's result.
        if (photoPopup != null) {
            photoPopup.dismiss();
        }

        // The camera wrote to tempPhotoFile through EXTRA_OUTPUT, so the result intent is not read
        // here. That file is compressed into a new temp file, which becomes the upload once it
        // holds the compressed image.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                File compressedFile = ImageUtils.createTempImageFile(mContext3);
                ImageUtils.compressImage(tempPhotoFile.getPath(), compressedFile.getPath());
                // An empty output file means compression wrote nothing, so the previous photo and
                // button state are kept.
                if (compressedFile.length() > 0) {
                    selectedImageFile = compressedFile;
                    ImageLoadUtils.loadCenterCropImage(selectedImageFile.getPath(), photoImage);
                    updateNextButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The picked URI is resolved to a file path and compressed into a new temp file, and that
        // copy becomes the upload; the preview is loaded from the original path.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                String path = MiscUtils.getRealPathFromUri(this, intent.getData());
                File compressedFile = ImageUtils.createTempImageFile(mContext3);
                ImageUtils.compressImage(path, compressedFile.getPath());
                if (compressedFile.length() > 0) {
                    selectedImageFile = compressedFile;
                    ImageLoadUtils.loadCenterCropImage(path, photoImage);
                    updateNextButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // RegionChooseActivity returns the chosen region in the location extra; that text is later
        // sent as cardaddr.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String location = intent.getStringExtra("location");
            locationText.setText(location);
        }

        // Shows the overlay on the photo once any image has been accepted; nothing here hides it
        // again.
        if (selectedImageFile != null) {
            photoUpdateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the whole window's alpha and adds FLAG_DIM_BEHIND; 1.0 restores full opacity, and 0.5
     * is used before the permission-settings dialog.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Besides this layout's views, the switch also receives tv_take_photo and
        // tv_select_from_gallery, because showPhotoPopup registers this activity as the popup's
        // listener.
        switch (v.getId()) {
            case R.id.iv_image:
            case R.id.rl_select_id:
                showPhotoPopup();
                break;

            case R.id.tv_take_photo:

                setWindowAlpha(this, 1.0f);

                // The camera opens at once only when both camera and write-storage are granted;
                // otherwise an explanation dialog is shown first, and its only button starts the
                // request.
                if (ContextCompat.checkSelfPermission(mContext3 , Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(mContext3, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED
                        ) {

                    new AlertDialog.Builder(mContext3)
                            .setTitle("开启相机、存储权限")
                            .setCancelable(false)
                            .setMessage("为了支持上传图片、扫码、人脸识别及直播功能，我们将征求你的同意来获取系统权限")
                            .setPositiveButton("知道了", (dialogInterface, which) -> {
                                requestCameraPermission(dialogInterface, which);
                            })
                            .show();
                }
                else {
                    try {
                        takePhoto();
                    }
                    catch (Exception e) { e.printStackTrace(); }

                    // The popup is dismissed here only on the direct path; on the permission path
                    // handleCameraPermission dismisses it.
                    photoPopup.dismiss();
                }

                break;

            case R.id.tv_select_from_gallery:

                // Only write-storage is checked here, while the request that follows asks for read
                // and write together.
                if (ContextCompat.checkSelfPermission(mContext3, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        new AlertDialog.Builder(mContext3)
                                .setTitle("开启存储权限")
                                .setCancelable(false)
                                .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                                .setPositiveButton("知道了", (dialogInterface, which) -> {
                                    requestStoragePermission(dialogInterface, which);
                                })
                                .show();
                    } else {
                        pickImageFromGallery();
                    }
                break;

            case R.id.rl_select_cert_type:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.items(certTypes);
                // Picking a type resets the region to its default text and shows the region row.
                // For the officer type the row is made unclickable and its icon hidden, so the
                // default text is what gets submitted.
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        certTypeIndex = which;
                        certTypeText.setText(certTypes[which]);
                        locationText.setText(R.string.cert_loc_default);
                        locationRow.setVisibility(View.VISIBLE);

                        if (certTypes[which].equals(getResources().getString(R.string.cert_type_officer))) {
                            locationRow.setClickable(false);
                            locationIcon.setVisibility(View.GONE);
                        }
                        else {
                            locationRow.setClickable(true);
                            locationIcon.setVisibility(View.VISIBLE);
                        }

                        updateNextButton();
                    }
                });

                builder.show();
                break;
            case R.id.rl_select_cert_location:
                // The result arrives in onActivityResult under request code 3.
                startActivityForResult(new Intent(this, RegionChooseActivity.class), 3);
                break;
            case R.id.tv_next:
                submitCert();
                break;

        }
    }

    /**
     * The dialog arguments are unused; they let this method serve as the dialog button's lambda.
     * RxPermissions emits one boolean, true only if every requested permission is granted.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int which) {
        new RxPermissions(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::handleStoragePermission);
    }

    /**
     * Same pattern as requestStoragePermission, with the camera permission added to the request.
     */
    private void requestCameraPermission(DialogInterface dialogInterface, int which) {

        new RxPermissions(this)
                .request(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(this::handleCameraPermission);
    }

    /**
     * Creates the file the camera writes into and launches the capture intent with request code 1.
     * From API 24, passing a file URI to another app throws, so a FileProvider content URI under
     * the app's authority is used; older versions pass the file URI directly.
     */
    private void takePhoto()
    {
        try {
            tempPhotoFile = ImageUtils.createTempImageFile(mContext3);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(this, "com.ixlefen.authorapp" + ".fileprovider", tempPhotoFile);
        }
        else {
            photoUri = Uri.fromFile(tempPhotoFile);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Granted: opens the camera and closes the popup. Denied: dims the window to half opacity and
     * shows a dialog that points to the system settings.
     */
    private void handleCameraPermission(Boolean granted) throws Exception {
        if (granted) {
            try {
                takePhoto();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            photoPopup.dismiss();
        }
        else {
            setWindowAlpha(this, 0.5f);
            DialogUtil.showPermissionSettingDialog(mContext3, "请前往设置打开相机、存储权限，否则将无法使用拍照功能。");
        }
    }

    /**
     * Unlike the camera path, this leaves the popup open and does not dim the window.
     */
    private void handleStoragePermission(Boolean granted) throws Exception {
        if (granted) {
            pickImageFromGallery();
        }
        else {
            DialogUtil.showPermissionSettingDialog(mContext3, "请前往设置打开存储权限，否则将无法使用浏览图片功能。");
        }
    }

    /**
     * Hides the keyboard first so the popup is not covered, then anchors a fresh popup at the
     * bottom centre of the form's root layout.
     */
    private void showPhotoPopup() {
        AppInfoUtils.hideSoftKeyboard(this);

        photoPopup = new CertPhotoPopup(this);
        photoPopup.setTakePhotoClickListener(this);
        photoPopup.setGalleryClickListener(this);
        photoPopup.showAtLocation((View) findViewById(R.id.ll_cert_artificial), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Enabled only when the name has 2 to 15 characters, the ID number is non-empty, a type is
     * chosen and a compressed photo exists. For example, a 1-character name keeps it disabled even
     * with everything else filled in.
     */
    private void updateNextButton() {
        nextButton.setEnabled(nameEdit.getText().toString().length() >= 2
                && nameEdit.getText().toString().length() <= 15
                && !MiscUtils.isEmptyOrNull(idNumberEdit.getText().toString())
                && certTypeIndex != -1
                && selectedImageFile != null
        );
    }

    /**
     * Sends the four text fields as form params together with the compressed image, on an IO
     * thread, and handles the outcome on the main thread; each of the three callbacks below
     * dismisses the loading dialog shown first.
     */
    private void submitCert() {

        LoadingDialog.showInstance(mContext3);

        HashMap<String, String> params = new HashMap<>();
        params.put("realname", nameEdit.getText().toString());
        // The list position as a string, e.g. "0" for the first entry of cert_type_array.
        params.put("cardtype", "" + certTypeIndex);
        // Whatever the region row shows, including the default text when no region was picked.
        params.put("cardaddr", locationText.getText().toString());
        params.put("cardid", idNumberEdit.getText().toString());

        addDisposable(
                certRepository.uploadCardImage(params, selectedImageFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        LoadingDialog.dismissInstance();

                        ToastHelper.showToast("提交成功,认证中");

                        // Posts event 65537 and then event 69633 with value 2; the online screen
                        // posts the same 69633 event with value 1.
                        EventBus.getDefault().post(new EventBusType<>(
                                65537));

                        EventBus.getDefault().post(new EventBusType<>
                                (69633,
                                2));

                        // When the base activity's mForceForwardToMe flag is set, the main page is
                        // opened on the Me tab before this screen finishes.
                        if (mForceForwardToMe) {
                            Intent intent = new Intent(CertArtificialActivity.this, MainPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tabkey",
                                    MainPageTabConfig.TabKey.MeFragment);
                            startActivity(intent);
                        }

                        finish();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    /**
     * Launches an image picker with request code 2: ACTION_PICK on the media store for KitKat and
     * later, ACTION_GET_CONTENT below.
     */
    void pickImageFromGallery() {
        Intent cameraIntent = new Intent();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                cameraIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            else {
                //如果sdk版本小于 android 4.4.x
                cameraIntent.setType("image/*");
                cameraIntent.setAction(Intent.ACTION_GET_CONTENT);
            }
            startActivityForResult(cameraIntent, 2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


}
