/*
 * Checks an SMS code for a phone number in two modes, chosen by the TelEvent extra: 0 sets a VIP
 * management password and 1 changes the bound phone. onCreate picks the layout and, when the
 * Mobile extra is present, fills the phone field with a masked number. One TextWatcher and one
 * click listener are shared by both fields and all buttons. setValidationButtonState moves the
 * send button between DISABLE, ENABLE and SENDING, and a 60-second IntervalTimer drives the
 * SENDING countdown. A correct code submitted through submitAuthorProfile leads to the password or
 * phone page, while the receive-failed link loads author info and opens CertIdActivity.
 */
package com.app.activity.me;

import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.activity.base.RxActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.IntervalTimer;
import com.app.utils.MaskUtils;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;

public class CertTelActivity extends RxActivity implements View.OnClickListener, TextWatcher {

    // 验证码按钮状态
    protected enum ValidationButtonState {
        /**
         * DISABLE and ENABLE show the send label; SENDING disables the button while the countdown
         * runs.
         */
        DISABLE, ENABLE, SENDING
    }

    /**
     * 布局文件
     */
    int[] layoutIds = new int[]{R.layout.layout_vip_cert_tel,
            R.layout.layout_unbind_tel};

    CustomToolBar toolbar;
    EditText phoneEditText;
    EditText codeEditText;
    TextView getCodeButton;
    LinearLayout nextButtonLayout;
    TextView sureTextView;
    /**
     * Looked up only in mode 0, so it stays null in mode 1.
     */
    TextView countryCodeView;

    /**
     * Starts as DISABLE; onCreate switches it to ENABLE when a mobile number arrives in the
     * intent.
     */
    protected ValidationButtonState buttonState = ValidationButtonState.DISABLE;

    /**
     * 0 设置vip密码短信，1.换手机短信
     */
    private int telEvent = -1;
    MeApi authApi;
    /**
     * The number sent to the server: the intent number with its country code removed, or the typed
     * number once the send button is pressed on an editable field.
     */
    String mobile;
    TextView receiveFailedView;
    /**
     * Comes from the telPre extra. It is sent with both requests and is shown in the country code
     * view in mode 0 or in front of the masked number in mode 1.
     */
    private String telPrefix;

