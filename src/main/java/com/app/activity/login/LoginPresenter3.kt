/*
 * Drives the login screen's flows: phone number with SMS code, QQ, WeChat, one-tap auto login, and
 * a jump to account login. Every flow except the account jump first obtains a ywKey/ywGuid pair,
 * from AllaVo callbacks or the auto-login helper. loginToServer then sends that pair with a login
 * type to the app server. On code 2000 it stores the login type, sends a heartbeat and opens
 * MainPageActivity in a fresh task. Two pieces of state are shared across calls: sessionKey,
 * written by validateCallback and read by the phone submit and the image-code dialog, and
 * wechatState, written by loginWithWechat and consumed once by loginWithParams.
 */
package com.app.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.login.request.LoginHelper2
import app.login.params.ApiResponse
import app.login.params.BaseApi
import com.afollestad.materialdialogs.MaterialDialog
import com.app.activity.MainPageActivity
import com.app.application.App
import com.app.author.login.AutoLoginResultCallback
import com.app.author.login.YWAuthorAutoLoginHelper
import com.app.base.BasePresenterImpl
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.ImageLoadUtils
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.utils.SnackbarUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.CustomInputTelView
import com.app.view.dialog.CenteredViewDialog
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.login.ImgValidateInterface
import com.ixlefen.allavo.login.YWCallBack
import com.ixlefen.allavo.model.AllaVoUserModel
import org.json.JSONException
import org.json.JSONObject
import java.security.SecureRandom

/**
 * Presenter bound to a LoginView through BasePresenterImpl; most entry points check the inherited
 * view, and its activity or context, for null before touching it.
 */
class LoginPresenter3 (loginView: LoginView) : BasePresenterImpl<LoginView>(loginView), LoginPresenter2 {

