/*
 * Runs phone login and phone binding through the AllaVo SDK, directly or via YWAuthorLogin, and
 * passes each result to one of the small callback interfaces. Both autoLogin variants report to
 * AutoLoginResultCallback, and isCanAutoLogin only asks whether auto login is possible. The bind
 * paths end in loginYw, which trades ywKey and ywGuid for an app session: toBindPhone first checks
 * the binding and opens LoginBindActivity if there is none, and toBindPhoneWithOutUI binds and
 * then logs in. The object keeps no state, so each call stands alone.
 */
package com.app.author.login

import android.app.Activity
import android.content.ContentValues
import androidx.annotation.Keep
import com.app.activity.MainPageActivity
import com.app.main.login.activity.LoginBindActivity
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.model.AllaVoUserModel
import app.login.params.ApiResponse
import app.login.params.BaseApi
import app.login.request.LoginHelper2
import android.content.Intent
import java.util.HashMap

@Keep
object YWAuthorAutoLoginHelper {

    /**
     * 绑定手机号
     * @param ywGuid ywguid
     * @param ywKey ywkey
     * @param activity activity
     */
    private fun bindPhone(ywGuid: String, ywKey: String, activity: Activity?,
                          appLoginType: String, resourceLoginType: String,
                          loginErrorCallback: LoginErrorCallback?) {
        // Errors go to loginErrorCallback and are dropped when it is null.
        YWAuthorLogin.phoneIsBind(ywGuid, ywKey, object :DefaultYWCallback() {
            override fun onError(status: Int, msg: String?) {
                loginErrorCallback?.onError(status, msg)
            }

            // An unbound account opens LoginBindActivity with the keys and both login types, and
            // nothing opens when activity is null. A bound account logs in at once.
            override fun onPhoneIsBind(isBind: Boolean) {
                //是否已绑定手机号
                if (!isBind) {
                    //没有绑定手机号
                    EventTracker.trackClick("ZJ_P_reg_phone_sdk");
                    activity?.let {
                        val intent = Intent()
                        intent.setClass(it, LoginBindActivity::class.java)
                        intent.putExtra("ywKey", ywKey)
                        intent.putExtra("ywGuid", ywGuid)
                        intent.putExtra("LOGIN_TYPE", appLoginType)
                        intent.putExtra("RESOURCE_LOGIN_TYPE", resourceLoginType)
                        it.startActivity(intent)
                    }
                } else {
                    // Passes the fixed type "2" here rather than appLoginType, while
                    // resourceLoginType is forwarded as given.
                    loginYw(ywKey, ywGuid, "2",resourceLoginType, activity)
                }
            }
        })
    }


    /**
     * Calls AllaVo directly, where autoLogin goes through YWAuthorLogin. Otherwise the two behave
     * alike: the caller is notified before the tracking event fires, and status 3 also logs
     * ZJ_A53.
     */
    fun autoLoginWithOutUI(activity: Activity,
                          autoLoginResultCallback: AutoLoginResultCallback?) {

        EventTracker.trackClick("ZJ_P_login_phone_sdk");
        AllaVo.phoneAutoLoginWithoutUI(activity, object : DefaultYWCallback() {
            override fun onError(status: Int, msg: String?) {
                autoLoginResultCallback?.onError(status, msg)
                if (status == 3 ){
                    EventTracker.trackClick("ZJ_A53");
                }
            }

            override fun onPhoneAutoLogin(loginUserModel: AllaVoUserModel?) {
                // The model may be null and is forwarded as it is.
                autoLoginResultCallback?.onLoginSuccess(loginUserModel)
                EventTracker.trackClick("ZJ_A54");


            }
        })

    }

    /**
     * The caller's ContentValues pass unchanged to YWAuthorLogin.phoneAutoLogin.
     */
    fun autoLogin(activity: Activity, params: ContentValues,
                 autoLoginResultCallback: AutoLoginResultCallback?) {

        EventTracker.trackClick("ZJ_P_login_phone_sdk");
        YWAuthorLogin.phoneAutoLogin(activity, params, object : DefaultYWCallback() {
            override fun onError(status: Int, msg: String?) {
                autoLoginResultCallback?.onError(status, msg)
                if (status == 3 ){
                    EventTracker.trackClick("ZJ_A53");
                }
            }

            override fun onPhoneAutoLogin(loginUserModel: AllaVoUserModel?) {
                autoLoginResultCallback?.onLoginSuccess(loginUserModel)
                EventTracker.trackClick("ZJ_A54");


            }
        })

    }

