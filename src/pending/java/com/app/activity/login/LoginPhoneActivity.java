/*
 * Runs a phone-number login screen. ywCallback is handed to the CustomInputTelView, and its
 * a(String) callback, which reports a sent code, stores the returned string as sessionKey. login()
 * checks the network, the number, the code and sessionKey, shows a spinner and calls
 * AllaVo.phoneLogin with the same callback. The callback's a(JSONObject) success hands ywKey and
 * ywGuid to requestPhoneLogin, which posts them to the app server. A 2000 reply routes to
 * DataInitActivity or MainPageActivity, and other replies reset the button. resetLoginButton
 * undoes the spinner on each failure path.
 */
package com.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.activity.DataInitActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.base.BASEActivity;
import com.app.application.App;
import com.app.author.account.helper.AccountHelper;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.network.HttpClient;
import com.app.network.core.ApiCallbacks;
import com.app.network.core.ApiResponse;
import com.app.report.ReportUtils;
import com.app.utils.ChannelUtils;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.LoginProtocolView;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CustomInputTelView;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.b.d;
import com.ixlefen.allavo.c.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone-number login has three steps. It requests a code, signs in with it through AllaVo, then
 * exchanges the returned ywKey and ywGuid with the app server.
 */
public class LoginPhoneActivity extends BASEActivity {
    /**
     * These fields are filled by LoginPhoneActivity_ViewBinding through ButterKnife.bind in
     * onCreate and are null before that call.
     */
    @BindView(R.id.citv)
    CustomInputTelView mCITV;
    @BindView(R.id.ll_login_button)
    LinearLayout mLoginButton;
    @BindView(R.id.iv_login_loading)
    ImageView mLoginLoading;
    @BindView(R.id.tv_login_yw)
    TextView mLoginYwText;
    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;
    @BindView(R.id.view_privacy_protocol_login)
    LoginProtocolView viewPrivacyProtocol;
    /**
     * Replaced in onCreate by the launching intent's url extra; it is passed on only when
     * MainPageActivity is opened directly.
     */
    private String url = "";
    /**
     * Stays null until a code has been sent; login refuses to proceed while it is empty.
     */
    private String sessionKey;
    /**
     * A single callback object serves both code sending and login; only its a(JSONObject), a(int,
     * String) and a(String) overrides do any work, and the others are empty.
     */
    private d ywCallback = new d() {
        @Override
        public void a(JSONObject data) {
            Logger.d("LoginPhoneActivity", "ywcallback on success");
            // A reply without a data object only resets the button; the app server is never
            // called.
            if (data == null || !data.has("data")) {
                resetLoginButton();
                return;
            }
            try {
                // Both values come from the nested data object; a missing key throws
                // JSONException, which resets the button below.
                String ywKey = data.getJSONObject("data").getString("ywKey");
                String ywGuid = data.getJSONObject("data").getString("ywGuid");

                // appLoginType is "2", the same value passed to AccountHelper on a 3001 reply; the
                // country code and number are sent as separate fields here.
                requestPhoneLogin(ywKey, ywGuid, "2", mCITV.getCountryCode(), mCITV.getInputText());
            } catch (JSONException e) {
                resetLoginButton();
                e.printStackTrace();
            }
        }

        @Override
        public void a() {

        }

        @Override
        public void a(boolean success) {

        }

        @Override
        public void a(int errorCode, String errorMsg, JSONObject data) {

        }

        @Override
        public void b() {

        }

        @Override
        public void b(boolean success) {

        }

        @Override
        public void a(g loginType) {

        }

        @Override
        public void a(int errorCode, String errorMsg) {
            Logger.d("LoginPhoneActivity", "ywcallback on error");
            resetLoginButton();
            // The entered code is cleared so a failed attempt needs a new code to be typed.
            mCITV.setValidCodeText("");
            ToastHelper.showToast(errorMsg);
        }

        @Override
        public void a(String result) {
            Logger.d("LoginPhoneActivity", "get phone check code");
            ToastHelper.showToast("验证码已发送");
            // Switches the input view's code button to its SENDING state after a successful send.
            CustomInputTelView.ValidationButtonState validationState = CustomInputTelView.ValidationButtonState.SENDING;
            mCITV.setValidationButtonState(validationState);
            ReportUtils.report("ZJ_A36");
            // The returned string is the session key that AllaVo.phoneLogin later needs alongside
            // the typed code.
            sessionKey = result;
        }

        @Override
        public void a(String result, String loginType) {

        }

        @Override
        public void b(String result) {

        }

        @Override
        public void a(String result, String ywKey, boolean isFirstLogin) {

        }

        @Override
        public void a(JSONArray data) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        // Binding must come before setupViews, which uses the bound toolbar, button and input
        // view.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        // Phone state is read only if permission was already granted; no permission request is
        // made here.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            ChannelUtils.readPhoneState();
        }
        setupViews();
    }

    private void setupViews() {
        mToolbar.setTitle(R.string.phone_login);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener((view) -> {
            onBackClick(view);
        });
        // The button starts dimmed and unclickable until the input view reports valid input
        // through onValidChanged.
        setLoginButtonEnabled(false);
        mLoginButton.setClickable(false);
        mCITV.setYWCallBack(ywCallback);
        mCITV.setInputTelListener(new CustomInputTelView.InputTelListener() {
            @Override
            public void onValidChanged(boolean isValid) {
                setLoginButtonEnabled(isValid);
            }

            @Override
            public void onReset() {
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.ll_login_button)
    void login() {
        ReportUtils.report("ZJ_A42");
        // Network state is checked first; when offline, the only effect is a toast.
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            ReportUtils.report("ZJ_A27");
            ChannelUtils.hideSoftInput(this);
            // All three values must be non-empty, otherwise a login_fail toast is shown and the
            // button is left as it is.
            if (!StringUtils.isEmpty(mCITV.getInputText()) && !StringUtils.isEmpty(mCITV.getValidCodeInputText()) && !StringUtils.isEmpty(sessionKey)) {
                mLoginButton.setBackgroundResource(R.drawable.button_main_selector_blue);
                mLoginYwText.setText("登录中...");
                mLoginLoading.setVisibility(View.VISIBLE);
                // The spinner rotates about its own centre, one turn per second; a repeat count of
                // 1000 lets it run for about 1001 seconds unless resetLoginButton clears it first.
                RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(1000);
                mLoginLoading.startAnimation(rotate);
                // mainland numbers are sent without the country code
                if ("+86".equals(mCITV.getCountryCode())) {
                    Logger.d("LoginPhoneActivity", "login phone = " + mCITV.getInputText());
                    AllaVo.phoneLogin(sessionKey, mCITV.getValidCodeInputText(), mCITV.getInputText(), ywCallback);
                } else {
                    Logger.d("LoginPhoneActivity", "login phone = " + mCITV.getInputText());
                    // Other codes are prefixed to the number, so a country code such as +852 with
                    // 12345678 is sent as +85212345678.
                    AllaVo.phoneLogin(sessionKey, mCITV.getValidCodeInputText(), mCITV.getCountryCode() + mCITV.getInputText(), ywCallback);
                }
            } else {
                ToastHelper.showToast(this.getString(R.string.login_fail));
            }
        } else {
            ToastHelper.showResToast(R.string.network_unavailable);
        }
    }

    /**
     * Runs after a successful AllaVo sign-in and exchanges its ywKey and ywGuid for an app-server
     * login.
     */
    private void requestPhoneLogin(String ywKey, String ywGuid, String type, String telPre, String tel) {
        HttpClient httpClient = new HttpClient(this);
        HashMap<String, String> params = new HashMap();
        params.put("ywGuid", ywGuid);
        params.put("ywKey", ywKey);
        params.put("appLoginType", type);
        params.put("telPre", telPre);
        params.put("tel", tel);
        httpClient.login(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onFailure(Exception e) {
                resetLoginButton();
                ToastHelper.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                switch (apiResponse.getCode()) {
                    // A 3001 reply leaves this screen open and hands the credentials to
                    // AccountHelper.
                    case 3001:
                        resetLoginButton();
                        AccountHelper.handleUnavailableAccount(ywGuid, ywKey, LoginPhoneActivity.this, "2");
                        break;
                    case 2000:
                        // The stored NAME is blanked on each successful login.
                        SpUtils.putString(LoginPhoneActivity.this, PerManager.Key.NAME.toString(), "");
                        // Bugly crash reports are tagged with the id of the author who just logged
                        // in.
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()));
                        // This is the same JSON list of author ids that DataInitActivity appends
                        // to; an empty string means none are stored.
                        String accountsJson = (String) SpUtils.get(LoginPhoneActivity.this, PerManager.Key.SHOULD_INIT_DATA_ACCOUNT.toString(), "");
                        ArrayList accounts = StringUtils.isEmpty(accountsJson) ? new ArrayList() : (ArrayList) GsonUtils.getGson().fromJson(accountsJson, new TypeToken<List<String>>() {
                        }.getType());
                        // The login report uses the application context and is sent before the
                        // finishing check, so it goes out even if no screen is opened.
                        HttpClient httpClient = new HttpClient(App.getContext());
                        HashMap<String, String> params = new HashMap();
                        params.put("channel", ChannelUtils.getChannel());
                        params.put("opt", "2");
                        params.put("cauthorid", UserInfo.getAuthorid(App.getInstance()));
                        httpClient.reportLogin(params);
                        // If the activity is already finishing, no next screen is started.
                        if (LoginPhoneActivity.this.isFinishing()) {
                            return;
                        }

                        // accounts whose data has not been initialised yet go through DataInitActivity first
                        if ((Boolean) SpUtils.get(LoginPhoneActivity.this, PerManager.Key.SHOULD_INIT_DATA.toString(), true) || !accounts.contains(UserInfo.getAuthorid(App.getInstance()))) {
                            // Because the flag defaults to true, a device where DataInitActivity
                            // has never run always takes this path.
                            resetLoginButton();
                            Intent dataInitActivityIntent = new Intent(LoginPhoneActivity.this, DataInitActivity.class);
                            // The reply data is read as the auto-register flag and is forwarded
                            // only when present.
                            if (apiResponse.getData() != null) {
                                dataInitActivityIntent.putExtra("isAutoRegister", (Boolean) apiResponse.getData());
                            }

                            LoginPhoneActivity.this.startActivity(dataInitActivityIntent);
                            LoginPhoneActivity.this.finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LoginPhoneActivity.this, MainPageActivity.class);
                            // Same flags as DataInitActivity uses, so the main page starts a fresh
                            // task.
                            intent.setFlags(268468224);
                            if (!StringUtils.isEmpty(LoginPhoneActivity.this.url)) {
                                intent.putExtra("url", LoginPhoneActivity.this.url);
                            }

                            if (apiResponse.getData() != null) {
                                intent.putExtra("isAutoRegister", (Boolean) apiResponse.getData());
                            }

                            LoginPhoneActivity.this.startActivity(intent);
                            LoginPhoneActivity.this.finish();
                        }
                        break;
                    // Any reply code other than 2000 or 3001 shows a generic network error toast.
                    default:
                        resetLoginButton();
                        ToastHelper.showToast(getResources().getString(R.string.error_net));
                }

            }
        });
    }

    /**
     * The button's clickability and its opacity, 1.0 or 0.4, always change together.
     */
    private void setLoginButtonEnabled(boolean enable) {
        if (enable) {
            mLoginButton.setClickable(true);
            mLoginButton.setAlpha(1.0F);
        } else {
            mLoginButton.setClickable(false);
            mLoginButton.setAlpha(0.4F);
        }
    }

    /**
     * Restores the label, the background and the hidden, stopped spinner that login() changed.
     */
    private void resetLoginButton() {
        mLoginYwText.setText(getResources().getText(R.string.login));
        mLoginButton.setBackgroundResource(R.drawable.button_main_selector_blue);
        mLoginLoading.clearAnimation();
        mLoginLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 1 changes the country code; any other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            mCITV.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page event is reported on each resume, not only on first display.
        ReportUtils.report("ZJ_P_login_phone");
    }
}
