/*
 * Writes error-level log lines only while Urls.enableDebug is true; otherwise the message is
 * discarded.
 */
package allavo.util;

import android.util.Log;

import com.ixlefen.allavo.Urls;

public class LoginLog {
    /**
     * Public and mutable, so changing it affects every later logError call.
     */
    public static String tag= "LoginSDK";

    public static void logError(String msg){
        if(!Urls.enableDebug){
            return;
        }
        Log.e(tag, msg);
    }

    public static void logErrorWithTag(String myTag, String msg){
        if(!Urls.enableDebug){
            return;
        }
        Log.e(myTag, msg);
    }
}
