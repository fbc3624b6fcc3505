/*
 * Runs a login screen that switches between a one-key panel for the device's own number and a
 * phone-plus-verification-code form, with a grid of other login types below. The base activity's
 * hooks bind the views, register with EventBus, read the last used login type, build the grid and
 * wire listeners. loadData then starts the availability check, whose result arrives in
 * handlePreLoginResult. updateLoginView swaps the panels, keeps a separate privacy-checkbox state
 * for each panel, and sets the toolbar and login button to match. Every login action first
 * requires the privacy checkbox and is then handed to the presenter, which reports back through
 * the LoginView overrides.
 */
package com.app.main.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.login.LoginTypeAdapter
import com.app.beans.event.EventBusType
import com.app.beans.login.LoginTypeBean
import com.app.commponent.PerManager
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.KotlinBaseActivity
import com.app.main.login.common.YWAuthorLogin
import com.app.report.ReportUtils
import com.app.utils.AppConfig
import com.app.utils.AppInfoUtils
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.MediumTextView
import com.app.view.PrivacyProtocolView
import com.app.view.ToastHelper
import com.app.view.customview.view.CustomInputTelView
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.model.IOperatorPreLogin
import com.app.author.login.AutoLoginStatusCallback
import contract.LoginPresenter
import contract.LoginView
import impl.LoginPresenterImpl
import de.greenrobot.event.EventBus
import com.app.utils.prefs.PreferenceUtils
/**
 * Acts as the LoginView for LoginPresenterImpl and handles clicks on the edit icon, login button
 * and help text itself.
 */
