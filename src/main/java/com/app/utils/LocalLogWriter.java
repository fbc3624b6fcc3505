/*
 * Appends a log message to one persisted text value: wraps it as a JSON object under key "log",
 * adds it after two newlines to the text already stored under the local-log key, and writes the
 * whole string back. Any exception is swallowed, so a failed append leaves the stored log
 * unchanged.
 */
package com.app.utils;

import com.app.application.App;
import com.app.commponent.PerManager;

import java.util.HashMap;

import org.json.JSONObject;

/*本地日志*/
public class LocalLogWriter {

    /**
     * 添加本地log
     */
    public static void appendLocalLog(String log, App application) {
        try {

            HashMap<String, Object> writeLog = new HashMap<>();
            writeLog.put("log", log);

            String localLog = application.perManager.getString(PerManager.Key.LOCAL_LOG , "");
            localLog = localLog + "\n" + "\n" + (new JSONObject(writeLog)).toString();
            application.perManager.putString(PerManager.Key.LOCAL_LOG, localLog);
        } catch (Exception e) {

        }
    }

}
