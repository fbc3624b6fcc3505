/*
 * Binds a phone number to the account named by the ywKey and ywGuid intent extras, either through
 * carrier one-tap binding or by typing a phone number and SMS code. On create it asks whether
 * one-tap login is possible. Success shows the auto-bind panel with the reported number and
 * service name, and failure shows the manual form. One button runs either autoBindPhone or
 * bindPhone, chosen by its current label text. The captcha and SMS flows report back through
 * ywCallBack, which is shared with the input view and stores the sessionKey that bindPhone later
 * submits with the code.
 */
package com.app.activity.login

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Selection
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.activity.base.RxActivity
import com.app.author.login.AutoLoginStatusCallback
import com.app.author.login.YWAuthorAutoLoginHelper
import com.app.author.login.YWAuthorLogin
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.ImageLoadUtils
import com.app.utils.MiscUtils
import com.app.utils.SnackbarUtils
import com.app.view.LoadingPopupWindow
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.CustomInputTelView
import com.app.view.dialog.CenteredViewDialog
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.login.ImgValidateInterface
import com.ixlefen.allavo.model.IOperatorPreLogin

class LoginBindActivity : RxActivity(), View.OnClickListener {
    /**
     * Each view property calls findViewById on every access instead of caching the view, so none
     * of them may be read before setContentView in onCreate.
     */
    private val main_layout: ConstraintLayout get() = findViewById(R.id.main_layout)
    private val toolbar: CustomToolBar get() = findViewById(R.id.toolbar)
    private val ll_auto_bind: LinearLayout get() = findViewById(R.id.ll_auto_bind)
    private val tv_phone_number: TextView get() = findViewById(R.id.tv_phone_number)
    private val iv_edit_phone: ImageView get() = findViewById(R.id.iv_edit_phone)
    private val tv_tips: TextView get() = findViewById(R.id.tv_tips)
    private val ll_phone_bind: LinearLayout get() = findViewById(R.id.ll_phone_bind)
    private val view_itv: CustomInputTelView get() = findViewById(R.id.view_itv)
    private val ll_login_button: LinearLayout get() = findViewById(R.id.ll_login_button)
    private val tv_login_yw: TextView get() = findViewById(R.id.tv_login_yw)

    /**
     * Created in onCreate; showLoading and hideLoading do nothing while it is still null.
     */
    private var loadingDialog: LoadingPopupWindow? = null
    /**
     * ywKey and ywGuid are passed to every bind and login call; autoBindPhone refuses to run when
     * either is empty.
     */
    private var ywKey = ""
    private var ywGuid = ""
    /**
     * Holds the session from the captcha or SMS-send callbacks; bindPhone will not submit while it
     * is empty, so a code must be requested first.
     */
    private var sessionKey = ""
    /**
     * True only after the one-tap pre-login check succeeded; it decides whether back returns to
     * the auto-bind panel and whether the button can take the auto-bind path.
     */
    private var autoBindShown = false
    private var authServiceName = ""
    /**
     * imgValidator, verifyDialog and captchaImage are filled by the captcha flow and reused when a
     * new captcha image arrives while the dialog is still open.
     */
    private var imgValidator: ImgValidateInterface? = null
    private var verifyDialog: CenteredViewDialog? = null
    private var captchaImage: ImageView? = null
    /**
     * Set to this in onCreate; the methods below reach the screen through this field, and
     * isActivityFinishing treats null as finishing.
     */
    private var activity:Activity?=null
    /**
     * 登录方式
     */
    private var loginType = ""

    /**
     * Like loginType, read from the intent and only forwarded unchanged to the auto-bind and
     * post-bind login calls.
     */
    private var resourceLoginType = ""

