/*
 * Static helpers that store, read and clear login credentials: a guid, key, session, author flag,
 * author id and login token. The setters, getters and save write and read them through
 * app.perManager under PerManager.Key names, while clearCache removes the same key names through
 * PreferenceUtils in the PERSISTENT_DATA store. parserAndSave turns a login response into a save
 * call, hasSession tests whether a login is stored, and logout starts a server logout on a
 * background thread and then clears local values. Most methods are static synchronized, so they
 * lock on the class and do not interleave with one another.
 */
package com.app.beans;

import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.network.RetrofitClient;
import com.app.network.task.LogoutTask;
import com.app.utils.Logger;
import com.app.utils.prefs.PreferenceUtils;
import com.app.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户登录信息的存取
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "UserInfo";
    public static final String SESSION = "SESSION";//session ID
    public static final String YWKEY = "YWKEY";
    public static final String YWGUID = "YWGUID";
    public static final String ISAUTHOR = "ISAUTHOR";
    public static final String authorid = "AUTHORID";
    public static final String lgtoken = "LGTOKEN";

    /**
     * Private because every member is static; the class is never instantiated.
     */
    private UserInfo() {
    }


    public static synchronized void setYwkey(String ywkey, App app) {
        app.perManager.putString(PerManager.Key.YWKEY, ywkey);
    }

    /**
     * An empty default is passed, so callers can test for a missing key with an emptiness check.
     */
    public static synchronized String getYwkey(App app) {
        return app.perManager.getString(PerManager.Key.YWKEY, "");
    }

    public static synchronized String getSession(App app) {
        return app.perManager.getString(PerManager.Key.SESSION, "");
    }

    /**
     * Defaults to false when the flag was never saved or has been removed.
     */
    public static synchronized boolean isAuthor(App app) {
        return app.perManager.getBoolean(PerManager.Key.ISAUTHOR, false);
    }

    public static synchronized void setYwguid(String ywguid, App app) {
        app.perManager.putString(PerManager.Key.YWGUID, ywguid);
    }

    public static synchronized String getYwguid(App app) {
        return app.perManager.getString(PerManager.Key.YWGUID, "");
    }

    public static synchronized String getAuthorid(App app) {
        return app.perManager.getString(PerManager.Key.AUTHORID, "");
    }

    public static synchronized String getLgtoken(App app) {
        return app.perManager.getString(PerManager.Key.LGTOKEN, "");
    }

    /**
     * Writes the six values one after another; if one put throws, the earlier keys stay written,
     * later ones are skipped, and the error is only logged as a warning, so callers get no failure
     * signal.
     */
    public static synchronized void save(String ywguid, String ywkey, String session,
                                         boolean isAuthor, String authorid, String lgtoken, App app) {
        try {
            app.perManager.putString(PerManager.Key.YWKEY, ywkey);
            app.perManager.putString(PerManager.Key.SESSION, session);
            app.perManager.putBoolean(PerManager.Key.ISAUTHOR, isAuthor);
            app.perManager.putString(PerManager.Key.YWGUID, ywguid);
            app.perManager.putString(PerManager.Key.AUTHORID, authorid);
            app.perManager.putString(PerManager.Key.LGTOKEN, lgtoken);
        } catch (Exception e) {
            Logger.w("", e.toString());
        }
    }

    /**
     * Starts LogoutTask on a new thread and, without waiting for it, clears local credentials, so
     * the task may run before or after the clear; exceptions from starting the thread or from
     * clearCache are swallowed.
     */
    public static synchronized void logout(final App app) {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    new LogoutTask(app.getApplicationContext()).execute();
                }
            }).start();
        } catch (Exception e) {
        }
        try {
            clearCache();
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized itself; it runs under the class lock only when reached through logout. It
     * removes seven keys, including MESSAGE_HOME, which save never writes.
     */
    public static void clearCache() {
        // Drops the shared RetrofitClient held in this field before the session keys are removed.
        RetrofitClient.instance = null;
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.ISAUTHOR.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.LGTOKEN.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.YWKEY.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.YWGUID.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.AUTHORID.toString());
    }

    /**
     * Both the guid and the session must be non-empty; for example, a stored guid with an empty
     * session gives false.
     */
    public static synchronized boolean hasSession(App app) {
        String ywguid = getYwguid(app);
        String session = getSession(app);
        return !StringUtils.isEmpty(ywguid) && session != null && session.length() > 0;
    }

    /**
     * 存放登录用户信息
     */
    public static boolean parserAndSave(String guid, String ywkey,
                                        JSONObject jsonObject, App app) {
        // True only when code is 2000 and a session is found; a null object or any other code
        // gives false. A missing isAuthor, authorid, ywGuid or PHPSESSID makes org.json throw, and
        // the catch logs it and returns false without saving.
        boolean success = false;
        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("code") == 2000) {
                    boolean isAuthor = jsonObject.getJSONObject("result")
                            .getBoolean("isAuthor");
                    String authorid = jsonObject.getJSONObject("result")
                            .getString("authorid");
                    String ywguid = jsonObject.getJSONObject("result")
                            .getString("ywGuid");
                    String lgtoken = "";
                    // lgtoken is optional; when result lacks it, an empty string is saved.
                    if (jsonObject.getJSONObject("result").has("lgtoken")) {
                        lgtoken = jsonObject.getJSONObject("result").getString(
                                "lgtoken");
                    }
                    String sessionId = jsonObject.getString("PHPSESSID");
                    // 没有返回session时使用本地保存的session
                    if (sessionId == null || sessionId.length() == 0) {
                        // If the stored session is also empty, the method returns false before
                        // save, so earlier stored credentials stay untouched.
                        sessionId = (String) PreferenceUtils.getPreference("PERSISTENT_DATA",
                                PerManager.Key.SESSION.toString(), "");
                        if (sessionId == null || sessionId.length() == 0) {
                            return false;
                        }
                    }
                    // ywkey comes from the caller, and every other value comes from the response
                    // or the session fallback.
                    UserInfo.save(ywguid, ywkey, sessionId, isAuthor, authorid,
                            lgtoken, app);
                    success = true;

                } else {
                    success = false;
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return success;
    }

}
