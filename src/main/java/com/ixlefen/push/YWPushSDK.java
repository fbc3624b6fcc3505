/*
 * Acts as the static entry point of the push layer: registerPush stores the caller's identifiers
 * and versions in YWPushParam, caches the app key, sets up event reporting and, by default, starts
 * JPush. bindAlias, setTags and deleteTags first hand their callback to YWPushCallbackManager,
 * then send MD5-hashed values to JPush and the raw values, with the app key and QIMEI, to the
 * backend through YWNetHelper. Vendor tokens are fetched by a delayed task on ReportManager, and
 * once setPushCallback has installed the token listener they are saved and bound. Only
 * registerPush assigns the static context, so it must run before anything that reads getContext().
 */
package com.ixlefen.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.huawei.hms.push.HmsMessaging;
import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.callback.YWPushCallback;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.callback.YWPushDeleteTagsCallback;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.callback.YWPushSetTagsCallback;
import com.ixlefen.push.callback.YWPushUnBindAliasCallback;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.net.YWNetHelper;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.MD5Util;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashSet;
import java.util.Set;

public class YWPushSDK {
    private static final String SDK_VERSION = "2.2.6.1";

    /**
     * Caches the app key read from the manifest; null means it has not been read yet, and
     * getYWPushKey fills it on first use.
     */
    public static String YW_PUSH_APPKEY;
    /**
     * Set by the setDebugMode overloads and read through isLogDebug.
     */
    private static boolean sIsLogDebug;
    /**
     * Only the two-argument setDebugMode can set this to true.
     */
    private static boolean sIsAPIDebug;
    /**
     * Holds the application context when one exists, otherwise the context passed to registerPush;
     * it stays null until registerPush runs.
     */
    private static Context context;

