/*
 * Sends phone-number lookup, token requests and one-click login either down the CU path through
 * AuthClient or to the OneLogin and OnePass helper libraries for other carriers, and turns each
 * reply into a JSON string for an AuthResultCallback. Every public method replaces the shared
 * dispatcher field with a new callback that wraps its listener. The asynchronous listeners read
 * that field only when they fire, so an answer to an earlier call reaches whichever listener was
 * set last. openLoginPage and oneClickLogin stop at once when OperatorInfo reports no valid
 * pre-fetch. The non-CU paths first obtain and cache an app id through SdkManager when none is
 * stored for the client id.
 */
package com.unicom.xiaowo.account.shield.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onepassv2.OnePassHelper;
import com.geetest.onepassv2.listener.OnePassListener;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.res.ResourceUtils;
import com.unicom.xiaowo.account.shield.util.AuthPrefs;
import com.unicom.xiaowo.account.shield.util.CarrierDetector;
import com.unicom.xiaowo.account.shield.util.LogUtils;
import com.unicom.xiaowo.account.shield.util.OperatorInfo;
import com.unicom.xiaowo.account.shield.util.StatsReporter;
import com.unicom.xiaowo.account.shield.ui.LoginActivity;

import org.json.JSONObject;

public class LoginManager {
    /**
     * The current result sink, shared by all entry points and read at callback time rather than
     * captured per call.
     */
    private AuthResultCallback dispatcher;

    private void requestOnePassToken(Context context, int timeout) {
        String appId = AuthPrefs.getValue(context, OperatorInfo.getOnePassClientId());
        // The app id cached under the OnePass client id is the second argument, and the phone
        // argument is an empty string.
        OnePassHelper.with().getToken("", appId, new OnePassListener() {
            @Override
            public void onTokenSuccess(JSONObject response) {
                LogUtils.debug(response.toString());
                try {
                    // On success the library's accesscode and process_id fields are renamed to
                    // accessCode and msgId, and a fixed expiry is added, giving for example
                    // {"accessCode":"…","msgId":"…","expires":120}.
                    String accessCode = response.optString("accesscode");
                    String processId = response.optString("process_id");
                    JSONObject result = new JSONObject();
                    result.put("accessCode", accessCode);
                    result.put("msgId", processId);
                    result.put("expires", 120);
                    LoginManager.this.dispatcher.onSuccess("调用成功", result.toString());
                } catch (Exception e) {
                    // Any exception while building the result is reported as a parse failure that
                    // carries the raw reply, with the operator recorded in OperatorInfo as the
                    // second argument.
                    LoginManager.this.dispatcher.onFailure("RT数据解析异常(" + response.toString() + ")", OperatorInfo.getOperator());
                }
            }

            @Override
            public void onTokenFail(JSONObject response) {
                // The raw library reply is appended to the failure message, and the
                // single-argument onFailure is used.
                LoginManager.this.dispatcher.onFailure("调用失败" + response.toString());
            }
        });
    }

    private void requestOneLoginPreGet(Context context, int timeout) {
        // Pre-fetches a number using the app id cached under the OneLogin client id, and forwards
        // the caller's timeout to the library.
        OneLoginHelper.with().preGetToken(AuthPrefs.getValue(context, OperatorInfo.getOneLoginClientId()), timeout, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject response) {
                LogUtils.debug(response.toString());
                try {
                    JSONObject result = new JSONObject();
                    // Only status 200 counts as success. Any other status becomes a failure whose
                    // message carries metadata.error_data and whose code is errorCode.
                    if (response.optInt("status") == 200) {
                        String number = response.optString("number");
                        response.optInt("expire_time");
                        String operator = response.optString("operator");
                        // The operator from the reply overrides the one CarrierDetector recorded
                        // only when it is non-empty, so an empty field keeps the detected value.
                        if (!TextUtils.isEmpty(operator)) {
                            OperatorInfo.setOperator(operator);
                        }
                        OperatorInfo.setPhoneNumber(number);
                        result.put("number", number);
                        LoginManager.this.dispatcher.onSuccess("调用成功", result.toString());
                    } else {
                        String errorCode = response.optString("errorCode");
                        // When metadata is absent, optJSONObject returns null and this line throws
                        // a NullPointerException, so the catch below reports a parse failure
                        // instead.
                        String errorData = response.optJSONObject("metadata").optString("error_data");
                        LoginManager.this.dispatcher.onFailure("异网取号失败(" + errorData + ")", errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginManager.this.dispatcher.onFailure("异网数据解析异常(" + response.toString() + ")");
                }
            }
        });
    }

