/*
 * Shows a purchase sheet that reads a PaymentBean and an AppPayConfBean from the launching intent
 * as JSON, lets the user pick one of two payment channels and requires an agreement checkbox
 * before paying. A pay tap disables the button, fetches a PayConfBean from the pay API, builds a
 * PayParamItem from it and hands it to YWPayCore.startPay. The outcome arrives through
 * payResultReceiver, registered in onCreate. That receiver either returns the order details to the
 * caller and finishes, or makes the pay button usable again. payEnabled is shared state:
 * setPayEnabled only stores it, and updatePayButtonState must run afterwards for the button to
 * reflect it.
 */
package com.app.main.common.activity

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.application.App
import com.app.beans.common.AppPayConfBean
import com.app.beans.common.PayConfBean
import com.app.beans.common.PaymentBean
import com.app.beans.me.UserInfo
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.JsonUtils
import com.app.utils.Logger
import com.app.utils.StringUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.CustomCheckBox
import com.ixlefen.authorapp.R
import com.ixlefen.pay.core.PayResultReceiver
import com.ixlefen.pay.core.YWPayCore
import com.ixlefen.pay.core.entity.ChargeType
import com.ixlefen.pay.core.entity.PayParamItem
import com.ixlefen.pay.core.entity.PayResultItem
import com.ixlefen.pay.core.utils.LogUtil

import api.EnvelopeApi
import client.ApiClient

import kotlin.text.l_2

class PurchaseActivity : RxActivity() {
    /**
     * Set to this activity in onCreate; the agreement link spans use it as the context for opening
     * a protocol page and do nothing while it is null.
     */
    var activity: Activity? = null
        private set

    private lateinit var maskView: View

    private lateinit var containerLayout: LinearLayout

    private lateinit var toolbarLayout: RelativeLayout

    private lateinit var titleView: TextView

    private lateinit var closeView: ImageView

    private lateinit var alipayLayout: LinearLayout

    private lateinit var alipayCheckBox: CheckBox

    private lateinit var wechatPayLayout: LinearLayout

    private lateinit var wechatPayCheckBox: CheckBox

    private lateinit var payView: TextView

    private lateinit var cashAgreeCheckBox: CustomCheckBox

    private lateinit var agreementView: TextView

    private var presenter = EnvelopeApi()

    /**
     * Parsed from the "PAYMENT_BEAN" extra in onCreate; it supplies the title, amount, type,
     * callback and protocol list.
     */
    var paymentBean = PaymentBean()
        private set

    /**
     * Parsed from the "APP_PAY_CONF_BEAN" extra; channelIdList entry 0 serves the config request
     * and the first channel, and entry 1 serves the second channel.
     */
    var appPayConfBean = AppPayConfBean()
        private set

    /**
     * Replaced by the config response in startPayment; the receiver's success branch reads its
     * clientOrderId, so it holds the default object until a response arrives.
     */
    var payConfBean = PayConfBean()

    private var payEnabled = true

