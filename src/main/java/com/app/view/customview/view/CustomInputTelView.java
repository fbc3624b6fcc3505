/*
 * Builds a two-row input for a phone number and a verification code. The constructor inflates a
 * phone row and a code row, stacks them vertically, and wires focus, clear, text and click
 * listeners. Each edit recomputes validity from the country code and text lengths, moves the
 * send-code button between DISABLE, ENABLE and SENDING, and reports to the InputTelListener.
 * Pressing the enabled button checks connectivity and then either calls MeApi.bindPhone through
 * RxJava when no YWCallBack is set, or passes the number with that callback to AllaVo or
 * AllaVoManager. The shared buttonState and countdownTimer tie these paths together: SENDING
 * starts a 60-second countdown, and its finish derives ENABLE or DISABLE again.
 */
package com.app.view.customview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.me.cert.CountryCodeActivity;
import com.app.network.ServerException;
import com.app.network.ApiResult;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.IntervalTimer;
import com.app.view.ToastHelper;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.login.AllaVoManager;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A vertical LinearLayout holding the two inflated rows. Its only constructor takes an
 * AttributeSet, so it is built from XML or with explicit attributes.
 */
public class CustomInputTelView extends LinearLayout
{
    // 倒计时timer
    private IntervalTimer countdownTimer = new IntervalTimer(60 * 1000, 1000) {

        // Gets the remaining milliseconds; the timer was built with a 60 000 ms span and a 1000 ms
        // step. Whole seconds are shown on the button, e.g. 42 500 ms left shows "42". It writes
        // only while the state is still SENDING, so a state change made during the countdown is
        // not overwritten.
        @Override
        public void onTick(long millisUntilFinished) {
            if (buttonState == ValidationButtonState.SENDING) {
                validCodeButton.setAlpha(1);
                validCodeButton.setTextColor(getResources().getColor(R.color.gray_4));
                validCodeButton.setText("" + (int) (millisUntilFinished / 1000));
            }
        }

        // When the countdown ends, the button goes back to ENABLE if the phone number is still
        // valid, otherwise to DISABLE. ENABLE then shows the resend label, because SENDING has
        // already set resent.
        @Override
        public void onFinish() {
            setValidationButtonState(isInputValid() ? ValidationButtonState.ENABLE : ValidationButtonState.DISABLE);
        }
    };


    // 手机国家代码
    private String countryCode = "+86";
    // 是否被发送过验证码
    private boolean resent;

    // 接口回调
    private InputTelListener inputListener;
    /**
     * Created lazily by addDisposable. It holds the bindPhone subscription so that the success
     * callback, the error callback and onDetachedFromWindow can dispose it.
     */
    protected CompositeDisposable compositeDisposable;


    // 按钮状态
    public enum ValidationButtonState {
        /**
         * DISABLE is faded and not clickable, ENABLE is clickable, and SENDING is not clickable
         * while the countdown text runs.
         */
        DISABLE, ENABLE, SENDING
    }

    // UI组件
    private TextView countryCodeText;
    private LinearLayout countrySelectLayout;
    private EditText telEditText;
    private ImageView clearTelButton;

    private EditText validCodeEditText;
    private ImageView clearCodeButton;
    /**
     * A TextView used as the send-code button. Its enabled flag, alpha and text are changed only
     * by setValidationButtonState and onTick.
     */
    private TextView validCodeButton;

    // 验证码按钮状态
    private ValidationButtonState buttonState = ValidationButtonState.DISABLE;

    private Context context;
    /**
     * Used only by sendValidCode's path when no YWCallBack is set.
     */
    MeApi loginRepository;

    // 两种授权 获取验证码的方式 默认用手机验证码授权
    private boolean phoneCodeForLogin = true;

    // 是否聚焦在手机号码输入框
    private boolean focusOnTel = true;

