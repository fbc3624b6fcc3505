/*
 * Login counterpart of PhoneAutoBindRunnable: run adds the SDK type and the operator login's type,
 * token, access code and auth code to the default parameters, builds a URL for the login endpoint
 * and passes it to RequestSender.postLogin with the stored handler and callback.
 */
package com.ixlefen.allavo.login;

import android.content.ContentValues;
import android.os.Handler;

import ywbase.core.net.http.RequestBuilder;

import com.ixlefen.allavo.Urls;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;

import allavo.util.net.request.RequestSender;

public class PhoneAutoLoginRunnable implements Runnable {

    public final Handler handler;
    public final DefaultYWCallback callback;
    public final int phoneSdkType;
    public final IOperatorLogin operatorLogin;

    public PhoneAutoLoginRunnable(YWAutoLoginManager manager, int phoneSdkType,
                                  IOperatorLogin operatorLogin, Handler handler, DefaultYWCallback callback) {
        this.phoneSdkType = phoneSdkType;
        this.operatorLogin = operatorLogin;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValues phoneAutoBindPostParameters = AllaVoManager.getInstance().getDefaultParameters();

        // A put on an existing key replaces its value, so these five entries override any
        // same-named defaults; phoneSdkType is boxed, so 2 is stored as Integer 2.
        phoneAutoBindPostParameters.put("phonesdktype", phoneSdkType);
        // A null operatorLogin fails here with NullPointerException before the URL is built or
        // anything is posted.
        phoneAutoBindPostParameters.put("phonetype", operatorLogin.getOperatorType());
        phoneAutoBindPostParameters.put("token", operatorLogin.getToken());
        phoneAutoBindPostParameters.put("accesscode", operatorLogin.getAccessCode());
        phoneAutoBindPostParameters.put("authcode", operatorLogin.getAuthCode());

        String phoneAutoLoginUrl = new RequestBuilder().build(
                Urls.getPhoneAutoLoginUrl(), phoneAutoBindPostParameters);

        RequestSender.postLogin(phoneAutoLoginUrl, handler, callback);
    }

}