    /**
     * 验证码接口监听
     */
    private val ywCallBack = object : DefaultYWCallback() {

        // Called when an image captcha is required: it keeps the validator and session for the
        // later submit, then either refreshes the picture in the open dialog or builds a new
        // dialog.
        override fun doValidate(
            imgValidateInterface: ImgValidateInterface,
            imgSrc: String,
            sessionKey: String
        ) {

            imgValidator = imgValidateInterface
            this@LoginBindActivity.sessionKey = sessionKey
            // An empty image source still updates the stored validator and session but shows
            // nothing.
            if (MiscUtils.isEmptyOrNull(imgSrc)) return
            if (verifyDialog != null) {
                if (verifyDialog == null) {
                    ImageLoadUtils.loadCenterCropImage(imgSrc, captchaImage)
                    return
                } else {
                    // If the dialog is open, for example after the user tapped the image to
                    // refresh it, only the picture is swapped and the dialog stays as it is.
                    if (verifyDialog!!.isShowing) {
                        ImageLoadUtils.loadCenterCropImage(imgSrc, captchaImage)
                        return
                    }
                }
            }

            // Reached when no dialog exists yet or the earlier one has been dismissed, so each new
            // captcha round inflates a fresh dialog.
            showCaptchaDialogInternal(imgSrc)
        }

        override fun onError(errorCode: Int, message: String) {
            // Errors from the captcha and SMS-code flow appear as a snackbar with the message they
            // carry.
            this@LoginBindActivity.showToast(message)
        }

        override fun onGetValidateCode(
            countryCode: String,
            notifyType: String,
            isSpecialTip: Boolean
        ) {
        }

        override fun onVerifyCodeLogin(sessionKey: String, imgSrc: String) {

        }

        // The input view enters its sending state, and the new session replaces any earlier one;
        // bindPhone later submits it together with the SMS code.
        override fun onSendPhoneCode(sessionKey: String) {
            view_itv.setValidationButtonState(CustomInputTelView.ValidationButtonState.SENDING)
            this@LoginBindActivity.sessionKey = sessionKey
            this@LoginBindActivity.showToastRes(R.string.send_phone_code_success)
        }
    }


    /**
     * Request code 1 returns a country selection, and the chosen code from the result extra is
     * pushed into the phone input; other results go straight to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && requestCode == 1) {
            if (data != null) {
                view_itv.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"))

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // From the manual form, back returns to the auto-bind panel instead of closing the screen
        // when one-tap binding is available; the toolbar back button follows the same rule.
        if (autoBindShown && ll_phone_bind.visibility == View.VISIBLE) {
            applyBindMode(true)
            return
        }
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_edit_phone -> applyBindMode(false)
            R.id.ll_login_button -> {
                // The label separates the two modes: applyBindMode sets the auto-bind string in
                // fast mode and the bind string otherwise, so changing either label changes which
                // path runs.
                if (autoBindShown && tv_login_yw.text == resources.getString(R.string.local_phone_number_auto_bind)) {
                    autoBindPhone()
                } else {
                    bindPhone()
                }
            }
        }
    }

    /**
     * Order matters: the loading popup and activity must exist before checkAutoLogin and the
     * listeners use them, and the button stays dimmed until a mode is applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind)
        hideNavigationBar()
        loadingDialog = LoadingPopupWindow(this)
        activity=this
        initToolbar()
        bindClickListeners()
        readIntentExtras()
        updateLoginButtonState(isEnabled = false)
        checkAutoLogin()
    }

    private fun bindClickListeners() {
        iv_edit_phone.setOnClickListener(this)
        ll_login_button.setOnClickListener(this)
    }

    private fun readIntentExtras() {
        ywKey = intent?.getStringExtra("ywKey") ?: ""
        ywGuid = intent?.getStringExtra("ywGuid") ?: ""
        loginType = intent?.getStringExtra("LOGIN_TYPE") ?: ""
        resourceLoginType = intent?.getStringExtra("RESOURCE_LOGIN_TYPE") ?: ""
        // Sharing ywCallBack lets captcha and SMS events from the input view reach this screen,
        // and the credentials let the view request codes.
        view_itv.setYWCallBack(ywCallBack)
        view_itv.setPhoneCodeForLogin(false)
        view_itv.setAppCredentials(ywGuid, ywKey)
        view_itv.setInputTelListener(object : CustomInputTelView.InputTelListener {
            override fun onInputValidChanged(isValid: Boolean) {
                // The validity of the phone and code input decides whether the button is active or
                // dimmed.
                updateLoginButtonState(isValid)
            }

            override fun onSendCode() {
            }
        })
    }

    /**
     * Shows loading while asking whether one-tap login is possible; failure falls back to the
     * manual form, and success fills in the number and service name and shows the auto-bind panel.
     */
    private fun checkAutoLogin() {
        showLoading()
        YWAuthorLogin.phoneCanAutoLogin(this, object : DefaultYWCallback() {

            override fun onError(code: Int, message: String?) {
                hideLoading()
                autoBindShown = false
                applyBindMode(false)
            }

            override fun onPhoneCanAutoLogin(phonePreLoginBean: IOperatorPreLogin) {
                hideLoading()
                autoBindShown = true
                tv_phone_number.text = phonePreLoginBean.phoneNumber
                // Must run before the next line, which displays the name it stores.
                resolveAuthServiceName(phonePreLoginBean.operatorType)
                tv_tips.text = authServiceName
                applyBindMode(true)
            }
        })
    }

