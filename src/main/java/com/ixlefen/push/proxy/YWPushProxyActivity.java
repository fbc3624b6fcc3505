/*
 * Handles notification clicks that arrive as an intent to this activity rather than through a
 * receiver. onCreate makes sure the report API is initialised, then takes the push message JSON
 * from either the intent's data URI or its JMessageExtra extra. getPushMessage turns that JSON
 * into a YWPushMessage. The activity then notifies the app callback, reports the click event and
 * logs it to the log server before finishing. Every path, including errors and an intent with
 * neither source, ends in finish().
 */
package com.ixlefen.push.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.authorapp.R;
import com.ixlefen.push.callback.YWPushCallbackManager;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.event.YWPushReportAPI;
import com.ixlefen.push.event.report.YWReportAPI;
import com.ixlefen.push.event.report.YWReportConfig;
import com.ixlefen.push.logreport.LogReport;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;
import com.ixlefen.push.net.ServerUrl;
import com.ixlefen.push.util.DeviceBrandUtil;
import com.ixlefen.push.util.YWPushLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该代理用于统计 华为和oppo推送 的消息点击数
 */
public class YWPushProxyActivity extends Activity {

    // 华为手机为数值 2   OPPO 为 4
    public static final String ROM_TYPE_HUAWEI = "2";
    public static final String ROM_TYPE_OPPO = "4";

    /**
     * Parse failures never propagate: the caller always gets a YWPushMessage, which is empty for
     * empty input and possibly only partly filled when parsing stops early.
     */
    private YWPushMessage getPushMessage(String msg) {
        YWPushMessage ywPushMessage = new YWPushMessage();
        if (TextUtils.isEmpty(msg)) {
            return ywPushMessage;
        }
        // Stays -1 only if parsing fails before rom_type is read; a missing rom_type gives 0 from
        // optInt.
        byte romType = -1;
        String messageId;
        String messageTitle;
        String messageBody;
        String url = "";
        JSONObject data = null;
        try {
            JSONObject jsonMessage = new JSONObject(msg);
            messageId = jsonMessage.optString("msg_id");
            messageTitle = jsonMessage.optString("n_title");
            messageBody = jsonMessage.optString("n_content");
            romType = (byte) jsonMessage.optInt("rom_type");
            data = jsonMessage.optJSONObject("n_extras");

            String realMessageId = "";
            if (data != null) {
                // mc_msgid from the extras takes priority as the message id; for example, with no
                // such key and msg_id "42", the id becomes the JPush server-type value followed by
                // "42".
                realMessageId = data.optString("mc_msgid");
            }

            // Reports the open to the JPush SDK with the message id and rom type; this comes
            // before the test-mode throw, so it still runs in test mode.
            JPushInterface.reportNotificationOpened(this, messageId, romType);
            ywPushMessage.setId(TextUtils.isEmpty(realMessageId) ? YWPushServerType.JPush.value() + messageId : realMessageId);
            ywPushMessage.setTitle(messageTitle);
            ywPushMessage.setMessage(messageBody);
            ywPushMessage.setUrl(url);
            ywPushMessage.setExtra(data != null ? data.toString() : "");
            ywPushMessage.setType(YWPushMessageType.Notification);
            ywPushMessage.setServerType(YWPushServerType.getPushSDKType(romType));

            YWPushLog.d(ywPushMessage.toString());

            // In test mode a JSONException is thrown after the message is fully built, so the
            // error-report path runs while the returned message stays usable.
            if(LogReport.isTestMode()) {
                throw new JSONException("test report");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            HashMap<String, String> map = new HashMap();

            // The channel is added only when a rom type was read, and any exception from the
            // lookup is swallowed so the error report still goes out with the raw message.
            if(romType != -1) {
                try {
                    map.put("channel", String.valueOf(DeviceBrandUtil.getChannelType(romType)));
                } catch (Exception e1) {
                }
            }
            map.put("msg", msg);
            LogReport.reportError("resolve_notification_msg",5003, e.getMessage(), map);
        }

        return ywPushMessage;
    }

    /**
     * 上报精选服务器通知点击
     */
    private void reportClick2LogServer(YWPushMessage message) {
        if(message == null) {
            return;
        }
        HashMap<String, String> map = new HashMap();
        // messageId is added only when non-empty, so the map may reach reportSuccess empty.
        if(!TextUtils.isEmpty(message.getId())) {
            map.put("messageId", message.getId());
        }
        LogReport.reportSuccess("notification_click", message, map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_proxy);

        YWPushLog.d("用户点击打开了通知");

        YWPushLog.showToast(getApplicationContext(), "用户点击打开了通知");

        try {
            if (getIntent() == null) {
                YWPushProxyActivity.this.finish();
                return;
            }

            //上报尚未初始化时，在这里初始化
            if(!YWReportAPI.isInit()) {
                // The report URL is the ServerUrl host with /push/reportBatchV2 appended; this
                // runs before any click is reported below.
                String reportHost = ServerUrl.getHost() + "/push/reportBatchV2";
                YWReportConfig ywReportConfig = new YWReportConfig.Builder(reportHost).build();
                YWReportAPI.init(getApplicationContext(), ywReportConfig);
            }

            // 华为手机
            if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {

                // The whole data URI string is treated as the message JSON.
                String msg = getIntent().getData().toString();

                YWPushLog.d("proxy huawei:" + msg);

                YWPushMessage ywPushMessage = getPushMessage(msg);

                // The app callback is optional; without it the click is still sent through both
                // report calls.
                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");

                    //必须回调，统计点击数量
                    YWPushCallbackManager.getInstance().getPushCallback().onNotificationClicked(this, ywPushMessage);
                }

                //上报精选
                YWPushReportAPI.report(ywPushMessage, YWPushEventType.CLICK);

                reportClick2LogServer(ywPushMessage);

                // Finishing right after reporting keeps the activity from staying open, and the
                // return skips the second intent source.
                YWPushProxyActivity.this.finish();

                return;
            }

            //oppo手机
            if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
                // Checked only when the intent has no non-empty data URI, so the data URI wins
                // when both are present.
                String msg = getIntent().getExtras().getString("JMessageExtra");

                YWPushLog.d("proxy oppo:" + msg);

                YWPushMessage ywPushMessage = getPushMessage(msg);

                if (YWPushCallbackManager.getInstance().getPushCallback() != null) {
                    YWPushLog.showToast(getApplicationContext(), "通知点击被执行");
                    //必须回调统计点击量
                    YWPushCallbackManager.getInstance().getPushCallback().onNotificationClicked(this, ywPushMessage);
                }

                //上报精选
                YWPushReportAPI.report(ywPushMessage, YWPushEventType.CLICK);

                reportClick2LogServer(ywPushMessage);

                YWPushProxyActivity.this.finish();
                return;
            }

            // When neither source is present, the activity closes without reporting anything.
            YWPushProxyActivity.this.finish();
        } catch (Exception e) {
            // Any failure, including one in the callback or the reporting, still finishes the
            // activity.
            e.printStackTrace();
            YWPushProxyActivity.this.finish();
        }

    }
}
