/*
 * Binds a phone number to an account, either in one tap using the number the carrier pre-login
 * detects or by typing a number and an SMS code. On creation the screen finds its views, reads
 * credentials from the intent and asks YWAuthorLogin whether the device number qualifies. The
 * answer, through switchBindMode, decides which of the two panels is visible and what the single
 * login button says. A click on that button dispatches to autoBindPhone or submitPhoneBind.
 * ywCallback is shared by the tel input view and the image captcha dialog, and it stores the
 * latest sessionKey that the manual bind and the captcha validation both send back.
 */
package com.app.main.login.activity

import android.app.Activity
import android.content.Context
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.app.main.base.activity.RxActivity
import com.app.main.login.common.YWAuthorAutoLoginHelper
import com.app.main.login.common.YWAuthorLogin
import com.app.report.ReportUtils
import com.app.utils.SnackbarUtils
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.StringUtils
import com.app.view.MediumTextView
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.CustomInputTelView
import com.app.view.dialog.CenteredViewDialog
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.login.ImgValidateInterface
import com.ixlefen.allavo.login.YWCallBack
import com.ixlefen.allavo.model.IOperatorPreLogin

import com.app.author.login.AutoLoginStatusCallback

/**
 * findViews must run before any listener or callback touches the lateinit views, or they throw on
 * first access.
 */
class LoginBindActivity : RxActivity(), View.OnClickListener {

    private lateinit var mainLayout: ConstraintLayout
    private lateinit var ivBackground: AppCompatImageView
    private lateinit var toolbar: CustomToolBar
    private lateinit var mainInputLayout: LinearLayout
    private lateinit var loginLayout: RelativeLayout
    private lateinit var autoBindLayout: LinearLayout
    private lateinit var phoneNumberText: MediumTextView
    private lateinit var editPhoneIcon: ImageView
    private lateinit var tipsText: TextView
    private lateinit var phoneBindLayout: LinearLayout
    private lateinit var inputTelView: CustomInputTelView
    private lateinit var loginButtonLayout: LinearLayout
    private lateinit var loginLoadingIcon: ImageView
    private lateinit var loginYwText: TextView

    /**
     * Set only by the pre-login check in checkPhoneAutoLogin and false until it answers, so back
     * navigation and button clicks act in manual-only mode in the meantime.
     */
    private var autoLoginAvailable = false

    /**
     * Operator-specific label shown under the detected number, filled by
     * resolveAuthenticationService.
     */
    private var authenticationService = ""
    /**
     * Latest session key from the send-code or captcha callbacks; submitPhoneBind refuses to
     * submit while it is empty, and the captcha dialog sends it back with the typed code.
     */
    private var sessionKey: String = ""
    /**
     * Read from the intent and left empty when the extra is missing; autoBindPhone checks both
     * this and ywGuid before calling the helper.
     */
    private var ywKey: String = ""
    private var ywGuid: String = ""
    private var loginType: String = ""
    private var resourceLoginType: String = ""

    /**
     * Set each time a captcha dialog is built, so doValidate can reload the image into the open
     * dialog instead of stacking a second one.
     */
    private var verificationCodeImage: ImageView? = null
    private var verificationDialog: CenteredViewDialog? = null

    /**
     * Handle received in doValidate; the dialog uses it to refresh the image and submit the code,
     * and while it is null those taps do nothing.
     */
    private var validateInterface: ImgValidateInterface? = null

    /**
     * Assigned to this activity in onCreate; until then isActivityFinishing reports true and the
     * snackbar helpers get no root view.
     */
    private var activity: Activity? = null

    /**
     * Given to the tel view and passed to every captcha refresh and validation, so all of their
     * results come back through these overrides.
     */
    private val ywCallback: YWCallBack = object : DefaultYWCallback() {
        override fun onError(code: Int, message: String) {
            showToastMessage(message)
        }

        override fun onSendPhoneCode(sessionKey: String) {
            // Puts the send-code button into its SENDING state and keeps the new session key that
            // the later bind request needs.
            inputTelView.setValidationButtonState(CustomInputTelView.ValidationButtonState.SENDING)
            this@LoginBindActivity.sessionKey = sessionKey
            showToastResource(R.string.send_phone_code_success)
        }

        override fun onVerifyCodeLogin(sessionKey: String, imgSrc: String) {

        }

        // Called when an image captcha is required; the handle and key are always kept, but an
        // empty image source opens or reloads nothing.
        override fun doValidate(imgValidateInterface: ImgValidateInterface, imgSrc: String, sessionKey: String) {
            validateInterface = imgValidateInterface
            this@LoginBindActivity.sessionKey = sessionKey
            if (!StringUtils.isEmpty(imgSrc)) {
                val verificationDialog = this@LoginBindActivity.verificationDialog
                // A dialog already on screen only reloads its image; otherwise a new one is opened
                if (verificationDialog == null || !verificationDialog.isShowing) {
                    openVerificationDialog(imgSrc)
                } else {
                    ImageLoader.load(imgSrc, verificationCodeImage)
                }
            }
        }

        override fun onGetValidateCode(phone: String?, countryCode: String?, isLocalPhoneNumber: Boolean) {

        }
    }