    /**
     * Detects the carrier and records it, then takes one of three paths. CU goes through
     * AuthClient with request type 1. Other carriers run the OneLogin pre-fetch, first fetching an
     * app id when none is cached.
     */
    public void getPhoneNumber(final Context context, final int timeout, ResultListener resultListener) {
        this.dispatcher = new AuthResultCallback(resultListener);
        String operator = CarrierDetector.getOperatorType(context);
        OperatorInfo.setOperator(operator);
        if ("CU".equals(operator)) {
            AuthClient.getInstance().requestAuth(timeout, 1, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    String elapsed;
                    try {
                        JSONObject json = new JSONObject(response);
                        int resultCode = json.optInt("resultCode");
                        json.optString("resultMsg");
                        // Result codes from 10000 to 10099 trigger a stats report. The raw
                        // response still goes to onResult for every code.
                        if (resultCode >= 10000 && resultCode <= 10099) {
                            if (resultCode == 10000) {
                                elapsed = "" + OperatorInfo.getElapsedTime();
                            }
                            StatsReporter.getInstance().report();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the try block, so a response that is not valid JSON still
                    // reaches the listener unchanged.
                    LoginManager.this.dispatcher.onResult(response);
                }
            });
        } else if (TextUtils.isEmpty(AuthPrefs.getValue(context, OperatorInfo.getOneLoginClientId()))) {
            SdkManager.getInstance().fetchAppId(context, OperatorInfo.getOneLoginClientId(), new SdkManager.InitCallback() {
                @Override
                public void onResult(String result) {
                    if ("success".equals(result)) {
                        LoginManager.this.requestOneLoginPreGet(context, timeout);
                    } else {
                        LoginManager.this.dispatcher.onFailure("三网权限未开通");
                    }
                }
            });
        } else {
            requestOneLoginPreGet(context, timeout);
        }
    }

