/*
 * Turns a push message and an event type into a flat JSON event and hands it to YWReportAPI with a
 * priority. report drops null input and messages without an id, then stamps the current time.
 * buildData merges the message fields with the identifiers held in YWPushParam. Any failure while
 * building drops the event, with only a stack trace printed.
 */
package com.ixlefen.push.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.YWPushParam;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPushReportAPI {
    /**
     * Sent as the "os" field of every event.
     */
    private static final int ANDROID_OS_TYPE_VALUE = 2;

    private static JSONObject buildData(YWPushMessage message, YWPushEventType eventType, long timeStamp) throws JSONException {

        JSONObject dataObject = new JSONObject();
        // This context comes from YWReportAPI, not from YWPushSDK. It is only read when the app
        // key has not been cached yet.
        Context context = YWReportAPI.getInstance().getContext();

        // When the extra string is valid JSON, its specMap is copied as a string, and optString
        // gives "" if the key is missing. Invalid JSON is caught here, so the event is still sent
        // without specMap.
        if (!TextUtils.isEmpty(message.getExtra())) {
            try {
                JSONObject extraJobject = new JSONObject(message.getExtra());
                dataObject.put("specMap", extraJobject.optString("specMap"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dataObject.put("eventType", eventType.value());
        // 扩展字段
        dataObject.put("extra", message.getExtra() != null ? message.getExtra() : "");
        //消息渠道分类
        dataObject.put("mcChannel", message.getServerType() == null ? "" : message.getServerType().code());
        //消息标志
        dataObject.put("messageId", message.getId());
        dataObject.put("os", ANDROID_OS_TYPE_VALUE);

        dataObject.put("pushType", message.getType() != null ? message.getType().value() : "");
        dataObject.put("s_id", YWPushSDK.getYWPushKey(context));// yw push key
        dataObject.put("version", YWPushParam.APP_VERSION_CODE);  // code
        // The timestamp comes from report and is sent as a decimal string of epoch milliseconds.
        dataObject.put("t_id", String.valueOf(timeStamp));
        dataObject.put("phoneBrand", android.os.Build.BRAND);

        // Identifiers that are empty or null are left out of the event instead of being sent as
        // blanks.
        if (!TextUtils.isEmpty(YWPushParam.IMEI))
            dataObject.put("imei", YWPushParam.IMEI);
        if (!TextUtils.isEmpty(YWPushParam.Q_IMEI))
            dataObject.put("qimei", YWPushParam.Q_IMEI);
        if (!TextUtils.isEmpty(YWPushParam.ACCOUNT_ID))
            dataObject.put("accountId", YWPushParam.ACCOUNT_ID);


        return dataObject;
    }

    /**
     * 上报
     *
     * @param message   YWPushMessage
     * @param eventType YWPushEventType
     */
    public static void report(YWPushMessage message, YWPushEventType eventType) {
        // Uses priority 0 when the caller does not give one.
        report(message, eventType, 0);
    }

    /**
     * 上报
     *
     * @param message   YWPushMessage
     * @param eventType YWPushEventType
     * @param priority  上报优先级
     */
    public static void report(YWPushMessage message, YWPushEventType eventType, int priority) {
        if (message == null || eventType == null) {
            return;
        }

        // A message without an id is logged and dropped, because the event would have no
        // messageId.
        if (TextUtils.isEmpty(message.getId())) {
            YWPushLog.e("push report exception: message id is null");
            return;
        }
        // The time is taken once, before the data is built, so t_id shows when report was called.
        long timeStamp = System.currentTimeMillis();

        JSONObject para;
        try {
            // Any exception from buildData, including a JSONException or a failure while reading
            // the app key, ends the report with no event sent.
            para = buildData(message, eventType, timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (para == null) {
            return;
        }
        // The priority is passed on unchanged, and how it is used is up to YWReportAPI.
        YWReportAPI.getInstance().report(para, priority);
    }
}