    /**
     * Operator type 1 and 2 each pick their own label, and every other value, including unknown
     * ones, falls through to the third string.
     */
    private fun resolveAuthenticationService(operatorType: Int) {
        authenticationService = when (operatorType) {
            1->{
                resources.getString(R.string.yidong_authentication_service)
            }
            2->{
                resources.getString(R.string.liantong_authentication_service)
            }
            else->{
                resources.getString(R.string.dianxin_authentication_service)
            }
        }
    }

    private fun bindClickListeners() {
        editPhoneIcon.setOnClickListener(this)
        loginButtonLayout.setOnClickListener(this)
    }

    /**
     * Besides reading the four extras, this hands the credentials and the shared callback to the
     * tel view and routes its validity changes to the login button, so it must run after
     * findViews.
     */
    private fun readIntentExtras() {
        val intent = intent
        ywKey = intent?.getStringExtra("ywKey") ?: ""
        ywGuid = intent?.getStringExtra("ywGuid") ?: ""
        loginType = intent?.getStringExtra("LOGIN_TYPE") ?: ""
        resourceLoginType = intent?.getStringExtra("RESOURCE_LOGIN_TYPE") ?: ""
        inputTelView.setYWCallBack(ywCallback)
        inputTelView.setPhoneCodeForLogin(false)
        inputTelView.setAppCredentials(ywGuid, ywKey)
        inputTelView.setInputTelListener(object : CustomInputTelView.InputTelListener {
            override fun onInputValidChanged(valid: Boolean) {
                setLoginButtonEnabled(valid)
            }

            override fun onSendCode() {
                // Each new code request empties the code field, so the user has to type the code
                // that was just sent.
                inputTelView.setValidCodeText("")
            }
        })
    }

    private fun findViews() {
        mainLayout = findViewById(R.id.main_layout)
        ivBackground = findViewById(R.id.iv_bg)
        toolbar = findViewById(R.id.toolbar)
        mainInputLayout = findViewById(R.id.ll_main_input)
        loginLayout = findViewById(R.id.rl_login_layout)
        autoBindLayout = findViewById(R.id.ll_auto_bind)
        phoneNumberText = findViewById(R.id.tv_phone_number)
        editPhoneIcon = findViewById(R.id.iv_edit_phone)
        tipsText = findViewById(R.id.tv_tips)
        phoneBindLayout = findViewById(R.id.ll_phone_bind)
        inputTelView = findViewById(R.id.view_itv)
        loginButtonLayout = findViewById(R.id.ll_login_button)
        loginLoadingIcon = findViewById(R.id.iv_login_loading)
        loginYwText = findViewById(R.id.tv_login_yw)
    }

    /**
     * Shows the loading dialog until the pre-login check answers. Success fills in the detected
     * number and operator label and shows the auto panel; any error falls back to manual entry.
     */
    private fun checkPhoneAutoLogin() {
        showLoading()
        YWAuthorLogin.phoneCanAutoLogin(this,object :DefaultYWCallback(){
            override fun onPhoneCanAutoLogin(preLoginResultFor2BModel: IOperatorPreLogin) {
                hideLoading()
                autoLoginAvailable = true
                phoneNumberText.text = preLoginResultFor2BModel.phoneNumber
                resolveAuthenticationService(preLoginResultFor2BModel.operatorType)
                tipsText.text = authenticationService
                switchBindMode(true)
            }

            override fun onError(errorCode: Int, message: String?) {
                hideLoading()
                autoLoginAvailable = false
                switchBindMode(false)
            }
        })

    }

    private fun setupToolbar() {
        toolbar.setTitle(resources.getString(R.string.bind_phone))
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        // Mirrors onBackPressed: from the manual panel it returns to the auto panel only when auto
        // binding was offered; otherwise the screen closes.
        toolbar.setBackButtonOnClickListener {
            if (autoLoginAvailable && phoneBindLayout.visibility == View.VISIBLE) {
                switchBindMode(true)
            } else {
                finish()
            }
        }
    }