    /**
     * 60s 倒计时
     */
    protected IntervalTimer countDownTimer = new IntervalTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The state guard matters because onFinish is also called directly after a send error;
            // ticks that still arrive then find a non-SENDING state and leave the label alone.
            // Example: 45300 ms left gives 45 by integer division, so the label reads "45s 后重发".
            if (buttonState == ValidationButtonState.SENDING) {
                getCodeButton.setText(millisUntilFinished / 1000 + "s 后重发");
            }
        }

        @Override
        public void onFinish() {
            // Sending is re-enabled only when the phone field holds text; otherwise the button is
            // disabled until a number is typed.
            if (!MiscUtils.isEmptyOrNull(phoneEditText.getText().toString().trim())) {
                setValidationButtonState(ValidationButtonState.ENABLE);
            } else {
                setValidationButtonState(ValidationButtonState.DISABLE);
            }
        }
    };


    /**
     * The only writer of buttonState, so the state, the button text and the enabled flag always
     * change together.
     */
    protected void setValidationButtonState(ValidationButtonState buttonState) {
        switch (buttonState) {
            case DISABLE:
                this.buttonState = ValidationButtonState.DISABLE;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(false);
                break;
            case ENABLE:
                this.buttonState = ValidationButtonState.ENABLE;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(true);
                break;
            case SENDING:
                this.buttonState = ValidationButtonState.SENDING;
                // This label stays until the first tick replaces it.
                getCodeButton.setText("59秒后重发");
                getCodeButton.setEnabled(false);
                // Starting the timer here ties every SENDING state to a countdown that ends in
                // onFinish.
                countDownTimer.start();
                break;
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
        // Both fields share this watcher. The send button is toggled only while the phone field
        // has focus, and only between DISABLE and ENABLE, so typing never cuts a running countdown
        // short.
        if (phoneEditText.isFocused()) {
            if (MiscUtils.isEmptyOrNull(phoneEditText.getText().toString().trim())) {
                if (buttonState == ValidationButtonState.ENABLE) {
                    setValidationButtonState(ValidationButtonState.DISABLE);
                }
            } else {
                if (buttonState == ValidationButtonState.DISABLE) {
                    setValidationButtonState(ValidationButtonState.ENABLE);
                }
            }
        }
        // Unlike the check above, this one does not trim. The next button needs both fields
        // non-empty; otherwise it is made unclickable and greyed to 0.4 alpha.
        if (!MiscUtils.isEmptyOrNull(phoneEditText.getText().toString()) && !MiscUtils.isEmptyOrNull(codeEditText.getText().toString())) {
            nextButtonLayout.setClickable(true);
            nextButtonLayout.setAlpha(1);
        } else {
            nextButtonLayout.setClickable(false);
            nextButtonLayout.setAlpha((float) 0.4);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_validate_code:
                //获取验证码
                EventTracker.trackClick(telEvent == 0 ? "ZJ_D03" : "ZJ_E21");
                // The toast and the countdown start before the request returns. The request sends
                // mobile from the intent when one was passed, since the field then holds only a
                // masked copy; otherwise it sends the number typed into the field.
                if (phoneEditText.isEnabled()) {
                    mobile = phoneEditText.getText().toString().trim();
                }
                ToastHelper.showToast("验证码已发送");
                setValidationButtonState(ValidationButtonState.SENDING);
                addDisposable(authApi
                        .bindPhone(mobile, telPrefix)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {

                            }

                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {

                                ToastHelper.showToast(e.getMessage());
                                // Returns the button to ENABLE or DISABLE at once, depending on
                                // whether the phone field holds text.
                                countDownTimer.onFinish();
                            }
                        }));
                break;
            case R.id.ll_next:
                EventTracker.trackClick(telEvent == 0 ? "ZJ_D04" : "ZJ_E24");
                //提交短信验证码
                HashMap<String, String> map = new HashMap<String, String>();
                // Holds the intent number, or the number captured when the send button was
                // pressed.
                map.put("phone", mobile);
                map.put("msgcode", codeEditText.getText().toString());
                map.put("telPre", telPrefix);
                addDisposable(authApi
                        .submitAuthorProfile(map)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult apiResult) throws Exception {

                                // Any successful response moves on; the result body is not read.
                                goToResetOrSetTel();
                            }

                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException e) {
                                // Every server error shows the same wrong-code toast, whatever
                                // message the server sent.
                                ToastHelper.showToast("验证码信息错误，请重新输入");
                            }
                        }));
                break;
            // Without a network only a toast is shown; with one, author info is loaded and
            // CertIdActivity opens.
            case R.id.verify_code_recieve_failed:
                if (NetworkUtils2.isNetworkAvailable(this)) {
                    EventTracker.trackClick(telEvent == 0 ? "ZJ_D05" : "ZJ_E22");
                    loadAuthorInfoAndContinue();
                } else {
                    ToastHelper.showResToast(R.string.network_unavailable);
                }
                break;
        }
    }

    /**
     * Mode 0 goes to the VIP password reset page and mode 1 to the set-phone page with isreset 1.
     * The two targets get different key spellings (phone/msgcode versus Mobile/MsgCode), and both
     * receive authtype 1 and the incoming callback string.
     */
    private void goToResetOrSetTel() {
        Intent intent;
        if (telEvent == 0) {
            intent = new Intent(this, ResetVipPwdActivity.class);
            intent.putExtra("authtype", 1);
            intent.putExtra("phone", mobile);
            intent.putExtra("msgcode", codeEditText.getText().toString().trim());
        } else {
            intent = new Intent(this, SetTelActivity.class);
            intent.putExtra("isreset", 1);
            intent.putExtra("authtype", 1);
            intent.putExtra("Mobile", mobile);
            intent.putExtra("MsgCode", codeEditText.getText().toString().trim());
        }
        intent.putExtra("callback", getIntent().getStringExtra("callback"));
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // greenrobot EventBus refuses to register the same subscriber twice, so registration is
        // guarded here and in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        // A missing extra gives 0, the VIP password mode, and this value indexes layoutIds below.
        telEvent = intent.getIntExtra("TelEvent", 0);
        mobile = MaskUtils.removeCountryCode(intent.getStringExtra("Mobile"));
        telPrefix = getIntent().getStringExtra("telPre");
        // setContentView must run before any of the findViewById calls below.
        setContentView(layoutIds[telEvent]);

        authApi = new MeApi();

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(telEvent == 0 ? "设置 VIP 管理密码" : "更换手机号");
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneEditText = (EditText) findViewById(R.id.et_tel);
        phoneEditText.addTextChangedListener(this);

        codeEditText = (EditText) findViewById(R.id.et_validate_code);
        codeEditText.addTextChangedListener(this);

        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        getCodeButton.setOnClickListener(this);

        nextButtonLayout = (LinearLayout) findViewById(R.id.ll_next);
        nextButtonLayout.setOnClickListener(this);

        sureTextView = (TextView) findViewById(R.id.tv_vip_sure);
        if (telEvent == 0) {
            countryCodeView = (TextView) findViewById(R.id.tv_country_code);
            countryCodeView.setText(telPrefix);
        }
        sureTextView.setText(telEvent == 0 ? "验证" : "下一步");

        receiveFailedView = (TextView) findViewById(R.id.verify_code_recieve_failed);
        // The null check lets a layout without the receive-failed link still load.
        if (receiveFailedView != null) {
            receiveFailedView.setOnClickListener(this);
        }

        // Setting the text here runs afterTextChanged, so phoneEditText, codeEditText and
        // nextButtonLayout must already be assigned. The field is then disabled so the send
        // handler keeps the intent number rather than the masked text. The button is enabled
        // directly because the watcher's focus-based toggling does not apply to a disabled field.
        if (!MiscUtils.isEmptyOrNull(mobile)) {
            // Mode 0 shows only the masked number, while mode 1 puts telPrefix and a space in
            // front. "+86" numbers use maskPhoneNumber; other prefixes use maskMiddle.
            phoneEditText.setText((telEvent == 0 ? "" : telPrefix + " ") + ("+86".equals(telPrefix) ? MaskUtils.maskPhoneNumber(mobile) : MaskUtils.maskMiddle(mobile)));
            phoneEditText.setEnabled(false);
            setValidationButtonState(ValidationButtonState.ENABLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no tick or finish writes to the send button after the page
        // is gone.
        countDownTimer.cancel();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(EventBusType<Object> ebt) {
        // greenrobot EventBus calls this handler on the main thread. Only an event with id 28727
        // closes the page; any other id is ignored.
        if (ebt.getId() == 28727) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Each return to the page clears the code. The setText call runs the watcher, which greys
        // out the next button again.
        codeEditText.setText("");
        super.onResume();
    }

    /**
     * 加载作者认证信息
     */
    private void loadAuthorInfoAndContinue() {
        // On success CertIdActivity opens with the fetched info. Server errors and any other error
        // fall back to goToCertIdPage and its locally stored info.
        addDisposable(authApi
                .getAuthorInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorInfo>() {
                    @Override
                    public void accept(AuthorInfo authorInfo) throws Exception {
                        goToCertIdPageWithInfo(authorInfo);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        goToCertIdPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        goToCertIdPage();
                    }
                }));
    }

    /**
     * 跳转到填写认证信息页
     */
    private void goToCertIdPage() {
        Intent intent = new Intent(CertTelActivity.this, CertIdActivity.class);
        // Reads the author info JSON saved under the ME_INFO key in the PERSISTENT_DATA_INFO
        // preferences.
        AuthorInfo info = GsonUtil.getGson().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""), AuthorInfo.class);
        intent.putExtra("IdEvent", telEvent);
        intent.putExtra("AuthorInfo", info);
        intent.putExtra("callback", getIntent().getStringExtra("callback"));//获取上级页面传过来的回调码
        startActivity(intent);
    }

    /**
     * 跳转到填写认证信息页，并带入已有信息
     */
    private void goToCertIdPageWithInfo(AuthorInfo authorInfo) throws Exception {
        // A null result opens nothing, whereas the error path always opens the page.
        if (authorInfo != null) {
            Intent intent = new Intent(CertTelActivity.this, CertIdActivity.class);
            intent.putExtra("IdEvent", telEvent);
            intent.putExtra("AuthorInfo", authorInfo);
            intent.putExtra("callback", getIntent().getStringExtra("callback"));
            startActivity(intent);
        }
    }
}
