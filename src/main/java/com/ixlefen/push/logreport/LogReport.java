/*
 * Each report copies the caller's extra map into a new one, so the caller's map is left unchanged.
 * It then adds the fixed keys, which overwrite any keys of the same name in extra, and hands the
 * flat string map to YWNetHelper.reportData.
 */
package com.ixlefen.push.logreport;

import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.net.YWNetHelper;

import java.util.HashMap;
import java.util.Map;

/** Sends the push SDK's own errors to the log-report server. */
public class LogReport {
    private static boolean sTestMode;

    /** In test mode the binds send no tokens. */
    public static boolean isTestMode() {
        return sTestMode;
    }

    public static void reportError(String event, int code, String msg, Map<String, String> extra) {
        Map<String, String> data = new HashMap<>(extra);
        data.put("event", event);
        data.put("code", String.valueOf(code));
        data.put("msg", msg);
        YWNetHelper.reportData(data);
    }

    public static void reportSuccess(String event, YWPushMessage message, Map<String, String> extra) {
        Map<String, String> data = new HashMap<>(extra);
        data.put("event", event);
        data.put("code", "0");
        // The channel key is left out when the message has no server type.
        if (message.getServerType() != null) {
            data.put("channel", message.getServerType().value());
        }
        YWNetHelper.reportData(data);
    }
}
