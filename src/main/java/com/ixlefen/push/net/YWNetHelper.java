/*
 * Sends push-related requests to the backend: binding and unbinding aliases and tags, raw data
 * reports, and device-token registration. Every call except registration goes to a shared pool of
 * three threads. There each task only builds the OkHttp call and enqueues it, so the network work
 * and the callbacks, which only log, run on OkHttp's own threads. Token registration is scheduled
 * through ReportManager after a delay and runs synchronously in bindTokenReally. That method
 * collects the push and factory tokens, falling back to values saved in preferences, and posts
 * them together with device details. No method returns a result, and failures are only logged.
 */
package com.ixlefen.push.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.TokenHelper;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.ReportManager;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.PreferenceHelper;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YWNetHelper {
    /**
     * Three core and three maximum threads share an unbounded queue, so extra tasks wait rather
     * than being rejected.
     */
    private static ThreadPoolExecutor sExecutorServices = new ThreadPoolExecutor(3, 3, 60, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * One shared instance lets bindToken remove a pending run of exactly this task before
     * scheduling it again.
     */
    private static Runnable bindTokenRunnable;

    static {
        // Without this the 60 ms keep-alive would apply only to threads above the core size, and
        // since core equals max, no thread would ever time out.
        sExecutorServices.allowCoreThreadTimeOut(true);

        bindTokenRunnable = new Runnable() {
            @Override
            public void run() {
                bindTokenReally();
            }
        };
    }

    /**
     * The pool thread only builds and enqueues the call, then returns at once; the outcome is
     * visible only in the debug log.
     */
    public static void bindAlias(final String appKey, final String qimei, final String alias, final String extraData) {
        sExecutorServices.execute(new Runnable() {
            @Override
            public void run() {
                Call bindAliasCall = RestApiClient.getBindAliasCall(appKey, qimei, alias, extraData);
                bindAliasCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        YWPushLog.d("bindAlias fail: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        YWPushLog.d("bindAlias success: " + response.body().string());
                    }
                });
            }
        });
    }

    /**
     * Follows the same enqueue pattern as bindAlias, with the tag set handed to RestApiClient.
     */
    public static void bindTags(final String appKey, final String qimei, final Set<String> tags, final String extraData) {

        sExecutorServices.execute(new Runnable() {
            @Override
            public void run() {
                Call bindTagsCall = RestApiClient.getBindTagsCall(appKey, qimei, tags, extraData);
                bindTagsCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        YWPushLog.d("bindTags fail: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        YWPushLog.d("bindTags success: " + response.body().string());
                    }
                });
            }
        });

    }

    /**
     * Each call first asks ReportManager to remove the shared runnable and then schedules it with
     * a delay of 100, so rapid repeated calls reschedule one pending task rather than queueing
     * several.
     */
    public static void bindToken() {
        ReportManager.getInstance().removeTask(bindTokenRunnable);
        ReportManager.getInstance().addTaskDelay(bindTokenRunnable, 100);
    }

    /**
     * Runs on whatever thread ReportManager uses and blocks it for the whole HTTP exchange,
     * because the call below is executed synchronously.
     */
    private static void bindTokenReally() {
        String qimei = YWPushSDK.getQimei();
        // Without a qimei nothing is sent: a toast is shown, an error report with code 5002 is
        // issued, and the method returns.
        if (TextUtils.isEmpty(qimei)) {
            YWPushLog.showToast(YWPushSDK.getContext(), "qimei空,取消上报");
            LogReport.reportError("report_token", 5002, "qimei is empty", new HashMap<String, String>());
            return;
        }

        JSONArray tokens = new JSONArray();
        try {

            // The type 2 token is looked up in order: the token held by TokenHelper, then the
            // JPush registration ID, then the last value stored under jiguang_token. Test mode
            // blanks the value after the first two steps, so in test mode only the stored value
            // can be sent.
            String pushToken = TokenHelper.getJgToken();
            if (TextUtils.isEmpty(pushToken)) {
                //如果没拿到token,则从极光SDK取注册ID
                pushToken = JPushInterface.getRegistrationID(YWPushSDK.getContext());
            }

            //测试模式下清空token,以上报测试数据
            if (LogReport.isTestMode()) {
                pushToken = "";
            }

            if (TextUtils.isEmpty(pushToken)) {
                //如果到这里还没拿到token，则从SP中读取最后一次的极光token
                pushToken = PreferenceHelper.getString(YWPushSDK.getContext(), "jiguang_token", "");
            }

            // An empty token adds no entry, so the array may hold zero, one or two objects; for
            // example, only a stored push token "r1" gives [{"type":2,"value":"r1"}].
            if (!TextUtils.isEmpty(pushToken)) {
                JSONObject pushTokenObj = new JSONObject();
                pushTokenObj.put("type", 2);
                pushTokenObj.put("value", pushToken);
                tokens.put(pushTokenObj);
            }

            // The type 1 factory token follows the same rule without a registration-ID step, and
            // it is always appended after the push token, which the debug check below relies on.
            String factoryToken = TokenHelper.getFactoryToken();
            //测试模式下清空token,以上报测试数据
            if (LogReport.isTestMode()) {
                factoryToken = "";
            }
            //获取不到,就去SP取最后一次的token
            if (TextUtils.isEmpty(factoryToken)) {
                factoryToken = PreferenceHelper.getString(YWPushSDK.getContext(), "factory_token", "");
            }
            if (!TextUtils.isEmpty(factoryToken)) {
                JSONObject factoryTokenObj = new JSONObject();
                factoryTokenObj.put("type", 1);
                factoryTokenObj.put("value", factoryToken);
                tokens.put(factoryTokenObj);
            }

        } catch (JSONException e) {
            // A JSON error aborts the whole registration and nothing is posted.
            e.printStackTrace();
            return;
        }

        /*--------------------- 上报token --------------------------*/
        Context context = YWPushSDK.getContext();

        boolean isSupportPush = DeviceBrandUtil.isSupportPush(context);

        // Sends the app key, device brand, model, OS release and manufacturer, qimei, SDK and app
        // versions, the push-support flag and the token array; the value 225 and the trailing
        // empty string are passed as they stand.
        Call registDeviceCall = RestApiClient.getBindTokenCall(YWPushSDK.YW_PUSH_APPKEY,
                Build.BRAND, qimei, YWPushSDK.getVersion(context), 225,
                YWPushParam.APP_VERSION_NAME, YWPushParam.APP_VERSION_CODE,
                Build.MODEL, Build.VERSION.RELEASE, Build.MANUFACTURER,
                isSupportPush, tokens, "");

        Response registerDeviceResponse = null;

        try {
            registerDeviceResponse = registDeviceCall.execute();

            // The response body is read only in debug mode; otherwise the result is ignored and
            // the response is just closed in finally.
            if (YWPushSDK.isLogDebug()) {//是否打开debug模式
                boolean bindSuc = false;
                if (registerDeviceResponse.isSuccessful()) {
                    JSONObject jsonObject = new JSONObject(registerDeviceResponse.body().string());
                    // optInt yields 0 when code is absent, so an HTTP success reply without a code
                    // field also counts as bound.
                    bindSuc = jsonObject.optInt("code") == 0;
                }
                // The factory token, when added, is always the last entry (type 1).
                String isContaintToken = tokens.length() > 0 && tokens.optJSONObject(tokens.length() - 1).optInt("type") == 1 ? "包含" : "不包含";
                if (bindSuc) {
                    YWPushLog.showToast(YWPushSDK.getContext(), "上报token 成功，" + isContaintToken + " 厂商token: " + TokenHelper.getFactoryToken());
                }
                YWPushLog.d(registerDeviceResponse.toString());
            }

        } catch (Exception e) {
            // Network and parse errors are only logged, and this method makes no retry.
            e.printStackTrace();
            YWPushLog.printStackTrace(e);
        } finally {
            // Runs after an exception as well, releasing the response whenever execute returned
            // one.
            YWUtil.close(registerDeviceResponse);
        }
    }


    /**
     * Uses the same enqueue pattern; its success callback reads the body for the log and then
     * closes the response.
     */
    public static void reportData(final Map<String, String> dataMap) {
        sExecutorServices.execute(new Runnable() {
            @Override
            public void run() {
                Call reportDataCall = RestApiClient.getReportDataCall(dataMap);
                reportDataCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        YWPushLog.d("reportData fail: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        YWPushLog.d("reportData success: " + response.body().string());
                        YWUtil.close(response);
                    }
                });
            }
        });
    }

    /**
     * 解除别名绑定
     */
    public static void unBindAlias(final String appKey, final String qimei, final String alias, final String extraData) {
        // Mirrors bindAlias using the call built by getUnBindAliasCall; a failure is only logged.
        sExecutorServices.execute(new Runnable() {
            @Override
            public void run() {
                Call unBindAliasCall = RestApiClient.getUnBindAliasCall(appKey, qimei,alias, extraData);
                unBindAliasCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        YWPushLog.d("unBindAlias fail: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        YWPushLog.d("unBindAlias success: " + response.body().string());
                    }
                });
            }
        });
    }

    /**
     * 解除标签绑定
     */
    public static void unBindTags(final String appKey, final String qimei, final Set<String> tags, final String extraData) {

        // Mirrors bindTags using the call built by getUnBindTagsCall; a failure is only logged.
        sExecutorServices.execute(new Runnable() {
            @Override
            public void run() {
                Call unBindTagsCall = RestApiClient.getUnBindTagsCall(appKey, qimei, tags, extraData);
                unBindTagsCall.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        YWPushLog.d("unBindTags fail: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        YWPushLog.d("unBindTags success: " + response.body().string());
                    }
                });
            }
        });

    }
}