    // 登录
    private YWCallBack yWCallBack;
    /**
     * loginAppId and loginAppKey are set by setAppCredentials and passed to AllaVoManager only
     * when phoneCodeForLogin is false. They stay null until that setter is called.
     */
    private String loginAppId;
    private String loginAppKey;




    public CustomInputTelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The field is stored before initView because sendValidCode later passes this context to
        // the send-code calls.
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        initView(context);
    }

    /**
     * 初始化组件
     */
    private void initView(Context context) {
        /*初始化组件**/
        View telView = LayoutInflater.from(context).inflate(R.layout.view_custom_input_tel, null);
        // Created once per view, so every bindPhone request goes through the same MeApi instance.
        loginRepository = new MeApi();
        countryCodeText = (TextView) telView.findViewById(R.id.tv_country_code);
        countrySelectLayout = (LinearLayout) telView.findViewById(R.id.ll_select_country);
        telEditText = (EditText) telView.findViewById(R.id.et_tel);
        clearTelButton = (ImageView) telView.findViewById(R.id.iv_clear);

        // The code row is inflated on its own so it can get separate layout params with a top
        // margin.
        View validCodeView = LayoutInflater.from(context).inflate(R.layout.view_custom_input_code, null);
        validCodeEditText = (EditText) validCodeView.findViewById(R.id.et_validate_code);
        clearCodeButton = (ImageView) validCodeView.findViewById(R.id.iv_code_clear);
        validCodeButton = (TextView) validCodeView.findViewById(R.id.tv_validate_code);

        /*请求焦点**/
        requestFocusOn(telEditText);

        /*设置输入过滤**/
        updateInputFilters();

        /*初始化动作**/
        initListeners(context);

        // Recomputes overall validity on each code edit. The phone must pass isInputValid, and the
        // trimmed code must have at least 6 characters. For example, a +86 number with 11 digits
        // and the code "12345" reports false, while "123456" reports true.
        validCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                int codeInputLen = s.toString().trim().length();
                clearCodeButton.setVisibility(codeInputLen > 0 ? View.VISIBLE : View.GONE);
                // Editing the code hides the phone clear icon, so only the field being typed in
                // shows one.
                clearTelButton.setVisibility(View.GONE);
                if (inputListener != null) {
                    inputListener.onInputValidChanged(isInputValid() && codeInputLen >= 6);
                }
            }
        });

        /*更新布局大小**/
        telView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48)));
        // Both rows are 48dp high, and the code row sits 16dp below the phone row. dpToPx converts
        // these values for the device density.
        LinearLayout.LayoutParams validParams = new LayoutParams(LayoutParams
                .MATCH_PARENT, DensityUtils.dpToPx(context, 48));
        validParams.topMargin = DensityUtils.dpToPx(context, 16);
        validCodeView.setLayoutParams(validParams);
        // The rows are added in this order so the phone row is on top.
        addView(telView);
        addView(validCodeView);
    }

    /**
     * 设置动作
     */
    private void initListeners(Context context) {
        /*设置点击监听**/
        bindClickListeners(context);

        /*设置焦点监听**/
        telEditText.setOnFocusChangeListener((v, hasFocus) -> onTelFocusChanged(v, hasFocus));
        // Each focus listener records which field gained focus last; focusInput relies on that.
        validCodeEditText.setOnFocusChangeListener((v, hasFocus) -> onCodeFocusChanged(v, hasFocus));

        /*设置输入监听**/
        telEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Three cases set the button state and the reported validity. A +86 number with at
            // least 11 trimmed characters moves focus to the code field and enables sending. Any
            // other country code with a non-empty number enables sending. Anything else disables
            // sending. In all three cases a running countdown (SENDING) is left alone.
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.toString().trim().length();
                clearTelButton.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
                clearCodeButton.setVisibility(View.GONE);
                // For +86 the length filter caps input at 11 characters, so reaching 11 means the
                // number is complete and focus moves to the code field.
                if ("+86".equals(countryCode) && s.toString().trim().length() >= 11) {
                    requestFocusOn(validCodeEditText);

                    clearTelButton.setVisibility(View.GONE);
                    if (buttonState != ValidationButtonState.SENDING) {
                        setValidationButtonState(ValidationButtonState.ENABLE);
                    }
                    if (inputListener != null) {
                        // The phone part was just checked as valid, so the reported validity here
                        // depends only on the code length.
                        inputListener.onInputValidChanged(validCodeEditText.getText().toString().trim().length() >= 6);
                    }
                } else if (!"+86".equals(countryCode) && len > 0) {
                    if (buttonState != ValidationButtonState.SENDING) {
                        setValidationButtonState(ValidationButtonState.ENABLE);
                    }
                    if (inputListener != null) {
                        inputListener.onInputValidChanged(validCodeEditText.getText().toString().length() >= 6);
                    }
                } else {
                    if (buttonState != ValidationButtonState.SENDING) {
                        setValidationButtonState(ValidationButtonState.DISABLE);
                    }
                    if (inputListener != null) {
                        inputListener.onInputValidChanged(false);
                    }
                }
            }
        });
    }

    /**
     * 初始化点击监听
     */
    private void bindClickListeners(Context context) {
        clearTelButton.setOnClickListener((v) -> onTelClearClick(v));
        clearCodeButton.setOnClickListener((v) -> onCodeClearClick(v));
        // Opens CountryCodeActivity with request code 1, so the result goes to the host Activity.
        // This view changes its country code only through setCountryCode.
        countrySelectLayout.setOnClickListener((v) -> {
            // 跳转到国家码选择页
            Intent intent = new Intent(context, CountryCodeActivity.class);
            // If the context is not an Activity, for example an application context, the click
            // does nothing.
            if (context instanceof Activity) {
                ((Activity

                        ) context).startActivityForResult(intent, 1);
            }
        });
        validCodeButton.setOnClickListener((v) -> onSendCodeClick(context, v));
    }

    /**
     * 手机输入框焦点改变
     */
    private void onTelFocusChanged(View v, boolean hasFocus) {
        // Only gaining focus updates focusOnTel. When focus leaves the view entirely, the last
        // focused field is still remembered.
        if (hasFocus) {
            focusOnTel = true;
        }
        // The clear icon shows only while the field has focus and is not empty.
        clearTelButton.setVisibility(hasFocus && telEditText.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 验证码输入框焦点改变
     */
    private void onCodeFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            focusOnTel = false;
        }
        clearCodeButton.setVisibility(hasFocus && validCodeEditText.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 手机输入框-清理键点击
     */
    private void onTelClearClick(View v) {
        // Setting empty text also fires the phone TextWatcher, which reports the input as invalid.
        // The explicit DISABLE below likewise skips a running countdown.
        telEditText.setText("");
        if (buttonState != ValidationButtonState.SENDING) {
            setValidationButtonState(ValidationButtonState.DISABLE);
        }
    }

    /**
     * 验证码输入框-清理键点击
     */
    private void onCodeClearClick(View v) {
        // Clearing the code also fires the code TextWatcher, which reports false as well.
        validCodeEditText.setText("");
        if (null != inputListener) {
            inputListener.onInputValidChanged(false);
        }
    }

    /**
     * 发送验证码-点击
     */
    private void onSendCodeClick(final Context context, View v) {
        // Sends only when there is an active network that is connected or connecting. Otherwise it
        // shows a toast and leaves the button state unchanged. A null NetworkInfo counts as
        // offline.
        ConnectivityManager
                connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            sendValidCode();
        } else {
            ToastHelper.showResToast(R.string.network_unavailable);
        }
    }


    /**
     * 请求焦点
     *
     * @param editText 输入框
     */
    private void requestFocusOn(EditText editText) {
        // The field is made focusable in both modes first, so requestFocus can succeed even if the
        // layout had turned focusability off.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /*设置输入过滤**/
    private void updateInputFilters() {
        // setFilters replaces the whole filter array, so switching country drops the old filters.
        // +86 gets PhoneNumberFilter plus an 11-character cap. Other codes get only a
        // 111-character cap and no focus jump.
        if ("+86".equals(countryCode)) {
            InputFilter pattern = new PhoneNumberFilter();
            telEditText.setFilters(new InputFilter[]{pattern, new InputFilter.LengthFilter(11)});
        } else {
            telEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(111)});
        }
    }

    // 获取手机号码验证码
    private void sendValidCode() {
        // Without a YWCallBack the number goes to MeApi.bindPhone. The toast, onSendCode and the
        // switch to SENDING all happen before the request returns.
        if (yWCallBack == null) {
            ToastHelper.showToast("验证码已发送");
            if(this.inputListener!=null){
                this.inputListener.onSendCode();
            }

            // 倒计时
            setValidationButtonState(ValidationButtonState.SENDING);
            // 请求验证码
            addDisposable(
                    loginRepository.bindPhone(getInputText(), getCountryCode())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<ApiResult>() {
                                        @Override
                                        public void accept(ApiResult basicApiResp) throws Exception {
                                            // On success the whole composite is cleared, which
                                            // disposes this subscription and any other tracked
                                            // one.
                                            clearDisposables();
                                        }
                                    },
                                    new ApiErrorCallback() {
                                        @Override
                                        public void onServerError(ServerException httpError) {
                                            // On a server error the message is shown, but the
                                            // button state is not changed, so the countdown keeps
                                            // running.
                                            ToastHelper.showToast(httpError.getMessage());
                                            clearDisposables();
                                        }
                                    }
                            )
            );


            // Returns so that the YWCallBack path below is skipped.
            return;
        }
        // 以+86开头的
        if (this.countryCode.equals("+86")) {
            String inputText = getInputText();
            // When phoneCodeForLogin is true, AllaVo is used; otherwise AllaVoManager is used
            // with the values from setAppCredentials.
            if (phoneCodeForLogin) {
                AllaVo.sendPhoneCode(context, inputText, 1, 1, yWCallBack);
            } else {
                AllaVoManager.getInstance().sendPhoneCode(context, this.loginAppId, this.loginAppKey, inputText, 4, 1, yWCallBack);
            }
            // 其他国家
        } else {
            // 国家码+手机号
            String phone = getCountryCode() + getInputText();
            if (phoneCodeForLogin) {
                AllaVo.sendPhoneCode(context, phone, 1, 1, yWCallBack);
            } else {
                AllaVoManager.getInstance().sendPhoneCode(context, this.loginAppId, this.loginAppKey, phone, 4, 1, yWCallBack);
            }
        }
    }


    // 从外部获取焦点-公共焦点
    public void focusInput() {
        // Gives focus back to whichever field gained focus most recently.
        if (null != telEditText && null != validCodeEditText) {
            if (focusOnTel) {
                requestFocusOn(telEditText);
            } else {
                requestFocusOn(validCodeEditText);
            }
        }
    }

    /**
     * 手机输入过滤：输满11位后焦点跳到验证码输入框
     */
    private class PhoneNumberFilter implements InputFilter {

        /**
         * Always returns null, so the input is never changed. It only moves focus when a
         * non-deleting edit (end != 0) arrives while the field already holds 11 characters.
         * Together with LengthFilter(11), this catches keystrokes typed after the number is full.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 输入11位手机号码后，焦点自动跳转到验证码输入框
            if (dest.length() >= 11 && end != 0) {
                // clearTelButton 隐藏
                clearTelButton.setVisibility(View.GONE);

                // 焦点自动跳转到验证码输入框
                requestFocusOn(validCodeEditText);
            }

            return null;
        }
    }

    /**
     * 添加Disposable
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        // CompositeDisposable.clear leaves the composite usable, so it is created only on first
        // use and then reused.
        if (null == compositeDisposable) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * 释放Disposable
     */
    protected void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * onDetachedFromWindow cancels the timer, so when the view is reattached during a send, start
     * is called again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (buttonState == ValidationButtonState.SENDING) {
            countdownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer and disposes pending requests before detaching, so no callback updates
        // a view that has left the window.
        countdownTimer.cancel();
        clearDisposables();
        super.onDetachedFromWindow();
    }

    /********************************  外部调用接口 Start ********************************/
    // 设置登录AppId 和 AppKey
    public void setAppCredentials(String appId, String appKey) {
        this.loginAppId = appId;
        this.loginAppKey = appKey;
    }

    // 获取国家代码
    public String getCountryCode() {
        return countryCode;
    }

    // 设置国家代码
    public void setCountryCode(String code) {
        // Both fields are cleared while the old code is still set, so the TextWatchers run once
        // with the old country code. The filters are then rebuilt for the new code, and resent is
        // reset so the button shows the first-send label again.
        telEditText.setText("");
        validCodeEditText.setText("");
        countryCode = code;
        updateInputFilters();
        countryCodeText.setText(code);
        resent = false;
    }

    // 获取手机输入框的值
    public String getInputText() {
        // The value is trimmed, so leading and trailing spaces never reach bindPhone or
        // sendPhoneCode.
        return telEditText.getText().toString().trim();
    }

    // 获取验证码输入框的值
    public String getValidCodeInputText() {
        return validCodeEditText.getText().toString().trim();
    }

    // 设置接口回调
    public void setInputTelListener(InputTelListener listener) {
        inputListener = listener;
    }

    // 设置手机号码输入框的文字
    public void setInputText(String text) {
        // Empty or null text is ignored, so this method can fill the field but never clear it.
        if (!TextUtils.isEmpty(text)) {
            telEditText.setText(text);
        }
    }

    // 设置授权方式 默认的是手机验证码
    public void setPhoneCodeForLogin(boolean isPhoneCode) {
        this.phoneCodeForLogin = isPhoneCode;
    }

    // 设置验证码输入框的文字
    public void setValidCodeText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Same rule as setInputText: empty or null text leaves the code field as it is.
            validCodeEditText.setText(text);
        }
    }

    // 输入信息是否有效
    public boolean isInputValid() {
        // +86 needs at least 11 trimmed characters, and any other code needs at least one. For
        // example, "+86" with 10 digits is invalid, while "+44" with 1 digit is valid.
        int len = telEditText.getText().toString().trim().length();
        return ("+86".equals(countryCode) && len >= 11) || (!"+86".equals(countryCode) && len > 0);
    }

    // 设置按钮状态
    public void setValidationButtonState(ValidationButtonState state) {
        buttonState = state;
        // Every call resets the text colour, which replaces the grey set by onTick.
        validCodeButton.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        switch (buttonState) {
            case DISABLE:
                validCodeButton.setEnabled(false);
                validCodeButton.setAlpha(0.4f);
                validCodeButton.setText("获取验证码");
                // DISABLE and ENABLE cancel the timer. ENABLE's label depends on resent: "获取验证码"
                // before the first send and "重新发送" after it.
                countdownTimer.cancel();
                break;

            case ENABLE:
                validCodeButton.setEnabled(true);
                validCodeButton.setAlpha(1);
                countdownTimer.cancel();
                validCodeButton.setText(resent ? "重新发送" : "获取验证码");
                break;

            // SENDING leaves the text unchanged; onTick fills in the seconds. Setting resent here
            // makes every later ENABLE show the resend label.
            case SENDING:
                validCodeButton.setEnabled(false);
                // 开始计时
                countdownTimer.start();
                resent = true;
                break;
            default:
                break;
        }
    }

    // 设置ywcalbback回调
    public void setYWCallBack(YWCallBack callBack) {
        this.yWCallBack = callBack;
    }


    // 输入框动作回调
    public interface InputTelListener {

        // 手机号与验证码输入是否均有效
        void onInputValidChanged(boolean isCodeSending);

        /**
         * Called from the MeApi path when a send starts, before the request completes.
         */
        void onSendCode();
    }
}
