/*
 * Carries out the login screen's actions through the login SDK and then the app server. Phone,
 * one-key, WeChat and QQ logins each get an ywKey and ywGuid from the SDK in a callback, and
 * loginToServer trades them for the app session. The phone callback keeps the sessionKey and
 * image-check handle that later calls reuse, and wechatState ties a WeChat request to its answer.
 * The view is nullable, so each callback reads it afresh rather than holding it.
 */
package impl

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.login.params.ApiResponse
import app.login.params.BaseApi
import app.login.request.LoginHelper2
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.common.activity.MainPageActivity
import com.app.main.login.activity.ButtonEnableWatcher
import com.app.main.login.activity.LoginAcountActivity
import com.app.main.login.common.YWAuthorAutoLoginHelper
import com.app.report.ReportUtils
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.customview.view.CustomInputTelView
import com.app.view.dialog.CenteredViewDialog
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.login.ImgValidateInterface
import com.ixlefen.allavo.model.AllaVoUserModel
import com.ixlefen.authorapp.R
import com.app.author.login.AutoLoginResultCallback
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import contract.LoginPresenter
import contract.LoginView
import org.json.JSONObject
import java.security.SecureRandom

/**
 * LoginNewActivity's presenter. Each login method ends in the SDK's ywGuid and ywKey, which
 * loginToServer exchanges for the app's session: 2000 stores it and opens the main page, 3001
 * sends the account to phone binding, anything else shows error_net.
 */
class LoginPresenterImpl(private var view: LoginView?) : LoginPresenter {

    /**
     * Set by onSendPhoneCode, or by doValidate to its ptImageCode; phoneLogin refuses to run while
     * it is empty, and the image dialog's confirm passes it to doValidate.
     */
    private var sessionKey = ""
    /**
     * State of the pending WeChat request, empty when none is pending; wxLoadUserData clears it on
     * the first answer, so each state is accepted at most once.
     */
    private var wechatState = ""
    /**
     * The SDK's handle from doValidate, used to fetch a new picture and to submit the typed image
     * code.
     */
    private var imgValidate: ImgValidateInterface? = null
    /**
     * Kept so that a second image request reloads the picture in the open dialog instead of
     * stacking another one.
     */
    private var verificationDialog: CenteredViewDialog? = null
    private var verificationImageView: ImageView? = null

    override fun bindInputView(inputView: CustomInputTelView) {
        // The input view's SDK events go to the same phoneCallback that phoneLogin uses, so the
        // sessionKey set there is the one phoneLogin reads.
        inputView.setYWCallBack(phoneCallback)
    }

