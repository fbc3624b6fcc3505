/*
 * Shows the signed-in author's profile and lets them change pen name, sex and avatar, and start
 * real-name certification. onCreate parses the AuthorInfo JSON passed in the intent, and
 * fillAuthorInfo fills the views and decides which ones are editable from its flags. Saving, the
 * toolbar back icon and the hardware back key all compare the current name and sex with that
 * parsed baseline to decide whether to upload, close, or warn about unsaved edits. An avatar
 * change runs camera or gallery, then a compressed copy, then a square UCrop; the avatar view
 * itself is updated only from onEventMainThread. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.app.activity.me.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.ActivityBase;
import com.app.activity.me.CertSelectActivity;
import com.app.network.api.ApiCallback;
import com.app.network.api.ApiResponse;
import com.app.network.request.AuthorInfoRequester;
import com.app.network.request.HttpRequester;
import com.app.beans.me.AuthorInfo;
import com.app.beans.event.EventBusType;
import com.app.commponent.HttpTool;
import com.app.report.EventReporter;
import com.app.utils.ImageLoader;
import com.app.utils.ImageSaver;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.app.view.SettingConfig;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.kevin.crop.UCrop;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Acts as the click listener for the avatar, nickname, sex and certification views, which
 * initViews wires to onClick.
 */
