/*
 * Runs phone binding and login for accounts identified by a ywGuid and ywKey pair, using the
 * AllaVo SDK through YWAuthorLogin. toBindPhone checks whether a phone is bound. If not, it opens
 * LoginBindActivity with the keys; if so, it calls loginYw. toBindPhoneWithOutUI asks the SDK to
 * bind silently and then logs in. loginYw sends the keys through LoginHelper2, and on success it
 * saves the login type, sends a heartbeat and restarts the task at MainPageActivity. The SDK steps
 * report results through callback objects, so each result can arrive after the calling method has
 * returned.
 */
package com.app.main.login.common

import android.app.Activity
import android.content.Intent
import androidx.annotation.Keep
import com.app.author.login.AutoLoginResultCallback
import com.app.author.login.AutoLoginStatusCallback
import com.app.author.login.LoginErrorCallback
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.common.activity.MainPageActivity
import com.app.main.login.activity.LoginBindActivity
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.app.utils.StringUtils
import com.app.view.ToastHelper
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.model.AllaVoUserModel
import app.login.params.ApiResponse
import app.login.params.BaseApi
import app.login.request.LoginHelper2
import com.app.utils.prefs.PreferenceUtils
@Keep
object YWAuthorAutoLoginHelper {


    /**
     * Errors from the bind check only become a toast through BindErrorCallback, and the caller
     * gets no result back on any path.
     */
    fun toBindPhone(ywGuid: String, ywKey: String, activity: Activity, appLoginType: String, resourceLoginType: String) {
        bindPhone(ywGuid, ywKey, activity, appLoginType, resourceLoginType, BindErrorCallback(ywKey, ywGuid, appLoginType, resourceLoginType, activity))
    }

    /**
     * 不需要用户手动交互的code
     */
    fun toBindPhoneWithOutUI(activity: Activity, ywGuid: String, ywKey: String, appLoginType: String, resourceType: String, bindCallback: AutoLoginStatusCallback?) {
        YWAuthorLogin.phoneAutoBindWithOutUI(activity, ywGuid, ywKey, PhoneAutoBindCallback(bindCallback, ywKey, ywGuid, appLoginType, resourceType, activity))
    }

    /**
     * Keeps the keys, login types and activity so loginYw can run once the SDK's asynchronous bind
     * result arrives.
     */
    private class PhoneAutoBindCallback(private val bindCallback: AutoLoginStatusCallback?, private val ywKey: String, private val ywGuid: String, private val appLoginType: String, private val resourceType: String, private val activity: Activity) : DefaultYWCallback() {
        override fun onPhoneAutoBind() {
            ReportUtils.report("ZJ_A57")//------------------------- 自动绑定成功 ---------------------------
            // The caller is told of the successful bind before loginYw starts, so that success is
            // reported even if the later login fails.
            bindCallback!!.success()
            loginYw(ywKey, ywGuid, appLoginType, resourceType, activity)
        }

        override fun onError(code: Int, message: String?) {
            bindCallback!!.onError(code, message)
        }
    }

    private fun bindPhone(ywGuid: String, ywKey: String, activity: Activity, appLoginType: String, resourceLoginType: String, bindCallback: LoginErrorCallback) {
        YWAuthorLogin.phoneIsBind(ywGuid, ywKey, PhoneBindCheckCallback(activity, ywKey, ywGuid, resourceLoginType, appLoginType, bindCallback))
    }

    /**
     * With a null activity an unbound account opens no screen, and loginYw returns early, so
     * nothing visible happens.
     */
    private class PhoneBindCheckCallback(private val activity: Activity?, private val ywKey: String, private val ywGuid: String, private val resourceLoginType: String, private val appLoginType: String, private val errorCallback: LoginErrorCallback?) : DefaultYWCallback() {

        override fun onPhoneIsBind(isBind: Boolean) {
            if (!isBind) {
                ReportUtils.report("ZJ_P_reg_phone_sdk")
                if (activity != null) {
                    val intent = Intent()
                    intent.setClass(activity, LoginBindActivity::class.java)
                    intent.putExtra("ywKey", ywKey)
                    intent.putExtra("ywGuid", ywGuid)
                    intent.putExtra("LOGIN_TYPE", appLoginType)
                    intent.putExtra("RESOURCE_LOGIN_TYPE", resourceLoginType)
                    activity.startActivity(intent)

                }
            } else {
                // A bound account logs in with appLoginType "2" rather than the value passed to
                // toBindPhone, while resourceLoginType is passed through unchanged.
                loginYw(ywKey, ywGuid, "2", resourceLoginType, activity)
            }
        }