    /**
     * Routes the same way as getPhoneNumber, but CU uses request type 2 and other carriers use the
     * OnePass client id and the OnePass token request.
     */
    public void getAuthToken(final Context context, final int timeout, ResultListener resultListener) {
        AuthResultCallback authResultCallback = new AuthResultCallback(resultListener);
        this.dispatcher = authResultCallback;
        String operator = CarrierDetector.getOperatorType(context);
        OperatorInfo.setOperator(operator);
        if ("CU".equals(operator)) {
            AuthClient.getInstance().requestAuth(timeout, 2, new ResponseCallback() {
                @Override
                public void onResponse(String response) {
                    String elapsed;
                    try {
                        JSONObject json = new JSONObject(response);
                        int resultCode = json.optInt("resultCode");
                        json.optString("resultMsg");
                        if (resultCode >= 10000 && resultCode <= 10099) {
                            if (resultCode == 10000) {
                                elapsed = "" + OperatorInfo.getElapsedTime();
                            }
                            StatsReporter.getInstance().report();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LoginManager.this.dispatcher.onResult(response);
                }
            });
        } else if (TextUtils.isEmpty(AuthPrefs.getValue(context, OperatorInfo.getOnePassClientId()))) {
            SdkManager.getInstance().fetchAppId(context, OperatorInfo.getOnePassClientId(), new SdkManager.InitCallback() {
                @Override
                public void onResult(String result) {
                    if ("success".equals(result)) {
                        LoginManager.this.requestOnePassToken(context, timeout);
                    } else {
                        LoginManager.this.dispatcher.onFailure("三网权限未开通");
                    }
                }
            });
        } else {
            requestOnePassToken(context, timeout);
        }
    }

    /**
     * Rejects the call with a pre-fetch-invalid failure when OperatorInfo reports no valid
     * pre-fetch. Otherwise it hands the dispatcher and theme to SdkManager and starts
     * LoginActivity.
     */
    public void openLoginPage(Context context, LoginThemeConfig loginThemeConfig, ResultListener resultListener) {
        this.dispatcher = new AuthResultCallback(resultListener);
        if (!OperatorInfo.isPrefetchValid()) {
            this.dispatcher.onFailure("预取号无效");
            return;
        }
        // These are stored in the SdkManager singleton before startActivity, so they are already
        // in place when the page starts.
        SdkManager.getInstance().setDispatcher(this.dispatcher);
        SdkManager.getInstance().setThemeConfig(loginThemeConfig);
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
            // is started from a context that is not an Activity, such as the application context.
            intent.addFlags(268435456);
            // getThemeConfig builds a default config when none was set, so passing a null
            // loginThemeConfig still yields a non-null config here.
            String authPageActIn = SdkManager.getInstance().getThemeConfig().getAuthPageActIn();
            String activityOut = SdkManager.getInstance().getThemeConfig().getActivityOut();
            // A custom enter and exit animation is applied only when both names are non-empty.
            // ResourceUtils resolves each name to an anim resource id.
            if (TextUtils.isEmpty(authPageActIn) || TextUtils.isEmpty(activityOut)) {
                context.startActivity(intent);
            } else {
                ContextCompat.startActivity(context, intent, ActivityOptionsCompat.makeCustomAnimation(context, ResourceUtils.getAnimId(context, authPageActIn), ResourceUtils.getAnimId(context, activityOut)).toBundle());
            }
        } catch (Exception e) {
            // If starting the activity throws, the stack trace is printed and the listener
            // receives no callback.
            e.printStackTrace();
        }
    }

    /**
     * CU answers synchronously from token data already held in OperatorInfo. Other carriers
     * request a token from OneLoginHelper and answer asynchronously.
     */
    public void oneClickLogin(Context context, ResultListener resultListener) {
        this.dispatcher = new AuthResultCallback(resultListener);
        if (!OperatorInfo.isPrefetchValid()) {
            this.dispatcher.onFailure("预取号无效");
        } else if ("CU".equalsIgnoreCase(OperatorInfo.getOperator())) {
            try {
                String accessToken = OperatorInfo.getAccessToken();
                String authCode = OperatorInfo.getAuthCode();
                String msgId = OperatorInfo.getMsgId();
                JSONObject result = new JSONObject();
                result.put("access_token", accessToken);
                result.put("authCode", authCode);
                result.put("msgId", msgId);
                this.dispatcher.onSuccess("登录成功", result.toString());
            } catch (Exception e) {
                // If building the JSON fails here, only the stack trace is printed and the
                // listener gets no callback.
                e.printStackTrace();
            }
        } else {
            OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
                @Override
                public void onResult(JSONObject response) {
                    LogUtils.debug(response.toString());
                    try {
                        if (response.optInt("status") == 200) {
                            String token = response.optString("token");
                            String processId = response.optString("process_id");
                            String authCode = response.optString("authcode");
                            JSONObject result = new JSONObject();
                            result.put("access_token", token);
                            result.put("authCode", authCode);
                            result.put("msgId", processId);
                            // The non-CU branch marks the pre-fetch as used before reporting
                            // success; the CU branch above makes no such call.
                            OperatorInfo.invalidatePrefetch();
                            LoginManager.this.dispatcher.onSuccess("登录成功", result.toString());
                            return;
                        }
                        // A status other than 200 is reported with errorCode. An exception thrown
                        // in this listener produces no callback.
                        String errorCode = response.optString("errorCode");
                        LoginManager.this.dispatcher.onFailure("异网取号失败", errorCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
