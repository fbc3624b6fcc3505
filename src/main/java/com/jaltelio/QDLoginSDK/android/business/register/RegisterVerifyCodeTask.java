/*
 * Fetches the registration verify-code state from the server on a background thread and hands it
 * to a RegisterVerifyCodeCallBack when done. doInBackground first asks ServiceTaskControl whether
 * a task may run, then parses the JSON reply into fields that onPostExecute reads later.
 * onPostExecute releases the ServiceTaskControl slot and stores the returned sessionKey under
 * "cache_registerVCSsessionKey", where UsernameRegisterTask reads it for the register request. It
 * then reports whether an image code is needed.
 */
package com.jaltelio.QDLoginSDK.android.business.register;

import android.content.Context;

import com.jaltelio.QDLoginSDK.android.OpenAPI;
import com.jaltelio.QDLoginSDK.android.business.ServiceTaskControl;
import com.jaltelio.QDLoginSDK.android.callback.impl.RegisterVerifyCodeCallBack;
import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.SDKTask;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpClientUtil;
import com.jaltelio.QDLoginSDK.util.httpclient.HttpResult;

import org.json.JSONObject;
import com.jaltelio.QDLoginSDK.util.StatusCode;

public class RegisterVerifyCodeTask extends SDKTask<Integer>
{
  private static final String TAG = "RegisterVerifyCode";
  private Context ctx;
  /**
   * Set only when the HTTP call succeeds, and read in onPostExecute only when the code is 0.
   */
  private JSONObject resultData;
  /**
   * Server message; onPostExecute replaces it with the status text for the code when it is blank.
   */
  private String resultMsg;
  private RegisterVerifyCodeCallBack callBack;

  public RegisterVerifyCodeTask(Context context, RegisterVerifyCodeCallBack callBack)
  {
    super(context);
    this.ctx = context;
    this.callBack = callBack;
  }

  protected Integer doInBackground()
  {
    int code;
    // When another service task is running, the network call is skipped and the busy code is
    // returned.
    if (!ServiceTaskControl.checkCanExec())
    {
      code =StatusCode.CODE_SDK_EXIST_SERVICE_RUNNING;
    }
    else {
      try {
        HttpResult httpResult = HttpClientUtil.callServer(this.ctx, "/Register/getValidateCode.ashx", "force=1");
        if (httpResult.checkSuccess()) {
          JSONObject jsonObject = new JSONObject(httpResult.getResp());
          // optInt yields 0 when return_code is absent, and onPostExecute treats 0 as success.
          code = jsonObject.optInt("return_code");
          this.resultMsg = jsonObject.optString("return_message");
          this.resultData = jsonObject.optJSONObject("data");
        }else
          code = httpResult.getCode();
      }catch (Exception e) {
        e.printStackTrace();
        LogUtil.e("RegisterVerifyCode", "username getVerifyCode error: ", e);
        code =StatusCode.CODE_SDK_FAILED;
      }
    }
    return code;
  }

  protected void onPostExecute(Integer result) {
    int code = result.intValue();
    super.onPostExecute(result);
    // resetNoRunning is called for every code, including the busy code from doInBackground.
    ServiceTaskControl.resetNoRunning();
    if (StringUtil.isBlank(this.resultMsg)) {
      this.resultMsg = OpenAPI.getStatusText(code);
    }
    LogUtil.i("RegisterVerifyCode", "Code[" + code + "]" + this.resultMsg);
    boolean needValidateCode;
    String imgSrc;
    if (code != 0) {
      this.callBack.callback(code, this.resultMsg, false, null);
    }else {
      try {
        // If the reply had no data object, resultData is null and this line throws; the catch then
        // reports CODE_SDK_FAILED.
        StorageUtil.saveData(this.ctx, "cache_registerVCSsessionKey", this.resultData.optString("sessionKey"), false);
        needValidateCode = this.resultData.optBoolean("isNeedValidateCode");
        if (needValidateCode) {
          imgSrc = this.resultData.optString("imgSrc");
        }else
          imgSrc = null;
        this.callBack.callback(code, this.resultMsg, needValidateCode, imgSrc);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        LogUtil.e("RegisterVerifyCode", "username getVerifyCode error: ", e);
        this.callBack.callback(StatusCode.CODE_SDK_FAILED, OpenAPI.getStatusText(StatusCode.CODE_SDK_FAILED), false, null);
      }
    }
  }
}
