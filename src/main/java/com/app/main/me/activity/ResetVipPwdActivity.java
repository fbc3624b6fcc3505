/*
 * Screen for setting a new VIP password after an earlier check, whose data arrives in the intent.
 * authtype 1 brings "phone" and "msgcode", authtype 2 brings "cardFourNo", and only those values
 * for the matching type are sent. The submit area is enabled once the field holds at least 6
 * characters. Submitting posts the form through MeApi.submitMeForm and shows the server message.
 * Then the screen either returns to MainPageActivity or, when the intent has a "callback" extra,
 * posts event 28727 and finishes. The hardware back key is ignored, while the toolbar back button
 * still leaves the screen.
 */
package com.app.main.me.activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.app.beans.event.EventBusType;
import com.app.main.base.activity.RxActivity;
import com.app.main.common.activity.MainPageActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.Logger;
import com.app.utils.ViewUtils;
import com.app.utils.StringUtils;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.util.HashMap;

import com.app.network.ApiResult;

public class ResetVipPwdActivity extends RxActivity implements View.OnClickListener, TextWatcher {

    private CustomToolBar toolBar;

    private View shadowView;

    private View dividerView;

    MeApi presenter;
    private EditText pwdEditText;
    private LinearLayout submitLayout;
    /**
     * 0 when the extra is absent; then only "authtype" and "vipPswd" are sent.
     */
    private int authType;
    private String phone;
    private String msgCode;
    private String cardFourNo;

    // 首次获得窗口焦点时弹出键盘
    private boolean focusRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_vip_pwd);
        presenter = new MeApi();
        Intent intent = getIntent();
        authType = intent.getIntExtra("authtype", 0);
        if (authType == 1) {
            phone = intent.getStringExtra("phone");
            msgCode = intent.getStringExtra("msgcode");
        } else if (authType == 2) {
            cardFourNo = intent.getStringExtra("cardFourNo");
        }
        shadowView = findViewById(R.id.toolbar_shadow);
        dividerView = findViewById(R.id.toolbar_divider);
        ViewUtils.initToolbarShadow(shadowView, dividerView);
        toolBar = (CustomToolBar) findViewById(R.id.toolbar);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setTitle(R.string.reset_vip);
        toolBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_D07");
                onBackPressed();
            }
        });
        pwdEditText = (EditText) findViewById(R.id.et_vip_pwd);
        // The watcher drives the enabled state of submitLayout, which is looked up below, before
        // the first call.
        pwdEditText.addTextChangedListener(this);

        submitLayout = (LinearLayout) findViewById(R.id.ll_input_vip);
        submitLayout.setOnClickListener(this);
        // The watcher fires only on edits, so this call sets the starting state: an empty field
        // leaves the submit area unclickable at 40% opacity.
        afterTextChanged(pwdEditText.getText());
        pwdEditText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_input_vip) {
            ReportUtils.report("ZJ_D06");
            // 提交
            HashMap<String, String> map = new HashMap<>();
            // The server receives the type as a string, for example "1".
            map.put("authtype", authType + "");
            if (authType == 1) {
                map.put("phone", phone);
                map.put("msgcode", msgCode);
            } else if (authType == 2) {
                map.put("cardFourNo", cardFourNo);
            }
            // The password is sent with surrounding whitespace trimmed.
            map.put("vipPswd", pwdEditText.getText().toString().trim());
            addDisposable(presenter.submitMeForm(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                        @Override
                        public void accept(ApiResult result) throws Exception {
                            ToastHelper.showToast(result.getMessage());
                            // Without a "callback" extra, CLEAR_TOP goes back to an existing
                            // MainPageActivity in the task and closes the activities above it.
                            // With the extra, the caller is told by event 28727 and this screen
                            // simply closes.
                            if (StringUtils.isEmpty(getIntent()
                                    .getStringExtra("callback"))) {
                                Intent intent = new Intent(ResetVipPwdActivity.this, MainPageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                de.greenrobot.event.EventBus.getDefault().post(new EventBusType<>(28727));
                                finish();
                            }
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException ne) {
                            super.onNetError(ne);
                        }

                        @Override
                        public void onServerError(ServerException se) {
                            ToastHelper.showToast(se.getMessage());
                        }
                    }));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches onBackPressed; the toolbar
        // button is then the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus change forces the keyboard open for the field focused in onCreate. The
        // flag keeps later focus changes, such as returning from another window, from toggling it
        // again.
        if (!focusRequested) {
            focusRequested = true;
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (pwdEditText != null) {
            if (pwdEditText.getText() != null) {
                Logger.log("ResetVipPwdActivity", "文字输入：" + pwdEditText.getText().length());
            }
        }
        // The submit area is clickable only at 6 or more characters. For example, "12345" has
        // length 5, so it is disabled at alpha 0.4, and "123456" is enabled at full opacity. An
        // unclickable layout does not deliver onClick.
        if (StringUtils.isEmpty(pwdEditText.getText().toString()) || pwdEditText.getText().toString()
                .length() < 6) {
            submitLayout.setClickable(false);
            submitLayout.setAlpha(0.4f);
        } else {
            submitLayout.setClickable(true);
            submitLayout.setAlpha(1f);
        }
    }
}
