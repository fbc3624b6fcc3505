/*
 * Keeps the logged-in user's credentials in app storage, using static methods only. parserAndSave
 * checks a login JSON reply and passes its values to save. The getters read the values back,
 * defaulting to an empty string or false. hasSession tests whether a login is present. clearCache,
 * reached through logout, unbinds the push alias and removes the stored keys. The getters, save
 * and the two setters are static synchronized and so share the UserInfo.class lock; parserAndSave,
 * clearCache and logout do not take that lock.
 */
package com.app.beans.me;

import com.app.application.App;
import com.app.commponent.PerManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.file.FileUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.callback.YWPushUnBindAliasCallback;

import app.login.params.BaseApi;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TAG = "UserInfo";
    public static final String YWKEY = "YWKEY";
    public static final String SESSION = "SESSION";
    public static final String ISAUTHOR = "ISAUTHOR";
    public static final String YWGUID = "YWGUID";
    public static final String authorid = "AUTHORID";
    public static final String lgtoken = "LGTOKEN";

    /**
     * Private and empty so no instance can be created; every member is static.
     */
    private UserInfo() {

    }

    public static void clearCache() {
        // Stores true under NEED_CLEAR_COOKIE, then clears the cookies on the App instance right
        // away.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.NEED_CLEAR_COOKIE.toString(), Boolean.TRUE);
        App.getInstance().clearCookies();
        // Order matters: the alias is built from the stored author ID before the AUTHORID key is
        // removed below. With author ID "123" and device ID "abc" the alias is "123_abc". Moving
        // the removals above this call would make getAuthorid return "" and unbind "_abc" instead.
        YWPushSDK.unBindAlias(App.getAppContext(),
                UserInfo.getAuthorid(App.getInstance())
                        + "_"
                        + AppInfoUtils.getDeviceId(App.getAppContext())
                ,
                new YWPushUnBindAliasCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.info("JPUSH-h", "unBindAlias:Success");

                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                        Logger.info("JPUSH-h", "unBindAlias:Failure");
                        return;
                    }

                });
        // Sets the static BaseApi.instance to null, so the next reader of that field sees null.
        BaseApi.instance = null;
        // Removes keys from the PERSISTENT_DATA preferences that are named like the six that save
        // writes, plus MESSAGE_HOME and APP_AUTH_TOKEN.
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.ISAUTHOR.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.LGTOKEN.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.MESSAGE_HOME.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.YWKEY.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.YWGUID.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.AUTHORID.toString());
        PreferenceUtils.removePreference("PERSISTENT_DATA", PerManager.Key.APP_AUTH_TOKEN.toString());
        // Overwrites the two discover tab files with empty content in the background. The callback
        // passed is null, so completion and failure go unobserved here.
        FileUtils.writeFileAsync("discover_tab", "", null);
        FileUtils.writeFileAsync("discover_concern_tab", "", null);
        // APP_AUTH_TOKEN was removed above and is written back here as an empty string, so
        // afterwards the key exists and holds "". The discover guide flag is then set to true.
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.APP_AUTH_TOKEN.toString(), "");
        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.IS_SHOW_DISCOVER_RECOMMEND_GUIDE.toString(), Boolean.TRUE);
    }

    /**
     * Each string getter passes "" as the default, so a missing key reads as an empty string;
     * isAuthor defaults to false the same way.
     */
    public static synchronized String getAuthorid(App mAPP) {
        return mAPP.perManager.getString(PerManager.Key.AUTHORID, "");
    }

    public static synchronized String getLgtoken(App mAPP) {
        return mAPP.perManager.getString(PerManager.Key.LGTOKEN, "");
    }

    public static synchronized String getSession(App mAPP) {

        return mAPP.perManager.getString(PerManager.Key.SESSION, "");
    }


    public static synchronized String getYwguid(App mAPP) {
        return mAPP.perManager.getString(PerManager.Key.YWGUID, "");
    }

    public static synchronized String getYwkey(App mAPP) {
        return mAPP.perManager.getString(PerManager.Key.YWKEY, "");
    }

    /**
     * True only when MiscUtils.isEmptyOrNull(guid) is false and the session has at least one
     * character. Example: guid "g1" with session "" gives false. The null check before length()
     * keeps a null session from throwing.
     */
    public static synchronized boolean hasSession(App mAPP) {
        String guid = getYwguid(mAPP);
        String sessionID = getSession(mAPP);
        int sessionIDLen = 0;
        if (sessionID != null) {
            sessionIDLen = sessionID.length();
        }
        return (!MiscUtils.isEmptyOrNull(guid)) && sessionIDLen > 0;
    }

    public static synchronized boolean isAuthor(App mAPP) {
        return mAPP.perManager.getBoolean(PerManager.Key.ISAUTHOR, false);
    }

    /**
     * Catches and drops any exception from clearCache. If a step fails partway, the keys handled
     * after that step stay in place and the caller is not told.
     */
    public static void logout(App mAPP) {

        try {
            clearCache();

        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when json is non-null, its code is 2000, result holds isAuthor, authorid
     * and ywGuid, and a non-empty session is found. An exception from a missing or mistyped key is
     * logged at debug level and yields false with nothing saved. ywKey is passed unchanged to
     * save.
     */
    public static boolean parserAndSave(String phpSessId, String ywKey, JSONObject json, App mAPP) {
        boolean success = false;
        if (json != null) {
            String sessionName = "";
            try {
                if (json.getInt("code") == 2000) {
                    boolean isAuthor = json.getJSONObject("result").getBoolean("isAuthor");
                    String authorid = json.getJSONObject("result").getString("authorid");
                    String guid = json.getJSONObject("result").getString("ywGuid");
                    String lgtoken = "";
                    // lgtoken is optional: without the key it stays "" and save stores an empty
                    // token.
                    if (json.getJSONObject("result").has("lgtoken")) {
                        lgtoken = json.getJSONObject("result").getString("lgtoken");
                    }
                    // The session is read from the top-level PHPSESSID key, not from result.
                    // org.json's getString throws when the key is absent, which lands in the catch
                    // and returns false.
                    sessionName = json.getString("PHPSESSID");
                    // Example: PHPSESSID "" with no stored session returns false before save, so
                    // nothing is written. If a session "s1" is already stored, the new guid, key
                    // and flags are saved together with "s1".
                    if (sessionName == null || sessionName.length() == 0) {
                        // fall back to the stored session
                        sessionName = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.SESSION.toString(), "");
                        if (sessionName == null || sessionName.length() == 0) {
                            return false;
                        }
                    }
                    UserInfo.save(guid, ywKey, sessionName, isAuthor, authorid, lgtoken, mAPP);
                    success = true;
                }
            } catch (Exception e) {
                Logger.debug(TAG, e.toString());
            }
        }
        return success;
    }

    /**
     * Writes the six values in a fixed order. An exception partway is logged and swallowed, so the
     * keys written before it hold new values while the rest keep their old ones.
     */
    public static synchronized void save(String ywguid, String ywKey_, String session,
                                         boolean isAuthor, String authorid, String lgtoken, App mAPP) {
        try {
            mAPP.perManager.putString(PerManager.Key.YWKEY, ywKey_);
            mAPP.perManager.putString(PerManager.Key.SESSION, session);
            mAPP.perManager.putBoolean(PerManager.Key.ISAUTHOR, isAuthor);
            mAPP.perManager.putString(PerManager.Key.YWGUID, ywguid);
            mAPP.perManager.putString(PerManager.Key.AUTHORID, authorid);
            mAPP.perManager.putString(PerManager.Key.LGTOKEN, lgtoken);
        } catch (Exception e) {
            Logger.warn("", e.toString());
        }
    }

    /**
     * setYwguid and setYwkey each update a single key and leave the session and author fields
     * untouched.
     */
    public static synchronized void setYwguid(String ywguid, App mAPP) {
        mAPP.perManager.putString(PerManager.Key.YWGUID, ywguid);
    }

    public static synchronized void setYwkey(String ywKey_, App mAPP) {
        mAPP.perManager.putString(PerManager.Key.YWKEY, ywKey_);
    }

}
