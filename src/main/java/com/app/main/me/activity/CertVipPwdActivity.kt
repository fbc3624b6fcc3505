/*
 * Lets the user enter a VIP management password and submit it. The submit button is enabled only
 * while the field has text. Submitting shows a spinning loader and sends the password through
 * MeApi's submitUnbind. On success it posts an EventBus event carrying the "callback" extra and
 * finishes. The find-password link loads author info, falling back to a cached copy on server
 * error, and opens phone or ID verification with the same "callback" extra.
 */
package com.app.main.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.beans.event.EventBusType
import com.app.beans.me.AuthorInfo
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.KeyboardUtils
import com.app.utils.JsonUtils
import com.app.utils.StringUtils
import com.app.view.EditTextForPassword
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import app.api.MeApi
import com.app.utils.prefs.PreferenceUtils
/**
 * VIP 我的 填写VIP密码页面
 */
class CertVipPwdActivity : RxActivity() {
    /**
     * fetchAuthorInfo dereferences this with !!, while the submit handler uses safe calls, so it
     * must stay non-null for the find-password path.
     */
    private var presenter: MeApi? = MeApi()

    private lateinit var toolBar: CustomToolBar
    private lateinit var tipsText: TextView
    private lateinit var inputVipLayout: LinearLayout
    private lateinit var passwordInput: EditTextForPassword
    private lateinit var findPwdText: TextView
    private lateinit var submitLayout: LinearLayout
    private lateinit var loadingImage: ImageView
    private lateinit var submitText: TextView

    /**
     * Must run after setContentView and before any lateinit view is read, or the first access
     * throws UninitializedPropertyAccessException.
     */
    private fun bindViews() {
        toolBar = findViewById<CustomToolBar>(R.id.toolbar)
        tipsText = findViewById<TextView>(R.id.tv_tips)
        inputVipLayout = findViewById<LinearLayout>(R.id.ll_input_vip)
        passwordInput = findViewById<EditTextForPassword>(R.id.et_login_vip)
        findPwdText = findViewById<TextView>(R.id.find_vip_pwd)
        submitLayout = findViewById<LinearLayout>(R.id.ll_input_vip_sure)
        loadingImage = findViewById<ImageView>(R.id.iv_vip_loading)
        submitText = findViewById<TextView>(R.id.tv_vip_sure)
    }

    /**
     * 获取个人信息
     */
    fun fetchAuthorInfo() {
        // The request runs on the IO scheduler and its result is handled on the main thread. A
        // null success value opens nothing.
        addDisposable(presenter!!.getAuthorInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                if (info != null) {
                    routeToCert(info)
                }
            }, object : ErrorCallback() {
                // Only server errors fall back to the cached profile. A missing, non-String or
                // unparsable cached value is caught or gives null, and routeToCert then does
                // nothing.
                override fun onServerError(serverException: ServerException) {
                    var info: AuthorInfo? = null
                    try {
                        val infoJson = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ME_INFO.toString(), "") as String
                        info = JsonUtils.getGson().fromJson(infoJson, AuthorInfo::class.java)
                    } catch (e: java.lang.Exception) {
                    }
                    routeToCert(info)
                }
            })
        )
    }

    /**
     * An isbindmobile of exactly 1 opens CertTelActivity with the mobile number and prefix. Any
     * other value opens CertIdActivity with the whole AuthorInfo. Both pass the incoming
     * "callback" extra on unchanged.
     */
    private fun routeToCert(info: AuthorInfo?) {
        if (info == null) return
        if (info.getIsbindmobile() == 1) {
            val it = Intent(this, CertTelActivity::class.java)
            it.putExtra("TelEvent", 0)
            it.putExtra("Mobile", info.getMobile())
            it.putExtra("telPre", info.getTelPre())
            it.putExtra("callback", intent.getStringExtra("callback"))
            startActivity(it)
        } else {
            val it = Intent(this, CertIdActivity::class.java)
            it.putExtra("IdEvent", 0)
            it.putExtra("AuthorInfo", info)
            it.putExtra("callback", intent.getStringExtra("callback"))
            startActivity(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Posts the same event code as a successful submit, but with the "closeCallback" extra
        // instead of "callback".
        EventBus.getDefault().post(EventBusType(28726, intent.getStringExtra("closeCallback")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cert_vip_pwd)

        bindViews()

        toolBar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_clear_ver)
        toolBar.setBackButtonOnClickListener { onBackPressed() }
        toolBar.setTitle("验证 VIP 管理密码")

        findPwdText.setOnClickListener {
            fetchAuthorInfo()
        }

        // The button starts disabled and dimmed to 40% alpha; the watcher below toggles both
        // together.
        submitLayout.isClickable = false
        submitLayout.alpha = 0.4f
        passwordInput.setText("")
        passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field's current text rather than s, so each edit re-evaluates the
                // whole content.
                if (!StringUtils.isEmpty(passwordInput.text.toString())) {
                    submitLayout.alpha = 1f
                    submitLayout.isClickable = true
                } else {
                    submitLayout.alpha = 0.4f
                    submitLayout.isClickable = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Hides the keyboard and swaps the label for the loader, then marks the button unclickable
        // until resetSubmitState runs on success or error.
        submitLayout.setOnClickListener {
            KeyboardUtils.hideSoftKeyboard(this)
            submitText.visibility = View.GONE
            loadingImage.visibility = View.VISIBLE
            // The spin pivots on the image centre at 1000 ms per turn; repeatCount 1000 gives 1001
            // turns, about 16.7 minutes, unless it is cleared sooner.
            val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 1000
            rotateAnimation.repeatCount = 1000
            loadingImage.startAnimation(rotateAnimation)
            submitLayout.isClickable = false

            addDisposable(presenter?.submitUnbind(passwordInput.text.toString())
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    resetSubmitState()
                    // The event is posted before finish, so the result reaches listeners while
                    // this activity still exists.
                    EventBus.getDefault().post(EventBusType(28726, intent.getStringExtra("callback")))
                    finish()
                }, CertVipPwdExceptionHandler(this)))
        }
        // setOnClickListener makes the view clickable, so the initial disabled state is set again.
        submitLayout.isClickable = false
    }

    override fun onPause() {
        super.onPause()
        // Slides the screen out at the bottom when leaving; onResume slides it in from the bottom.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    /**
     * Shared by the success path and both error paths to restore the label, stop and hide the
     * loader, and re-enable clicks.
     */
    private fun resetSubmitState() {
        submitText.text = "确定"
        submitText.visibility = View.VISIBLE
        loadingImage.clearAnimation()
        loadingImage.visibility = View.GONE
        submitLayout.isClickable = true
    }

    /**
     * Network errors keep the base ErrorCallback handling and then restore the button. Server
     * errors restore it and toast the server's message instead.
     */
    private class CertVipPwdExceptionHandler(private val activity: CertVipPwdActivity) : ErrorCallback() {
        override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
            activity.resetSubmitState()
        }

        override fun onServerError(serverException: ServerException) {
            activity.resetSubmitState()
            ToastHelper.showToast(serverException.message)
        }
    }
}
