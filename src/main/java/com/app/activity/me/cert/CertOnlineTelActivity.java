/*
 * Collects a phone number and an SMS code as one step of online certification, then moves on to
 * the name step. The phone field is prefilled from the cached author profile. The dialing prefix
 * comes from getAuthorInfo, falls back to +86 on error, and can be changed through
 * CountryCodeActivity. Edits to either field, the countdown and the prefix all feed
 * updateButtonStates, which enables or disables the two buttons. Pressing next submits the phone,
 * code and prefix, then fetches the task status and passes the remaining count to
 * CertOnlineNameActivity.
 */
package com.app.activity.me.cert;

import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.activity.base.CertBaseActivity;
import com.app.beans.me.AuthorInfo;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.IntervalTimer;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import android.widget.EditText;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;

public class CertOnlineTelActivity extends CertBaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit;
    private TextView getCodeButton, nextButton;
    private SettingConfig countryCodeView;
    private Context context;
    /**
     * True from the moment a code is requested until the countdown finishes or the request fails
     * with a server error. While it is set, the get-code button stays disabled whatever the number
     * is.
     */
    private boolean sendingCode = false;
    MeApi accountApi;

    /**
     * Attached to both the phone and code fields, so any edit in either one rechecks which buttons
     * are enabled.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            updateButtonStates();
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Used only to build the region label shown next to the prefix.
     */
    private String countryName = "";
    /**
     * Only the exact value "+86" switches on the 11-digit phone rule in updateButtonStates and
     * onClick. It stays empty until loadAuthorInfo, its fallback or the region picker fills it.
     */
    private String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LayoutInflater.from(this).inflate(R.layout.activity_cert_online_tel, mRootLayout, true);
        mToolBar.setTitle(R.string.cert_type_online);
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setBackButtonOnClickListener(view -> onBackClicked(view));

        accountApi = new MeApi();
        phoneEdit = (EditText) findViewById(R.id.et_tel);
        codeEdit = (EditText) findViewById(R.id.et_validate_code);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        codeEdit.addTextChangedListener(phoneTextWatcher);

        getCodeButton = (TextView) findViewById(R.id.tv_get_validate_code);
        nextButton = (TextView) findViewById(R.id.tv_next);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        countryCodeView = (SettingConfig) findViewById(R.id.sc_country_code);

        // Prefill from the profile cached in preferences. An empty or unparsable cache gives no
        // usable bean, and the resulting exception is caught and only logged, which leaves the
        // field empty.
        try {
            String info = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
            AuthorInfo bean = GsonUtil.getGson().fromJson(info, AuthorInfo.class);
            phoneEdit.setText(bean.getMobile());
        } catch (Exception e) {
            e.printStackTrace();
        }

        countryCodeView.setOnClickListener(this);

        // Runs after the views are bound because both the success and error paths write into
        // countryCodeView.
        loadAuthorInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the code every time the screen comes back. The watcher then reruns, so next stays
        // disabled until a fresh six-character code is typed.
        codeEdit.setText("");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer rewrite this activity's button after it is
        // gone.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Sixty seconds in total with one tick per second. The timer is created with the activity, so
     * onDestroy can cancel it even if it was never started.
     */
    public ValidateCodeTimer countdownTimer = new ValidateCodeTimer(60 * 1000, 1000);

    /**
     * On success only the prefix and its server-provided label are taken, and the buttons are not
     * re-evaluated. On either kind of error the screen falls back to +86 with the mainland label,
     * so the 11-digit rule applies.
     */
    private void loadAuthorInfo() {
        addDisposable(accountApi.getAuthorInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> applyAuthorInfo(result),
                new ApiErrorCallback() {

                    @Override
                    public void onServerError(ServerException e) {
                        countryCode = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(countryCode + " " + countryName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        countryCode = "+86";
                        countryName = "中国大陆";
                        countryCodeView.setText(countryCode + " " + countryName);
                    }
                }));
    }

    /**
     * Each tick rewrites the get-code label with the whole seconds left. Finishing clears
     * sendingCode and re-evaluates the buttons so a new code can be requested.
     */
    private class ValidateCodeTimer extends IntervalTimer {

        public ValidateCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendingCode = false;
            getCodeButton.setText("重新获取");
            updateButtonStates();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45 900 ms left shows "45s".
            getCodeButton.setText((int) (millisUntilFinished / 1000) + "s 后重发");
        }

    }

    /**
     * Runs only after the profile submission succeeds. The loading dialog shown in onClick stays
     * up until openNameActivity or this server-error handler dismisses it.
     */
    private void checkCertAndProceed() {
        addDisposable(accountApi.fetchTaskStatus()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> openNameActivity(result), new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
                ToastHelper.showResToast(R.string.error_net);
                LoadingDialog.dismissInstance();
            }
        }));
    }

    /**
     * Unlike the fallback, the label is the server's own text rather than prefix plus name, and
     * countryName is left unchanged. A null bean keeps the previous values.
     */
    private void applyAuthorInfo(AuthorInfo bean) throws Exception {
        if (bean != null && context != null) {
            countryCode = bean.getTelPre();
            countryCodeView.setText(bean.getTelPreLabel());
        }
    }

    private void openNameActivity(HttpResponse result) throws Exception {
        com.app.view.dialog.LoadingDialog.dismissInstance();
        Intent intent = new Intent(this, CertOnlineNameActivity.class);
        Bundle bundle = new Bundle();
        // The task status result must be a Double, which is how Gson represents untyped numbers.
        // It is handed to the next screen under the LEFT_TIMES key.
        bundle.putDouble("CertOnlineNameActivity.LEFT_TIMES", (Double) result.getResults());
        intent.putExtras(bundle);
        // Forwards mForceForwardToMe from CertBaseActivity unchanged.
        intent.putExtra("forceForwardToMePage", mForceForwardToMe);
        startActivity(intent);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * For +86 the number must be exactly 11 characters. For any other prefix, including an empty
     * one, it only needs to be non-empty. In both cases next also needs a code of exactly six
     * characters, so 11 digits with "12345" keeps next disabled.
     */
    private void updateButtonStates() {
        if ("+86".equals(countryCode)) {
            getCodeButton.setEnabled(!sendingCode && phoneEdit.getText().toString().length() == 11);
            nextButton.setEnabled(phoneEdit.getText().toString().length() == 11 && !MiscUtils.isEmptyOrNull(codeEdit.getText().toString()) && codeEdit.getText().length() == 6);
        } else {
            getCodeButton.setEnabled(!sendingCode && !MiscUtils.isEmptyOrNull(phoneEdit.getText().toString()));
            nextButton.setEnabled(!MiscUtils.isEmptyOrNull(phoneEdit.getText().toString()) && !MiscUtils.isEmptyOrNull(codeEdit.getText().toString()) && codeEdit.getText().length() == 6);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the region picker started from onClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                countryName = data.getStringExtra("CountryCodeActivity.COUNTRY_NAME");
                String newCode = data.getStringExtra("CountryCodeActivity.COUNTRY_CODE");
                // Only a real change of prefix clears the typed number: switching from +86 to +852
                // empties it, while picking +86 again keeps it. Clearing also reruns the watcher.
                if (newCode != null && !MiscUtils.isEmptyOrNull(newCode) && !countryCode.equals(newCode)) {
                    phoneEdit.setText("");
                }
                // Assigned whether or not the prefix changed, so the label always reflects the
                // latest pick.
                countryCode = newCode;
                countryCodeView.setText(countryCode + " " + countryName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // These checks repeat the number rules from updateButtonStates and give a toast for
            // each case.
            case R.id.tv_get_validate_code:
                if (MiscUtils.isEmptyOrNull(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                } else if ("+86".equals(countryCode) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                } else {
                    // The toast, the sendingCode lock and the countdown all start before the
                    // request is sent. The success callback does nothing. On a server error the
                    // handler shows the server's message, then calls cancel and onFinish by hand
                    // so the button unlocks at once.
                    ToastHelper.showToast("验证码已发送");
                    sendingCode = true;
                    updateButtonStates();
                    countdownTimer.start();

                    addDisposable(accountApi.bindPhone(phoneEdit.getText().toString(), countryCode)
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
                                    countdownTimer.cancel();
                                    countdownTimer.onFinish();
                                }
                            }));
                }
                break;
            // Only the number is checked here. The six-character code rule is enforced through the
            // button's enabled state.
            case R.id.tv_next:
                if (MiscUtils.isEmptyOrNull(phoneEdit.getText().toString())) {
                    ToastHelper.showToast("号码不能为空");
                } else if ("+86".equals(countryCode) && phoneEdit.getText().toString().length() != 11) {
                    ToastHelper.showToast("手机号码格式错误");
                } else {
                    // The dialog stays up across submitAuthorProfile and checkCertAndProceed. The
                    // server-error handlers and openNameActivity dismiss it.
                    LoadingDialog.showInstance(context);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", phoneEdit.getText().toString());
                    params.put("msgcode", codeEdit.getText().toString());
                    params.put("telPre", countryCode);

                    addDisposable(accountApi.submitAuthorProfile(params)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<ApiResult>() {
                                @Override
                                public void accept(ApiResult result) throws Exception {
                                    checkCertAndProceed();
                                }
                            }, new ApiErrorCallback() {
                                @Override
                                public void onServerError(ServerException e) {
                                    // Every server error on submission is reported as a wrong
                                    // code, whatever message the server sent.
                                    ToastHelper.showToast("验证码信息错误，请重新输入");
                                    LoadingDialog.dismissInstance();
                                }
                            }));
                }
                break;
            case R.id.sc_country_code:
                // 更改地区
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }


}