        override fun onError(code: Int, message: String?) {
            errorCallback?.onError(code, message)
        }

    }

    /**
     * When the message is null, the toast falls back to the network_unavailable string.
     */
    private class BindErrorCallback(private val ywKey: String, private val ywGuid: String, private val appLoginType: String, private val resourceLoginType: String, private val activity: Activity) : LoginErrorCallback {
        override fun onError(code: Int, message: String?) {
            val toastMessage = message ?: activity.resources.getString(R.string.network_unavailable)
            ToastHelper.showToast(toastMessage)
        }
    }

    fun  autoLoginWithOutUI(activity: Activity, loginCallback: AutoLoginResultCallback?) {
        ReportUtils.report("ZJ_P_login_phone_sdk")
        AllaVo.phoneAutoLoginWithoutUI(activity, AutoLoginCallback(loginCallback) )
    }

    /**
     * Every error goes to the caller first, and only code 3 also reports an event; the user model
     * is passed on even when it is null.
     */
    class AutoLoginCallback(private val loginCallback: AutoLoginResultCallback?) : DefaultYWCallback() {
        override fun onError(code: Int, message: String?) {
            loginCallback?.onError(code, message)
            if (code == 3) {
                ReportUtils.report("ZJ_A53")//------------------------- 一键登录 中止 ---------------------------
            }
        }

        override fun onPhoneAutoLogin(loginUserModel: AllaVoUserModel?) {
            loginCallback?.onLoginSuccess(loginUserModel)
            ReportUtils.report("ZJ_A54")//------------------------- 一键登录 ---------------------------
        }
    }

    /**
     * Only ywGuid, ywKey and appLoginType are sent; resourceType is only saved locally after a
     * successful response.
     */
    fun loginYw(ywKey: String, ywGuid: String, appLoginType: String, resourceType: String, activity: Activity?) {
        if (activity == null) return
        val request = LoginHelper2(activity)
        val params = HashMap<String, String>().apply {
            set("ywGuid", ywGuid)
            set("ywKey", ywKey)
            set("appLoginType", appLoginType)
        }
        request.login(
            params,LoginYwCallback(resourceType, activity)
        )
    }

    private class LoginYwCallback(
        private val resourceType: String,
        private val activity: Activity,
    ) :
        BaseApi.ResultCallback<ApiResponse<*>>() {

        override fun onSuccess(successResponse: ApiResponse<*>) {
            // Only code 2000 counts as success, and any other code shows the generic error_net
            // toast instead of the server's text.
            if (successResponse.code == 2000) {
                // 设置登录方式
                PreferenceUtils.putPreference(
                    "PERSISTENT_DATA",
                    PerManager.Key.LAST_LOGIN_TYPE.toString(), resourceType
                )
                CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()))
                // The heartbeat uses a new LoginHelper2 built on the application context rather
                // than the activity.
                LoginHelper2(App.getAppContext()).sendHeartbeat(HashMap<String, String>().apply {
                    this["channel"] = KeyboardUtils.getChannel()
                    this["opt"] = "1"
                    this["cauthorid"] = UserInfo.getAuthorid(App.getInstance())
                })
                activity.startActivity(Intent(activity, MainPageActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // pressing Back from the main page cannot return to the login screens.
                    flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                            or Intent.FLAG_ACTIVITY_NEW_TASK)
                    // isAutoRegister is only added when data is a Boolean; for any other data type
                    // the extra is left out.
                    if (successResponse.data is Boolean) {
                        putExtra("isAutoRegister", successResponse.data as Boolean)
                    }
                })
                ReportUtils.reportSuccess()
            } else {
                ToastHelper.showToast(activity.resources.getString(R.string.error_net))
            }
        }

        /**
         * An exception with an empty or null message shows no toast at all.
         */
        override fun onFail(e: Exception) {
            if (!StringUtils.isEmpty(e.message)) {
                ToastHelper.showToast(e.message)
            }
        }
    }
}