    override fun phoneLogin() {
        val v = view ?: return
        ReportUtils.report("ZJ_A42")
        // Checked before the fields, so an offline user gets the network tip rather than a failed
        // login.
        if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
            v.showTips(v.getContext().getString(R.string.network_unavailable))
            return
        }
        // sessionKey comes with onSendPhoneCode, so a login without a requested code fails here.
        if (StringUtils.isEmpty(v.getInputText()) || StringUtils.isEmpty(v.getValidCodeInputText())
                || StringUtils.isEmpty(sessionKey)) {
            v.showTips(v.getContext().getString(R.string.login_fail))
            return
        }
        v.showLoading()
        // +86 numbers go bare, other countries with their code in front.
        val phone = if ("+86" == v.getCountryCode()) v.getInputText() else v.getCountryCode() + v.getInputText()
        // With country +44 and input 12345 the phone sent is +4412345; with +86 it is just 12345.
        // The outcome arrives in phoneCallback's onSuccess or onError.
        AllaVo.phoneLogin(sessionKey, v.getValidCodeInputText(), phone, phoneCallback)
    }

    override fun oneKeyLogin() {
        val v = view ?: return
        // Loading stays up until loginToServer answers, an error arrives or the model is empty.
        v.showLoading()
        YWAuthorAutoLoginHelper.autoLoginWithOutUI(v.getActivity(), object : AutoLoginResultCallback {
            override fun onLoginSuccess(loginUserModel: AllaVoUserModel?) {
                // A success with no user model ends quietly: loading is hidden but no tip shows.
                if (loginUserModel == null) {
                    view?.hideLoading()
                    return
                }
                // One-key login is type 2 for both the server and the stored last type, and sends
                // no typed number.
                loginToServer(loginUserModel.ywKey, loginUserModel.ywGuid.toString(), "2", "2", false)
            }

            override fun onError(status: Int, msg: String?) {
                view?.hideLoading()
                view?.showTips(msg)
            }
        })
    }

    override fun accountLogin() {
        val v = view ?: return
        // Only hands over to the account screen with the pending url; that login runs outside this
        // presenter.
        val intent = Intent(v.getContext(), LoginAcountActivity::class.java)
        intent.putExtra("url", v.getUrl())
        v.getActivity().startActivity(intent)
    }

    override fun wechatLogin() {
        val v = view ?: return
        val wechatApi = WXAPIFactory.createWXAPI(v.getContext(), "YOUR_WECHAT_APP_ID")
        wechatApi.registerApp("YOUR_WECHAT_APP_ID")
        // When WeChat is not installed, neither a state nor a request is created.
        if (!wechatApi.isWXAppInstalled) {
            v.showTips(v.getContext().getString(R.string.setting_share_wechat_not_install))
            return
        }
        // A fresh random state per request; wxLoadUserData accepts only the answer carrying it.
        val stateBytes = ByteArray(16)
        // The 16 random bytes become 32 lowercase hex characters; bytes 0x0a and 0xff, for
        // example, give 0aff.
        SecureRandom().nextBytes(stateBytes)
        wechatState = stateBytes.joinToString("") { "%02x".format(it) }
        val req = SendAuth.Req()
        // The answer is expected back in wxLoadUserData as the code and state params.
        req.scope = "snsapi_userinfo"
        req.state = wechatState
        wechatApi.sendReq(req)
    }

    override fun wxLoadUserData(params: HashMap<String, String>) {
        // The state is read and cleared before the check, so a repeated answer finds it empty and
        // fails, as does any answer when no request is pending.
        val expectedState = wechatState
        wechatState = ""
        if (expectedState.isEmpty() || params["state"] != expectedState) {
            view?.showTips(view?.getContext()?.getString(R.string.login_fail))
            return
        }
        view?.showLoading()
        // The outcome goes to sdkCallback, which takes the login type from the view.
        AllaVo.weixinLoginByCode(params["code"], params["state"], sdkCallback)
    }

    override fun qqLogin(activity: Activity) {
        // The outcome returns through onActivityResult, which the activity forwards here so that
        // qqListener is called.
        Tencent.createInstance("YOUR_QQ_APP_ID", App.getAppContext()).login(activity, "all", qqListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Uses the same qqListener as qqLogin, so both paths end in the same handling.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)
    }

    /**
     * Nothing is loaded on start; every flow begins from a user action.
     */
    override fun start() {
    }

    private val qqListener = object : IUiListener {
        override fun onComplete(response: Any) {
            // optString gives an empty string for a missing token or openid, which the check below
            // rejects.
            val json = response as JSONObject
            val token = json.optString("access_token")
            val openId = json.optString("openid")
            if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                view?.showTips(view?.getContext()?.getString(R.string.login_fail))
                return
            }
            view?.showLoading()
            // Type 4 is set before the SDK call, so sdkCallback reads it when it builds the server
            // login.
            view?.setLoginType("4")
            AllaVo.qqConnectSdkLogin(token, openId, sdkCallback)
        }

        override fun onError(e: UiError) {
            view?.showTips(view?.getContext()?.getString(R.string.login_fail))
        }

        // Cancelling QQ login shows nothing.
        override fun onCancel() {
        }

        override fun onWarning(code: Int) {
        }
    }

    /** WeChat and QQ: the SDK answers with the account's ywKey and ywGuid. */
    private val sdkCallback = object : DefaultYWCallback() {
        override fun onSuccess(returnJson: JSONObject) {
            // Without a data object the login ends with the failure tip.
            val data = returnJson.optJSONObject("data")
            if (data == null) {
                view?.hideLoading()
                view?.showTips(view?.getContext()?.getString(R.string.login_fail))
                return
            }
            // The view's current type, 4 after QQ, serves as both the server's login type and the
            // stored last type.
            val type = view?.getLoginType() ?: return
            loginToServer(data.optString("ywKey"), data.optString("ywGuid"), type, type, false)
        }

        override fun onError(ret: Int, msg: String?) {
            view?.hideLoading()
            view?.showTips(msg)
        }
    }

    /** Phone and code: sending the code, the image check the SDK may ask for, then the login. */
    private val phoneCallback = object : DefaultYWCallback() {
        override fun onSendPhoneCode(token: String) {
            // The token returned with the sent code becomes the sessionKey that phoneLogin sends
            // with the typed code.
            sessionKey = token
            view?.setValidationButtonState(CustomInputTelView.ValidationButtonState.SENDING)
            view?.showTips(view?.getContext()?.getString(R.string.send_phone_code_success))
        }

        override fun doValidate(imgValidate: ImgValidateInterface, getImgUrl: String, ptImageCode: String) {
            // The handle and ptImageCode are kept for the dialog's confirm and picture taps;
            // without a picture address no dialog appears.
            this@LoginPresenterImpl.imgValidate = imgValidate
            sessionKey = ptImageCode
            if (!StringUtils.isEmpty(getImgUrl)) {
                showVerificationDialog(getImgUrl)
            }
        }

        override fun onSuccess(returnJson: JSONObject) {
            // Unlike sdkCallback, a missing data object here only hides loading and shows no tip.
            val data = returnJson.optJSONObject("data")
            if (data == null) {
                view?.hideLoading()
                return
            }
            // isAutoRegister true makes loginToServer add the typed country code and number.
            loginToServer(data.optString("ywKey"), data.optString("ywGuid"), "2", "2", true)
        }

        override fun onError(ret: Int, msg: String?) {
            view?.hideLoading()
            // A stale code is not submitted twice.
            view?.setValidCodeText("")
            view?.showTips(msg)
        }
    }

    private fun showVerificationDialog(imgUrl: String) {
        val v = view ?: return
        // No dialog is shown over a finishing activity.
        if (v.isActivityFinishing()) return
        // With the dialog already open only the picture is reloaded, so the typed code stays.
        if (verificationDialog?.isShowing() == true) {
            ImageLoader.loadImage(imgUrl, verificationImageView)
            return
        }
        val layout = LayoutInflater.from(v.getContext()).inflate(R.layout.dialog_verification_code, null)
        val codeInput = layout.findViewById<EditText>(R.id.image_verification_code)
        verificationImageView = layout.findViewById(R.id.iv_verification_code)
        // A new dialog is built once the previous one is closed, and the image view field is
        // replaced to match it.
        verificationDialog = CenteredViewDialog(v.getActivity(), layout)
        verificationDialog?.show()
        ImageLoader.loadImage(imgUrl, verificationImageView)
        // The SDK's new picture comes back through doValidate, which finds this dialog open and
        // reloads the picture in it.
        verificationImageView?.setOnClickListener { imgValidate?.reGetImgValidateCode(phoneCallback) }
        val sure = layout.findViewById<TextView>(R.id.sure)
        // Confirm stays disabled until a code is typed.
        sure.isEnabled = false
        codeInput.addTextChangedListener(ButtonEnableWatcher(sure))
        sure.setOnClickListener {
            // Sends sessionKey, the ptImageCode from doValidate, with the trimmed code; the dialog
            // closes at once, and the outcome returns through phoneCallback.
            imgValidate?.doValidate(sessionKey, codeInput.text.toString().trim(), phoneCallback)
            verificationDialog?.dismiss()
        }
        // Cancel only closes the dialog; imgValidate and sessionKey stay as they were.
        layout.findViewById<TextView>(R.id.cancel).setOnClickListener { verificationDialog?.dismiss() }
    }

    /**
     * The app's own login with the SDK's ticket. isAutoRegister adds the typed number, which the
     * server may use to register a new account.
     */
    private fun loginToServer(ywKey: String, ywGuid: String, appLoginType: String, lastLoginType: String, isAutoRegister: Boolean) {
        // The answer arrives later, so the callbacks below read view again instead of using v.
        val v = view ?: return
        val params = HashMap<String, String>()
        params["ywGuid"] = ywGuid
        params["ywKey"] = ywKey
        // appLoginType goes to the server; lastLoginType is only stored on success or passed on to
        // phone binding.
        params["appLoginType"] = appLoginType
        if (isAutoRegister) {
            params["telPre"] = v.getCountryCode()
            params["tel"] = v.getInputText()
        }
        LoginHelper2(v.getContext()).login(params, object : BaseApi.ResultCallback<ApiResponse<*>>() {
            override fun onSuccess(response: ApiResponse<*>?) {
                // Loading is hidden first, whichever code the answer carries.
                view?.hideLoading()
                when (response?.code) {
                    2000 -> {
                        // lastLoginType is saved under PERSISTENT_DATA only after a 2000 answer.
                        PreferenceUtils.putPreference("PERSISTENT_DATA", PerManager.Key.LAST_LOGIN_TYPE.toString(), lastLoginType)
                        val report = HashMap<String, String>()
                        report["channel"] = KeyboardUtils.getChannel()
                        report["opt"] = "2"
                        report["cauthorid"] = UserInfo.getAuthorid(App.getInstance())
                        // Heartbeat with opt 2, the channel and the author id that is now signed
                        // in, built with the application context.
                        LoginHelper2(App.getAppContext()).sendHeartbeat(report)
                        val current = view ?: return
                        current.onLoginResult(true)
                        // The success is reported before this check, so a finishing screen still
                        // hears of it but opens nothing.
                        if (current.isActivityFinishing()) return
                        val intent = Intent(current.getContext(), MainPageActivity::class.java)
                        // The main page becomes the only screen left, so Back cannot return here.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        if (!StringUtils.isEmpty(current.getUrl())) {
                            intent.putExtra("url", current.getUrl())
                        }
                        // When the server's data is a Boolean it goes on as isAutoRegister; any
                        // other type adds no extra.
                        if (response.data is Boolean) {
                            intent.putExtra("isAutoRegister", response.data as Boolean)
                        }
                        current.getActivity().startActivity(intent)
                        current.getActivity().finish()
                    }
                    3001 -> view?.let {
                        // Phone binding gets the SDK's ywGuid and ywKey, type 2 and lastLoginType.
                        YWAuthorAutoLoginHelper.toBindPhone(ywGuid, ywKey, it.getActivity(), "2", lastLoginType)
                    }
                    else -> view?.showTips(view?.getContext()?.getString(R.string.error_net))
                }
            }

            override fun onFail(e: Exception) {
                view?.hideLoading()
                // Only this path reports a false result to the view; it then shows the exception's
                // message.
                view?.onLoginResult(false)
                view?.showTips(e.message)
            }
        })
    }
}