    /**
     * Needs a network connection, a phone number, a typed code and a non-empty sessionKey.
     * sessionKey stays empty until validateCallback receives onSendPhoneCode or doValidate, so
     * submitting before a code was requested only shows login_fail. The AllaVo result comes back
     * through validateCallback.
     */
    override fun submitPhoneLogin() {
        if (view != null && view.activity != null && view.context != null) {
            EventTracker.trackClick("ZJ_A42")
            val connectivityManager = view.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetInfo = connectivityManager.activeNetworkInfo

            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                // 如果网络连接上
                EventTracker.trackClick("ZJ_A27")
                AppInfoUtils.hideSoftKeyboard(view.activity!!)
                if (!MiscUtils.isEmptyOrNull(view.inputText) && !MiscUtils.isEmptyOrNull(view.getValidCodeInput()) && !MiscUtils.isEmptyOrNull(sessionKey)) {
                    view.showLoading()
                    // Mainland numbers are sent bare; any other country code is prefixed to the
                    // number, so "+1" and "5551234" become "+15551234".
                    if ("+86" == view.countryCode) {
                        Logger.info(logTag, "login phone = " + view.inputText)
                        AllaVo.phoneLogin(sessionKey, view.getValidCodeInput(), view.inputText, validateCallback)
                    } else {
                        Logger.info(logTag, "login phone = " + view.inputText)
                        AllaVo.phoneLogin(sessionKey, view.getValidCodeInput(), view.countryCode + view.inputText, validateCallback)
                    }
                } else {
                    ToastHelper.showResToast(R.string.login_fail)
                }
            } else {
                //网络没连上
                ToastHelper.showResToast(R.string.network_unavailable)
            }
        }
    }

    /**
     * Holds the image-code dialog currently built, so a later doValidate reloads the picture in
     * the open dialog instead of stacking a second one.
     */
    private var verificationDialog: CenteredViewDialog? = null
    /**
     * Image view inside verificationDialog; it is replaced each time a new dialog is built.
     */
    private var verificationImageView: ImageView? = null
    /**
     * Latest validator handed over by AllaVo in doValidate; the dialog uses it to refresh the
     * image and to submit the typed code.
     */
    private var imgValidateInterface: ImgValidateInterface? = null
    /**
     * Session key from the most recent AllaVo send-code or image-check callback; empty until one
     * arrives.
     */
    private var sessionKey: String = ""
    /**
     * Random nonce of the pending WeChat auth request; empty when no request is pending or after a
     * callback consumed it.
     */
    private var wechatState: String = ""
    private val logTag = "LoginNewActivity"

    /**
     * Routes the phone input's send-code and image-check events to validateCallback, which is
     * where sessionKey gets filled.
     */
    override fun bindPhoneInput(inputTelView: CustomInputTelView) {
        inputTelView.setYWCallBack(validateCallback)
    }

    override fun loginWithAccount() {
        if (view != null && view.activity != null && view.context != null) {
            // Forwards view.url so the account screen receives the same target the login screen
            // was given.
            val intent = Intent(view.context, LoginAcountActivity::class.java)
            intent.putExtra("url", view.url)
            view.activity!!.startActivity(intent)
        }
    }

    /**
     * Must be called from the hosting activity's onActivityResult; Tencent parses the QQ result
     * there and reports it to qqListener.
     */
    override fun handleActivityResult(requestCode: Int, resCode: Int, data: Intent?) {
        Tencent.onActivityResultData(requestCode, resCode, data, qqListener)
    }

    /**
     * Loading stays visible until loginToServer finishes or the helper reports an error. A null
     * model only hides loading, without a message. A successful model is sent with type "2" and
     * without phone fields.
     */
    override fun autoLoginWithPhone() {
        if (view != null && view.activity != null) {
            view.showLoading()
            YWAuthorAutoLoginHelper.autoLoginWithOutUI(view.activity!!, object : AutoLoginResultCallback {
                override fun onLoginSuccess(model: AllaVoUserModel?) {
                    if (model != null) {
                        loginToServer(model.ywKey, model.ywGuid.toString(), "2", false)
                    } else {
                        hideLoadingView()
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    hideLoadingView()
                    ToastHelper.showToast(errorMsg)
                }
            })
        }
    }

    override fun loginWithQq(mActivity: Activity) {
        // The QQ result is not returned here; it arrives through handleActivityResult and
        // qqListener.
        val qq = Tencent.createInstance("YOUR_QQ_APP_ID", App.getAppContext())
        qq.login(mActivity, "all", qqListener)
    }

    /**
     * Stricter than the plain null checks: it also rejects a finishing activity, and it guards
     * every dialog shown and the final navigation.
     */
    private fun isViewAttached(): Boolean {
        return view != null && !view.isActivityFinishing() && view.context != null
    }

    /**
     * Error, cancel and an empty JSON response all show the same "cancelled" dialog. Only a
     * non-empty response is parsed by doComplete, and warnings are ignored.
     */
    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any) {
            // an empty response is treated as a cancelled quick login
            val json = response as JSONObject
            if (json.length() == 0) {
                if (isViewAttached()) {
                    val dialog = MaterialDialog.Builder(view.context)
                    dialog.content("登录失败，快速登录已取消");
                    dialog.positiveText(R.string.sure);
                    dialog.show();
                }
            } else {
                doComplete(json)
            }
        }

        override fun onError(e: UiError) {
            if (isViewAttached()) {
                val dialog = MaterialDialog.Builder(view.context)
                dialog.content("登录失败，快速登录已取消");
                dialog.positiveText(R.string.sure);
                dialog.show();
            }
        }

        override fun onCancel() {
            if (isViewAttached()) {
                val dialog = MaterialDialog.Builder(view.context)
                dialog.content("登录失败，快速登录已取消");
                dialog.positiveText(R.string.sure);
                dialog.show();
            }
        }

        override fun onWarning(code: Int) {
        }
    }

    private fun hideLoadingView() {
        if (view != null) {
            view.hideLoading()
        }

    }

    /**
     * Shared by the QQ and WeChat flows. Success reads data.ywKey and data.ywGuid and passes
     * view.loginType, which doComplete sets to "4" for QQ. A response without data, or any
     * exception while parsing, ends with a toast, and parsing exceptions are also reported to
     * CrashReport.
     */
    private val loginCallback = object : DefaultYWCallback() {
        override fun onError(errorCode: Int, errorMessage: String) {
            hideLoadingView()
            ToastHelper.showToast(errorMessage)
        }

        override fun onSuccess(response: JSONObject) {
            if (response.has("data")) {
                try {
                    val key = response.getJSONObject("data").getString("ywKey")
                    val guid = response.getJSONObject("data").getString("ywGuid")
                    loginToServer(key, guid, view.loginType, false)
                } catch (e: Exception) {
                    hideLoadingView()
                    ToastHelper.showToast("登录失败！")
                    e.printStackTrace()
                    CrashReport.postCatchedException(e)
                }

            } else {
                hideLoadingView()
                ToastHelper.showToast("登录失败！")
            }
        }

        override fun onVerifyCodeLogin(sessionKey: String, imgSrc: String) {
            hideLoadingView()
        }
    }

    /**
     * Callback for the phone-code flow. It stores the session key and validator AllaVo hands back,
     * manages the image-code dialog, and on login success calls loginToServer with type "2" and
     * isAutoRegister true, so the phone number is sent too.
     */
    private val validateCallback: YWCallBack = object : DefaultYWCallback() {
        override fun onGetValidateCode(codeKey: String, validateCode: String, isShow: Boolean) {
        }

        override fun doValidate(validateInter: ImgValidateInterface, imgSrc: String, sessionKey: String) {
            imgValidateInterface = validateInter
            this@LoginPresenter3.sessionKey = sessionKey
            if (!MiscUtils.isEmptyOrNull(imgSrc)) {
                // Builds a new dialog when none exists or the previous one is closed; otherwise
                // only the picture in the open dialog is reloaded.
                if (verificationDialog == null || verificationDialog != null && !verificationDialog!!.isShowing()) {
                    Logger.info(logTag, " show dialog imgSrc = " + imgSrc)
                    buildVerificationDialog(imgSrc)
                } else {
                    Logger.info(logTag, "imgSrc = " + imgSrc)
                    ImageLoadUtils.loadCenterCropImage(imgSrc, verificationImageView)
                }
            }
        }

        override fun onError(errorCode: Int, errorMessage: String) {
            if (view != null) {
                view.hideLoading()
                // Clears the typed code after a failed check, so the user has to enter a fresh
                // one.
                view.setValidCode("")
            }
            ToastHelper.showToast(errorMessage)
        }

        override fun onVerifyCodeLogin(sessionKey: String, imgSrc: String) {
        }

        // Unlike loginCallback, a response without data only hides loading and shows no toast, and
        // only JSONException is caught here.
        override fun onSuccess(response: JSONObject) {
            if (response.has("data")) {
                try {
                    val key = response.getJSONObject("data").getString("ywKey")
                    val guid = response.getJSONObject("data").getString("ywGuid")
                    loginToServer(key, guid, "2", true)
                } catch (e: JSONException) {
                    hideLoadingView()
                    ToastHelper.showToast("登录失败！")
                    e.printStackTrace()
                }

            } else {
                hideLoadingView()
            }
        }

        // A newer session key replaces the old one, so a submit always uses the code request made
        // last.
        override fun onSendPhoneCode(sessionKey: String) {
            Logger.info(logTag, "get phone check code")
            this@LoginPresenter3.sessionKey = sessionKey
            if (view != null) {
                view.setValidationButtonState(CustomInputTelView.ValidationButtonState.SENDING)
                EventTracker.trackClick("ZJ_A36")
                val activity = view.activity
                if (activity != null) {
                    val snackbar = SnackbarUtils.createSnackbar(activity.findViewById(android.R.id.content), activity.resources.getString(R.string.send_phone_code_success), -1, 0.0f)
                    snackbar.show()
                }
            }
        }
    }

    /**
     * Sends the AllaVo key and guid to the app server with the given login type; the phone flow
     * also adds telPre and tel from the view. Code 2000 completes login, 3001 routes to phone
     * binding with the same guid and key, and any other code shows error_net. Loading is hidden
     * before branching and on failure.
     */
    private fun loginToServer(key: String, guid: String, loginType: String, isAutoRegister: Boolean) {
        if (view != null && view.context != null) {
            val api = LoginHelper2(view.context)
            val params = HashMap<String, String>()
            params.put("ywGuid", guid)
            params.put("ywKey", key)
            params.put("appLoginType", loginType)
            if (isAutoRegister) {
                params.put("telPre", view.countryCode)
                params.put("tel", view.inputText)
            }
            api.login(params, object : BaseApi.ResultCallback<ApiResponse<*>>() {

                override fun onSuccess(appResult: ApiResponse<*>?) {
                    hideLoadingView()
                    if (appResult?.code == 2000) {
                        // Clears the stored NAME entry and records which login type succeeded,
                        // under separate preference files.
                        PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.NAME.toString(), "")
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.LAST_LOGIN_TYPE.toString(), loginType)

                        // Tags crash reports with the author id read from UserInfo, and the
                        // heartbeat below uses that same id.
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()))
                        val heartbeatApi = LoginHelper2(App.getAppContext())
                        val heartParams = HashMap<String, String>()
                        val channel = AppInfoUtils.getChannel()
                        heartParams.put("channel", channel)
                        heartParams.put("opt", "2")
                        val cAuthorId = UserInfo.getAuthorid(App.getInstance())
                        heartParams.put("cauthorid", cAuthorId)
                        heartbeatApi.sendHeartbeat(heartParams)
                        if (isViewAttached()) {
                            // 登录跳到首页
                            val intent = Intent()
                            intent.setClass(view.context, MainPageActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK leaves MainPageActivity alone in a
                            // new task, so Back cannot return to the login screens.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            if (!MiscUtils.isEmptyOrNull(view.url)) {
                                intent.putExtra("url", view.url)
                            }
                            // The server's data field is passed on as the isAutoRegister Boolean
                            // extra only when it is present.
                            if (null !== appResult && null !== appResult.data) {
                                intent.putExtra("isAutoRegister", appResult.data as Boolean)
                            }
                            if (view.activity != null) {
                                view.activity!!.startActivity(intent)
                            }
                            if (view.activity != null) {
                                // Finishes the login activity after starting the main page.
                                view.activity!!.finish()
                            }
                        }
                    } else if (appResult?.code == 3001) {
                        // the account still has to bind a phone number
                        if (view != null && view.activity != null) {
                            // Hands the same guid and key, plus the login type used, to the
                            // binding flow.
                            YWAuthorAutoLoginHelper.toBindPhone(guid, key, view.activity!!, "2", loginType)
                        }
                    } else {
                        if (view != null && view.context != null) {
                            ToastHelper.showToast(view.context.resources.getString(R.string.error_net))
                        }
                    }
                }

                override fun onFail(e: Exception) {
                    hideLoadingView()
                    ToastHelper.showToast(e.message)
                }
            })
        }
    }

    /**
     * Requires access_token, expires_in and openid. A missing key throws and lands in the catch,
     * which shows the cancelled dialog and reports the exception. Present but empty values skip
     * login silently. The login type is set to "4" before calling AllaVo, so loginCallback later
     * sends "4" to the server.
     */
    private fun doComplete(responseJson: JSONObject) {
        try {
            val accountToken = responseJson.getString("access_token")
            val expiredTime = responseJson.getString("expires_in")
            val openid = responseJson.getString("openid")
            if (!MiscUtils.isEmptyOrNull(accountToken) && !MiscUtils.isEmptyOrNull(expiredTime) && !MiscUtils.isEmptyOrNull(openid)) {
                if (view != null) {
                    view.showLoading()
                    view.setLoginType("4")
                }
                AllaVo.qqConnectSdkLogin(accountToken, openid, loginCallback)
            }
        } catch (e: Exception) {
            if (isViewAttached()) {
                val dialog = MaterialDialog.Builder(view.context)
                dialog.content("登录失败，快速登录已取消");
                dialog.positiveText(R.string.sure);
                dialog.show();
            }
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Builds the image-code dialog each time it is called. The confirm button stays disabled until
     * text is typed. Tapping the image asks AllaVo for a new one, which comes back through
     * doValidate and, because the dialog is showing, only reloads the picture.
     */
    private fun buildVerificationDialog(imgSrc: String?) {
        if (view != null && !view.isActivityFinishing()) {
            val codeDialogLayout = LayoutInflater.from(view.context).inflate(R.layout.dialog_verification_code, null)
            val validateCode = codeDialogLayout.findViewById<android.view.View>(R.id.image_verification_code) as EditText
            verificationImageView = codeDialogLayout.findViewById<android.view.View>(R.id.iv_verification_code) as ImageView
            val sure = codeDialogLayout.findViewById<android.view.View>(R.id.sure) as TextView
            val cancel = codeDialogLayout.findViewById<android.view.View>(R.id.cancel) as TextView
            verificationDialog = CenteredViewDialog(view.activity, codeDialogLayout)
            verificationDialog!!.show()
            sure.setEnabled(false)
            ImageLoadUtils.loadCenterCropImage(imgSrc, verificationImageView)
            verificationImageView!!.setOnClickListener {
                if (imgValidateInterface != null) {
                    Logger.info(logTag, "reget imgSrc")
                    imgValidateInterface!!.reGetImgValidateCode(validateCallback)
                }
                validateCode.setFocusable(true)
                validateCode.setFocusableInTouchMode(true)
                validateCode.requestFocus()
            }
            sure.setOnClickListener {
                // The predicate trims spaces and control characters at both ends. The code is
                // checked against the current sessionKey and the dialog closes at once, and the
                // result arrives in validateCallback.
                imgValidateInterface?.doValidate(sessionKey, validateCode.getText().toString().trim({ it <= ' ' }), validateCallback)
                if (verificationDialog!!.isShowing()) {
                    verificationDialog!!.dismiss()
                }
            }
            cancel.setOnClickListener({
                if (verificationDialog!!.isShowing()) {
                    verificationDialog!!.dismiss()
                }
            })
            validateCode.addTextChangedListener(ButtonEnableWatcher(sure))
            // NEXT clears focus and DONE hides the keyboard; both consume the action, and any
            // other action is left to the default handling.
            validateCode.setOnEditorActionListener({ v, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        validateCode.clearFocus()
                        // 下一个按钮
                        true
                    }
                    EditorInfo.IME_ACTION_DONE -> {
                        val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0)

                        // 完成
                        true
                    }
                    else -> false
                }
            })
            // On any focus change the dialog window is set to keep the soft keyboard visible.
            validateCode.setOnFocusChangeListener({ _, _ ->
                if (verificationDialog != null) {
                    verificationDialog!!.getDialog().getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            })
            // Puts the caret after any existing text.
            val text = validateCode.getText()
            if (text is Spannable) {
                Selection.setSelection(text, text.length)
            }

        }
    }

    /**
     * Handles the WeChat auth callback. The stored state is cleared before comparing, so each
     * state is accepted at most once. For example, a callback carrying the state just generated
     * goes through, but a repeat of it finds wechatState empty and fails. If no request is
     * pending, or the state differs, login_fail is shown and AllaVo is not called.
     */
    override fun loginWithParams(params: HashMap<String, String>) {
        val code: String? = params.get("code");
        val state: String? = params.get("state");
        val expectedState = wechatState
        wechatState = ""
        if (expectedState.isEmpty() || state != expectedState) {
            ToastHelper.showResToast(R.string.login_fail)
            return
        }
        AllaVo.weixinLoginByCode(code, state, loginCallback);
    }

    /**
     * Stops with a toast when WeChat is not installed. Otherwise it stores a fresh state before
     * sending the request, so loginWithParams can match the callback against it.
     */
    override fun loginWithWechat() {
        val wechatApi = WXAPIFactory.createWXAPI(view.context, "YOUR_WECHAT_APP_ID")
        wechatApi.registerApp("YOUR_WECHAT_APP_ID")
        if (!wechatApi.isWXAppInstalled) {
            ToastHelper.showResToast(R.string.setting_share_wechat_not_install)
            return
        }
        val stateBytes = ByteArray(16)
        SecureRandom().nextBytes(stateBytes)
        // 16 random bytes become 32 lowercase hex characters; a negative byte such as -1 is
        // formatted as "ff".
        wechatState = stateBytes.joinToString("") { "%02x".format(it) }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = wechatState
        wechatApi.sendReq(req)
    }

    /**
     * Enables the button only while the field has text, so deleting the last character disables it
     * again.
     */
    class ButtonEnableWatcher(button: TextView) : TextWatcher {
        private val button: TextView
        init {
          this.button = button
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) =
                Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            button.setEnabled(s.length > 0)
        }

        override fun afterTextChanged(s: Editable) =
                Unit

    }

}
