/*
 * Runs the login screen. On creation it shows a loader, sets up the one-tap service and asks
 * whether this device's number can log in with one tap, then shows either the one-tap panel or the
 * phone-and-code panel. The WeChat, QQ and account grid and the bottom login button call a
 * LoginPresenter3 made in onCreate, but only once the privacy box is agreed. switchLoginMode keeps
 * a separate agreed state for each panel and swaps them on every change. Results from other
 * screens and EventBus events are handed back to the presenter.
 */
package com.app.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.app.adapters.login.LoginTypeAdapter
import com.app.author.login.AutoLoginStatusCallback
import com.app.author.login.YWAuthorLogin
import com.app.base.RxBaseActivity
import com.app.beans.event.EventBusType
import com.app.beans.login.LoginTypeBean
import com.app.commponent.PerManager
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.MiscUtils
import com.app.utils.SpHelper
import com.app.view.LoadingPopupWindow
import com.app.view.PrivacyProtocolView
import com.app.view.customview.view.CustomInputTelView
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.model.IOperatorPreLogin

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_login_new.*

class LoginNewActivity : RxBaseActivity<LoginPresenter2>(), LoginView, View.OnClickListener {
    // Both getters read lateinit fields assigned in onCreate, so reading them earlier throws.
    override val activity: Activity
        get() = mHostActivity
    override val context: Context
        get() = mHostContext

    private var mHasPhoneNumber = false//是否获取到给了号码
    // Operator code from the pre-login result: 1 and 2 pick their own service names, any other
    // value the third, and setProtocolText also receives it.
    private var mOperatorType = 0 //移动  联通

    private lateinit var mHostContext: Context
    private lateinit var mHostActivity: Activity

    private var loginTypeAdapter: LoginTypeAdapter? = null
    private var loadingDialog: LoadingPopupWindow? = null

