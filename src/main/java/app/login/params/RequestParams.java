/*
 * Builds a fresh map of common request fields on each call: the user's ywGuid and ywKey, the
 * session id if one exists, a signature and timestamp only when the login token is non-empty, and
 * the stored AppAuthToken.
 */
package app.login.params;

import com.app.application.App;
import com.app.beans.me.UserInfo;
import com.app.commponent.PerManager;
import com.app.utils.AppInfoUtils;
import com.app.utils.MiscUtils;

import java.util.HashMap;

public class RequestParams {

    /**
     * 构建公共请求参数
     */
    public static HashMap<String, String> buildCommonHeaders(){

        HashMap<String,String> prams = new HashMap<>();

        App app = App.getInstance();
        // Taken once so the value hashed into the signature equals the timestamp field sent with
        // it.
        String timestamp = Long.toString(System.currentTimeMillis());;

        prams.put("ywGuid", UserInfo.getYwguid(app));
        prams.put("ywKey", UserInfo.getYwkey(app));

        if(UserInfo.hasSession(app))
            prams.put("PHPSESSID", UserInfo.getSession(app));
        if(UserInfo.getLgtoken(app) != null &&
                UserInfo.getLgtoken(app).length() > 0) {
            // The signature is the MD5 hex of login token, device id, ywGuid and timestamp, joined
            // in that order.
            prams.put("signature", MiscUtils.md5Hex(UserInfo
                    .getLgtoken(app)
                    + AppInfoUtils.getDeviceId(app)

                    + UserInfo.getYwguid(app)
                    + timestamp));

            prams.put("timestamp", timestamp);
        }
        prams.put("AppAuthToken", App.getInstance().perManager.getString(PerManager.Key.APP_AUTH_TOKEN, ""));

        return  prams;
    }
}