    /**
     * Reads the SDK result with getResult after super.onReceive has run. Status 0 means success,
     * -2 means cancel, and 2 leaves the screen as it is with the button still disabled. Any other
     * status re-enables paying.
     */
    private val payResultReceiver: PayResultReceiver = object : PayResultReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            super.onReceive(context, intent)
            val payResultItem: PayResultItem = getResult()
            LogUtil.e(payResultItem.toString())
            Logger.d("PurchaseActivity", payResultItem.toString())
            when (payResultItem.mStatu) {
                0 -> {
                    setPayEnabled(true)
                    // The order details are JSON-encoded into the received intent under
                    // "all_origin_params" and returned with RESULT_OK. The button is not refreshed
                    // because the screen finishes right after.
                    val allOriginParams = HashMap<String, String>()
                    allOriginParams["clientOrderId"] = payConfBean.clientOrderId
                    allOriginParams["orderId"] = java.lang.String.valueOf(payResultItem.mOrderId)
                    allOriginParams["type"] = paymentBean.type
                    allOriginParams["status"] = "支付成功"
                    allOriginParams["callback"] = paymentBean.callback
                    intent.putExtra("all_origin_params", JsonUtils.getGson().toJson(allOriginParams))
                    setResult(Activity.RESULT_OK, intent)
                    ToastHelper.showToast("支付成功")
                    Logger.d("PurchaseActivity", "支付返回结果成功")
                    finish()
                }
                -2 -> {
                    setPayEnabled(true)
                    // Needed because setPayEnabled only stores the flag.
                    updatePayButtonState()
                    ToastHelper.showToast("支付已取消")
                    Logger.d("PurchaseActivity", "支付取消")
                }
                2 -> {
                }
                else -> {
                    setPayEnabled(true)
                    updatePayButtonState()
                    // The toast text is built from the result's info through l_2.e.
                    ToastHelper.showToast(l_2.e(payResultItem.mInfo.toString()))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        initViews()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
        // wraps its height.
        getWindow().setLayout(-1, -2)
        val intent = getIntent()
        // Without an intent, both beans keep their default-constructed values.
        if (intent != null) {
            paymentBean =
                JsonUtils.getGson().fromJson(intent.getStringExtra("PAYMENT_BEAN"), PaymentBean::class.java) as PaymentBean
            appPayConfBean = JsonUtils.getGson()
                .fromJson(intent.getStringExtra("APP_PAY_CONF_BEAN"), AppPayConfBean::class.java) as AppPayConfBean
        }
        activity = this
        // Registered on the application context before any payment can start, so no result
        // broadcast is missed.
        YWPayCore.registerPayReceiver(getApplicationContext(), payResultReceiver)
        payView.setOnClickListener({ view -> onPayClick(view) })
        titleView.setText(paymentBean.title)
        // Alipay is preselected; startPayment picks the channel only by whether alipayCheckBox is
        // checked.
        alipayCheckBox.setChecked(true)
        payView.setText("确认协议并支付 " + paymentBean.amount + " 元")
        alipayLayout.setOnClickListener({ view -> onAlipaySelected(view) })
        wechatPayLayout.setOnClickListener({ view -> onWechatSelected(view) })
        alipayCheckBox.setOnClickListener({ view -> onAlipayCheckClick(view) })
        wechatPayCheckBox.setOnClickListener({ view -> onWechatCheckClick(view) })
        // The agreement starts unchecked, so onPayClick refuses to pay until the user ticks it.
        cashAgreeCheckBox.setChecked(false)
        cashAgreeCheckBox.setClickable(true)
        cashAgreeCheckBox.setSize(20)
        cashAgreeCheckBox.setOnCheckedChangeListener({ buttonView, isChecked ->
            onCashAgreeChanged(buttonView, isChecked)
        })
        maskView.setOnClickListener({ view -> onBackClicked(view) })
        closeView.setOnClickListener({ view -> onCloseClicked(view) })
        // payEnabled starts true, so the button starts enabled and fully opaque.
        updatePayButtonState()
        showAgreement()
    }

    private fun initViews() {
        maskView = findViewById(R.id.view)
        containerLayout = findViewById(com.ixlefen.allavo.R.id.container)
        toolbarLayout = findViewById(R.id.rl_toolbar)
        titleView = findViewById(R.id.tv_title)
        closeView = findViewById(R.id.iv_close)
        alipayLayout = findViewById(R.id.ll_alipay)
        alipayCheckBox = findViewById(R.id.cb_alipay)
        wechatPayLayout = findViewById(R.id.ll_wechat_pay)
        wechatPayCheckBox = findViewById(R.id.cb_wechat_pay)
        payView = findViewById(R.id.tv_pay)
        cashAgreeCheckBox = findViewById(R.id.cb_cash_agree)
        agreementView = findViewById(R.id.tv_agreement)
    }

    override fun onPause() {
        super.onPause()
        // onPause and onResume set slide-out and slide-in transitions at the bottom edge for this
        // sheet.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }

    private fun onPayClick(view: View) {
        // The button is disabled before the network call, so further taps cannot start a second
        // config request while one is pending.
        if (!cashAgreeCheckBox.isChecked()) {
            ToastHelper.showToast("请先点击同意协议")
            return
        }
        setPayEnabled(false)
        updatePayButtonState()
        startPayment()
    }

    /**
     * Tapping a channel row makes the choice exclusive by checking one box and clearing the other;
     * the pay label stays the same for both channels.
     */
    private fun onAlipaySelected(view: View) {
        alipayCheckBox.setChecked(true)
        wechatPayCheckBox.setChecked(false)
        payView.setText("确认协议并支付 " + paymentBean.amount + " 元")
    }

    private fun onWechatSelected(view: View) {
        alipayCheckBox.setChecked(false)
        wechatPayCheckBox.setChecked(true)
        payView.setText("确认协议并支付 " + paymentBean.amount + " 元")
    }

    /**
     * Same effect as onAlipaySelected, for taps that land on the checkbox itself instead of its
     * row.
     */
    private fun onAlipayCheckClick(view: View) {
        alipayCheckBox.setChecked(true)
        wechatPayCheckBox.setChecked(false)
        payView.setText("确认协议并支付 " + paymentBean.amount + " 元")
    }

    private fun onWechatCheckClick(view: View) {
        alipayCheckBox.setChecked(false)
        wechatPayCheckBox.setChecked(true)
        payView.setText("确认协议并支付 " + paymentBean.amount + " 元")
    }

    private fun onCashAgreeChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Writes back the value the listener reported; this checked state is what onPayClick
        // reads.
        cashAgreeCheckBox.setChecked(isChecked)
    }

    private fun onBackClicked(view: View) {
        // The mask and the close icon both act like the back key.
        onBackPressed()
    }

    private fun onCloseClicked(view: View) {
        onBackPressed()
    }

    private fun updatePayButtonState() {
        // The disabled state also dims the button to 40% opacity.
        if (payEnabled) {
            payView.setAlpha(1.0f)
            payView.setEnabled(true)
        } else {
            payView.setAlpha(0.4f)
            payView.setEnabled(false)
        }
    }

    fun setPayEnabled(enable: Boolean) {
        payEnabled = enable
    }

    /**
     * Builds a "read and agree" prefix, adds the protocol names, then makes each 《…》 pair
     * clickable. Any RuntimeException is logged and the text view is left as it was.
     */
    private fun showAgreement() {
        try {
            if (paymentBean == null) {
                agreementView.setVisibility(View.GONE)
                return
            }
            agreementView.setVisibility(View.VISIBLE)
            var agreementText = "购买前请阅读且同意"
            val protocolObj = paymentBean!!.protocolObj
            for (i in protocolObj.indices) {
                // Any entry equal to the first one, the first included, is added without the "、"
                // separator.
                if (protocolObj[i] == protocolObj[0]) {
                    agreementText += protocolObj[i].procotolName
                } else {
                    agreementText += "、" + protocolObj[i].procotolName
                }
            }
            // Example: the names 《A》 and 《B》 after the 9-character prefix give yin [9,13] and
            // youYin [11,15].
            val yin = findIndices(agreementText, "《")
            val youYin = findIndices(agreementText, "》")
            val spannableStr = SpannableStringBuilder(agreementText)
            for (i in yin.indices) {
                // Only opening brackets that have a closing bracket at the same index get spans.
                // The i-th pair links to the i-th protocol, so a name with an extra or missing
                // bracket shifts later links.
                if (i <= youYin.size - 1) {
                    val clickSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(view: View) {
                            if (activity != null) {
                                val intent = Intent(activity, BaseWebViewActivity::class.java)
                                // The lambda captures i and reads the URL from paymentBean at tap
                                // time.
                                intent.putExtra("url", paymentBean!!.protocolObj[i].procotolUrl)
                                startActivity(intent)
                            }
                        }
                    }
                    val underlineSpan: UnderlineSpan = object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            // The link is drawn in gray with underlining turned off, despite the
                            // span type.
                            ds.setColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                            ds.setUnderlineText(false)
                        }
                    }
                    // The end index youYin[i] + 1 includes the closing bracket; in the example the
                    // spans are [9,12) and [13,16).
                    spannableStr.setSpan(
                        clickSpan,
                        yin[i],
                        youYin[i] + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    spannableStr.setSpan(
                        underlineSpan,
                        yin[i],
                        youYin[i] + 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight
            // hides the press color.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance())
            agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent))
            agreementView.setText(spannableStr)
        } catch (re: RuntimeException) {
            Logger.d("PurchaseActivity", re.message)
        }
    }

