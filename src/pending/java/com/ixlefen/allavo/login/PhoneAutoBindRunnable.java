/*
 * Builds and posts the bind request: run starts from the default parameter set, adds the guid,
 * key, SDK type and the operator login's type, token, access code and auth code, turns them into a
 * URL for the bind endpoint and hands it to RequestSender.postBind with the stored handler and
 * callback.
 */
package com.ixlefen.allavo.login;

import android.content.ContentValues;
import android.os.Handler;

import ywbase.core.net.http.RequestBuilder;

import com.ixlefen.allavo.Urls;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.model.IOperatorLogin;

import allavo.util.net.request.RequestSender;

public class PhoneAutoBindRunnable implements Runnable {

  public final Handler handler;
  public final DefaultYWCallback callback;
  public final String ywGuid;
  public final String ywKey;
  public final int phoneSdkType;
  public final IOperatorLogin operatorLogin;

  public PhoneAutoBindRunnable(YWAutoLoginManager manager, String ywGuid, String ywKey,
                               int phoneSdkType, IOperatorLogin operatorLogin,
                               Handler handler, DefaultYWCallback callback) {
    this.ywGuid = ywGuid;
    this.ywKey = ywKey;
    this.phoneSdkType = phoneSdkType;
    this.operatorLogin = operatorLogin;
    this.handler = handler;
    this.callback = callback;
  }

  @Override
  public void run() {
    ContentValues phoneAutoBindPostParameters = AllaVoManager.getInstance()
            .getDefaultParameters();
    // ContentValues keeps one value per key, so any of these keys already in the defaults is
    // replaced by the value put here.
    phoneAutoBindPostParameters.put("ywguid", ywGuid);
    phoneAutoBindPostParameters.put("ywkey", ywKey);
    phoneAutoBindPostParameters.put("phonesdktype", phoneSdkType);
    // A null operatorLogin throws NullPointerException here, after the first three puts but before
    // any request is sent.
    phoneAutoBindPostParameters.put("phonetype", operatorLogin.getOperatorType());
    phoneAutoBindPostParameters.put("token", operatorLogin.getToken());
    phoneAutoBindPostParameters.put("accesscode", operatorLogin.getAccessCode());
    phoneAutoBindPostParameters.put("authcode", operatorLogin.getAuthCode());
    String phoneAutoBindUrl = new RequestBuilder().build(
            Urls.getPhoneAutoBindUrl(), phoneAutoBindPostParameters);
    RequestSender.postBind(phoneAutoBindUrl, handler, callback);
  }

}
