/*
 * Screen for changing the author's pen name, in two network steps. It reads the author info JSON
 * and a change-limit day count from the intent, then pre-fills an edit field with the current
 * name. Tapping Save with an unchanged name just finishes. Otherwise submitNickName calls
 * submitAuthorName, and on success NickNameConfirmConsumer shows a confirmation dialog. Confirming
 * calls updateAuthorName, which sends the new name with submitMeSettings, stores the updated
 * author info in preferences, posts an event and finishes. NickNameConfirmConsumer reads context
 * and limitDays directly, so these fields are package-private.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.KeyboardUtils;
import com.app.utils.ViewBackgroundUtils;
import com.app.utils.StringUtils;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.functions.Consumer;

import com.app.utils.StatusBarUtils;

import com.app.utils.prefs.PreferenceUtils;
import java.util.HashMap;

import com.app.network.ApiResult;

/**
 * 修改笔名 页面
 */
public class EditNickNameActivity extends RxActivity {

    private CustomToolBar toolbar;
    private AppCompatEditText nickNameEdit;
    private TextView tipsText;
    private ImageView clearButton;
    private AuthorInfo authorInfo;

    /**
     * Left package-private because NickNameConfirmConsumer reads it for its dialog text. It is
     * filled from the "limitDays" extra and falls back to 60 when the extra is absent.
     */
    int limitDays;
    /**
     * Set to this activity in onCreate. The confirmation dialog is built with it.
     */
    Context context;

    private MeApi api;
    /**
     * Holds the text that was in the field at the moment Save was tapped.
     */
    private String newNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        // Status and navigation bar colours are set only on API 23 (M) and above. Any failure is
        // printed and ignored, so the rest of onCreate still runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                window.setStatusBarColor(getResources().getColor(R.color.gray_1m_b));
                // Dark mode uses the dark navigation colour and only the stable-layout flag. Light
                // mode sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark status bar icons.
                if (ViewUtils.isDarkMode()) {
                    StatusBarUtils.setDarkMode(this);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.setNavigationBarColor(App.getInstance().getResources()
                            .getColor(R.color.dark_gray_1m_b));
                } else {
                    StatusBarUtils.setLightMode(this);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    window.setNavigationBarColor(App.getInstance().getResources()
                            .getColor(R.color.gray_1m_b));
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        context = this;
        api = new MeApi();

        String authorJson = getIntent().getStringExtra("AUTHOR_INFO");
        authorInfo = JsonUtils.get().fromJson(authorJson, AuthorInfo.class);
        limitDays = getIntent().getIntExtra("limitDays", 60);
        // When the extra is missing or does not parse, authorInfo is null and onCreate returns
        // here. The toolbar, field and tips are then never set up.
        if (authorInfo == null) {
            return;
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("设置笔名");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());

        toolbar.setRightText1Title("保存");
        toolbar.setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newNickName = nickNameEdit.getText().toString();
                // Comparing against the stored name skips the request when nothing changed. For
                // example, an unchanged name simply closes the screen.
                if (!authorInfo.getAuthorName().equals(newNickName)) {
                    submitNickName(newNickName);
                } else {
                    finish();
                }
            }
        });

        nickNameEdit = findViewById(R.id.et_nick_name);
        tipsText = findViewById(R.id.tv_tips);
        clearButton = findViewById(R.id.iv_clear);

        nickNameEdit.setHint("输入笔名");
        if (ViewUtils.isDarkMode()) {
            ViewBackgroundUtils.setBackground(findViewById(R.id.ll_edit), 0.0F, 4.0F, R.color.dark_grey_1m, R.color.dark_grey_1m);
        } else {
            ViewBackgroundUtils.setBackground(findViewById(R.id.ll_edit), 0.0F, 4.0F, R.color.grey_1m, R.color.grey_1m);
        }

        // Posting defers setupInput until the field is attached to the window, so the focus
        // request and keyboard apply to a live view.
        nickNameEdit.post(this::setupInput);

        // For example, with the default of 60 the tip states one change is allowed within 60 days.
        tipsText.setText("笔名用于阅读端产品对读者展示，" + limitDays + "天内限修改1次");
        tipsText.setVisibility(View.VISIBLE);

        clearButton.setOnClickListener(this::clearInput);
    }

    private void clearInput(View v) {
        nickNameEdit.setText("");
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. Success
     * does not change the name yet; it only opens the confirmation dialog. Server errors show
     * their message, and network errors get ErrorCallback's default handling.
     */
    private void submitNickName(String newNickName) {
        addDisposable(api.submitAuthorName(newNickName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NickNameConfirmConsumer(this, newNickName), new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException cause) {
                        super.onNetError(cause);
                    }

                    @Override
                    public void onServerError(ServerException cause) {
                        ToastHelper.showToast(cause.getMessage());
                    }
                }));
    }

    /**
     * Enables Save only while the trimmed text is non-empty. For example, "  " disables Save and "
     * a " enables it.
     */
    TextWatcher nickNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            toolbar.setRightText1TitleEnabled(!StringUtils.isEmpty(s.toString().trim()));
        }
    };

    /**
     * The watcher is added only after the pre-fill, so setting the current name does not trigger
     * afterTextChanged.
     */
    private void setupInput() {
        nickNameEdit.setText(authorInfo.getAuthorName());
        // Places the cursor after the last character of the pre-filled name.
        nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        nickNameEdit.requestFocus();
        KeyboardUtils.showKeyboard(this);
        nickNameEdit.addTextChangedListener(nickNameWatcher);
    }

    /**
     * 笔名修改接口
     *
     * @param name 新笔名
     */
    final void updateAuthorName(String name) {
        // Shows loading for the duration of the request. Both the success path and both error
        // paths dismiss it.
        showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", name);
        addDisposable(api.submitMeSettings(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResponse) throws Exception {
                        ToastHelper.showToast(apiResponse.getMessage());
                        dismissLoading();
                        //显示更新状态并修改笔名
                        authorInfo.setAuthorName(name);
                        authorInfo.setAuthorNameStatusShow("审核中");
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), JsonUtils.get().toJson(authorInfo));
                        // Posts the submitted name on the greenrobot EventBus with event code
                        // 327683 for any subscriber to that code, then closes the screen.
                        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(327683, params.get("authorName")));
                        finish();
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException cause) {
                        super.onNetError(cause);
                        dismissLoading();
                    }

                    @Override
                    public void onServerError(ServerException cause) {
                        ToastHelper.showToast(cause.getMessage());
                        dismissLoading();
                    }
                }));

    }

}