    private fun initToolbar() {
        toolbar.setTitle(resources.getString(R.string.bind_phone))
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener {
            if (autoBindShown && ll_phone_bind.visibility == View.VISIBLE) {
                applyBindMode(true)
            } else {
                finish()
            }
        }
    }

    /**
     * 显示提示信息
     */
    private fun showToast(message: String?) {
        // The snackbar is anchored to the content view found through activity, so it depends on
        // that field having been set in onCreate.
        SnackbarUtils.createSnackbar(activity?.findViewById<View>(android.R.id.content), message, -1, 0f).show()
    }

    /**
     * 隐藏loading 对话框
     */
    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * 获取运营商的[authServiceName]
     */
    private fun resolveAuthServiceName(content: Int) {
        // Operator types 1 and 2 each pick their own string; every other value, including unknown
        // ones, falls through to the third.
        authServiceName = when (content) {
            1 -> resources.getString(R.string.yidong_authentication_service)
            2 -> resources.getString(R.string.liantong_authentication_service)
            else -> resources.getString(R.string.dianxin_authentication_service)
        }
    }

    /**
     * 显示loading 对话框
     */
    private fun showLoading() {
        loadingDialog?.show(main_layout, true)
    }

    /**
     * 自动绑定手机号
     */
    private fun autoBindPhone() {
        // Both credentials are required; when either is empty a network error message is shown and
        // no request is made.
        if (MiscUtils.isEmptyOrNull(ywKey) || MiscUtils.isEmptyOrNull(ywGuid)) {
            showToast(resources.getString(R.string.error_net))
            return
        }
        showLoading()
        YWAuthorAutoLoginHelper.toBindPhoneWithOutUI(
            activity!!,
            ywGuid,
            ywKey,
            loginType,
            resourceLoginType,
            object : AutoLoginStatusCallback {
                override fun success() {
                    // On success this screen only hides the loading popup.
                    hideLoading()
                }

                override fun onError(code: Int, message: String?) {
                    hideLoading()
                    // Falls back to a local network message when the error carries none.
                    showToast(message ?: activity?.resources?.getString(R.string.network_unavailable))
                }

            }
        )

    }

    /**
     * 绑定手机号
     */
    private fun bindPhone() {
        // Checks connectivity first, then that the phone, SMS code and session key all exist,
        // before sending anything.
        val connectivityManager = activity!!.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = connectivityManager.activeNetworkInfo
        if (info == null || !info.isConnectedOrConnecting) {
            showToastRes(R.string.network_unavailable)
            return
        }
        AppInfoUtils.hideSoftKeyboard(this.activity)
        if (MiscUtils.isEmptyOrNull(view_itv.getInputText())
            || MiscUtils.isEmptyOrNull(view_itv.getValidCodeInputText())
            || MiscUtils.isEmptyOrNull(sessionKey)
        ) {
            // A missing session key means no code was requested on this screen, and that case is
            // reported as a login failure.
            showToastRes(R.string.login_fail)
            return
        }
        showLoading()
        // A +86 number is sent without its prefix; any other country code is prepended, so +44
        // with input 7700 gives +447700.
        val phoneNumber = if ("+86" == view_itv.getCountryCode()) view_itv.getInputText() else view_itv.getCountryCode() + view_itv.getInputText()
        YWAuthorLogin.phoneBind(
            ywGuid,
            ywKey,
            phoneNumber,
            view_itv.getValidCodeInputText(),
            sessionKey,
            object : DefaultYWCallback() {
                override fun onPhoneBind() {
                    // After a successful bind, a click event is tracked and login continues with
                    // the same credentials and login types.
                    EventTracker.trackClick("ZJ_A57")
                    YWAuthorAutoLoginHelper.loginYw(ywKey, ywGuid, loginType, resourceLoginType, activity)
                }

                override fun onError(i: Int, error: String?) {
                    // Only failures hide the loading here, and the error text falls back to a
                    // local message when none is given.
                    hideLoading()
                    showToast(error ?: activity?.resources?.getString(R.string.error_net))
                }
            })
    }