    /**
     * Only asks whether auto login is possible and does not log in.
     */
    fun isCanAutoLogin(activity: Activity,
                     autoLoginStatusCallback: AutoLoginStatusCallback?) {

        YWAuthorLogin.phoneCanAutoLogin(activity, object : DefaultYWCallback() {
            override fun onPhoneCanAutoLogin() {
                autoLoginStatusCallback?.success()
            }

            override fun onError(status: Int, msg: String?) {
                autoLoginStatusCallback?.onError(status, msg)
            }

        })

    }

    /**
     * The callback is dereferenced with !!, so callers must pass a non-null one.
     */
    fun toBindPhoneWithOutUI(activity: Activity, ywGuid: String,
                             ywKey: String, appLoginType: String,
                             resourceType: String, autoLoginStatusCallback: AutoLoginStatusCallback?) {

        YWAuthorLogin.phoneAutoBindWithOutUI (activity, ywGuid, ywKey, object : DefaultYWCallback() {

            override fun onError(status: Int, msg: String?) {
                autoLoginStatusCallback!!.onError(status, msg)
            }

            override fun onPhoneAutoBind() {
                EventTracker.trackClick("ZJ_A57");
                // The caller hears of success before loginYw starts the network login, so loginYw
                // can still fail afterwards.
                autoLoginStatusCallback!!.success()
                loginYw(ywKey,ywGuid,appLoginType,resourceType,activity)
            }

        })

    }

    fun toBindPhone(ywGuid: String, ywKey: String, activity: Activity,
                    appLoginType: String,
                    resourceLoginType: String) {

        // Errors appear as a toast, using network_unavailable when msg is null.
        bindPhone(ywGuid, ywKey, activity,appLoginType,resourceLoginType,object : LoginErrorCallback {
            override fun onError(status: Int, msg: String?) {
                ToastHelper.showToast(msg
                        ?: activity.resources.getString(R.string.network_unavailable))
            }
        })
    }


    /**
     * 登录接口
     * @param ywKey ywkey
     * @param ywGuid ywguid
     * @param appLoginType 登录类型
     */
    fun loginYw(ywKey: String, ywGuid: String, appLoginType: String,resourceType: String,activity: Activity?) {
        // Does nothing when activity is null, because it serves as the login context and the
        // launcher of the main page.
        activity?.let {
            val helper = LoginHelper2(it)
            val params = HashMap<String, String>()
            params["ywGuid"] = ywGuid
            params["ywKey"] = ywKey
            params["appLoginType"] = appLoginType
            helper.login(params, object : BaseApi.ResultCallback<ApiResponse<*>>() {

                override fun onFail(e: Exception) {
                    // A failed request shows only the exception's message.
                    ToastHelper.showToast(e.message)
                }

                override fun onSuccess(data: ApiResponse<*>) {
                    // Only code 2000 counts as success. Any other code shows the error_net toast,
                    // whatever the response carries.
                    if (data.code == 2000) {

                        // Saves resourceType under LAST_LOGIN_TYPE in the PERSISTENT_DATA
                        // preferences.
                        PreferenceUtils.putPreference("PERSISTENT_DATA",
                                PerManager.Key.LAST_LOGIN_TYPE.toString(), resourceType)
                        // The author id is read after the login succeeds and is used both for
                        // crash reports and as cauthorid.
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()))
                        // The heartbeat uses the application context instead of the activity and
                        // sends the channel, opt "1" and the author id.
                        val loginHelper = LoginHelper2(App.getAppContext())
                        val params = HashMap<String, String>()
                        val channel = AppInfoUtils.getChannel()
                        params["channel"] = channel
                        params["opt"] = "1"
                        val authorName = UserInfo.getAuthorid(App.getInstance())
                        params["cauthorid"] = authorName
                        loginHelper.sendHeartbeat(params)
                        val intent = Intent()
                        intent.setClass(it, MainPageActivity::class.java)
                        // NEW_TASK with CLEAR_TASK removes the current task's activities, so Back
                        // from the main page cannot return to the login screens.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // isAutoRegister is added only when the response payload is a Boolean;
                        // otherwise the extra is absent.
                        if (data.data is Boolean) {
                            intent.putExtra("isAutoRegister", data.data as Boolean)
                        }
                        it.startActivity(intent)
                        // Persists pending tracker events once the main page has been started.
                        EventTracker.persistPending()
                    } else {
                        ToastHelper.showToast(it.resources.getString(R.string.error_net))
                    }
                }
            })
        }

    }
}
