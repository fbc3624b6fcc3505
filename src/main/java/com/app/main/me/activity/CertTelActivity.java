/*
 * Lets the user prove ownership of a phone number by SMS code, then continue either to setting a
 * VIP management password (flow 0) or to changing the bound number (other flows). onCreate reads
 * the flow, the bare number and the country prefix from the intent, picks the layout and, when a
 * number was passed, shows it masked and locked. The get-code button runs a small state machine
 * with a 60 second countdown while a code request is in flight. Next sends number, code and prefix
 * for verification and on success opens the next screen. The code-not-received link opens
 * CertIdActivity with the author profile.
 */
package com.app.main.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.IntervalTimer;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.MaskUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.report.ReportUtils;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import com.app.utils.prefs.PreferenceUtils;
import io.reactivex.functions.Consumer;
import de.greenrobot.event.EventBus;
import com.app.network.ApiResult;

import java.util.HashMap;

public class CertTelActivity extends RxActivity implements View.OnClickListener, TextWatcher {
    /**
     * Flow selector read from the "TelEvent" extra in onCreate; 0 is the VIP-password flow and any
     * other value takes the phone-change branches, but it also indexes layoutIds, so only 0 and 1
     * are usable.
     */
    private int telEvent = -1;
    /**
     * One layout per flow, indexed by telEvent: index 0 for the VIP password check, index 1 for
     * changing the number.
     */
    private int[] layoutIds = {R.layout.layout_vip_cert_tel, R.layout.layout_unbind_tel};
    EditText phoneInput;
    EditText codeInput;
    TextView getCodeButton;
    LinearLayout nextButton;
    TextView sureButton;
    TextView countryCodeView;
    TextView codeFailedView;
    /**
     * Bare number without its country code; set from the intent in onCreate and overwritten with
     * the typed text when the field is editable and a code is requested.
     */
    String mobile;
    CustomToolBar toolbar;
    /**
     * Country prefix from the "telPre" extra; sent with both the code request and the
     * verification, shown in the country view in flow 0, and compared to "+86" to choose the
     * masking.
     */
    private String telPre;
    MeApi api;
    /**
     * Current state of the get-code button; it stays in step with the button only because every
     * change goes through setButtonState.
     */
    protected ValidationButtonState buttonState = ValidationButtonState.DISABLE;

    /**
     * DISABLE and ENABLE differ only in whether the button is clickable; SENDING also blocks
     * clicks and starts the countdown.
     */
    protected enum ValidationButtonState {
        DISABLE,
        ENABLE,
        SENDING
    }