    // Shown in tv_tips on the one-tap panel; stays empty until a result with a phone number
    // arrives.
    private var mOperatorServiceName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_new)

        initLoadingDialog()

        // Assigned before onePassLog, whose success callback passes mHostActivity to the SDK.
        mHostContext = this
        mHostActivity = this

        hideNavigationBar()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The presenter must exist before initView, which binds the phone input to it.
        setPresenter(LoginPresenter3(this))
        onePassLog()
        // The list is filled first because the recycler view takes its span count and adapter from
        // it, and initView then attaches the item listener to that adapter, so this order must
        // hold.
        initLoginTypeList()
        initLoginTypeRecyclerView()
        // Starts disabled; applyPreLoginInfo or the input's validity listener enables it later.
        setLoginButtonEnable(false)
        initView()
    }

    /**
     * 判断本机号码能否一键登录
     */
    private fun onePassLog() {
        // The loader stays up until one of the callbacks hides it; every failure path calls
        // applyPreLoginInfo(null), which opens the phone panel.
        showLoading()
        AppInfoUtils.initAllaVoWithCallback(object : AutoLoginStatusCallback {
            override fun success() {
                val autoLoginCallback = AutoLoginCallback(this@LoginNewActivity)
                YWAuthorLogin.phoneCanAutoLogin(mHostActivity, autoLoginCallback)
            }

            override fun onError(code: Int, msg: String?) {
                hideLoading()
                applyPreLoginInfo(null)
            }
        })
    }

    private fun initLoadingDialog() {
        loadingDialog = LoadingPopupWindow(this)
    }

    private fun initView() {
        iv_edit_phone?.setOnClickListener(this)
        rl_main?.setOnClickListener(this)
        iv_bg?.setOnClickListener(this)
        ll_login_button?.setOnClickListener(this)
        // Returns to the one-tap panel; the toolbar is only visible when a number was found.
        toolbar_for_login_new?.setBackButtonOnClickListener {
            switchLoginMode(true)
        }

        presenter?.let { view_itv?.let { itv -> it.bindPhoneInput(itv) } }
        view_itv?.setInputTelListener(object : CustomInputTelView.InputTelListener {
            // The login button follows the input's own validity check.
            override fun onInputValidChanged(valid: Boolean) {
                setLoginButtonEnable(valid)
            }

            override fun onSendCode() {
            }
        })
        //隐私协议
        view_privacy_protocol?.setOnCheckListener(object : PrivacyProtocolView.OnCheckChangeListener {
            override fun onUnchecked() {
            }

            // Agreeing hides the reminder bubble and stops the tips animation.
            override fun onChecked() {
                setTipsBubbleVisible(false)
                view_privacy_protocol?.setTipsAnim(false)
            }

        })
        view_privacy_protocol?.setOnAnimListener(object : PrivacyProtocolView.OnAnimListener {
            override fun onStart() {
            }

            // The bubble appears only if the box is still unchecked when the animation that
            // checkPrivacyProtocol started ends.
            override fun onAnimationEnd() {
                if (!view_privacy_protocol.isAgreed) {
                    setTipsBubbleVisible(true)
                }
            }

        })
        loginTypeAdapter?.setOnItemClickListener { data ->
            if (!checkPrivacyProtocol() || AppInfoUtils.isRapidClick() || presenter == null)
                return@setOnItemClickListener
            when (data.loginTypeId) {
                "4" -> {
                    //qq
                    EventTracker.trackClick("ZJ_A21")
                    presenter?.loginWithQq(mHostActivity)
                }
                "3" -> {
                    //wechat
                    EventTracker.trackClick("ZJ_A20")
                    presenter?.loginWithWechat()
                }
                "1" -> {
                    //account
                    EventTracker.trackClick("ZJ_A43")
                    presenter?.loginWithAccount()
                }
                else -> {
                }
            }
        }
    }

    // Starts as "2", becomes "3" when the EventBus login data arrives, and the presenter can
    // overwrite it through setLoginType.
    private var mLoginType = "2"
    private var mLoginTypes: MutableList<LoginTypeBean> = ArrayList()
    // Filled from the launching intent's "url" extra, or empty when there is none.
    private var mLoginUrl = ""
    private fun initLoginTypeList() {
        if (null != toolbar_for_login_new) {
            toolbar_for_login_new.setLeftButtonIcon(R.drawable.ic_arrow_back)
        }
        if (intent != null) {
            mLoginUrl = intent.getStringExtra("url") ?: ""
        }
        // The saved last login type marks the one button whose id equals it; with no saved value
        // none is marked.
        val lastLoginType = SpHelper.getPreference("PERSISTENT_DATA", PerManager.Key.LAST_LOGIN_TYPE.toString(), "")
        if (mLoginTypes != null) {
            mLoginTypes!!.clear()
            mLoginTypes!!.add(LoginTypeBean("3", R.drawable.icon_share_wechat, "3" == lastLoginType))
            mLoginTypes!!.add(LoginTypeBean("4", R.drawable.icon_share_qq, "4" == lastLoginType))
            mLoginTypes!!.add(LoginTypeBean("1", R.drawable.ic_icon_acount_login, "1" == lastLoginType))
        }
    }

    private fun initLoginTypeRecyclerView() {
        if (rv_login_method != null) {
            val spanCount: Int
            // Item count capped at 4, so the three buttons here give one row of three columns.
            spanCount = if (mLoginTypes!!.size < 4) {
                mLoginTypes!!.size
            } else {
                4
            }
            val layoutManager = GridLayoutManager(this@LoginNewActivity, spanCount)
            rv_login_method!!.setLayoutManager(layoutManager)
            loginTypeAdapter = LoginTypeAdapter(mLoginTypes)
            loginTypeAdapter!!.setHasStableIds(true)
            rv_login_method!!.setAdapter(loginTypeAdapter)
        }
    }

    // Both outcomes hide the loader and pass to applyPreLoginInfo, with errors giving null so the
    // screen falls back to phone input.
    private class AutoLoginCallback(private val activity: LoginNewActivity) : DefaultYWCallback() {

        override fun onError(code: Int, msg: String?) {
            activity.hideLoading()
            activity.applyPreLoginInfo(null)
        }

        /**
         * callback# 可以弹出一键登录(存在当前手机可用的手机号)
         */
        override fun onPhoneCanAutoLogin(data: IOperatorPreLogin) {
            activity.hideLoading()
            activity.applyPreLoginInfo(data)
        }
    }

    private fun applyPreLoginInfo(data: IOperatorPreLogin?) {
        // A null result or an empty phone number counts as no number and opens the phone panel.
        if (data == null || MiscUtils.isEmptyOrNull(data.phoneNumber)) {
            mHasPhoneNumber = false
            switchLoginMode(false)
        } else {
            mHasPhoneNumber = true
            tv_phone_number.setText(data.phoneNumber)
            mOperatorType = data.operatorType
            // Runs before tv_tips is set because it fills mOperatorServiceName.
            updateOperatorServiceName(data.operatorType)
            tv_tips.text = mOperatorServiceName
            switchLoginMode(true)
        }
    }

    private fun updateOperatorServiceName(type: Int) {
        // For example type 2 gives the second string, while 0 or 3 fall to the default.
        mOperatorServiceName = when (type) {
            1 -> {
                resources.getString(R.string.yidong_authentication_service)
            }
            2 -> {
                resources.getString(R.string.liantong_authentication_service)
            }
            else -> {
                resources.getString(R.string.dianxin_authentication_service)
            }
        }
    }

    // Remembered agreed states, mCBCheckState for the phone panel and mCBCheckAutoState for the
    // one-tap panel; both start unchecked.
    private var mCBCheckState = false
    private var mCBCheckAutoState = false
    private fun switchLoginMode(isAuto: Boolean) {
        // One-tap is shown only when a number was found, so asking for auto mode without one falls
        // through to the phone panel.
        if (isAuto && mHasPhoneNumber) {
            //记录上一状态
            mCBCheckState = view_privacy_protocol!!.isAgreed
            //恢复上一状态
            view_privacy_protocol!!.setCBChecked(mCBCheckAutoState)
            AppInfoUtils.hideSoftKeyboard(mHostActivity)
        } else {
            //记录上一状态
            mCBCheckAutoState = view_privacy_protocol!!.isAgreed
            //恢复上一状态
            view_privacy_protocol!!.setCBChecked(mCBCheckState)
            // Focuses the input and toggles the keyboard so the user can type at once.
            view_itv!!.focusInput()
            AppInfoUtils.toggleSoftKeyboard(mHostActivity)
        }
        // Each switch clears the bubble and the tips animation.
        setTipsBubbleVisible(false)
        view_privacy_protocol!!.setTipsAnim(false)
        if (isAuto && mHasPhoneNumber) {
            setLoginButtonEnable(true)
        } else {
            setLoginButtonEnable(false)
        }
        // Gets the requested mode even when the phone panel is shown for lack of a number.
        view_privacy_protocol!!.setProtocolText(isAuto, mOperatorType)
        ll_auto_login.visibility = if (isAuto && mHasPhoneNumber) View.VISIBLE else View.GONE
        ll_phone_login.visibility = if (isAuto && mHasPhoneNumber) View.GONE else View.VISIBLE
        // Visible only on the phone panel after a number was found, giving a way back to one-tap;
        // any auto request hides it, even with no number.
        toolbar_for_login_new.visibility = if (isAuto || !mHasPhoneNumber) View.GONE else View.VISIBLE
        if (isAuto && mHasPhoneNumber) {
            // onClick compares this label to choose between one-tap and phone-code login, so the
            // two strings must stay in step.
            tv_login_yw.text = resources.getString(R.string.local_phone_number_auto_login)
        } else {
            tv_login_yw.text = resources.getString(R.string.login)
        }
    }

    override val countryCode: String
        get() {
            // Each of these accessors returns an empty string when the input view is missing.
            return if (view_itv == null) "" else view_itv!!.countryCode
        }
    override val inputText: String
        get() {
            return if (view_itv == null) "" else view_itv!!.inputText
        }

    override fun getValidCodeInput(): String {
        return if (view_itv == null) "" else view_itv!!.validCodeInputText
    }

    override fun setValidCode(text: String) {
        view_itv?.setValidCodeText(text)
    }

    override fun setValidationButtonState(validationButtonState: CustomInputTelView.ValidationButtonState) {
        if (view_itv != null) {
            view_itv!!.setValidationButtonState(validationButtonState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the loader and unregisters from EventBus, balancing the registration in onCreate.
        hideLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // EventBus calls this on the main thread; only id 16385 is handled, its data is used as a
    // string map for a parameter login with type "3".
    fun onEventMainThread(event: EventBusType<*>) {
        if (event.id == 16385) {
            try {
                val results = event.data as HashMap<String, String>
                mLoginType = "3"
                presenter?.loginWithParams(results)
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception from the cast or the presenter call is printed and reported to the
                // crash service.
                CrashReport.postCatchedException(e)
            }
        }
    }

    override fun showLoading() {
        // The loader is anchored to rl_main.
        loadingDialog?.show(rl_main, true)
    }

    override fun hideLoading() {
        loadingDialog?.hide()
    }

    override fun animateEnter(isFirstEnter: Boolean) {
        if (ll_phone_login != null && ll_phone_login.visibility == View.VISIBLE) {
            // The tracking event fires only when the phone panel is visible; the keyboard is
            // hidden either way.
            EventTracker.trackClick("ZJ_P_login_phone")
        }
        AppInfoUtils.hideSoftKeyboard(mHostActivity)
    }

    override fun animateExit(viewSwitch: Boolean) {
    }

    override fun isActivityFinishing(): Boolean {
        return try {
            isFinishing
        } catch (e: Exception) {
            e.printStackTrace()
            // Treats a failure to read the state as finishing.
            true
        }
    }

    override val loginType: String
        get() = mLoginType

    override fun setLoginType(loginType: String) {
        this.mLoginType = loginType
    }

    override val url: String
        get() = mLoginUrl

    override fun onBackPressed() {
        // The toolbar is visible exactly on the phone panel with a number, so back returns to
        // one-tap there and finishes the activity otherwise.
        if (mHasPhoneNumber && toolbar_for_login_new.visibility == View.VISIBLE) {
            switchLoginMode(true)
        } else {
            finish()
        }
    }

    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.ll_login_button -> {
                if (!checkPrivacyProtocol() || presenter == null) return
                val text = tv_login_yw.text
                // The label set by switchLoginMode decides the action; any other text does
                // nothing.
                if (text == getString(R.string.login)) {
                    presenter?.submitPhoneLogin()
                } else if (text == getString(R.string.local_phone_number_auto_login)) {
                    presenter?.autoLoginWithPhone()
                }
            }
            R.id.iv_edit_phone -> {
                EventTracker.trackClick("ZJ_A41")
                // Editing the number moves to manual phone input.
                switchLoginMode(false)
            }
            R.id.iv_bg -> {
            }
        }
    }

    // 提示气泡显示状态。设置它可以让气泡显示或消失。
    private fun setTipsBubbleVisible(isVisible: Boolean) {
        ll_tips_bubble.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    private fun setLoginButtonEnable(enabled: Boolean) {
        // Disabled means 0.4 alpha and no clicks; enabled restores full alpha.
        if (enabled) {
            ll_login_button.isClickable = true
            ll_login_button.alpha = 1.0f
        } else {
            ll_login_button.isClickable = false
            ll_login_button.alpha = 0.4f
        }
    }

    private fun checkPrivacyProtocol(): Boolean {
        // When not agreed it starts the tips animation, whose end shows the bubble, and blocks the
        // caller.
        if (!view_privacy_protocol.isAgreed) {
            view_privacy_protocol.setTipsAnim(true)
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 1 with an OK result and data sets the country code from the returned extra.
            if (requestCode == 1) {
                if (null != data) {
                    if (view_itv != null) view_itv!!.setCountryCode(data.getStringExtra("CountryCodeActivity.COUNTRY_CODE"))
                }
            }
        }
        // These two request codes reach the presenter whatever the result code, and super runs for
        // every result.
        if (requestCode == 11101 || requestCode == 10102) {
            presenter?.handleActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
