/*
 * Screen where the user enters a phone number and an SMS code, either to bind a first number
 * (resetMode 0) or to replace a bound one (resetMode 1). In replace mode, proof of the old number
 * comes from the intent, either as the old number plus its code (authType 1) or as cardFourNo.
 * onCreate reads the extras, wires the views and then loads author info to preset the country
 * prefix. The send-code button moves between DISABLE, ENABLE and SENDING through setButtonState,
 * driven by afterTextChanged and the 60-second smsTimer. The next button builds a parameter map
 * for the mode and calls updateMeInfo; its success dialog either returns to CertInfoActivity or
 * posts events and finishes.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.IntervalTimer;
import com.app.utils.StringUtils;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import de.greenrobot.event.EventBus;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.HashMap;

import com.app.network.ApiResult;

public class SetTelActivity extends RxActivity implements TextWatcher, View.OnClickListener {

    /**
     * Set in onCreate; applyAuthorInfo treats a null value as a reason to skip applying the
     * result.
     */
    private Context context;
    /**
     * Three states of the send-code button; buttonState holds the current one and only
     * setButtonState changes it.
     */
    protected enum ValidationButtonState {
        DISABLE, ENABLE, SENDING
    }

    private CustomToolBar toolBar;
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeView;
    LinearLayout nextLayout;
    private SettingConfig countryCodeView;

    /**
     * 0 binds a new number and 1 replaces the bound one, read from the "isreset" extra with 0 as
     * default.
     */
    private int resetMode = 0;
    /**
     * Only read when resetMode is 1: 1 means the old number and its SMS code were passed in, any
     * other value means cardFourNo was passed instead.
     */
    private int authType = 1;
    private String oldMobile;
    private String oldMsgCode;
    private String cardFourNo;

    TextView mobileTitle;

    /**
     * Makes onWindowFocusChanged toggle the soft keyboard only on the first focus change, not on
     * every return to this window.
     */
    private boolean softInputShown = false;
    private boolean fromWeb;

    // 当前的按钮状态
    protected ValidationButtonState buttonState = ValidationButtonState.DISABLE;

    /**
     * Counts down 60000 ms in 1000 ms steps. onTick only rewrites the label while the state is
     * SENDING, e.g. millisUntilFinished 42500 gives 42500 / 1000 = 42 and shows "42s 后重发".
     * onFinish enables the button again only if the phone field is not blank. The send-code error
     * path also calls onFinish directly to reset the button early.
     */
    protected IntervalTimer smsTimer = new IntervalTimer(60000, 1000) {
        @Override
        public void onFinish() {
            getCodeView.setText("重新获取");
            if (!StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                setButtonState(ValidationButtonState.ENABLE);
            } else {
                setButtonState(ValidationButtonState.DISABLE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (buttonState == ValidationButtonState.SENDING) {
                getCodeView.setText((int) (millisUntilFinished / 1000) + "s 后重发");
            }
        }
    };

    /**
     * The number sent by updateMeInfo. It is taken from oldMobile in bind mode, updated by
     * afterTextChanged while the phone field has focus, and cleared when the country prefix
     * changes.
     */
    private String phone;
    /**
     * Country prefix such as "+86"; that exact value turns on the 11-character limit and the
     * length check. It stays null until author info loads or a country is picked.
     */
    private String telPre;
    private String countryName;
    MeApi service;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_tel);
        context = this;
        Intent intent = getIntent();
        // In replace mode the proof extras depend on authType; in bind mode only the current
        // number and the isFromWeb flag are read.
        resetMode = intent.getIntExtra("isreset", 0);
        if (resetMode == 1) {
            authType = intent.getIntExtra("authtype", 1);
            if (authType == 1) {
                oldMobile = intent.getStringExtra("Mobile");
                oldMsgCode = intent.getStringExtra("MsgCode");
            } else {
                cardFourNo = intent.getStringExtra("cardFourNo");
            }

        } else {
            oldMobile = intent.getStringExtra("Mobile");
            fromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        }

        toolBar = findViewById(R.id.toolbar);
        service = new MeApi();

        mobileTitle = findViewById(R.id.tv_mobile_title);
        if (resetMode == 0) {
            toolBar.setTitle("绑定手机号");
            toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
            toolBar.setBackButtonOnClickListener(v -> onBackPressed());
        } else {
            mobileTitle.setText("新手机号");
            toolBar.setTitle("更换手机号");
            toolBar.setRightText1Title(R.string.cancel);
            toolBar.setRightText1OnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });
        }

        phoneEdit = findViewById(R.id.et_tel);
        phoneEdit.addTextChangedListener(this);

        codeEdit = findViewById(R.id.et_validate_code);
        codeEdit.addTextChangedListener(this);
        getCodeView = findViewById(R.id.tv_get_validate_code);
        getCodeView.setOnClickListener(this);
        nextLayout = findViewById(R.id.ll_next);
        nextLayout.setOnClickListener(this);

        // In bind mode the existing number is prefilled and the button is enabled at once. phone
        // is set explicitly because the setText below runs before requestFocus, so
        // afterTextChanged skips its focused-phone branch.
        if (resetMode == 0) {
            phone = oldMobile;
            phoneEdit.setText(oldMobile);
            setButtonState(ValidationButtonState.ENABLE);
        }
        phoneEdit.requestFocus();
        countryCodeView = findViewById(R.id.sc_country_code);
        countryCodeView.setOnClickListener(this);

        // Runs after all views exist, because both the success and error paths write to
        // countryCodeView and phoneEdit.
        loadUserInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the hardware back key through showCancelDialog, so in replace mode back asks for
        // confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Bind mode simply finishes. Replace mode asks for confirmation, and "是" opens
     * CertInfoActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes this screen if an instance of
     * CertInfoActivity is already lower in the task.
     */
    private void showCancelDialog() {
        if (resetMode == 0) {
            finish();
        } else {
            try {
                // Skips the dialog when the activity is finishing, since a dialog cannot be shown
                // on a closing window.
                if (!isActivityFinishing()) {
                    new MaterialDialog.Builder(this)
                            .content("是否取消更换手机")
                            .positiveText("是")
                            .negativeText("否")
                            .onPositive((dialog, which) -> {
                                Intent intent = new Intent(SetTelActivity.this, CertInfoActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            })
                            .onNegative((dialog, which) -> dialog.dismiss())
                            .show();
                }
            } catch (RuntimeException e) {

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!softInputShown) {
            softInputShown = true;
            // toggleSoftInput flips the keyboard's visibility; on the first focus change this
            // opens it for the phone field that requested focus in onCreate.
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer write to views of a destroyed activity.
        smsTimer.cancel();
        super.onDestroy();
    }

    /**
     * Fetches author info on the io scheduler and handles it on the main thread. Success goes to
     * applyAuthorInfo. Both error callbacks fall back to "+86" with the mainland label and an
     * 11-character limit, so telPre is set however the call ends.
     */
    private void loadUserInfo() {
        SetTelActivity activity = this;
        addDisposable(service.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> activity.applyAuthorInfo(user), new ErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre + " " + countryName);
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre + " " + countryName);
                        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    }
                }));
    }

    /**
     * Returns without changes for a null result or a null context. The filter is only set for
     * "+86"; any other prefix keeps the phone field's current filters. countryName is not set
     * here, only the label text.
     */
    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        try {
            if (authorInfo == null || context == null) {
                return;
            }
            telPre = authorInfo.getTelPre();
            countryCodeView.setText(authorInfo.getTelPreLabel());
            if ("+86".equals(telPre)) {
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            }
        } catch (RuntimeException e) {

        }
    }

    /**
     * SENDING also starts smsTimer and shows "59s 后重发" at once, so the label is already counting
     * before the first tick arrives.
     */
    protected void setButtonState(ValidationButtonState state) {
        switch (state) {
            case DISABLE:
                buttonState = ValidationButtonState.DISABLE;
                getCodeView.setText("发送验证码");
                getCodeView.setEnabled(false);
                break;
            case ENABLE:
                buttonState = ValidationButtonState.ENABLE;
                getCodeView.setText("发送验证码");
                getCodeView.setEnabled(true);
                break;
            case SENDING:
                buttonState = ValidationButtonState.SENDING;
                getCodeView.setText("59s 后重发");
                getCodeView.setEnabled(false);
                smsTimer.start();
                break;
            default:
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Fires for both the phone and code fields. The button only moves DISABLE to ENABLE and ENABLE
     * to DISABLE here, so a running countdown (SENDING) is never interrupted by typing. For
     * example, clearing the number during the countdown leaves the button disabled until onFinish
     * checks the field again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (phoneEdit.isFocused()) {
            if (!StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                if (buttonState == ValidationButtonState.DISABLE) {
                    setButtonState(ValidationButtonState.ENABLE);
                }
                phone = phoneEdit.getText().toString().trim();
            } else {
                if (buttonState == ValidationButtonState.ENABLE) {
                    setButtonState(ValidationButtonState.DISABLE);
                }
            }
        }
        // Next is active only when both fields are non-empty, checked without trimming; otherwise
        // it is dimmed to 0.4 alpha and made unclickable.
        if (!StringUtils.isEmpty(phoneEdit.getText().toString()) && !StringUtils.isEmpty(codeEdit.getText().toString())) {
            nextLayout.setClickable(true);
            nextLayout.setAlpha(1);
        } else {
            nextLayout.setClickable(false);
            nextLayout.setAlpha(0.4f);
        }
    }

    /**
     * Request code 1 is the country picker started from onClick; other codes and canceled results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        countryName = data.getStringExtra("CountryCodeActivity.COUNTRY_NAME");
                        String tel_pre = data.getStringExtra("CountryCodeActivity.COUNTRY_CODE");
                        // A changed or first-time prefix clears the typed number, because the
                        // length rule may differ; picking the same prefix keeps it.
                        if (telPre == null || !telPre.equals(tel_pre)) {
                            phoneEdit.setText("");
                            phone = "";
                        }
                        telPre = tel_pre;
                        countryCodeView.setText(telPre + " " + countryName);
                        // "+86" caps input at 11 characters; any other prefix allows up to 111.
                        if ("+86".equals(telPre)) {
                            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                        } else {
                            phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(111)});
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_validate_code:
                // Same empty check and "+86" length check as the next button; for example, 10
                // digits with "+86" is rejected, while other prefixes skip the length check.
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                    return;
                }
                if ("+86".equals(telPre) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                    return;
                }
                // The report key differs between bind and replace mode.
                if (resetMode == 0) {
                    ReportUtils.report("ZJ_E19");
                } else {
                    ReportUtils.report("ZJ_E27");
                }
                // The toast and the SENDING state come before the request runs. The success
                // consumer does nothing. A server error shows its message and calls
                // smsTimer.onFinish to restore the button from the current phone text.
                ToastHelper.showToast("验证码已发送");
                setButtonState(ValidationButtonState.SENDING);
                addDisposable(service.bindPhone(phoneEdit.getText().toString(), telPre)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                               @Override
                               public void accept(ApiResult response) throws Exception {

                               }
                           }

                                , new ErrorCallback() {
                                    @Override
                                    public void onServerError(ServerException exception) {
                                        ToastHelper.showToast(exception.getMessage());
                                        smsTimer.onFinish();
                                    }
                                }));

                break;
            case R.id.sc_country_code:
                // Request code 1 is matched in onActivityResult to read the chosen country.
                startActivityForResult(new Intent(SetTelActivity.this, CountryCodeActivity.class), 1);
                break;
            case R.id.ll_next:
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                    return;
                }
                if ("+86".equals(telPre) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                    return;
                }
                if (resetMode == 0) {
                    ReportUtils.report("ZJ_E20");
                } else {
                    ReportUtils.report("ZJ_E25");
                }
                // Replace mode with authType 1 sends the new number and code with the old number
                // and old code. Other authType values send cardFourNo instead of the old pair, and
                // bind mode sends only number and code. telPre is always added. The number comes
                // from the phone field, not directly from the edit text.
                HashMap<String, String> params = new HashMap<>();
                if (resetMode == 1) {
                    if (authType == 1) {
                        params.put("phone", phone);
                        params.put("msgcode", codeEdit.getText().toString().trim());
                        params.put("old_phone", oldMobile);
                        params.put("old_msgcode", oldMsgCode);
                    } else {
                        params.put("phone", phone);
                        params.put("cardFourNo", cardFourNo);
                        params.put("msgcode", codeEdit.getText().toString().trim());
                    }
                } else {
                    params.put("phone", phone);
                    params.put("msgcode", codeEdit.getText().toString().trim());
                }
                params.put("telPre", telPre);
                // On success the server's message is shown in a dialog, and the next step only
                // runs when its "确定" button is pressed.
                addDisposable(service.updateMeInfo(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult response) throws Exception {
                                try {
                                    if (!SetTelActivity.this.isActivityFinishing()) {
                                        new MaterialDialog.Builder(SetTelActivity.this)
                                                .content(response.getMessage())
                                                .negativeText("确定")
                                                .onNegative((dialog, which) -> {
                                                    // From the web flow, two events are posted and this
                                                    // screen finishes; id 65537 also closes
                                                    // SetTelLandingActivity. Otherwise CertInfoActivity
                                                    // is brought up with CLEAR_TOP and receives the new
                                                    // number and prefix.
                                                    if (fromWeb) {
                                                        EventBus.getDefault().post(new EventBusType<>(65537));
                                                        EventBus.getDefault().post(new EventBusType<>(28689));
                                                        finish();
                                                    } else {
                                                        Intent intent = new Intent(SetTelActivity.this, CertInfoActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        intent.putExtra("isPhoneChanged", true);
                                                        intent.putExtra("phone", phone);
                                                        intent.putExtra("telPre", telPre);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .show();
                                    }
                                } catch (RuntimeException e) {

                                }
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                // Only a toast is shown; the entered values stay so the user can
                                // retry.
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }));
                break;
            default:
                break;
        }
    }
}
