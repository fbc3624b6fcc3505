/*
 * Performs deferred startup work on the IntentService worker, triggered through start with a fixed
 * action that onHandleIntent checks. initApp runs its steps in a fixed order: a heartbeat sent
 * once per stored flag, then a login-status check when credentials and network are present, then
 * SDK and X5 web core setup and crash-reporter setup. After those come a one-time clear of cached
 * author info, notification channels on Android 8 and later, and upload of queued log files. Only
 * loginCallback's error and auto-check results can wipe the cached user and restart at the login
 * screen; its success handler clears cookies, and its other callbacks are empty.
 */
package com.app.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.app.main.login.activity.LoginNewActivity;
import com.app.application.App;
import com.app.beans.LogQueueBean;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;
import com.app.view.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.login.ImgValidateInterface;
import com.ixlefen.allavo.login.YWCallBack;
import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import app.login.request.LoginHelper2;
import app.login.request.UpdateAndLogReporter;
import app.sdk.core.init.SdkInitializer;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LazyInitService extends IntentService {
    /**
     * Only onError, onSuccess and onAutoCheckLoginStatus do anything; the rest are empty bodies
     * the callback interface requires.
     */
    private YWCallBack loginCallback = new YWCallBack() {
        @Override
        public void onError(int code, String msg) {
            // Any error shows the message, clears the cached user and opens the login screen.
            // NEW_TASK with CLEAR_TASK removes the existing back stack, so Back cannot return to
            // earlier screens.
            ToastHelper.showToast(msg);
            UserInfo.clearCache();
            Intent intent = new Intent(App.getInstance().getApplicationContext(), LoginNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            App.getInstance().getApplicationContext().startActivity(intent);
        }

        @Override
        public void onSuccess(JSONObject jSONObject) {
            App.getInstance().clearCookies();
        }

        @Override
        public void onGetPhoneArea(JSONArray jSONArray) {
        }

        @Override
        public void onGetValidateCode(String areaCode, String mobile, boolean canAutoGetValidateCode) {
        }

        @Override
        public void onVerifyCodeLogin(String areaCode, String mobile) {
        }

        @Override
        public void onCheckAccount(boolean hasAccount) {
        }

        @Override
        public void onSendPhoneCode(String areaCode) {
        }

        @Override
        public void onReSendEmail(String account) {
        }

        @Override
        public void onTeenagerStatus(YWTeenagerStatusModel yWTeenagerStatusModel) {
        }

        @Override
        public void onPhoneCanAutoLogin() {
        }

        @Override
        public void onPhoneAutoLogin(AllaVoUserModel allaVoUserModel) {
        }

        @Override
        public void onPhoneIsBind(boolean flag) {
        }

        @Override
        public void onPhoneBind() {
        }

        @Override
        public void onPhoneAutoBind() {
        }

        @Override
        public void onPhoneAutoLoginCancel(int requestCode, String msg) {
        }

        @Override
        public void onPhoneAutoBindCancel(int requestCode, String msg) {
        }

        @Override
        public void onAutoCheckLoginStatus(int statusCode, String message, JSONObject jsonObject) {
            try {
                // A null object, a missing code, or a code of 0 or more all count as still logged
                // in; only a negative code logs out. Example: {"code": -1} clears the user,
                // {"code": 0} without "data" changes nothing, and a null object also changes
                // nothing.
                if (jsonObject == null || !jsonObject.has("code") || jsonObject.getLong("code") >= 0) {
                    if (jsonObject != null && jsonObject.has("data")) {
                        // Both keys are read before either is stored. If one is missing, the
                        // JSONException is raised first and neither value is saved.
                        String newYwKey = jsonObject.getJSONObject("data").getString("ywKey");
                        String newYwGuid = jsonObject.getJSONObject("data").getString("ywGuid");
                        UserInfo.setYwkey(newYwKey, App.getInstance());
                        UserInfo.setYwguid(newYwGuid, App.getInstance());
                        App.getInstance().clearCookies();
                        // Records in persistent preferences that cookies need clearing, on top of
                        // clearing them now.
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), Boolean.TRUE);
                    }
                } else {
                    UserInfo.clearCache();
                    Intent intent = new Intent(App.getInstance().getApplicationContext(), LoginNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    App.getInstance().getApplicationContext().startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void openWebPage(String url) {
        }

        @Override
        public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin iOperatorPreLogin) {
        }

        @Override
        public void onOperatorPreLogin(@NonNull IOperatorPreLogin iOperatorPreLogin) {
        }

        @Override
        public void onOperatorLogin(@NonNull IOperatorLogin iOperatorLogin) {
        }

        @Override
        public void doValidate(ImgValidateInterface callback, String areaCode, String mobile) {
        }

        @Override
        public void onSetting(AllaVoSettingModel allaVoSettingModel) {
        }
    };

    public LazyInitService() {
        super("LazyInitService");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
    }

    private void initApp() {
        // The flag defaults to true, so the opt 3 heartbeat is sent on the first run. Once the
        // flag is stored as false, it is not sent again until the preference is cleared.
        if (((Boolean) PreferenceUtils
                .getPreference("PERSISTENT_DATA", "opt3", Boolean.valueOf(true)))
                .booleanValue()) {
            LoginHelper2 helper = new LoginHelper2(App.getAppContext());
            HashMap<String, String> params = new HashMap<>();
            params.put("channel", AppInfoUtils.getChannel());
            params.put("opt", "3");
            params.put("cauthorid", "");
            helper.sendHeartbeat(params);
            PreferenceUtils.putPreference("PERSISTENT_DATA", "opt3", Boolean.FALSE);
        }

        // All three conditions must hold. The guid must also parse as a decimal long, since
        // Long.parseLong throws on anything else and nothing here catches it.
        if (!MiscUtils.isEmptyOrNull(UserInfo.getYwkey(App.getInstance())) && !MiscUtils.isEmptyOrNull(UserInfo.getYwguid(App.getInstance())) && NetworkUtils2.isNetworkConnected(App.getAppContext())) {
            AllaVo.autoCheckLoginStatus(Long.parseLong(UserInfo.getYwguid(App.getInstance())), UserInfo.getYwkey(App.getInstance()), this.loginCallback);
        }

        // Cookies are cleared on every run, regardless of the login check above.
        App.getInstance().clearCookies();
        SdkInitializer.getInstance().init(App.getInstance(), false);
        initX5();

        String pkg = getApplicationContext().getPackageName();
        App.getInstance();
        String processName = App.getProcessName();

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(App.getAppContext());
        // Crash reports upload only from the main process, meaning the one whose name equals the
        // package name. An unknown process name also counts as main.
        strategy.setUploadProcess(processName == null || processName.equals(pkg));
        strategy.setAppChannel(AppInfoUtils.getChannel());
        strategy.setAppVersion(AppInfoUtils.getVersionName(App.getAppContext()));
        // The delay is in milliseconds, here 30 seconds.
        strategy.setAppReportDelay(30000L);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                map.put("x5crashInfo", WebView.getCrashExtraMessage(App.getAppContext()));
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // The flag defaults to true, so on the first run the cached author info is reset to an
        // empty string and the flag is stored as false, making this a one-time clear.
        if (((Boolean) PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", 
                PerManager.Key.IS_CLEAR_AUTHOR_INFO.toString(), Boolean.TRUE)).booleanValue()) {
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", 
                    PerManager.Key.ME_INFO.toString(), "");
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", 
                    PerManager.Key.IS_CLEAR_AUTHOR_INFO.toString(), Boolean.FALSE);
        }

        // NotificationChannel exists only from API 26. @TargetApi on createChannel only silences
        // lint and does not guard the call, so this version check is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Importance 5 is IMPORTANCE_MAX and 4 is IMPORTANCE_HIGH, so this first channel gets
            // the highest level and the other four the high level.
            createChannel("message", "消息", 5);
            createChannel("income", "上月稿酬消息", 4);
            createChannel("subscribe", "昨日订阅消息", 4);
            createChannel("timing_publish", "定时发布消息", 4);
            createChannel("absent", "码字日历缺勤消息", 4);
        }

        UpdateAndLogReporter reporter = new UpdateAndLogReporter(App.getAppContext());
        List<LogQueueBean> queue = LogQueueBean.get();

        // A null or empty queue uploads nothing. Each entry's file is opened from the path that
        // entry stores.
        if (queue != null && queue.size() > 0) {
            for (LogQueueBean bean : queue) {
                reporter.uploadLogFile(bean, new File(bean.getPath()));
            }
        }
    }

    /**
     * The action must match the string checked in onHandleIntent; this is the only code shown that
     * sets it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LazyInitService.class);
        intent.setAction("LazyInitService.ACTION_APP_INIT");
        context.startService(intent);
    }

    void initX5() {
        // Both callbacks only inform: the core-finished callback does nothing, and the
        // view-finished callback just logs whether the X5 core is in use.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {}

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        QbSdk.canGetAndroidId(false);
        QbSdk.canGetDeviceId(false);
        QbSdk.canGetSubscriberId(false);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or any other action, does nothing.
        if (intent != null && "LazyInitService.ACTION_APP_INIT".equals(intent.getAction())) {
            initApp();
        }
    }
}
