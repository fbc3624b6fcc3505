/*
 * Stand-in for the account SDK's AllaVoManager (sign-in is not rebuilt here). It sends no code:
 * every request is answered through the callback's onError.
 */
package com.ixlefen.allavo.login;

import android.content.Context;

public class AllaVoManager {

    private static final AllaVoManager INSTANCE = new AllaVoManager();

    public static AllaVoManager getInstance() {
        return INSTANCE;
    }

    public void sendPhoneCode(Context context, String appId, String appKey, String phone, int status,
                              int flag, YWCallBack callBack) {
        callBack.onError(-1, "sign-in service is not available");
    }
}
