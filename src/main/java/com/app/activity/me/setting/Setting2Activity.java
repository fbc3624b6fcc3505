/*
 * Settings screen for the signed-in author. onCreate fills the rows from author info and flags
 * stored in preferences, and onResume reloads remote parameters each time the screen returns. A
 * single click handler sends each row to another screen, a web page, the version check or logout.
 * The cached authorInfo is shared state: it is parsed from preferences at creation, replaced when
 * an EventBus event carries a new copy, and read by the unregister row and the customer-service
 * link. robotStatusView is looked up at the end of onCreate, before onResume starts
 * loadRobotParams, whose callback writes into it.
 */
package com.app.activity.me.setting;

import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.base.RxActivity;
import com.app.main.login.activity.LoginNewActivity;
import com.app.main.me.activity.PrivacySettingsActivity;
import com.app.activity.me.editinfo.info.InformationActivity;
import com.app.activity.me.gestures.GesturesPasswordActivity;
import com.app.application.App;
import com.app.author.floatwindow.FloatWindowManager;
import com.app.author.writeplan.activity.WriteRemindSettingActivity;
import com.app.beans.RobotParamBean;
import com.app.beans.event.EventBusType;
import com.app.beans.me.AuthorInfo;
import com.app.beans.me.UserInfo;
import com.app.beans.writecompetition.WCRoomStatusBean;
import com.app.commponent.HttpTool;
import com.app.commponent.PerManager;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.utils.AppInfoUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import app.api.MeApi;
import com.app.main.me.activity.WritingHelperActivity;
import app.login.params.BaseApi;
import app.login.request.UpdateAndLogReporter;
import app.author.competition.room.RoomStatusManager;
import com.ixlefen.authorapp.R;
import allavo.util.Base64Encoder2;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置列表
 */
public class Setting2Activity extends RxActivity {