    /**
     * Sixty second countdown with one-second ticks that drives the resend label while a code
     * request is in flight.
     */
    protected IntervalTimer countdownTimer = new IntervalTimer(60000L, 1000L) {
        @Override
        public void onFinish() {
            // If the phone field is empty, the button is disabled until a number is typed.
            if (!StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
                setButtonState(ValidationButtonState.ENABLE);
            } else {
                setButtonState(ValidationButtonState.DISABLE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks are ignored once the state has left SENDING, for instance after a failed
            // request moved it back, so a running timer cannot overwrite the normal label.
            if (buttonState == ValidationButtonState.SENDING) {
                // Example: 42,300 ms left gives 42 in the label.
                getCodeButton.setText((int) (millisUntilFinished / 1000) + "s 后重发");
            }
        }
    };

    /**
     * Loads the author profile in the background and opens CertIdActivity with it; any error falls
     * back to the cached profile, so the link leads to the identity step either way.
     */
    private void fetchAuthorInfo() {
        addDisposable(api.getAuthorInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthorInfo>() {
                    @Override
                    public void accept(AuthorInfo authorInfo) throws Exception {
                        // A null profile opens nothing, as openCertIdActivityWith checks it.
                        openCertIdActivityWith(authorInfo);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Throwable localException) {
                        openCertIdActivity();
                    }

                    @Override
                    public void onServerError(ServerException error) {
                        openCertIdActivity();
                    }
                }));
    }

    private void openCertIdActivity() {
        Intent intent = new Intent(this, CertIdActivity.class);
        // Falls back to the profile cached as JSON in preferences under the ME_INFO key.
        AuthorInfo info = JsonUtils.getConverter().fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""),
                AuthorInfo.class);
        // The flow and the caller's "callback" extra are passed on unchanged, as in every screen
        // this activity opens.
        intent.putExtra("IdEvent", telEvent);
        intent.putExtra("AuthorInfo", info);
        intent.putExtra("callback", getIntent().getStringExtra("callback"));
        startActivity(intent);
    }

    private void openCertIdActivityWith(AuthorInfo info) throws Exception {
        if (info != null) {
            Intent intent = new Intent(this, CertIdActivity.class);
            intent.putExtra("IdEvent", telEvent);
            intent.putExtra("AuthorInfo", info);
            intent.putExtra("callback", getIntent().getStringExtra("callback"));
            startActivity(intent);
        }
    }

    /**
     * Runs only after the server accepted the code; flow 0 continues to ResetVipPwdActivity, any
     * other flow to SetTelActivity, each getting the number and the trimmed code.
     */
    private void navigateToNextStep() {
        Intent intent;
        if (telEvent == 0) {
            intent = new Intent(CertTelActivity.this, ResetVipPwdActivity.class);
            intent.putExtra("authtype", 1);
            intent.putExtra("phone", mobile);
            intent.putExtra("msgcode", codeInput.getText().toString().trim());
        } else {
            intent = new Intent(CertTelActivity.this, SetTelActivity.class);
            // Key names here differ in case from the other branch ("Mobile"/"MsgCode" against
            // "phone"/"msgcode"), since extras are looked up by exact key in each target.
            intent.putExtra("isreset", 1);
            intent.putExtra("authtype", 1);
            intent.putExtra("Mobile", mobile);
            intent.putExtra("MsgCode", codeInput.getText().toString().trim());
        }
        intent.putExtra("callback", getIntent().getStringExtra("callback"));
        startActivity(intent);
    }

    /**
     * The only place that changes buttonState; entering SENDING also restarts countdownTimer, so
     * each request gets a fresh 60 seconds.
     */
    protected void setButtonState(ValidationButtonState state) {
        switch (state) {
            case DISABLE:
                buttonState = ValidationButtonState.DISABLE;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(false);
                break;
            case ENABLE:
                buttonState = ValidationButtonState.ENABLE;
                getCodeButton.setText("发送验证码");
                getCodeButton.setEnabled(true);
                break;
            case SENDING:
                buttonState = ValidationButtonState.SENDING;
                getCodeButton.setText("59秒后重发");
                getCodeButton.setEnabled(false);
                countdownTimer.start();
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
        // The code button is toggled only while the phone field has focus, so typing in the code
        // field leaves it alone; only DISABLE and ENABLE swap, so a countdown in SENDING is never
        // cut short.
        if (phoneInput.isFocused()) {
            if (!StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
                if (buttonState == ValidationButtonState.DISABLE) {
                    setButtonState(ValidationButtonState.ENABLE);
                }
            } else {
                if (buttonState == ValidationButtonState.ENABLE) {
                    setButtonState(ValidationButtonState.DISABLE);
                }
            }
        }
        // Next is clickable and opaque only when both fields have text, checked untrimmed so
        // spaces count; example: phone filled and code empty gives alpha 0.4 and no clicks.
        if (StringUtils.isEmpty(phoneInput.getText().toString()) || StringUtils.isEmpty(codeInput.getText().toString())) {
            nextButton.setClickable(false);
            nextButton.setAlpha(0.4f);
        } else {
            nextButton.setClickable(true);
            nextButton.setAlpha(1.0f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Code-not-received link; the server is called only when the network is up.
            case R.id.verify_code_recieve_failed:
                if (NetworkUtils.isConnected(this)) {
                    ReportUtils.report(telEvent == 0 ? "ZJ_D05" : "ZJ_E22");
                    fetchAuthorInfo();
                } else {
                    ToastHelper.showResToast(R.string.network_unavailable);
                }
                break;
            case R.id.tv_get_validate_code:
                ReportUtils.report(telEvent == 0 ? "ZJ_D03" : "ZJ_E21");
                // The toast and the countdown start before the request goes out, so the button is
                // blocked at once even if the request later fails.
                ToastHelper.showToast("验证码已发送");
                setButtonState(ValidationButtonState.SENDING);
                // Sends the number taken from the intent when one was passed, since the field then
                // holds only a masked copy; otherwise the number typed into the field.
                if (phoneInput.isEnabled()) {
                    mobile = phoneInput.getText().toString().trim();
                }
                // Success needs no handling; a server error shows its message and calls onFinish
                // directly, returning the button to ENABLE or DISABLE so the user can retry.
                addDisposable(api.bindPhone(mobile, telPre)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult response) {
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException error) {
                                ToastHelper.showToast(error.getMessage());
                                countdownTimer.onFinish();
                            }
                        }));
                break;
            case R.id.ll_next:
                ReportUtils.report(telEvent == 0 ? "ZJ_D04" : "ZJ_E24");
                HashMap<String, String> params = new HashMap<>();
                // Uses the number and the country prefix that the code was sent to.
                params.put("phone", mobile);
                // The code is sent untrimmed here, while navigateToNextStep passes the trimmed
                // code on.
                params.put("msgcode", codeInput.getText().toString());
                params.put("telPre", telPre);
                addDisposable(api.submitAuthorProfile(params)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult response) {
                                // The flow moves on only when the server accepts the code.
                                navigateToNextStep();
                            }
                        }, new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException error) {
                                ToastHelper.showToast("验证码信息错误，请重新输入");
                            }
                        }));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Intent intent = getIntent();
        // Defaults to 0, the VIP-password flow, when the extra is missing.
        telEvent = intent.getIntExtra("TelEvent", 0);
        mobile = MaskUtils.removeCountryCode(intent.getStringExtra("Mobile"));
        telPre = getIntent().getStringExtra("telPre");
        // The flow picks the layout; a value outside 0..1 throws ArrayIndexOutOfBoundsException
        // here.
        setContentView(layoutIds[telEvent]);
        api = new MeApi();

        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(telEvent == 0 ? "设置 VIP 管理密码" : "更换手机号");
        toolbar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneInput = (EditText) findViewById(R.id.et_tel);
        phoneInput.addTextChangedListener(this);
        codeInput = (EditText) findViewById(R.id.et_validate_code);
        codeInput.addTextChangedListener(this);
        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        getCodeButton.setOnClickListener(this);
        nextButton = (LinearLayout) findViewById(R.id.ll_next);
        nextButton.setOnClickListener(this);
        sureButton = (TextView) findViewById(R.id.tv_vip_sure);
        if (telEvent == 0) {
            // The country code view is looked up only in the flow-0 layout, where it shows telPre.
            countryCodeView = (TextView) findViewById(R.id.tv_country_code);
            countryCodeView.setText(telPre);
        }
        sureButton.setText(telEvent == 0 ? "验证" : "下一步");
        codeFailedView = (TextView) findViewById(R.id.verify_code_recieve_failed);
        // The code-not-received view may be absent from a layout, hence the null check.
        if (codeFailedView != null) {
            codeFailedView.setOnClickListener(this);
        }
        // With a number passed in, the field shows a masked copy and is disabled, and the code
        // button starts enabled because no typing will reach afterTextChanged.
        if (!StringUtils.isEmpty(mobile)) {
            // Example: telEvent 1 and telPre "+86" give "+86 " followed by
            // MaskUtils.maskPhoneNumber(mobile). Flow 0 omits the prefix because the country code view
            // shows it.
            phoneInput.setText((telEvent == 0 ? "" : (telPre + " "))
                    + ("+86".equals(telPre)
                    ? MaskUtils.maskPhoneNumber(mobile) : MaskUtils.maskMiddle(mobile)));
            phoneInput.setEnabled(false);
            setButtonState(ValidationButtonState.ENABLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no tick touches the button after the activity is gone.
        countdownTimer.cancel();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressWarnings({"unused"})
    public void onEventMainThread(EventBusType<Object> refreshEvent) {
        // One event id closes the screen; all others are ignored.
        int id = refreshEvent.getId();
        switch (id) {
            case 28727:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Clearing the code on every resume, including the return from the next step, fires
        // afterTextChanged and greys out Next until a new code is typed.
        codeInput.setText("");
        super.onResume();
    }
}