    /**
     * Binds the detected number without user input; a missing key or guid shows a network error
     * instead of calling the helper. On success only the loading dialog is hidden, and the next
     * step is left to the helper.
     */
    private fun autoBindPhone() {
        if (StringUtils.isEmpty(ywKey) || StringUtils.isEmpty(ywGuid)) {
            showToastMessage(resources.getString(R.string.error_net))
        } else {
            showLoading()
            YWAuthorAutoLoginHelper.toBindPhoneWithOutUI(activity!!, ywGuid, ywKey, loginType, resourceLoginType, object : AutoLoginStatusCallback {
                override fun success() {
                    hideLoading()
                }

                override fun onError(code: Int, errorMsg: String?) {
                    hideLoading()
                    var message = errorMsg
                    // A null message falls back to the network-unavailable string, so the snackbar
                    // never shows empty.
                    if (errorMsg == null) {
                        message = activity?.resources?.getString(R.string.network_unavailable)
                    }
                    showToastMessage(message)
                }
            })
        }
    }

    /**
     * Checks connectivity first, then requires the phone, the code and the session key to be
     * non-empty. sessionKey stays empty until a code has been sent, so binding before requesting a
     * code shows the login-failure message.
     */
    private fun submitPhoneBind() {
        val connect = (activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (connect != null && connect.isConnectedOrConnecting) {
            KeyboardUtils.hideSoftKeyboard(activity)
            if (StringUtils.isEmpty(inputTelView.inputText) || StringUtils.isEmpty(inputTelView.validCodeInputText) || StringUtils.isEmpty(sessionKey)) {
                showToastResource(R.string.login_fail)
            } else {
                showLoading()
                var phoneNumber: String
                // Numbers under +86 are sent as typed, while any other code is prefixed, so "+1"
                // with "5550100" becomes "+15550100".
                phoneNumber = if ("+86" == inputTelView.countryCode) {
                    inputTelView.inputText
                } else {
                    inputTelView.countryCode + inputTelView.inputText
                }
                YWAuthorLogin.phoneBind(ywGuid, ywKey, phoneNumber, inputTelView.validCodeInputText, sessionKey, object : DefaultYWCallback() {
                    // A null message falls back to the generic network error string.
                    override fun onError(code: Int, message: String?) {
                        hideLoading()
                        var msg = message
                        if (message == null) {
                            msg = activity?.resources?.getString(R.string.error_net)
                        }
                        showToastMessage(msg)
                    }

                    // The loading dialog is not hidden on this path; the bind is reported and the
                    // flow goes straight on to logging in through YWAuthorAutoLoginHelper.loginYw.
                    override fun onPhoneBind() {
                        ReportUtils.report("ZJ_A57")
                        YWAuthorAutoLoginHelper.loginYw(ywKey, ywGuid, loginType, resourceLoginType, activity)
                    }
                })
            }
        } else {
            showToastResource(R.string.network_unavailable)
        }


    }

    /**
     * true hides the keyboard, shows the detected-number panel and labels the button for auto
     * binding, with the button enabled. false clears the typed number, shows the keyboard and the
     * manual panel, and enables the button only when the tel view reports valid input. onClick
     * compares the label set here to choose the action.
     */
    private fun switchBindMode(isAutoBind: Boolean) {
        if (isAutoBind) {
            KeyboardUtils.hideSoftKeyboard(activity)
            autoBindLayout.visibility = View.VISIBLE
            phoneBindLayout.visibility = View.GONE
            loginYwText.text = resources.getString(R.string.local_phone_number_auto_bind)
            setLoginButtonEnabled(true)
        } else {
            inputTelView.setInputText("")
            KeyboardUtils.showSoftKeyboard(activity)
            autoBindLayout.visibility = View.GONE
            phoneBindLayout.visibility = View.VISIBLE
            loginYwText.text = resources.getString(R.string.bind)
            setLoginButtonEnabled(inputTelView.isInputValid)
        }
    }

    /**
     * Disabling both blocks clicks and dims the button to 40% opacity; alpha alone would leave it
     * tappable.
     */
    private fun setLoginButtonEnabled(enabled: Boolean) {
        if (enabled) {
            loginButtonLayout.isClickable = true
            loginButtonLayout.alpha = 1f
        } else {
            loginButtonLayout.isClickable = false
            loginButtonLayout.alpha = 0.4f
        }
    }

    /**
     * Builds a fresh captcha dialog each time and keeps it and its image view in fields for
     * doValidate. Any RuntimeException while building it is printed and swallowed.
     */
    private fun openVerificationDialog(url: String) {
        try {
            if (isActivityFinishing()) {
                return
            }
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_verification_code, null)
            val verificationCodeInput = view.findViewById<EditText>(R.id.image_verification_code)
            verificationCodeImage = view.findViewById(R.id.iv_verification_code)
            val sure = view.findViewById<TextView>(R.id.sure)
            val cancel = view.findViewById<TextView>(R.id.cancel)
            verificationDialog = CenteredViewDialog(activity, view)
            verificationDialog!!.show()
            // Sure starts disabled; the ButtonEnableWatcher added below enables it once the code
            // field holds text.
            sure.isEnabled = false
            ImageLoader.load(url, verificationCodeImage)
            // Tapping the image requests a new captcha. Because the dialog is still showing, the
            // result reaches doValidate and reloads this same image.
            verificationCodeImage!!.setOnClickListener {
                validateInterface?.reGetImgValidateCode(ywCallback)
                verificationCodeInput.isFocusable = true
                verificationCodeInput.isFocusableInTouchMode = true
                verificationCodeInput.requestFocus()
            }
            sure.setOnClickListener {
                // Trims spaces and control characters (anything up to ' ') before sending the code
                // with the current session key. The dialog closes whatever the result, and a
                // further doValidate call opens a new one.
                val verificationCode = verificationCodeInput.text.toString().trim { it <= ' ' }
                validateInterface?.doValidate(sessionKey, verificationCode, ywCallback)
                if (verificationDialog!!.isShowing) {
                    verificationDialog!!.dismiss()
                }
            }
            cancel.setOnClickListener {
                if (verificationDialog!!.isShowing) {
                    verificationDialog!!.dismiss()
                }
            }
            sure.let {
                verificationCodeInput.addTextChangedListener(ButtonEnableWatcher(it))
            }
            // NEXT only drops focus and DONE hides the keyboard; both consume the action, while
            // any other action falls through to default handling.
            verificationCodeInput.setOnEditorActionListener { textView, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    verificationCodeInput.clearFocus()
                    return@setOnEditorActionListener true
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(textView.windowToken, 0)
                    return@setOnEditorActionListener true
                }
                false
            }
            // On any focus change, gained or lost, the dialog window is set to keep the soft
            // keyboard visible.
            verificationCodeInput.setOnFocusChangeListener { _, _ -> verificationDialog?.let { it.dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) } }
            val text = verificationCodeInput.text
            // Moves the cursor after any text the layout pre-fills.
            if (text is Spannable) {
                val spanText = text as Spannable
                Selection.setSelection(spanText, text.length)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Reports finishing while activity is still unset, so no dialog opens before onCreate assigns
     * it.
     */
    override fun isActivityFinishing(): Boolean {
        return activity?.isFinishing ?: true
    }

    /**
     * Any RuntimeException from building or showing the snackbar is printed and swallowed, so a
     * message never crashes the screen.
     */
    private fun showToastMessage(message: String?) {
        try {
            SnackbarUtils.createSnackbar(activity?.findViewById(android.R.id.content), message, -1, 0f)
                    .show()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun showToastResource(resId: Int) {
        try {
            SnackbarUtils.createSnackbar(activity?.findViewById(android.R.id.content), activity?.resources?.getString(resId), -1, 0f)
                    .show()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun hideLoading() {
        dismissLoading()
    }

    private fun showLoading() {
        showLoadingDialog(true)
    }

    /**
     * Only an OK result for request code 1 that carries data updates the tel view's country code;
     * every result still reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            inputTelView.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (autoLoginAvailable && phoneBindLayout.visibility == View.VISIBLE) {
            switchBindMode(true)
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_edit_phone -> {
                switchBindMode(false)
            }
            R.id.ll_login_button -> {
                // Auto binding needs both the flag and the auto panel's label currently on the
                // button; in any other state the manual bind runs.
                if (autoLoginAvailable && loginYwText.text == resources.getString(R.string.local_phone_number_auto_bind)) {
                    autoBindPhone()
                } else {
                    submitPhoneBind()
                }
            }
        }
    }

    /**
     * Order matters: views are found first, activity is set before anything that shows the
     * keyboard or a snackbar, and the button stays disabled until the pre-login check answers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind)
        findViews()
        hideNavigationBar()
        activity = this@LoginBindActivity
        setupToolbar()
        bindClickListeners()
        readIntentExtras()
        setLoginButtonEnabled(false)
        checkPhoneAutoLogin()
    }

}