class LoginNewActivity : KotlinBaseActivity<LoginPresenter>(),
        LoginView, View.OnClickListener {

    private lateinit var rlMain: RelativeLayout
    private lateinit var ivBg: RelativeLayout
    private lateinit var toolbar: ImageView
    private lateinit var llMainInput: ConstraintLayout
    private lateinit var rlLoginLayout: RelativeLayout
    private lateinit var llAutoLogin: LinearLayout
    private lateinit var tvPhoneNumber: MediumTextView
    private lateinit var ivEditPhone: ImageView
    private lateinit var tvTips: TextView
    private lateinit var llPhoneLogin: LinearLayout
    private lateinit var viewItv: CustomInputTelView
    private lateinit var llTipsBubble: LinearLayout
    private lateinit var tvContent: TextView
    private lateinit var ivConnerDown: ImageView
    private lateinit var viewPrivacyProtocol: PrivacyProtocolView
    private lateinit var llLoginButton: LinearLayout
    private lateinit var ivLoginLoading: ImageView
    private lateinit var tvLoginYw: TextView
    private lateinit var rvLoginMethod: RecyclerView
    private lateinit var tvHelp: AppCompatTextView

    /**
     * Set from the pre-login result and passed to setProtocolText so the protocol text matches the
     * operator.
     */
    private var operatorType = 0 //运营类型
    /**
     * True only after a pre-login returned a non-empty number. It decides whether the one-key
     * panel can be shown and how the toolbar, back key and router-entry exits behave.
     */
    private var phoneNumberValid = false //自动登陆到手机号验证通过
    private var context: Context? = null
    private var activity: Activity? = null
    private var loginTypeAdapter: LoginTypeAdapter? = null
    /**
     * Holds the checkbox state saved when the phone form is left toward the one-key panel. It is
     * applied when the one-key panel opens, so each panel keeps its own choice.
     */
    private var phoneLoginChecked = false //进入自动登录界面时恢复的隐私协议勾选状态
    private var autoLoginChecked = false  //进入手机验证码登录界面时恢复的隐私协议勾选状态
    private var tipsText = ""
    private var url = ""
    private val loginTypes = ArrayList<LoginTypeBean>()
    /**
     * Starts as "2". The presenter can change it through setLoginType, and the event handler sets
     * it to "3".
     */
    private var loginType: String = "2"

    companion object {
        /**
         * Entry point for AutoLoginCallback, which cannot reach the private handlePreLoginResult
         * directly.
         */
        internal fun handlePreLogin(
                loginNewActivity: LoginNewActivity,
                preLogin: IOperatorPreLogin?,
        ) {
            loginNewActivity.handlePreLoginResult(preLogin)
        }

        /**
         * The toolbar always asks for the one-key panel. updateLoginView falls back to the phone
         * form, or finishes, when that panel cannot be shown.
         */
        private fun onToolbarClick(loginNewActivity: LoginNewActivity, view: View) {
            loginNewActivity.updateLoginView(true, false, true)
        }

        /**
         * The companion helpers below forward to private members so the anonymous listeners can
         * reach them through an explicit instance.
         */
        private fun validatePrivacyAgree(loginNewActivity: LoginNewActivity): Boolean {
            return loginNewActivity.validatePrivacyProtocol()
        }

        private fun getActivity(loginNewActivity: LoginNewActivity): Activity? {
            return loginNewActivity.activity
        }

        private fun getPresenter(loginNewActivity: LoginNewActivity): LoginPresenter? {
            return loginNewActivity.presenter
        }

        private fun getViewItv(loginNewActivity: LoginNewActivity): CustomInputTelView {
            return loginNewActivity.viewItv
        }

        private fun getViewPrivacyProtocol(loginNewActivity: LoginNewActivity): PrivacyProtocolView {
            return loginNewActivity.viewPrivacyProtocol
        }

        private fun setLoginButtonEnabled(loginNewActivity: LoginNewActivity, enabled: Boolean) {
            loginNewActivity.setLoginButtonEnabled(enabled)
        }

        private fun setLoginTipsVisibility(loginNewActivity: LoginNewActivity, visible: Boolean) {
            loginNewActivity.setTipsBubbleVisible(visible)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_new
    }

    override fun beforeSetContentView() {
        //隐藏系统底栏
        hideNavigationBar()
    }

    /**
     * bindViews has to run first, because every lateinit view, including ivBg used below, is unset
     * until then. The isRegistered check keeps a repeated call from registering twice.
     */
    override fun initArguments() {
        context = this@LoginNewActivity
        activity = this@LoginNewActivity
        bindViews()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val isDark = ViewUtils.isNightMode()
        if (isDark) {
            ivBg.setBackgroundResource(R.drawable.login_new_page_bg_night)
        } else {
            ivBg.setBackgroundResource(R.drawable.login_new_page_bg)
        }
    }

    /**
     * Reads the return url and builds the three grid entries. An entry is marked when its id
     * equals the stored last login type, so an empty preference marks none.
     */
    override fun initListeners() {
        if (intent != null) {
            url = intent.getStringExtra("url") ?: ""
        }

        val lastLoginType = PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.LAST_LOGIN_TYPE.toString(), "")
        loginTypes.clear()
        loginTypes.add(
                LoginTypeBean(
                        "3",
                        R.drawable.icon_share_wechat,
                        lastLoginType == "3"
                )
        )
        loginTypes.add(
                LoginTypeBean(
                        "4",
                        R.drawable.icon_share_qq,
                        lastLoginType == "4"
                )
        )
        loginTypes.add(
                LoginTypeBean(
                        "1",
                        R.drawable.ic_icon_acount_login,
                        lastLoginType == "1"
                )
        )
    }

    /**
     * The code button starts disabled and the login button dimmed. setupLoginMethods must run
     * before bindListeners, which sets a listener on the adapter it creates; otherwise the safe
     * call leaves the grid without a click handler.
     */
    override fun initView() {
        viewItv.setValidationButtonState(CustomInputTelView.ValidationButtonState.DISABLE)
        setupLoginMethods()
        setLoginButtonEnabled(false)
        bindListeners()
    }

    override fun loadData() {
        checkAutoLogin()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenterImpl(this)
    }

    /**
     * 根据运营商类型设置认证服务提示文案
     */
    private fun setOperatorTips(operator: Int) {
        when (operator) {
            1 -> tipsText =
                    resources.getString(R.string.yidong_authentication_service)
            2 -> tipsText =
                    resources.getString(R.string.liantong_authentication_service)
            else -> tipsText = resources.getString(R.string.dianxin_authentication_service)
        }
    }

    /**
     * 初始化监听器
     */
    private fun bindListeners() {
        ivEditPhone.setOnClickListener(this)
        ivBg.setOnClickListener(this)
        llLoginButton.setOnClickListener(this)
        rlMain.setOnClickListener(this)
        // A toolbar click goes through updateLoginView with isToolbarClick true, which can finish
        // the activity when it was opened through the router.
        toolbar.setOnClickListener { onToolbarClick(this, it) }
        // The presenter observes the input view itself; the listener below only mirrors its
        // validity onto the login button.
        presenter?.bindInputView(viewItv)
        viewItv.setInputTelListener(object : CustomInputTelView.InputTelListener {
            override fun onInputValidChanged(interaction: Boolean) {
                setLoginButtonEnabled(this@LoginNewActivity, interaction)
            }

            override fun onSendCode() {
                // The input view sends the code itself; an unchecked privacy box plays its hint.
                validatePrivacyAgree(this@LoginNewActivity)
            }
        })
        viewPrivacyProtocol.setOnCheckListener(object : PrivacyProtocolView.OnCheckChangeListener {
            // Checking the box clears the hint bubble and stops the hint animation that
            // validatePrivacyProtocol started.
            override fun onChecked() {
                setLoginTipsVisibility(this@LoginNewActivity, false)
                getViewPrivacyProtocol(this@LoginNewActivity).setTipsAnim(false)
            }

            override fun onUnchecked() {

            }

        })
        viewPrivacyProtocol.setOnAnimListener(object : PrivacyProtocolView.OnAnimListener {
            // When the hint animation started by a failed privacy check ends, the bubble is shown
            // only if the box is still unchecked.
            override fun onAnimationEnd() {
                if (!getViewPrivacyProtocol(this@LoginNewActivity).isAgreed()) {
                    setLoginTipsVisibility(this@LoginNewActivity, true)
                }
            }

            override fun onStart() {

            }

        })
        loginTypeAdapter?.listener = object :
                LoginTypeAdapter.OnLoginTypeClickListener {
            // The privacy check comes first, so the hint plays even on a rapid repeat tap. Fast
            // clicks and a missing presenter are then ignored before the entry's report and login
            // call run.
            override fun onLoginTypeSelected(type: LoginTypeBean) {
                if (!validatePrivacyAgree(this@LoginNewActivity)) {
                    return
                }
                if (KeyboardUtils.isFastClick()) {
                    return
                }
                getPresenter(this@LoginNewActivity) ?: return

                when (type.loginTypeId) {
                    "3" -> {
                        ReportUtils.report("ZJ_A20")
                        getPresenter(this@LoginNewActivity)?.wechatLogin()
                    }

                    "4" -> {
                        ReportUtils.report("ZJ_A21")
                        // The presenter is handed the activity, which initArguments set; a null
                        // here throws.
                        getPresenter(this@LoginNewActivity)?.qqLogin(getActivity(this@LoginNewActivity)!!)
                    }

                    "1" -> {
                        ReportUtils.report("ZJ_A43")
                        getPresenter(this@LoginNewActivity)?.accountLogin()
                    }

                }
            }
        }
        tvHelp.setOnClickListener(this)
    }

    /**
     * 绑定控件
     */
    private fun bindViews() {
        rlMain = findViewById(R.id.rl_main)
        ivBg = findViewById(R.id.iv_bg)
        toolbar = findViewById(R.id.toolbar_for_login_new)
        llMainInput = findViewById(R.id.ll_main_input)
        rlLoginLayout = findViewById(R.id.rl_login_layout)
        llAutoLogin = findViewById(R.id.ll_auto_login)
        tvPhoneNumber = findViewById(R.id.tv_phone_number)
        ivEditPhone = findViewById(R.id.iv_edit_phone)
        tvTips = findViewById(R.id.tv_tips)
        llPhoneLogin = findViewById(R.id.ll_phone_login)
        viewItv = findViewById(R.id.view_itv)
        llTipsBubble = findViewById(R.id.ll_tips_bubble)
        tvContent = findViewById(R.id.tv_content)
        ivConnerDown = findViewById(R.id.iv_conner_down)
        viewPrivacyProtocol = findViewById(R.id.view_privacy_protocol)
        llLoginButton = findViewById(R.id.ll_login_button)
        ivLoginLoading = findViewById(R.id.iv_login_loading)
        tvLoginYw = findViewById(R.id.tv_login_yw)
        rvLoginMethod = findViewById(R.id.rv_login_method)
        tvHelp = findViewById(R.id.tv_help)
    }

    /**
     * 检查本机号码是否可一键登录
     */
    private fun checkAutoLogin() {
        // The loading indicator started here is hidden on both paths, either by AutoLoginCallback
        // or by the SDK error branch below.
        showLoading()
        AppInfoUtils.initAllaVoWithCallback(this, object : AutoLoginStatusCallback {
            override fun success() {
                // Runs only after the SDK setup succeeds. The number lookup then reports back
                // through AutoLoginCallback.
                YWAuthorLogin.phoneCanAutoLogin(
                        getActivity(this@LoginNewActivity)!!,
                        AutoLoginCallback(this@LoginNewActivity)
                )
            }

            // Same fallback as AutoLoginCallback.onError: a null pre-login puts the phone form on
            // screen.
            override fun onError(statusCode: Int, message: String?) {
                try {
                    hideLoading()
                    runOnUiThread {
                        handlePreLogin(this@LoginNewActivity, null)
                    }
                } catch (e: RuntimeException) {
                }
            }
        })
    }

    /**
     * 初始化登录方式
     */
    private fun setupLoginMethods() {
        //初始化数据
        val columnsAccount = loginTypes.size
        // The grid uses one column per login type, up to 4. The three entries built in
        // initListeners give 3 columns, and six entries would give 4 columns over two rows.
        val columnsShowAccounts = if (columnsAccount < 4) {
            columnsAccount
        } else {
            4
        }
        val layoutManager = GridLayoutManager(this@LoginNewActivity, columnsShowAccounts)
        rvLoginMethod.layoutManager = layoutManager
        loginTypeAdapter = LoginTypeAdapter(loginTypes)
        loginTypeAdapter?.setHasStableIds(true)
        rvLoginMethod.adapter = loginTypeAdapter
    }

    /**
     * 校验是否选中了隐私协议
     */
    private fun validatePrivacyProtocol(): Boolean {
        // An unchecked box starts the hint animation. Its end listener then shows the bubble, so
        // callers only need to stop on false.
        if (!viewPrivacyProtocol.isAgreed()) {
            viewPrivacyProtocol.setTipsAnim(true)
            return false
        }

        return true
    }

    /**
     * 在一键登录界面与手机号登录界面之间切换
     */
    private fun updateLoginView(isAutoLogin: Boolean, dismissToast: Boolean, isToolbarClick: Boolean = false) {
        try {
            // For a router entry, a toolbar click or back press closes the screen when the one-key
            // panel is already visible, or when no valid number exists and so there is no panel to
            // return to.
            if (AppConfig.isRouterEntry && isToolbarClick && phoneNumberValid) {
                if (llAutoLogin.visibility == View.VISIBLE) {
                    finish()
                    return
                }
            }
            if (AppConfig.isRouterEntry && isToolbarClick && !phoneNumberValid) {
                finish()
                return
            }
            // The one-key panel is used only when a valid number exists; otherwise the phone form
            // is shown even if isAutoLogin is true. Leaving a panel saves its checkbox state into
            // the field that is restored when returning to it. dismissToast true skips the save,
            // so the first layout after the pre-login result keeps both stored states unchanged.
            if (isAutoLogin && phoneNumberValid) {
                if (!dismissToast)
                    autoLoginChecked = viewPrivacyProtocol.isAgreed()
                viewPrivacyProtocol.setCBChecked(phoneLoginChecked)
                KeyboardUtils.hideSoftInput(activity)
            } else {
                if (!dismissToast)
                    phoneLoginChecked = viewPrivacyProtocol.isAgreed()
                viewPrivacyProtocol.setCBChecked(autoLoginChecked)
                viewItv.focusInput()
                KeyboardUtils.showSoftInput(activity)
            }
            // Switching panels clears any pending privacy hint, so a bubble from one panel never
            // shows on the other.
            setTipsBubbleVisible(false)
            viewPrivacyProtocol.setTipsAnim(false)
            // The one-key panel enables the button at once because its number is known. The phone
            // form starts dimmed until the input listener reports valid input.
            if (isAutoLogin && phoneNumberValid) {
                setLoginButtonEnabled(true)
            } else {
                setLoginButtonEnabled(false)
            }
            viewPrivacyProtocol.setProtocolText(isAutoLogin, operatorType)
            if (isAutoLogin && phoneNumberValid) {
                llAutoLogin.visibility = View.VISIBLE
                llPhoneLogin.visibility = View.GONE
                // On the one-key panel the toolbar shows only for a router entry. On the phone
                // form it shows when there is a panel to go back to, or for a router entry.
                toolbar.visibility = View.GONE
                if (AppConfig.isRouterEntry) {
                    toolbar.visibility = View.VISIBLE
                }
                // This label also chooses the action, because the login button click compares
                // tvLoginYw's text with these two strings.
                tvLoginYw.text = resources.getString(R.string.local_phone_number_auto_login)
            } else {
                llPhoneLogin.visibility = View.VISIBLE
                llAutoLogin.visibility = View.GONE
                toolbar.visibility = View.VISIBLE
                if (!phoneNumberValid && !AppConfig.isRouterEntry) {
                    toolbar.visibility = View.GONE
                }
                tvLoginYw.text = resources.getString(R.string.login)
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * 处理预获取结果
     */
    private fun handlePreLoginResult(preLogin: IOperatorPreLogin?) {
        // A null result or an empty number counts as no one-key login. phoneNumberValid becomes
        // false and the phone form is shown.
        if (preLogin == null || StringUtils.isEmpty(preLogin.getPhoneNumber())) {
            phoneNumberValid = false
            updateLoginView(false, true, false)
            return
        }
        phoneNumberValid = true
        tvPhoneNumber.text = preLogin.getPhoneNumber()
        // The operator type is stored for the protocol text and turned into the tips string before
        // updateLoginView renders the panel.
        operatorType = preLogin.getOperatorType()
        setOperatorTips(preLogin.getOperatorType())
        tvTips.text = tipsText
        updateLoginView(true, true, false)
    }

    /**
     * 控制登录按钮UI
     */
    private fun setLoginButtonEnabled(isEnable: Boolean) {
        // Disabled means not clickable and drawn at 40% opacity; enabled restores full opacity.
        if (isEnable) {
            llLoginButton.isClickable = true
            llLoginButton.alpha = 1f
        } else {
            llLoginButton.isClickable = false
            llLoginButton.alpha = 0.4f
        }
    }

    private fun setTipsBubbleVisible(isShow: Boolean) {
        llTipsBubble.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun showTips(tips: String?) {
        ToastHelper.showToastOnView(tips, rlMain)
    }

    /**
     * 当前界面是否正在关闭
     */
    override fun isActivityFinishing(): Boolean {
        // If reading isFinishing throws, the screen is reported as finishing, so callers treat it
        // as gone.
        return try {
            isFinishing
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    override fun setValidCodeText(text: String) {
        viewItv.setValidCodeText(text)
    }

    /**
     * Unregisters what initArguments registered, so event delivery stops after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setLoginClickable(clickable: Boolean) {
    }

    override fun hideLoading() {
        super.hideLoading()
    }

    override fun showLoading() {
        showLoading(true)
    }

    override fun getContext(): Context {
        // Both getters assert non-null; they throw if called before initArguments sets the fields.
        return context!!
    }

    override fun getActivity(): Activity {
        return activity!!
    }

    override fun getUrl(): String {
        return url
    }

    override fun getInputText(): String {
        return viewItv.getInputText()
    }

    override fun getValidCodeInputText(): String {
        return viewItv.getValidCodeInputText()
    }

    override fun getCountryCode(): String {
        return viewItv.getCountryCode()
    }

    override fun onLoginResult(flag: Boolean) {
        // The report fires only when the phone form is visible. The keyboard is hidden whether or
        // not the login succeeded.
        if (llPhoneLogin.visibility == View.VISIBLE) {
            ReportUtils.report("ZJ_P_login_phone")
        }
        KeyboardUtils.hideSoftInput(activity)
    }

    override fun setLoginType(type: String) {
        loginType = type
    }

    override fun getLoginType(): String {
        return loginType
    }

    override fun setValidationButtonState(validationButtonState: CustomInputTelView.ValidationButtonState) {
        viewItv.setValidationButtonState(validationButtonState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful result for request 1 carries the chosen country code. The two other request
        // codes go to the presenter, and super is still called for every result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            viewItv.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"))
        }
        if (requestCode == 10102 || requestCode == 11101) {
            presenter?.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The toolbar is visible on the phone form only when a valid number exists, or for a
        // router entry. Back then returns to the one-key panel, or closes the screen through
        // updateLoginView's router check; otherwise it closes the activity.
        if (phoneNumberValid && toolbar.visibility == View.VISIBLE) {
            updateLoginView(true, false, true)
            return
        }
        finish()
    }

    override fun onClick(v: View?) {
        v?.let {
            v.id
            when (v.id) {
                R.id.iv_edit_phone -> {
                    ReportUtils.report("ZJ_A41")
                    updateLoginView(false, false, false)
                }
                // The privacy check must pass before anything else. The button label set by
                // updateLoginView chooses phone-code login or one-key login, and any other label
                // does nothing.
                R.id.ll_login_button -> {
                    if (!validatePrivacyProtocol()) {
                        return
                    }
                    if (presenter == null) {
                        return
                    }
                    when (tvLoginYw.text) {
                        this.getString(R.string.login) -> presenter?.phoneLogin()
                        this.getString(R.string.local_phone_number_auto_login) -> presenter?.oneKeyLogin()
                    }
                }
                R.id.tv_help -> {
                    // Opens the in-app web view on the help center page passed as the url extra.
                    val intent = Intent()
                    intent.setClass(
                            this@LoginNewActivity,
                            BaseWebViewActivity::class.java
                    )
                    val domainVersion =
                            PreferenceUtils.getPreference(
                                    "PERSISTENT_DATA_INFO",
                                    PerManager.Key.DOMAIN_URL_FOR_UAT.toString(),
                                    "m.author.example"
                            ) as String
                    intent.putExtra(
                            "url",
                            "https://help.example/helpcenter/menu?authorAppTranslucentMode=2&authorAppLeftButtonType=1&siteId=18"
                    )
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Only event id 16385 is handled. It is dropped if it repeats within 500 ms. Its data is cast
     * to a string map and passed to wxLoadUserData with loginType set to "3". A failed cast or any
     * other exception is printed and ignored.
     */
    fun onEventMainThread(typeObject: EventBusType<*>) {
        when (typeObject.getId()) {
            16385 -> {
                try {
                    Logger.log("LoginNewActivity", "微信回调成功，准备调起登录SDK")
                    if (KeyboardUtils.isFastClickWithin(500)) {
                        return
                    }
                    val callbackResult = typeObject.getData() as HashMap<String, String>
                    loginType = "3"
                    presenter?.wxLoadUserData(callbackResult)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