    /**
     * One shared instance, because pullToken cancels the pending task by passing this same object
     * to removeTask.
     */
    private static Runnable sGetFactoryTokenRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the static context when the task fires, not when it was scheduled, so
            // registerPush must have set it by then.
            TokenHelper.pullFactoryToken(context);
        }
    };

    /**
     * 绑定别名
     */
    public static void bindAlias(Context context, String alias, YWPushBindAliasCallback callback) {

        // The callback is registered before the two bind calls so that their results can be
        // delivered to it.
        YWPushCallbackManager.getInstance().setBindAliasCallback(callback);

        // JPush only ever receives the MD5 hash of the alias, while the backend call below sends
        // the alias as given.
        String md5Alias = MD5Util.md5(alias);
        JPushInterface.setAlias(context, 1, md5Alias);
        YWNetHelper.bindAlias(getYWPushKey(context), getQimei(), alias, "");
    }

    /**
     * 删除标签
     */
    public static void deleteTags(Context context, Set<String> tags, YWPushDeleteTagsCallback callback) {

        // As in bindAlias, the callback is stored before the requests go out.
        YWPushCallbackManager.getInstance().setDeleteTagsCallback(callback);

        // The tags are hashed for JPush, but YWNetHelper is given the original set.
        Set<String> encodeTags = encodeTags(tags);
        JPushInterface.deleteTags(context, 0, encodeTags);
        YWNetHelper.unBindTags(getYWPushKey(context), getQimei(), tags, "");
    }

    /**
     * MD5加密标签
     *
     * @param tags set标签
     * @return set加密标签
     */
    private static Set<String> encodeTags(Set<String> tags) {
        // A HashSet holds the hashes, so tags that produce the same hash are stored once. An empty
        // input set gives an empty result.
        Set<String> encodeTags = new HashSet<>();
        // A null set throws NullPointerException here, so every tag method that calls this needs a
        // non-null set.
        for (String tag : tags) {
            encodeTags.add(MD5Util.md5(tag));
        }
        return encodeTags;
    }


    /**
     * 获取后台业务的账号ID
     *
     * @return 业务的accountId
     */
    public static String getAccountId() {
        return YWPushParam.ACCOUNT_ID;
    }

    public static Context getContext() {
        return context;
    }

    public static String getIPStrategy() {
        return YWPushParam.sIpStrategy.getIpStrategy();
    }

    /**
     * getImei
     *
     * @return imei
     */
    public static String getImei() {
        return YWPushParam.IMEI;
    }

    /**
     * 返回极光推送的 registration id
     */
    public static String getPushToken(Context context) {
        String registrationId = JPushInterface.getRegistrationID(context);
        return registrationId;
    }

    public static String getQimei() {
        return YWPushParam.Q_IMEI;
    }

    public static String getVersion(Context context) {
        return SDK_VERSION;
    }

    /**
     * 获取YWPushKey
     *
     * @return 清单 meta-data 中的 YW_PUSH_APPKEY，读取失败返回空串
     */
    public static String getYWPushKey(Context context) {
        // The manifest is read only once. After the first success, every later call returns the
        // cached string.
        if (YW_PUSH_APPKEY == null) {
            try {
                ApplicationInfo appInfo = context
                        .getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // A missing YW_PUSH_APPKEY entry makes getInt return 0, so the cached key becomes
                // "0". Because the value is read as an int, the manifest value must be numeric.
                int appkey_int = appInfo.metaData.getInt("YW_PUSH_APPKEY");
                YW_PUSH_APPKEY = String.valueOf(appkey_int);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // On failure nothing is cached, so the next call reads the manifest again.
                return "";
            }
        }
        return YW_PUSH_APPKEY;
    }

    public static boolean isAPIDebug() {
        return sIsAPIDebug;
    }

    /**
     * 极光推送连接状态-是否连上
     *
     * @param context：上下文对象
     * @return true：已连接，false：未连接
     */
    public static boolean isConnected(Context context) {
        return JPushInterface.getConnectionState(context);
    }

    public static boolean isLogDebug() {
        return sIsLogDebug;
    }

    /**
     * 透传通知点击 调用此方法，必须调用 否则数据无法上报
     *
     * @param context
     * @param message push消息
     */
    public static void onPassThroughNotificationClicked(Context context, YWPushMessage message) {
        YWPushReportAPI.report(message, YWPushEventType.CLICK);
    }

    /**
     * 透传通知展示 调用此方法，必须调用 否则数据无法上报
     *
     * @param context
     * @param message push消息
     */
    public static void onPassThroughNotificationShowed(Context context, YWPushMessage message) {
        YWPushReportAPI.report(message, YWPushEventType.SHOW);
    }

    private static void pullToken() {
        //清除上次未执行的任务
        ReportManager.getInstance().removeTask(sGetFactoryTokenRunnable);
        // Removing the pending task before adding it again turns repeated calls into one fetch.
        // For example, a call from startPush and a call from setQimei one second apart lead to a
        // single pull, three seconds after the second call.
        ReportManager.getInstance().addTaskDelay(sGetFactoryTokenRunnable, 3000);
    }

    /**
     * 注册推送
     *
     * @param context     yw push sdk 注册时的上下文
     * @param qimei
     * @param imei        为空则不与后台绑定，不接受单推。
     * @param accountId   为空则无法收到该推送用户的单推，IMEI失效
     * @param appVer      版本号
     * @param appVerCode  版本号码
     */
    public static void registerPush(Context context, String qimei, String imei, String accountId, String appVer, int appVerCode, YWPushRegisterCallback callback) {
        // This overload starts push immediately and uses "1" as the IP strategy.
        registerPush(context, qimei, imei, accountId, appVer, appVerCode, true, callback);
    }

    /**
     * 配置账号ID
     *
     * @param accountId 后台账号Id
     */
    public static void setAccountId(String accountId) {
        YWPushParam.ACCOUNT_ID = accountId;
    }

    /**
     * 重置版本号码
     *
     * @param appVerCode
     */
    public static void setAppVersionCode(int appVerCode) {
        YWPushParam.APP_VERSION_CODE = appVerCode;
    }

    /**
     * 重置版本号
     *
     * @param appVer 版本号
     */
    public static void setAppVersionName(String appVer) {
        YWPushParam.APP_VERSION_NAME = appVer;
    }

    /**
     * 设置 JPush 渠道值
     *
     * @param context
     * @param channel
     */
    public static void setChannel(Context context, String channel) {
        JPushInterface.setChannel(context, channel);
    }

    /**
     * 是否开启 SDK 的调试日志
     *
     * @param isDebug
     */
    public static void setDebugMode(boolean isDebug) {
        // This single-argument form always turns API debug off, even if the two-argument form
        // turned it on earlier.
        sIsLogDebug = isDebug;
        sIsAPIDebug = false;
        JPushInterface.setDebugMode(isDebug);
    }

    public static void setIPStrategy(String strategy) {
        YWPushParam.sIpStrategy.setIpStrategy(strategy);
    }

    /**
     * 手动上传IMEI码
     *
     * @param imei
     */
    public static void setImei(String imei) {
        YWPushParam.IMEI = imei;
    }

    public static void setPushCallback(YWPushCallback callback) {
        YWPushCallbackManager.getInstance().setPushCallback(callback);
        // Token fetches report here. Until setPushCallback has run, TokenHelper has no listener
        // from this class, so fetched vendor tokens are not saved or bound.
        TokenHelper.setCallBack(new TokenHelper.GetTokenCallBack() {
            @Override
            public void onResult(final String token) {

                YWPushLog.d("factory token: " + token);
                // The work is moved onto the ReportManager queue, so the save and the backend bind
                // do not run on the thread that delivered the token.
                ReportManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Empty or null tokens are ignored, so a failed fetch never overwrites a
                        // stored token.
                        if (!TextUtils.isEmpty(token)) {
                            // The token is saved in preferences before TokenHelper and the backend
                            // are updated. getContext() must already be set by registerPush.
                            PreferenceHelper.put(getContext(), "factory_token", token);
                            TokenHelper.setFactoryToken(token);
                            YWNetHelper.bindToken();
                        }

                    }
                });

            }
        });
    }

    /**
     * 极光推送 设置接收推送时段
     *
     * @param context 需要注册的Context
     * @param days   需要进行接收的推送日期（0周天，1 周一 ，2 周二....6周六）
     * @param start  允许推送的开始时间(24H)
     * @param end    允许推送的结束时间(24H)
     */
    public static void setPushTime(Context context, Set<Integer> days, int start, int end) {
        JPushInterface.setPushTime(context, days, start, end);
    }

    /**
     * 设置 QIMEI
     *
     * @param qimei QIMEI码
     */
    public static void setQimei(String qimei) {
        YWPushParam.Q_IMEI = qimei;
        // Changing the QIMEI reschedules the vendor token pull, so a bind that follows it can use
        // the new identifier.
        pullToken();
    }


    /**
     * 设置标签
     *
     * @param context
     * @param tags    标签
     */
    public static void setTags(Context context, Set<String> tags, YWPushSetTagsCallback callback) {
        YWPushCallbackManager.getInstance().setSetTagsCallback(callback);

        // Only the hashed tags go to JPush, while bindTags below receives the raw set.
        Set<String> encodeTags = encodeTags(tags);
        JPushInterface.setTags(context, 1, encodeTags);
        YWNetHelper.bindTags(getYWPushKey(context), getQimei(), tags, "");
    }

    /**
     * 启动推送，并按机型启用相应厂商通道
     */
    public static void startPush(Context context) {
        //关闭 JCore 唤醒
        JCoreInterface.setWakeEnable(context, false);
        // JPush is initialised only after wake-up has been turned off, so the wake setting is
        // already in place when the service starts.
        JPushInterface.init(context);
        // The HMS messaging client turns on auto-init only on devices that the brand check
        // accepts.
        if (DeviceBrandUtil.isPushMatchHuaWei(context)) {
            HmsMessaging.getInstance(context).setAutoInitEnabled(true);
        }
        if (DeviceBrandUtil.isPushMatchVivo(context)) {
            TokenHelper.onVivoState();
        }

        // The vendor token is pulled three seconds later, while bindToken below runs at once with
        // whatever token state exists now. When the vendor token arrives, the setPushCallback
        // listener binds again.
        pullToken();
        YWNetHelper.bindToken();
    }

    /**
     * 解除别名
     */
    public static void unBindAlias(final Context context, String alias, final YWPushUnBindAliasCallback callback) {
        String md5Alias = MD5Util.md5(alias);

        YWPushCallbackManager.getInstance().setUnBindAliasCallback(callback);

        // JPush deleteAlias takes no alias argument, so the hashed value computed above is not
        // passed to it. The backend still receives the original alias.
        JPushInterface.deleteAlias(context, 0);

        YWNetHelper.unBindAlias(getYWPushKey(context), getQimei(), alias, "");

    }

    /**
     * @param context yw push sdk 注册时的上下文
     * @param qimei
     * @param imei         为空则不与后台绑定，不接受单推。
     * @param accountId    为空则无法收到该推送用户的单推，IMEI失效
     * @param appVer       版本号
     * @param appVerCode   版本号码
     * @param isStartPush  true：立即启动推送 默认 domesticType -> 1
     */
    public static void registerPush(Context context, String qimei, String imei, String accountId,
                                    String appVer, int appVerCode, boolean isStartPush,
                                    YWPushRegisterCallback callback) {
        // Passes "1" as the IP strategy whenever the caller does not supply one.
        registerPush(context, qimei, imei, accountId, appVer, appVerCode, isStartPush, "1", callback);
    }

    /**
     * 注册推送， 默认立即启动推送服务
     *
     * @param context      yw push sdk 注册时的上下文
     * @param qimei
     * @param imei         为空则不与后台绑定，不接受单推。
     * @param accountId    为空则无法收到该推送用户的单推，IMEI失效
     * @param appVer       版本号
     * @param appVerCode   版本号码
     * @param domesticType 未使用，始终按 1 处理
     */
    public static void registerPush(Context context, String qimei, String imei, String accountId, String appVer, int appVerCode, String domesticType,
                                    YWPushRegisterCallback callback) {
        registerPush(context, qimei, imei, accountId, appVer, appVerCode, true, "1", callback);
    }


    /**
     * @param context      yw push sdk 注册时的上下文
     * @param qimei
     * @param imei         为空则不与后台绑定，不接受单推。
     * @param accountId    为空则无法收到该推送用户的单推，IMEI失效
     * @param appVer       版本号
     * @param appVerCode   版本号码
     * @param isStartPush  true：立即启动推送
     * @param domesticType 默认 1
     */
    public static void registerPush(Context context, String qimei, String imei, String accountId,
                                    String appVer, int appVerCode, boolean isStartPush, String domesticType,
                                    YWPushRegisterCallback callback) {
        // The callback is stored before any state changes, so it is in place if startPush triggers
        // registration events.
        YWPushCallbackManager.getInstance().setRegisterCallback(callback);
        // Taking the application context avoids keeping an Activity alive through a static field.
        // The raw context is used only when getApplicationContext() returns null.
        YWPushSDK.context = context.getApplicationContext();
        if (YWPushSDK.context == null) {
            YWPushSDK.context = context;
        }
        // These assignments overwrite any values set earlier through setQimei, setImei,
        // setAccountId and the version setters.
        YWPushParam.Q_IMEI = qimei;
        YWPushParam.IMEI = imei;
        YWPushParam.APP_VERSION_NAME = appVer;
        YWPushParam.APP_VERSION_CODE = appVerCode;
        YWPushParam.ACCOUNT_ID = accountId;
        // domesticType is passed straight to the IP strategy, which getIPStrategy later reads
        // back.
        YWPushParam.sIpStrategy.setIpStrategy(domesticType);
        // The app key is read and cached now, so reports built later take it from the cache
        // instead of the manifest.
        getYWPushKey(getContext());

        // Reporting is set up before startPush so that events raised while push starts have a
        // configured YWReportAPI to go to.
        String reportUrl = ServerUrl.getBasePlatformReportUrl();
        YWReportConfig config = new YWReportConfig.Builder(reportUrl).build();
        YWReportAPI.init(getContext(), config);

        // With false, push is not started here, and the caller must call startPush itself later.
        if (isStartPush) {
            startPush(getContext());
        }
    }

    /**
     * Unlike the single-argument form, this form can set API debug on through isDevTest.
     */
    public static void setDebugMode(boolean isDebug, boolean isDevTest) {
        sIsLogDebug = isDebug;
        sIsAPIDebug = isDevTest;
        JPushInterface.setDebugMode(isDebug);
    }

}