    // Start positions of every occurrence of str in s
    private fun findIndices(s: String, str: String): List<Int> {
        val positions: MutableList<Int> = ArrayList()
        // An empty text or an empty search string gives an empty list.
        if (StringUtils.isEmpty(s) || StringUtils.isEmpty(str)) {
            return positions
        }
        var fromIndex = 0
        // The search resumes after each match, so matches never overlap; "aaa" searched for "aa"
        // gives [0].
        while (s.indexOf(str, fromIndex) != -1) {
            fromIndex = s.indexOf(str, fromIndex)
            positions.add(fromIndex)
            fromIndex += str.length
        }
        return positions
    }

    private fun startPayment() {
        val requestPayData = HashMap<String, String>()
        // The config request always uses channel entry 0, whatever the user selected.
        requestPayData["payChannelId"] = appPayConfBean.channelIdList[0].toInt().toString()
        requestPayData["bizType"] = paymentBean!!.type
        val disposable =
            ApiClient.getInstance().getPayApi().getPayConf(requestPayData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse<PayConfBean> ->
                    if (response.results != null) {
                        // When results is null nothing further runs, so the button stays disabled.
                        payConfBean = response.results
                        YWPayCore.setUrlType(2)
                        val payItem = PayParamItem(
                            UserInfo.getYwkey(App.getInstance()),
                            UserInfo.getYwguid(App.getInstance()),
                            (appPayConfBean.channelIdList[if (alipayCheckBox.isChecked()) 0 else 1]),
                            2,
                            0,
                            payConfBean!!.amount
                        )
                        // Marks the order as a one-off cash purchase rather than a monthly
                        // payment.
                        payItem.setMonthPay(
                            false,
                            ChargeType.CashPurchase
                        )
                        // The clientOrderId set here is also returned to the caller on success.
                        payItem.setOrderNo(payConfBean!!.clientOrderId)
                        payItem.setProductType(payConfBean!!.productType) //产品类型
                        YWPayCore.startPay(this@PurchaseActivity, payItem)
                    }
                }, object : ErrorCallback() {
                    // Network errors and server errors both re-enable the button; a server error
                    // also shows its message.
                    override fun onNetException(e: ExceptionHandler.NetException?) {
                        super.onNetException(e)
                        setPayEnabled(true)
                        updatePayButtonState()
                    }

                    override fun onServerException(exception: ServerException) {
                        ToastHelper.showToast(exception.message)
                        setPayEnabled(true)
                        updatePayButtonState()
                    }
                })
        // Registers the subscription with RxActivity's disposable handling.
        addDisposable(disposable)
    }

    companion object
}
