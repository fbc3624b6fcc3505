/*
 * Checks a username and password locally, then posts a registration request and reports the code,
 * message, username and ticket to a RegisterCallBack. doInBackground runs the checks in a fixed
 * order and calls register only if all of them pass. register needs the session key that
 * RegisterVerifyCodeTask stored, so that task must have succeeded first. onPostExecute releases
 * the ServiceTaskControl slot, records the outcome as a "true"/"false" register state and stores
 * any auto-login session key.
 */
package com.jaltelio.QDLoginSDK.android.business.register;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.OpenAPI;
import com.jaltelio.QDLoginSDK.android.business.ServiceTaskControl;
import com.jaltelio.QDLoginSDK.android.callback.impl.RegisterCallBack;
import com.jaltelio.QDLoginSDK.util.Consts;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.SDKTask;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import java.net.URLEncoder;

import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class UsernameRegisterTask extends SDKTask<UsernameRegisterTask.RegisterResult>
{
  private static final String TAG = "UsernameRegisterTask";
  private RegisterCallBack callback;
  private Context ctx;
  private String password;
  private String username;
  private String verifyCode;

  public UsernameRegisterTask(Context context, String username, String password, String verifyCode, RegisterCallBack callback) {
    super(context);
    this.ctx = context;
    this.username = username;
    this.password = password;
    this.callback = callback;
    this.verifyCode = verifyCode;
  }

  /**
   * Builds a form body from the stored session key, the URL-encoded credentials, a fixed userType
   * of 3, fixed auto-login fields and the stored source values. It returns a RegisterResult on
   * every path rather than throwing: for a missing key, a non-success HTTP result, a server error
   * code or a caught exception.
   */
  private RegisterResult register()
  {
    RegisterResult result;
    try {
      String sessionKey = StorageUtil.getData(this.ctx, "cache_registerVCSsessionKey");
      if (StringUtil.isBlank(sessionKey)) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_NEED_VERIFY_CODE_SESSION_KEY);
      }else {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("userName=" + URLEncoder.encode(this.username) + "&");
        stringBuffer.append("userType=" + 3 + "&");
        stringBuffer.append("password=" + URLEncoder.encode(this.password) + "&");
        stringBuffer.append("sessionKey=" + sessionKey + "&");
        stringBuffer.append("autoLoginFlag=1");
        stringBuffer.append("&autoLoginKeepTime=30");
        stringBuffer.append("&registerSource=" + StorageUtil.getSource(this.ctx));
        stringBuffer.append("&regType=" + StorageUtil.getSourceType(this.ctx));
        // A blank verify code still sends the validateCode parameter, with an empty value.
        stringBuffer.append("&validateCode=");
        if (!StringUtil.isBlank(this.verifyCode)) {
          stringBuffer.append(this.verifyCode);
        }
        HttpResult httpResult = HttpClientUtil.callServer(ctx, Consts.HOST, "/Register/register.ashx", stringBuffer.toString(), false);
        if (httpResult.checkSuccess()) {
          JSONObject repObj = new JSONObject(httpResult.getResp());
          String message = repObj.optString("return_message");
          int returnCode = repObj.optInt("return_code");
          if (returnCode != 0)
            result = new RegisterResult(returnCode, message);
          else {
            // A success reply without data leaves dataObj null; the exception that follows is
            // caught and reported as CODE_SDK_FAILED.
            JSONObject dataObj = repObj.optJSONObject("data");
            result = new RegisterResult(returnCode, message);
            result.ticket = dataObj.optString("ticket");
            result.autoLoginSessionKey = dataObj.optString("autoLoginSessionKey");
          }
        }else
          result = new RegisterResult(httpResult.getCode());
      }
    }catch (Exception e) {
      e.printStackTrace();
      LogUtil.e("UsernameRegisterTask", "username register error: ", e);
      result = new RegisterResult(StatusCode.CODE_SDK_FAILED);
    }
    return result;
  }

  /**
   * The checks run in order and the first failure decides the code. Example: "12345" hits the
   * all-digits check before the charset check, "1abc" passes the charset check but fails the
   * starts-with-letter check, and "abc" fails the length check because 3 < 4.
   */
  protected RegisterResult doInBackground() {
    RegisterResult result;
    // An empty username matches [0-9]* and so gets the all-digits code.
    if (!ServiceTaskControl.checkCanExec())
      result = new RegisterResult(StatusCode.CODE_SDK_EXIST_SERVICE_RUNNING);
    else if (this.username.matches("[0-9]*"))
      result = new RegisterResult(StatusCode.CODE_REGISTER_ACOUNT_IN_NUMBER);
    else {
      // Only ASCII letters and digits pass, so "ab_c" fails here.
      if (!username.matches("^[A-Za-z0-9]+$")) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_ACOUNT_CHARSET_ERROR);
      }else
      if (!username.matches("^[a-zA-z].*")) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_ACOUNT_START_WITH_NUM);
      }else
      if ((username.length() < 4) || (username.length() > 16)) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_ACOUNT_LENGTH_ERROR);
      }else
      if (!this.password.matches("^[A-Za-z0-9]+$")) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_PASSWORD_CHARSET_ERROR);
      }else if ((this.password.length() < 6) || (this.password.length() > 20)) {
        result = new RegisterResult(StatusCode.CODE_REGISTER_PASSWORD_LENGTH_ERROR);
      }else
      if (username.equalsIgnoreCase(this.password)) {
        // The comparison ignores case, so username "User01" with password "user01" is rejected.
        result = new RegisterResult(StatusCode.CODE_REGISTER_ACOUNT_EQUAL_PASSWORD);
      }
      else
        result = register();
      }
    return result;
  }

  protected void onPostExecute(RegisterResult result) {
    super.onPostExecute(result);
    ServiceTaskControl.resetNoRunning();
    LogUtil.i("UsernameRegisterTask", "Code[" + result.code + "]" + result.message);

    // Every result overwrites the stored register state, including failures from local validation.
    StorageUtil.saveRegistState(this.ctx, result.code == 0 ? "true" : "false");
    if (!StringUtil.isBlank(result.autoLoginSessionKey)) {
      // Only a successful server reply sets autoLoginSessionKey, so failures store nothing under
      // key "0".
      StorageUtil.saveAutoLoginSessionKey(this.ctx, "0", result.autoLoginSessionKey);
    }
    // ticket stays null on every path except a successful server reply.
    this.callback.callback(result.code, result.message, this.username, result.ticket);
  }

  /**
   * Inner result holder; the code-only constructor takes its message from OpenAPI.getStatusText,
   * and the other constructor keeps the server's message.
   */
  public class RegisterResult
  {
    public String autoLoginSessionKey;
    public int code;
    public String message;
    public String ticket;

    public RegisterResult(int code)
    {
      this.code = code;
      this.message = OpenAPI.getStatusText(code);
    }

    public RegisterResult(int code, String message)
    {
      this.code = code;
      this.message = message;
    }
  }
}
