/*
 * Declares the callback surface through which login flows report back to a caller: a generic
 * error/success pair with raw JSON, carrier one-tap login and pre-login results as IOperatorLogin
 * and IOperatorPreLogin models, settings, account and phone-binding checks, verification-code
 * steps, teenager status, cancellation of automatic phone login or binding, and requests to open a
 * web page or run an image validation. Implementers must supply every method, because none has a
 * default body.
 */
package com.ixlefen.allavo.login;

import androidx.annotation.NonNull;

import com.ixlefen.allavo.model.IOperatorLogin;
import com.ixlefen.allavo.model.IOperatorPreLogin;
import com.ixlefen.allavo.model.AllaVoSettingModel;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

public interface YWCallBack {

    void onError(int code, String msg);

    void onSuccess(@NonNull JSONObject json);

    void onOperatorLogin(@NonNull IOperatorLogin model);

    void onOperatorPreLogin(@NonNull IOperatorPreLogin model);

    /**
     * Two overloads exist, one with no data and one carrying the pre-login model, so implementers
     * must handle both.
     */
    void onPhoneCanAutoLogin();
    void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin model);
    void onPhoneAutoBind();

    void onSetting(AllaVoSettingModel model);

    void onCheckAccount(boolean hasAccount);

    void onSendPhoneCode(String areaCode);

    void onReSendEmail(String account);

    void onVerifyCodeLogin(String areaCode, String mobile);

    void onGetPhoneArea(JSONArray jsonArray);

    void onTeenagerStatus(YWTeenagerStatusModel statusModel);
    void onPhoneBind();
    void onPhoneIsBind(boolean flag);

    void onAutoCheckLoginStatus(int type,String uid, JSONObject jsonObject);
    void onPhoneAutoLogin(AllaVoUserModel userModel);
    void onPhoneAutoBindCancel(int requestCode, String msg);
    void onPhoneAutoLoginCancel(int requestCode, String msg);

    void openWebPage(String url);

    void onGetValidateCode(String areaCode,String mobile,boolean canAutoGetValidateCode);

    void doValidate(ImgValidateInterface callback,String areaCode,String mobile);
}
