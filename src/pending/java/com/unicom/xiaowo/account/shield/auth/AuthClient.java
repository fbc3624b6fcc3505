/*
 * Keeps one process-wide client that stores the application context, writes client id and secret
 * pairs into OperatorInfo, and starts authentication requests by running a RequestTask. One of the
 * two credential setters must run before requestAuth, because requestAuth passes the stored
 * context to the task and that context stays null until a setter runs.
 */
package com.unicom.xiaowo.account.shield.auth;

import android.content.Context;

import com.unicom.xiaowo.account.shield.util.OperatorInfo;

public class AuthClient {
    private static volatile AuthClient instance;
    private Context appContext;

    private AuthClient() {
    }

    /**
     * Double-checked locking on the volatile field ensures that threads racing on first use still
     * get a single instance.
     */
    public static AuthClient getInstance() {
        if (instance == null) {
            synchronized (AuthClient.class) {
                if (instance == null) {
                    instance = new AuthClient();
                }
            }
        }
        return instance;
    }

    public void requestAuth(int timeout, int requestType, ResponseCallback responseCallback) {
        new RequestTask().execute(this.appContext, timeout, requestType, responseCallback);
    }

    public void setCredentials(Context context, String clientId, String clientSecret) {
        this.appContext = context.getApplicationContext();
        OperatorInfo.setOneLoginClientId(clientId);
        OperatorInfo.setOneLoginClientSecret(clientSecret);
    }

    public void setSecondaryCredentials(Context context, String clientId, String clientSecret) {
        this.appContext = context.getApplicationContext();
        OperatorInfo.setOnePassClientId(clientId);
        OperatorInfo.setOnePassClientSecret(clientSecret);
    }
}