public class InformationActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Holds the activity itself so anonymous callbacks and dialog builders can reach it, since
     * `this` inside them is the inner class.
     */
    protected Context context;
    private Toolbar toolbar;
    private EditText nickNameEdit;
    private AvatarImage avatarImage;
    private SettingConfig sexConfig, certConfig;
    /**
     * cameraFile is where the camera writes its full photo (request 4); cropFile holds the
     * compressed copy and is both the input and the output of the crop.
     */
    private File cameraFile, cropFile;

    /**
     * Parsed once from the intent and used as the baseline for detecting unsaved edits;
     * onEventMainThread later changes its avatar and certification fields.
     */
    private AuthorInfo authorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;

        // A missing or malformed extra is reported to the crash service and leaves authorInfo
        // null.
        try {
            String getAuthorInfo = getIntent().getStringExtra("AUTHOR_INFO");
            authorInfo = JsonUtils.getGson().fromJson(getAuthorInfo, AuthorInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        // finish() only schedules the close, so the rest of onCreate still runs; fillAuthorInfo
        // and both toolbar listeners check authorInfo for null for that reason.
        if (authorInfo == null) {
            finish();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.init(R.mipmap.top_bar_back, R.string.author);

        // Declared final so the anonymous save listener below can capture it.
        final AuthorInfoRequester userApi = new AuthorInfoRequester(this);


        // initViews must come first because fillAuthorInfo writes to the view fields it assigns.
        initViews();
        fillAuthorInfo();

        toolbar.setRightText("");

        // 确认修改
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EventReporter.report("");

                // The trimmed text is checked so a name of only spaces is rejected, but the
                // untrimmed text is what gets compared and sent.
                if (StringUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
                    ToastHelper.showToast("笔名不能为空");
                } else {
                    if (authorInfo != null) {
                        // If both name and sex equal the baseline there is nothing to upload and
                        // the screen just closes; any difference, even a trailing space, triggers
                        // the request.
                        if (authorInfo.getAuthorName().equals(nickNameEdit.getText().toString()) && authorInfo.getSex().equals(sexConfig.getText().toString())) {
                            finish();
                        } else {

                            // The loading dialog stays up until one of the two callbacks dismisses
                            // it.
                            LoadingDialog.showInstance(context);

                            HashMap<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("", sexConfig.getText());
                            paramsMap.put("authorName", nickNameEdit.getText().toString());

                            userApi.updateAuthorInfo(paramsMap, new ApiCallback.ResponseCallback<ApiResponse>() {
                                @Override
                                public void onSuccess(ApiResponse result) {
                                    LoadingDialog.dismissInstance();

                                    // The server's data is shown as the message whatever the code;
                                    // only code 2000 closes the screen, otherwise the edits stay
                                    // for another try.
                                    ToastHelper.showToast((String) result.getData());
                                    if (result.getCode() == 2000) {
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    LoadingDialog.dismissInstance();
                                    // On a network failure the screen stays open with the user's
                                    // edits intact.
                                    ToastHelper.showToast("保存失败，请稍后重试");
                                }
                            });

                        }

                    }

                }
            }
        });

        // 判断是否修改过信息，进行了修改就提醒保存
        toolbar.setOnLeftImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (authorInfo != null) {
                    // Same name-and-sex comparison as the save button and onKeyDown use.
                    if (authorInfo.getAuthorName().equals(nickNameEdit.getText().toString()) && authorInfo.getSex().equals(sexConfig.getText().toString())) {
                        finish();
                    } else {


                        // Positive discards the edits and closes; negative only dismisses the
                        // dialog, leaving the user on the screen.
                        new MaterialDialog.Builder(context).content("您还没有保存您修改的个人资料，是否要放弃之前的编辑？").positiveText("").negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();

                                finish();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).show();

                    }

                }

            }
        });

    }

    private void initViews() {
        nickNameEdit = (EditText) findViewById(R.id.et_author_nick_name);

        avatarImage = (AvatarImage) findViewById(R.id.ai_author);
        avatarImage.setOnClickListener(this);

        sexConfig = (SettingConfig) findViewById(R.id.sc_author_sex);
        sexConfig.setOnClickListener(this);

        certConfig = (SettingConfig) findViewById(R.id.sc_author_cert);
        certConfig.setOnClickListener(this);
    }

    /**
     * Turns the flags into what the user may edit. For example, getIsCanEditName() of 1 with
     * getIsrealnamecert() of -1 enables the name field in the main text color and makes both the
     * sex and certification rows clickable with arrows.
     */
    private void fillAuthorInfo() {
        if (authorInfo != null) {

            String avatarUrl = "";
            if (authorInfo != null) {
                avatarUrl = authorInfo.getAvatar();
            }
            ImageLoader.loadWithDefault(this, avatarUrl, avatarImage, R.mipmap.default_avatar);

            nickNameEdit.setEnabled(authorInfo.getIsCanEditName() == 1);
            nickNameEdit.setTextColor(authorInfo.getIsCanEditName() == 1 ? getResources().getColor(R.color.main_text_color) : getResources().getColor(R.color.global_desc_text_color));
            nickNameEdit.setText(authorInfo.getAuthorName());
            // Puts the cursor after the last character, e.g. at 4 for a four-character name.
            nickNameEdit.setSelection(authorInfo.getAuthorName().length());// 设置光标位置
            nickNameEdit.setOnClickListener(this);

            sexConfig.setText(authorInfo.getSex());

            // When getIsrealnamecert() is 1 the row shows getRealname(); for 2 or any other value
            // it gets a fixed text.
            certConfig.setText(authorInfo.getIsrealnamecert() == 2 ? "" : authorInfo.getIsrealnamecert() == 1 ? authorInfo.getRealname() : "");

            // Sex can be changed only while certification is neither 1 nor 2 and the name is
            // editable; with getIsrealnamecert() of 1 the row is locked even if the name is
            // editable.
            sexConfig.setClickable(authorInfo.getIsrealnamecert() != 1 && authorInfo.getIsrealnamecert() != 2 && authorInfo.getIsCanEditName() == 1);
            sexConfig.setArrowVisible(authorInfo.getIsrealnamecert() != 1 && authorInfo.getIsrealnamecert() != 2 && authorInfo.getIsCanEditName() == 1);

            // Only -1 lets the row open the certification flow through openCertSelect.
            certConfig.setClickable(authorInfo.getIsrealnamecert() == -1);
            certConfig.setArrowVisible(authorInfo.getIsrealnamecert() == -1);

            // A value of 3 hides the certification row entirely.
            certConfig.setVisibility(authorInfo.getIsrealnamecert() == 3 ? View.GONE : View.VISIBLE);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ai_author:
                EventReporter.report("");

                // Item 0 starts the camera (request 4) and item 1 the gallery (request 5); both
                // end in onActivityResult.
                new MaterialDialog.Builder(this).items(R.array.photo).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                Intent intent = new Intent();
                                try {
                                    // From API 19 a MediaStore ACTION_PICK is used, below it
                                    // ACTION_GET_CONTENT; a failure to start the picker is caught
                                    // and nothing happens.
                                    if (Build.VERSION.SDK_INT >= 19) {
                                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    } else {
                                        intent.setType("image/*");
                                        intent.setAction(Intent.ACTION_GET_CONTENT);
                                    }
                                    startActivityForResult(intent, 5);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.et_author_nick_name:
                EventReporter.report("");
                break;
            case R.id.sc_author_sex:
                EventReporter.report("");
                // The chosen option only changes the row's text; it is uploaded later by the
                // toolbar save button and counts as an unsaved change until then.
                new MaterialDialog.Builder(this).title(getResources().getText(R.string.author_sex)).items(R.array.author_sex).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                sexConfig.setText("");
                                break;
                            case 1:
                                sexConfig.setText("");
                                break;
                            case 2:
                                sexConfig.setText("");
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.sc_author_cert:
                EventReporter.report("");
                openCertSelect();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved edits a dialog with only a positive action appears, and returning true
        // consumes the key so the screen stays until the user confirms; otherwise result 2000 is
        // set with an empty bundle added and the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (authorInfo != null && !(authorInfo.getAuthorName().equals(nickNameEdit.getText().toString()) && authorInfo.getSex().equals(sexConfig.getText().toString()))) {
                new MaterialDialog.Builder(context).content("您还没有保存您修改的个人资料，是否要放弃之前的编辑？").positiveText("").negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        setResult(2000, getIntent());
                        finish();
                    }
                }).show();
                return true;
            }
            Intent returnIntent = getIntent();
            Bundle returnData = new Bundle();
            returnIntent.putExtras(returnData);
            setResult(2000, returnIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The target file is created before launching; if that fails the camera is not started, so
     * cameraFile is never left stale for a new request.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 调用android自带的照相机
        try {
            cameraFile = ImageSaver.createImageFile(this);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // EXTRA_OUTPUT makes the camera write the full photo to cameraFile, so case 4 reads that
        // file instead of the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, 4);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and request codes other than 4 and 5 fall
        // through the switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Compresses the camera photo into a fresh cropFile, then crops that copy.
                case 4:
                    try {
                        cropFile = ImageSaver.createImageFile(InformationActivity.this);
                        ImageSaver.saveCompressed(cameraFile.getPath(), cropFile.getPath());
                        startCrop(Uri.fromFile(cropFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                // Resolves the picked URI to a file path, compresses it into a fresh cropFile and
                // crops it; a null intent or unresolvable path lands in the catch and nothing more
                // happens.
                case 5:

                    Cursor picsCursor = null;
                    try {
                        String path = StringUtils.getPathFromUri(InformationActivity.this, data.getData());

                        // 保证压缩质量以后，创建一个新的文件
                        cropFile = ImageSaver.createImageFile(InformationActivity.this);
                        ImageSaver.saveCompressed(path, cropFile.getPath());

                        startCrop(Uri.fromFile(cropFile));

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (null != picsCursor) {
                            picsCursor.close();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the remaining attempt count first; only on success is CertSelectActivity opened with
     * that count under "CertSelectActivity.LEFT_TIMES", otherwise a network toast is shown.
     */
    private void openCertSelect() {
        HttpRequester requester = new HttpRequester(this);

        HashMap<String, String> paramMap = new HashMap<>();
        requester.request(HttpTool.Url.GET_LEFT_TIMES.toString(), paramMap, new ApiCallback.ResponseCallback<Integer>() {
            @Override
            public void onSuccess(Integer leftTimes) {

                Intent certIntent = new Intent(InformationActivity.this.context, CertSelectActivity.class);
                certIntent.putExtra("CertSelectActivity.LEFT_TIMES", leftTimes);
                startActivity(certIntent);
            }

            @Override
            public void onFailure(Exception e) {
                ToastHelper.showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * Source and destination are both cropFile, so the crop overwrites the compressed copy. A
     * 1080x1920 photo, for example, is cut to a square and scaled to at most 512x512.
     */
    public void startCrop(Uri source) {
        // 存储方式
        UCrop.of(source, Uri.fromFile(cropFile))
                .withAspectRatio(1, 1)// 设置裁剪比例
                .withMaxResultSize(512, 512)// 设置裁剪后最大像素大小
                .withTargetActivity(CropActivity.class)// 设置自定义剪切界面
                .start(this);// 开始剪切
    }

    /**
     * EventBus delivers events to a method of this name on the main thread. Both cases wait 500 ms
     * before touching the views.
     */
    public void onEventMainThread(final EventBusType event) {
        switch (event.getId()) {
            case 90117:// 修改头像
                // 延时0.5s后执行,先执行原画面跳转,然后加载
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // Exceptions in this runnable are swallowed silently; the avatar is
                            // not part of the unsaved-edit comparison, so this change never
                            // triggers the discard prompt.
                            authorInfo.setAvatar((String) event.getData());

                            // 修改图片
                            ImageLoader.load(InformationActivity.this.context, authorInfo.getAvatar(), avatarImage);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
                break;
            case 69633:// 修改实名认证状态
                // 延时0.5s后执行,先执行原画面跳转,然后加载
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {

                            // A non-Integer payload throws here and is reported to the crash
                            // service, leaving the row unchanged.
                            authorInfo.setIsrealnamecert((Integer) event.getData());

                            // Unlike fillAuthorInfo, a value of 1 here hides the row as 3 does,
                            // and the row stays clickable for every value except 2.
                            certConfig.setVisibility(authorInfo.getIsrealnamecert() == 3 || authorInfo.getIsrealnamecert() == 1 ? View.GONE : View.VISIBLE);
                            certConfig.setText(authorInfo.getIsrealnamecert() == 2 ? "" : "");
                            certConfig.setClickable(authorInfo.getIsrealnamecert() != 2);

                        } catch (Exception e) {

                            CrashReport.postCatchedException(e);

                        }
                    }
                }, 500);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching a destroyed activity; the guard avoids unregistering
        // something never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