    /**
     * Filled by ButterKnife.bind in onCreate through Setting2Activity_ViewBinding, which also
     * nulls these fields again in its unbind.
     */
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.sc_settings_writing_helper)
    SettingConfig sc_settings_writing_helper;
    @BindView(R.id.sc_settings_privacy)
    SettingConfig sc_settings_privacy;
    @BindView(R.id.sc_setting_privacy_protocol)
    SettingConfig sc_setting_privacy_protocol;
    @BindView(R.id.ll_unregister)
    LinearLayout mLlUnregister;
    @BindView(R.id.sc_unregister)
    SettingConfig mScUnregister;
    @BindView(R.id.tv_version_number)
    TextView tv_version_number;

    @BindView(R.id.iv_red_point_new_version)
    ImageView iv_red_point;
    @BindView(R.id.ll_setting_update)
    LinearLayout ll_setting_update;
    @BindView(R.id.logout)
    LinearLayout logout;

    @BindView(R.id.sc_settings_gestures_password)
    SettingConfig sc_settings_gestures_password;
    @BindView(R.id.sc_settings_message_push)
    SettingConfig sc_settings_message_push;

    @BindView(R.id.tv_settings_completeness)
    TextView tvSettingsCompleteness;

    @BindView(R.id.ll_setting_info_completeness)
    LinearLayout llSettingInfoCompleteness;
    @BindView(R.id.ll_setting_info)
    LinearLayout llSettingInfo;

    /**
     * Not bound by ButterKnife; it is found inside the writing-helper row at the end of onCreate
     * and written by onRobotParamLoaded.
     */
    TextView robotStatusView;

    /**
     * Overwritten in onCreate by the parsed preference JSON and later by event data, so it can be
     * null; the readers in onCreate, onViewClicked and buildCustomServiceUrl check for null, while
     * onEventMainThread relies on the event data it has just stored.
     */
    AuthorInfo authorInfo = new AuthorInfo();
    MeApi authorInfoService = new MeApi();

    /**
     * Stored new version name, empty when none is known; both the version row text in onCreate and
     * the early return in checkNewVersion depend on it.
     */
    private String newVersionCode;//最新的版本号
    private MeApi robotService = new MeApi();

    /**
     * Requests the author config on an io thread and delivers it to onRobotParamLoaded on the main
     * thread. An exception thrown inside onRobotParamLoaded, such as a failed cast, is passed by
     * RxJava to the error callback. Server errors get no reaction here, while other failures go on
     * to the base ApiErrorCallback handling.
     */
    private void loadRobotParams() {
        addDisposable(RetrofitClient.getInstance().getAuthorConfigApi().getNewTask().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> onRobotParamLoaded(response), new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNetError(ExceptionHandler.NetException e) {
                super.onNetError(e);
            }
        }));
    }

    private void fetchAuthorInfo() {
        addDisposable( authorInfoService.getAuthorInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
        }, new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
            }
        }));

    }


    /**
     * A null response or null results leave the writing-helper row and its label as they were.
     */
    private void onRobotParamLoaded(HttpResponse HttpResponse) throws Exception {
        if (HttpResponse == null || HttpResponse.getResults() == null) {
            return;
        }
        // Results must be a RobotParamBean; the row is shown for a newer author and hidden
        // otherwise.
        RobotParamBean authorID = (RobotParamBean) HttpResponse.getResults();
        if (authorID.getNewerAuthor()) {
            sc_settings_writing_helper.setVisibility(View.VISIBLE);
        } else {
            sc_settings_writing_helper.setVisibility(View.GONE);
        }
        // The key joins robot with the current author id and defaults to true. For author id 42 it
        // reads robot42 and, if that key was never stored, shows 已打开.
        boolean status = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", "robot" + UserInfo.getAuthorid(App.getInstance()), true);
        if (status) {
            robotStatusView.setText("已打开");
        } else {
            robotStatusView.setText("已关闭");
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settitng2);
        // Binding has to happen before any bound field is used below; it also wires every row
        // listed in onViewClicked's annotation to that method.
        ButterKnife.bind(this);
        // The guard avoids a second registration of the same subscriber; onDestroy mirrors it with
        // a guarded unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String authorInfoStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
        // Parsing the cached JSON may give null, which is why every later use in this method
        // checks authorInfo first.
        authorInfo = GsonUtil.getGson().fromJson(authorInfoStr, AuthorInfo.class);
        toolbar.setTitle("设置");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(v -> {
            Setting2Activity.this.onBackClicked(v);
        });
        fetchAuthorInfo();

        newVersionCode = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NEW_VERSION_CODE.toString(), "");

        // INVISIBLE rather than GONE keeps the hint's space in the row. Example: completeness 85
        // shows the hint with 85%, 100 hides it but still writes 100%, and a null authorInfo hides
        // it and clears the text.
        llSettingInfoCompleteness.setVisibility(authorInfo != null && authorInfo.getCompleteness() < 100 ? View.VISIBLE : View.INVISIBLE);
        tvSettingsCompleteness.setText(authorInfo != null ? authorInfo.getCompleteness() + "%" : "");

        // A non-empty stored version means an update is known, so the red dot and that version are
        // shown; otherwise the installed version name is shown.
        if (!MiscUtils.isEmptyOrNull(newVersionCode)) {
            iv_red_point.setVisibility(View.VISIBLE);
            tv_version_number.setText("检测到新版本" + newVersionCode);
        } else {
            iv_red_point.setVisibility(View.GONE);
            String versionName = AppInfoUtils.getVersionName(mApp.getApplicationContext());
            tv_version_number.setText("已是最新版本" + versionName);
        }

        // Defaults to true, so the dot stays until the protocol row is first opened, which stores
        // false.
        boolean showRedPoint = (boolean) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_RED_POINT.toString(), true);
        sc_setting_privacy_protocol.setRedPointVisible(showRedPoint ? View.VISIBLE : View.GONE);
        // The unregister row is shown only when the server's delAccount entry has open equal to 1;
        // without that entry, the layout's own visibility and title stand.
        if (authorInfo != null && authorInfo.getDelAccount() != null) {
            AuthorInfo.DelAccountBean delAccount = authorInfo.getDelAccount();
            mScUnregister.setTitle(delAccount.getLabel());
            mLlUnregister.setVisibility(delAccount.getOpen() == 1 ? View.VISIBLE : View.GONE);
        }
        // Looked up after binding because this text view lives inside the writing-helper row; it
        // must be set before onResume runs loadRobotParams.
        robotStatusView = sc_settings_writing_helper.findViewById(R.id.tv_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this method on the main thread because of its name. Only one event id is
     * handled: its data must be an AuthorInfo, which replaces the cached copy and refreshes the
     * completeness hint with the same rule as onCreate. All other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> body) {
        switch (body.getId()) {
            case 196645:
                authorInfo = (AuthorInfo) body.getData();
                llSettingInfoCompleteness.setVisibility(authorInfo.getCompleteness() < 100 ? View.VISIBLE : View.INVISIBLE);
                tvSettingsCompleteness.setText(authorInfo.getCompleteness() + "%");
                break;
            default:
                break;
        }
    }

    /**
     * Each listed id reaches this method through the binding class's debouncing listeners; an id
     * with no matching case does nothing.
     */
    @OnClick({R.id.sc_unregister, R.id.ll_setting_update, R.id.logout, R.id.sc_settings_privacy, R.id.sc_collection_info,
            R.id.sc_sdk_list, R.id.sc_custom_service,
            R.id.sc_settings_gestures_password, R.id.sc_settings_message_push,
            R.id.sc_settings_writing_helper, R.id.ll_setting_info, R.id.sc_setting_privacy_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sc_settings_writing_helper:
                startActivity(new Intent(this, WritingHelperActivity.class));
                break;

            case R.id.sc_unregister:
                // Nothing opens when the account-deletion entry is absent; otherwise its action
                // URL loads in the in-app web view.
                if (authorInfo == null || authorInfo.getDelAccount() == null) {
                    return;
                }
                AuthorInfo.DelAccountBean delAccount = authorInfo.getDelAccount();
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("url", delAccount.getActUrl());
                startActivity(intent);
                break;
            case R.id.sc_settings_message_push:
                EventTracker.reportAction("setting", "message");
                startActivity(new Intent(this, PushMessageActivity.class));
                break;

            case R.id.sc_settings_gestures_password:
                EventTracker.reportAction("setting", "Gesturecode");
                startActivity(new Intent(Setting2Activity.this, GesturesPasswordActivity.class));
                break;
            case R.id.ll_setting_info:
                EventTracker.reportAction("setting", "info");
                Intent intentInfo = new Intent();
                intentInfo.setClass(this, InformationActivity.class);
                // The info screen receives the raw cached JSON string, not the authorInfo object
                // held here, which an event may have replaced.
                String authorInfoStr = (String) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
                intentInfo.putExtra("AUTHOR_INFO", authorInfoStr);
                startActivity(intentInfo);
                break;

            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.ll_setting_update:
                checkNewVersion();
                break;
            case R.id.sc_setting_privacy_protocol:
                EventTracker.reportEvent("ZJ_324_A4");
                // Storing false before navigating keeps the red dot hidden on every later
                // onCreate; the dot is also hidden now because onCreate does not run again for
                // this instance.
                PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_PROTOCOL_RED_POINT.toString(), false);
                sc_setting_privacy_protocol.setRedPointVisible(View.GONE);
                Intent intentProtocol = new Intent(this, BaseWebViewActivity.class);
                // Loads the protocol page bundled in the app's assets.
                intentProtocol.putExtra("url", "file:///android_asset/index.html");
                startActivity(intentProtocol);
                break;
            case R.id.sc_settings_privacy:
                EventTracker.reportEvent("ZJ_324_A3");
                startActivity(new Intent(this, PrivacySettingsActivity.class));
                break;
            case R.id.sc_custom_service:
                EventTracker.reportAction("setting", "customerservice");
                Intent intentListCustomService = new Intent(this, BaseWebViewActivity.class);
                // The URL is built at click time, so it uses the current authorInfo and a fresh
                // timestamp.
                intentListCustomService.putExtra("url", buildCustomServiceUrl());
                startActivity(intentListCustomService);
                break;
            case R.id.sc_sdk_list:
                Intent intentList = new Intent(this, BaseWebViewActivity.class);
                intentList.putExtra("url", "https://events.example/noah/20210903");
                startActivity(intentList);
                break;
            case R.id.sc_collection_info:
                Intent intentCollection = new Intent(this, BaseWebViewActivity.class);
                intentCollection.putExtra("url", "https://events.example/noah/20211107");
                startActivity(intentCollection);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the support URL from a fixed uid, then userid as Base64 of the ywguid, author name
     * and author id joined by hyphens, then fixed code and cid values and a millisecond timestamp
     * in v. With authorInfo null the joined text is the ywguid followed by two hyphens.
     */
    private String buildCustomServiceUrl() {
        StringBuilder httpBuilder = new StringBuilder("https://support.example/online/m.html");
        httpBuilder.append("?uid=444");
        httpBuilder.append("&userid=");
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(UserInfo.getYwguid(App.getInstance())).append("-")
                .append(authorInfo != null ? authorInfo.getAuthorName() : "").append("-")
                .append(authorInfo != null ? authorInfo.getAuthorid() : "");
        try {
            // If UTF-8 encoding is refused, the catch encodes the same text with the platform
            // default charset, so userid is never left empty.
            httpBuilder.append(Base64Encoder2.encode(infoBuilder.toString().getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            httpBuilder.append(Base64Encoder2.encode(infoBuilder.toString().getBytes()));
        }
        httpBuilder.append("&code=0");
        httpBuilder.append("&cid=0");
        // A new timestamp on each call makes each built URL distinct.
        httpBuilder.append("&v=").append(System.currentTimeMillis());
        return httpBuilder.toString();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the remote parameters and the robot label are
        // reloaded each time.
        super.onResume();
        EventTracker.reportEvent("ZJ_P_shezhi");
        refreshAuthorInfo();
        loadRobotParams();
    }

    private void refreshAuthorInfo() {
        addDisposable(authorInfoService.getAuthorInfo().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
        }, new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
            }
        }));
    }


    /**
     * 检查新版本
     */
    private void checkNewVersion() {
        // With no stored new version the server is not asked at all; a toast says the app is
        // already current.
        if (MiscUtils.isEmptyOrNull(newVersionCode)) {
            ToastHelper.showToast("当前已是最新版本");
            return;
        }
        // Sends an empty parameter map to the version-check endpoint. A request failure shows a
        // toast with code 5, and a failure reading the reply shows code 4.
        new UpdateAndLogReporter(this).checkVersion(HttpTool.Url.CHECK_NEW_VERSION.toString(), new HashMap<String, String>(),
                new BaseApi.ResultCallback<JSONObject>() {
                    @Override
                    public void onFail(Exception e) {
                        ToastHelper.showToast("检查更新失败：5");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // Both Desc and Path must be present; otherwise the callback ends without
                        // any message.
                        if (response == null || !response.has("Desc") || !response.has("Path")) {
                            return;
                        }
                        String uriPathStr = null;
                        String descritpString = null;
                        try {
                            descritpString = response.getString("Desc");
                            uriPathStr = response.getString("Path");
                        } catch (Exception e1) {
                            ToastHelper.showToast("检查更新失败：4");
                            StringWriter writer1 = new StringWriter();
                            PrintWriter printWriter1 = new PrintWriter(writer1);
                            e1.printStackTrace(printWriter1);
                        }
                        // Also reached after a caught read failure, so the dialog is built only
                        // when both strings were read.
                        if (descritpString == null || uriPathStr == null) {
                            return;
                        }
                        final String uriPath = uriPathStr;
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(Setting2Activity.this);
                        builder.title("更新版本");
                        builder.content(descritpString);
                        builder.negativeText(R.string.cancel);
                        builder.positiveText("更新");
                        // The positive button passes Path to whatever app handles ACTION_VIEW for
                        // that URI; if none can start, the exception is caught and a toast is
                        // shown.
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                try {
                                    // 打开系统浏览器下载新版本
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(uriPath);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastHelper.showToast("打开系统浏览器失败");
                                }
                            }
                        });
                        builder.show();
                    }
                });
    }

    /**
     * 显示退出登录对话框
     */
    private void showLogoutDialog() {
        // Skips the dialog once the activity is finishing, because a dialog cannot attach to a
        // window that is being torn down.
        if (this.isFinishing()) return;
        EventTracker.reportAction("setting", "logout");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("是否退出当前账号？");
        builder.negativeText(R.string.cancel);
        builder.positiveText("退出");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Runs before the local steps below, then clears login state, stored info,
                // cookies, room polling, the floating window, calendar write reminders and the
                // room status, all before the login screen starts.
                logoutFromServer();
                UserInfo.logout(mApp);
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "");
                App.getInstance().clearCookies();
                RoomStatusManager.stopPolling();
                FloatWindowManager.getInstance().dismiss();
                resetWriteRemindSettings();
                RoomStatusManager.roomStatus = new WCRoomStatusBean();
                //退出并到登录页面
                Intent intent = getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(Setting2Activity.this, LoginNewActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    private void logoutFromServer() {
        addDisposable(robotService.fetchMeStatus().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
        }, new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
            }
        }));
    }

    /**
     * Clears write reminders only when calendar write permission is granted; if the permission
     * check itself throws, the method returns without clearing anything.
     */
    public void resetWriteRemindSettings() {
        // 校验权限
        int permCana = 0;
        try {
            permCana = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (permCana == PackageManager.PERMISSION_GRANTED) {
            WriteRemindSettingActivity.clearWriteRemind();
        }
    }
}
