/*
 * Lets the user enter a password and submit it through MeApi.submitUnbind; on success it posts an
 * EventBus event carrying the "callback" extra and finishes. The confirm row stays dimmed and
 * unclickable while the field is empty. While a request runs, the row swaps its label for a
 * spinning image, and restoreSureButton undoes that swap on every outcome. A separate link loads
 * author info, falling back to cached JSON on a server error, and routes to phone or ID
 * verification while forwarding the same "callback" extra. Each Rx subscription is handed to
 * addDisposable.
 */
package com.app.activity.me

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.activity.base.RxActivity
import com.app.beans.event.EventBusType
import com.app.beans.me.AuthorInfo
import com.app.commponent.PerManager
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.GsonUtil
import com.app.utils.AppInfoUtils
import com.app.utils.MiscUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.EditTextForPassword
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import app.api.MeApi
import de.greenrobot.event.EventBus
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class CertVipPwdActivity : RxActivity() {
    /**
     * Each view property runs findViewById on every access instead of caching, so these can only
     * be read after setContentView in onCreate.
     */
    private val toolbar: CustomToolBar get() = findViewById(R.id.toolbar)
    private val find_vip_pwd: TextView get() = findViewById(R.id.find_vip_pwd)
    private val et_login_vip: EditTextForPassword get() = findViewById(R.id.et_login_vip)
    private val ll_input_vip_sure: LinearLayout get() = findViewById(R.id.ll_input_vip_sure)
    private val iv_vip_loading: ImageView get() = findViewById(R.id.iv_vip_loading)
    private val tv_vip_sure: TextView get() = findViewById(R.id.tv_vip_sure)

    val presenter: MeApi? = MeApi()

    /**
     * A null argument does nothing. isbindmobile equal to 1 opens the phone screen with mobile and
     * telPre; any other value opens the ID screen with the whole AuthorInfo. Both forward this
     * activity's "callback" extra.
     */
    private fun navigateAfterAuthorInfo(authorInfo: AuthorInfo?) {
        if (authorInfo == null) return
        if (authorInfo.isbindmobile == 1) {
            startActivity(android.content.Intent(this, CertTelActivity::class.java).apply {
                putExtra("TelEvent", 0)
                putExtra("Mobile", authorInfo.mobile)
                putExtra("telPre", authorInfo.telPre)
                putExtra("callback", intent.getStringExtra("callback"))
            })
        } else {
            startActivity(android.content.Intent(this, CertIdActivity::class.java).apply {
                putExtra("IdEvent", 0)
                putExtra("AuthorInfo", authorInfo)
                putExtra("callback", intent.getStringExtra("callback"))
            })
        }
    }

    /**
     * This is called from the success path and both error paths of the submit, so the row never
     * stays stuck unclickable with the spinner running. It does not touch alpha, which stays at
     * the value the text watcher set.
     */
    private fun restoreSureButton() {
        tv_vip_sure.text = "确定"
        tv_vip_sure.visibility = View.VISIBLE
        iv_vip_loading.clearAnimation()
        iv_vip_loading.visibility = View.GONE
        ll_input_vip_sure.isClickable = true
    }

    /**
     * The request runs on the io scheduler, and the result comes back on the main thread because
     * navigateAfterAuthorInfo starts activities.
     */
    fun loadAuthorInfo() {
        val disposable = presenter!!.getAuthorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { authorInfo ->
                            authorInfo?.let { navigateAfterAuthorInfo(it) }
                        },
                        object : ApiErrorCallback() {
                            // Only server errors use the cached fallback; network errors keep the
                            // default ApiErrorCallback handling and navigate nowhere.
                            override fun onServerError(serverException: ServerException) {
                                // Falls back to the locally cached author info
                                val saveBean: AuthorInfo? = try {
                                    // This reads the JSON stored under ME_INFO in
                                    // "PERSISTENT_DATA_INFO". Any exception, such as a non-String
                                    // value or bad JSON, becomes null, and navigateAfterAuthorInfo
                                    // then returns without starting anything.
                                    val meInfo = PreferenceUtils.getPreference(
                                            "PERSISTENT_DATA_INFO",
                                            PerManager.Key.ME_INFO.toString(), "")
                                    GsonUtil.getGson().fromJson(meInfo as String, AuthorInfo::class.java)
                                } catch (e: Exception) {
                                    null
                                }
                                navigateAfterAuthorInfo(saveBean)
                            }
                        }
                )
        addDisposable(disposable)
    }

    /**
     * The toolbar back button also routes here. The same event type is posted as on a successful
     * submit, but it carries the "closeCallback" extra instead.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(EventBusType(28726, intent.getStringExtra("closeCallback")))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cert_vip_pwd)
        toolbar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_clear_ver)
        toolbar.setBackButtonOnClickListener { onBackPressed() }
        toolbar.setTitle("验证 VIP 管理密码")
        find_vip_pwd.setOnClickListener { loadAuthorInfo() }

        // The row starts disabled at 0.4 alpha and only becomes active once the text watcher sees
        // input.
        ll_input_vip_sure.isClickable = false
        ll_input_vip_sure.alpha = 0.4f
        et_login_vip.setText("")

        et_login_vip.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            // Alpha and clickability are always switched together, at 1.0 and clickable or at 0.4
            // and not, so the look matches whether a tap will submit.
            override fun afterTextChanged(editable: Editable?) {
                if (!MiscUtils.isEmptyOrNull(et_login_vip.getText().toString())) {
                    ll_input_vip_sure.alpha = 1.0f
                    ll_input_vip_sure.isClickable = true
                } else {
                    ll_input_vip_sure.alpha = 0.4f
                    ll_input_vip_sure.isClickable = false
                }
            }
        })

        ll_input_vip_sure.setOnClickListener {
            AppInfoUtils.hideSoftKeyboard(this)

            tv_vip_sure.visibility = View.GONE
            iv_vip_loading.visibility = View.VISIBLE

            // The rotation pivots on the image centre and takes 1000 ms per turn, repeated 1000
            // times. It keeps spinning until restoreSureButton clears it.
            val rotateAnimation = RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 1000
            rotateAnimation.repeatCount = 1000
            iv_vip_loading.startAnimation(rotateAnimation)
            // This blocks a second submit while the first request is still in flight.
            ll_input_vip_sure.isClickable = false

            // The field text is sent exactly as typed, with no trimming.
            val disposable = presenter?.submitUnbind(et_login_vip.getText().toString())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        restoreSureButton()
                        // The event is posted before finish() so the listening screen receives the
                        // callback id while this one closes.
                        EventBus.getDefault().post(EventBusType(28726, intent.getStringExtra("callback")))
                        finish()
                    }, object : ApiErrorCallback() {
                        override fun onServerError(serverException: ServerException) {
                            restoreSureButton()
                            ToastHelper.showToast(serverException.message)
                        }

                        // The base handling runs first, then the row is re-enabled; unlike a
                        // server error, no message toast is shown here.
                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            restoreSureButton()
                        }
                    })
            addDisposable(disposable)
        }
        // setOnClickListener makes the view clickable, so the initial disabled state is set again.
        ll_input_vip_sure.isClickable = false
    }

    /**
     * Pairs with onResume so the screen slides in from and out toward the bottom.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }
}