    /**
     * 应用绑定模式
     *
     * @param isFastLoginMode `true`代表快速登录模式，`false`代表手机号绑定模式
     */
    private fun applyBindMode(isFastLoginMode: Boolean) {
        // Fast mode hides the keyboard and enables the button outright; manual mode focuses the
        // input, toggles the keyboard and enables the button only when the current input is valid.
        if (isFastLoginMode) {
            AppInfoUtils.hideSoftKeyboard(activity)
            ll_auto_bind.visibility = View.VISIBLE
            ll_phone_bind.visibility = View.GONE
            // onClick compares against this exact text to choose autoBindPhone.
            tv_login_yw.text = resources.getString(R.string.local_phone_number_auto_bind)
            updateLoginButtonState(true)
        } else {
            view_itv.focusInput()
            AppInfoUtils.toggleSoftKeyboard(activity)
            ll_auto_bind.visibility = View.GONE
            ll_phone_bind.visibility = View.VISIBLE
            tv_login_yw.text = resources.getString(R.string.bind)
            updateLoginButtonState(view_itv.isInputValid())
        }
    }

    /**
     * 根据按钮是否处于激活状态，更新登录按钮样式
     */
    private fun updateLoginButtonState(isEnabled: Boolean) {
        // The disabled state makes the button unclickable and dims it to 40 percent opacity, but
        // it never changes isEnabled.
        if (isEnabled) {
            ll_login_button.isClickable = true
            ll_login_button.alpha = 1f
        } else {
            ll_login_button.isClickable = false
            ll_login_button.alpha = 0.4f
        }
    }

    /**
     * 页面不存在或正在关闭时返回true
     */
    override fun isActivityFinishing(): Boolean {
        // A null activity counts as finishing, so no captcha dialog is built before onCreate sets
        // the field.
        if (activity == null) {
            return true
        }
        return activity!!.isFinishing
    }

    /**
     * 根据url显示登录验证码对话框
     */
    private fun showCaptchaDialogInternal(imgUrl: String) {
        // Returns before inflating anything when the screen is closing, so no dialog is shown on a
        // finishing activity.
        if (isActivityFinishing()) {
            return
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_verification_code, null)
        val codeInput = view.findViewById<EditText>(R.id.image_verification_code)
        // Kept in a field so that doValidate can load a newer captcha into this same dialog.
        captchaImage = view.findViewById(R.id.iv_verification_code)
        val sureButton = view.findViewById<TextView>(R.id.sure)
        val cancelButton = view.findViewById<TextView>(R.id.cancel)
        verifyDialog = CenteredViewDialog(activity, view)
        verifyDialog!!.show()

        // Confirm starts disabled, and the ButtonEnableWatcher added below enables it once the
        // code field has text.
        sureButton.isEnabled = false
        ImageLoadUtils.loadCenterCropImage(imgUrl, captchaImage)
        // Tapping the image asks for a new captcha through ywCallBack, which reloads this image
        // because the dialog is still showing, and the code field gets focus back.
        captchaImage!!.setOnClickListener {
            imgValidator?.reGetImgValidateCode(ywCallBack)
            codeInput.isFocusable = true
            codeInput.isFocusableInTouchMode = true
            codeInput.requestFocus()
        }

        sureButton.setOnClickListener {
            val inputText = codeInput.text.toString()
            // The predicate trims spaces and control characters from both ends; the dialog closes
            // whatever the result, and a later captcha request builds a new one.
            imgValidator?.doValidate(sessionKey, inputText.trim { it <= ' ' }, ywCallBack)
            if (verifyDialog!!.isShowing) verifyDialog!!.dismiss()
        }
        cancelButton.setOnClickListener {
            if (verifyDialog!!.isShowing) verifyDialog!!.dismiss()
        }

        codeInput.addTextChangedListener(ButtonEnableWatcher(sureButton))
        // Next clears focus and Done hides the keyboard, and both consume the action; any other
        // action returns false so the default handling still runs.
        codeInput.setOnEditorActionListener { textView, actionId, _ ->
            var result = true
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    codeInput.clearFocus()
                }
                EditorInfo.IME_ACTION_DONE -> {
                    val im = activity!!.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    im.hideSoftInputFromWindow(textView.windowToken, 0)
                }
                else -> result = false
            }
            result
        }
        // On any focus change the dialog window is asked to keep the soft keyboard visible.
        codeInput.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            if (verifyDialog != null) {
                verifyDialog!!.dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
        // Moves the cursor to the end of any text already in the code field.
        val text = codeInput.text
        if (text is Spannable) {
            Selection.setSelection(text, text.length)
        }
    }

    /**
     * 显示提示信息
     */
    private fun showToastRes(id: Int) {
        // Like showToast, but takes a string resource resolved through activity.
        SnackbarUtils.createSnackbar(activity?.findViewById<View>(android.R.id.content), activity?.resources?.getString(id), -1, 0f).show()
    }
}
