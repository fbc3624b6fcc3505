/*
 * Completes author registration by phone. The confirm button's enabled state follows the validity
 * of the phone input, and tapping it posts an apply-author request with the number, code and
 * country prefix. On success, the values stored under YWKEY and YWGUID are sent with the launching
 * intent's login type to registerAuthor. registerAuthor logs in, allocates a channel, and opens
 * either the data-init screen or the main page as a fresh task. Report events fire on create,
 * resume, back and code taps, and bottom-slide transitions run on open and close.
 */
package com.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.DataInitActivity;
import com.app.activity.MainPageActivity;
import com.app.activity.base.ActivityBase;
import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.HttpClient;
import com.app.network.api.ApiCallbacks;
import com.app.network.api.ApiResponse;
import com.app.report.ReportUtils;
import com.app.utils.ChannelUtils;
import com.app.utils.GsonUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.CustomInputTelView;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterAuthorActivity extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.tv_login_yw) TextView mTvBind;
    @BindView(R.id.toolbar) CustomToolBar mToolbar;
    @BindView(R.id.citv) CustomInputTelView mCITV;

    /**
     * Stays null when the intent lacks login_type, and is then sent as appLoginType unchanged.
     */
    private String loginType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (null != intent) {
            loginType = intent.getStringExtra("login_type");
        }
        initViews();
        ReportUtils.report("ZJ_A16");
    }

    private void initViews() {
        mToolbar.setTitle(R.string.bind_phone);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(view -> onBackClicked(view));

        mTvBind.setOnClickListener(this);
        mCITV.setInputTelListener(new CustomInputTelView.InputTelListener() {
            @Override
            public void onInputValidChanged(boolean validInput) {
                setBindButtonEnabled(validInput);
            }

            @Override
            public void onValidCodeClicked() {
                ReportUtils.report("ZJ_A36");
            }
        });
    }

    private void onBackClicked(View v) {
        ReportUtils.report("ZJ_A35");
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_yw://确认注册
                // Name and password go as empty strings and agreement as 1. Phone, code and prefix
                // are read from the input view at tap time.
                HttpClient bindPhoneClient = new HttpClient(this);
                HashMap<String, String> paramBind = new HashMap<>();

                paramBind.put("authorname", "");
                paramBind.put("vippassword", "");
                paramBind.put("tel", mCITV.getInputText());
                paramBind.put("msgcode", mCITV.getValidCodeInputText());
                paramBind.put("agree", "1");
                paramBind.put("telPre", mCITV.getCountryCode());

                bindPhoneClient.post(HttpTool.Url.PUBLIC_APPLY_AUTHOR_NEW.toString(), paramBind,
                        new ApiCallbacks.HttpCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // The success payload is a message string shown to the user. The stored
                        // YWKEY and YWGUID values (empty strings when absent) then feed the login
                        // step.
                        ToastHelper.showToast(data);
                        String ywkey = (String) SpUtils.get(RegisterAuthorActivity.this, PerManager.Key.YWKEY.toString(),
                                "");
                        String ywGuid = (String) SpUtils.get(RegisterAuthorActivity.this,
                                PerManager.Key.YWGUID.toString(), "");
                        registerAuthor(ywkey, ywGuid, loginType, mCITV.getCountryCode(), mCITV.getInputText());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Failures only show the exception message, and the screen stays open for
                        // another try.
                        ToastHelper.showToast(e.getMessage());
                    }

                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. The country code is read under the
        // literal key CountryCodeActivity.COUNTRY_CODE.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mCITV.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"));
        }
    }

    /**
     * When disabled, the button stays visible at 40% opacity but ignores taps.
     */
    private void setBindButtonEnabled(boolean enabled) {
        if (enabled) {
            mTvBind.setClickable(true);
            mTvBind.setAlpha(1f);
        } else {
            mTvBind.setClickable(false);
            mTvBind.setAlpha(0.4f);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.popupout, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Slides in from the bottom on every resume, and onPause mirrors this with a bottom-out
        // exit.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        ReportUtils.report("ZJ_P_reg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    /**
     * This is the second step after the apply request: it logs in with the stored values, login
     * type and phone, then routes the user.
     */
    private void registerAuthor(String ywkey,
                                String ywGuid,
                                String appLoginType,
                                String telPre,
                                String tel) {

        HttpClient registerClient = new HttpClient(this);
        HashMap<String, String> param = new HashMap<>();
        param.put("ywGuid", ywGuid);
        param.put("ywKey", ywkey);
        param.put("appLoginType", appLoginType);
        param.put("telPre", telPre);
        param.put("tel", tel);

        registerClient.login(param, new ApiCallbacks.HttpCallback<ApiResponse>() {

            @Override
            public void onSuccess(ApiResponse response) {
                // Any code other than 2000 only shows the generic network error, with no
                // navigation.
                if (response.getCode() != 2000) {
                    ToastHelper.showToast(getResources().getString(R.string.error_net));
                } else {
                    CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()));
                    // The event id is the author id that UserInfo already holds, followed by the
                    // phone number.
                    StatService.trackRegAccountEvent(App.getAppContext(), UserInfo.getAuthorid(App.getInstance()) + mCITV.getInputText(), StatConfig.AccountType.ELSE);
                    // The stored value is a JSON array of author ids, and an empty value becomes
                    // an empty list.
                    String dataInitedAccounts = (String) SpUtils.get(RegisterAuthorActivity.this, PerManager.Key
                            .SHOULD_INIT_DATA_ACCOUNT.toString(), "");
                    ArrayList<String> accounts = StringUtils.isEmpty(dataInitedAccounts) ? new ArrayList<>() :
                            GsonUtils.getGson().fromJson
                                    (dataInitedAccounts, new TypeToken<List<String>>() {}.getType());

                    // 分配渠道id
                    HttpClient channelClient = new HttpClient(App.getAppContext());
                    HashMap<String, String> channelParams = new HashMap<>();
                    channelParams.put("channel", ChannelUtils.getChannel());
                    channelParams.put("opt", "1");
                    channelParams.put("cauthorid", UserInfo.getAuthorid(App.getInstance()));
                    // Requested with no callback, and navigation continues right after this call.
                    channelClient.allotChannel(channelParams);

                    if (RegisterAuthorActivity.this != null) {
                        // Data init runs when SHOULD_INIT_DATA is true (true when unset) or the
                        // author id is not in the stored list. For example, a false flag with a
                        // listed id goes to the main page.
                        if ((Boolean) SpUtils.get(RegisterAuthorActivity.this, PerManager.Key.SHOULD_INIT_DATA.toString(), true)
                                || !accounts.contains(UserInfo.getAuthorid(App.getInstance()))) {
                            Intent intent = new Intent(RegisterAuthorActivity.this, DataInitActivity.class);
                            // New-task plus clear-task drops this screen and everything below it,
                            // so back cannot return to registration.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            if (response.getData() != null) {
                                // When the response data is not null it is cast to Boolean, so it
                                // must be a boolean or the cast throws.
                                intent.putExtra("isAutoRegister", (Boolean) response.getData());
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(RegisterAuthorActivity.this, MainPageActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            if (response.getData() != null) {
                                intent.putExtra("isAutoRegister", (Boolean) response.getData());
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Exception e) {
                ToastHelper.showToast(e.getMessage());
            }
        });
    }
}
