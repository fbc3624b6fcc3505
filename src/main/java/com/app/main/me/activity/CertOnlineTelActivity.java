/*
 * Runs the phone step of online certification: the user picks a country prefix, requests an SMS
 * code and submits the number with that code. telPre decides the validation rules. "+86" requires
 * an 11-char number; other prefixes only need a non-empty one. In both cases next needs a 6-char
 * code. codeSent and the 60-second ValidateCodeTimer together block resending until the countdown
 * ends or the send fails. A successful submit fetches the remaining attempt count and hands it to
 * CertOnlineNameActivity. telPre comes first from the cached author info, then from
 * loadAuthorInfo, and later from CountryCodeActivity results.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.main.base.activity.CertBaseActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.utils.IntervalTimer;
import com.app.utils.JsonUtils;
import com.app.utils.StringUtils;
import android.widget.EditText;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import java.util.HashMap;

import com.app.network.ApiResult;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
import com.app.utils.prefs.PreferenceUtils;
public class CertOnlineTelActivity extends CertBaseActivity implements View.OnClickListener {

    private EditText telInput;
    private EditText validateCodeInput;
    private TextView validateCodeButton;
    private TextView nextButton;
    MeApi certService;
    /**
     * True from a code request until the timer finishes or the send fails. While true, the
     * request-code button stays disabled.
     */
    private boolean codeSent = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateButtonStates();
            return;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private String countryName = "";
    private SettingConfig countryCodeView;
    private Context activityContext;
    /**
     * Starts empty, so until a prefix is known, the non-"+86" rules in updateButtonStates apply.
     */
    private String telPre = "";

    /**
     * Runs 60000 ms in 1000 ms ticks. It is started on a code request and cancelled on send
     * failure and in onDestroy.
     */
    public ValidateCodeTimer countDownTimer = new ValidateCodeTimer(60 * 1000, 1000L);

    // Counts down the resend delay shown on the validate-code button
    private class ValidateCodeTimer extends IntervalTimer {
        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Besides running on normal expiry, this is called directly after a failed send, which
         * resets the button immediately.
         */
        @Override
        public void onFinish() {
            codeSent = false;
            validateCodeButton.setText("重新获取");
            updateButtonStates();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds; 59400 ms remaining displays 59.
            validateCodeButton.setText(((int) (millisUntilFinished / 1000)) + "s 后重发");
        }
    }

    /**
     * On success the author's prefix and label are applied. Any error falls back to "+86" with a
     * fixed country name.
     */
    private void loadAuthorInfo() {
        addDisposable(certService.getAuthorInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyAuthorInfo, new ErrorCallback(){
                    @Override
                    public void onError(Throwable throwable) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre + " " + countryName);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        telPre = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(telPre + " " + countryName);
                    }
                }));
    }


    /**
     * Runs only after a successful profile submit. Loading stays visible until
     * openOnlineNameActivity or the server-error handler hides it.
     */
    private void fetchLeftTimes() {
        addDisposable(certService.fetchVerifyStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::openOnlineNameActivity, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showResToast(R.string.error_net);
                        hideLoading();
                    }
                }));
    }

    /**
     * The label comes from getTelPreLabel, not from telPre plus countryName. activityContext is
     * assigned in onCreate before this request starts.
     */
    private void applyAuthorInfo(AuthorInfo authorInfo) throws Exception {
        if (authorInfo != null) {
            if (activityContext != null) {
                telPre = authorInfo.getTelPre();
                countryCodeView.setText(authorInfo.getTelPreLabel());
            }
        }
    }


    /**
     * Passes the count under the key that CertOnlineNameActivity reads, plus forceForwardToMePage.
     * This activity is not finished, so Back returns here, and onResume clears the code.
     */
    private void openOnlineNameActivity(HttpResponse httpResponse) throws Exception {
        try {
            hideLoading();
            Intent intent = new Intent(this, CertOnlineNameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putDouble("CertOnlineNameActivity.LEFT_TIMES", ((Double) httpResponse.getResults()).doubleValue());
            intent.putExtras(bundle);
            intent.putExtra("forceForwardToMePage", this.forceForwardToMePage);
            startActivity(intent);
        } catch (RuntimeException e) {
        }
    }

    /**
     * With "+86", an 11-char number and a 6-char code enable next, while a 10-char number disables
     * both buttons. Any other prefix accepts any non-empty number.
     */
    private void updateButtonStates() {
        if ("+86".equals(telPre)) {
            validateCodeButton.setEnabled( !codeSent && telInput.getText().toString().length() == 11);
            nextButton.setEnabled( telInput.getText().toString().length() == 11
                    && (!StringUtils.isEmpty(validateCodeInput.getText().toString()))
                    && validateCodeInput.getText().length() == 6 );
        } else {
            validateCodeButton.setEnabled(!codeSent && !StringUtils.isEmpty(telInput.getText().toString()));
            // The ternary yields true only when both fields are non-empty and the code is exactly
            // 6 chars.
            nextButton.setEnabled(StringUtils.isEmpty(telInput.getText().toString())
                    ||StringUtils.isEmpty(validateCodeInput.getText().toString())
                    || validateCodeInput.getText().length() != 6 ? false : true);
        }
    }

    /**
     * Request code 1 matches the CountryCodeActivity launch in onClick. The number is cleared only
     * when a non-empty prefix that differs from the current one comes back.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            countryName = data.getStringExtra("CountryCodeActivity.COUNTRY_NAME");
            String tel_pre = data.getStringExtra("CountryCodeActivity.COUNTRY_CODE");
            if (tel_pre != null && !StringUtils.isEmpty(tel_pre)) {
                if (! telPre .equals(tel_pre)) {
                    telInput.setText("");
                }
            }
            telPre = tel_pre;
            countryCodeView.setText(telPre + " " + countryName);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sc_country_code) {
            startActivityForResult(new Intent(this, CountryCodeActivity.class), 1);
        } else if (id == R.id.tv_get_validate_code) {
            if (StringUtils.isEmpty(telInput.getText().toString())) {
                ToastHelper.showToast("号码不能为空");
                return;
            }
            if ("+86".equals(telPre) && telInput.getText().toString().length() != 11) {
                ToastHelper.showToast("手机号码格式错误");
                return;
            }
            // The toast, codeSent and the countdown all happen before the request returns. A
            // server error cancels the timer and calls onFinish so the user can retry.
            ToastHelper.showToast("验证码已发送");
            codeSent = true;
            updateButtonStates();
            countDownTimer.start();
            addDisposable(certService.bindPhone(telInput.getText().toString(), telPre).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult>() {
                        // A successful send needs no further action; the countdown is already
                        // running.
                        public void accept(ApiResult response) throws Exception {
                        }
                    }, new ErrorCallback(){
                        @Override
                        public void onServerError(ServerException exception) {
                            ToastHelper.showToast(exception.getMessage());
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                    }));
        } else if (id == R.id.tv_next) {
            if (StringUtils.isEmpty(telInput.getText().toString())) {
                ToastHelper.showToast("号码不能为空");
                return;
            }
            if ("+86".equals(telPre) && telInput.getText().toString().length() != 11) {
                ToastHelper.showToast("手机号码格式错误");
                return;
            }
            // Repeats the number checks from the code request. The code itself is checked only
            // through the next button's enabled state.
            showLoading(false);
            HashMap<String, String> map = new HashMap();
            map.put("phone",telInput.getText().toString());
            map.put("msgcode",validateCodeInput.getText().toString());
            map.put("telPre",telPre);
            addDisposable(certService.submitAuthorProfile(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult>() {
                        public void accept(ApiResult apiResponse) throws Exception {
                            fetchLeftTimes();
                        }
                    }, new ErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                            // Every server error here shows the same fixed message, whatever its
                            // code.
                            ToastHelper.showToast("验证码信息错误，请重新输入");
                            hideLoading();
                        }
                    }));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        LayoutInflater.from(this).inflate(R.layout.activity_cert_online_tel, rootLayout, true);
        toolBar.setTitle(R.string.cert_type_online);
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolBar.setBackButtonOnClickListener(view -> onBackPressed());
        certService = new MeApi();
        telInput = (EditText) findViewById(R.id.et_tel);
        validateCodeInput = (EditText) findViewById(R.id.et_validate_code);
        telInput.addTextChangedListener(textWatcher);
        validateCodeInput.addTextChangedListener(textWatcher);
        validateCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        nextButton = (TextView) findViewById(R.id.tv_next);
        validateCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryCodeView = (SettingConfig) findViewById(R.id.sc_country_code);
        try {
            // Prefills the number from author info cached as JSON in preferences. Any exception,
            // including a null parse result, is printed and leaves the field empty.
            AuthorInfo authorInfo = JsonUtils.instance()
                    .fromJson((String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), ""),
                     AuthorInfo.class);
            telInput.setText(authorInfo.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        countryCodeView.setOnClickListener(this);
        // Must run after countryCodeView is found, because both of its callbacks write to that
        // view.
        loadAuthorInfo();
    }

    protected void onResume() {
        super.onResume();
        // Clears the code on every resume, including the return from CountryCodeActivity or from
        // the name step, so a used code has to be typed again.
        validateCodeInput.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so that onTick and onFinish don't update views after destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
