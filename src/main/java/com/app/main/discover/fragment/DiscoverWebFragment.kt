/*
 * Hosts one discover tab as a web page and lets that page drive native UI through a JavaScript
 * bridge. initViews reads the tab config, then initWebView creates or re-attaches a single
 * NewRefreshAndMoreWebView and loads the tab url. Page scripts call JsBridge methods, which
 * validate the payload and hand off to companion helpers. Each post* helper checks isAdded, then
 * defers to an apply* helper through TaskRunner.post, and the apply* helper checks isAdded again
 * before touching the fragment. Status bar changes update barColor and bannerOnScreen, which other
 * code reads, and broadcast a tab background event on LiveDataBus.
 */
package com.app.main.discover.fragment

import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.app.application.App
import com.app.beans.discover.DiscoverTabBean
import com.app.beans.discover.WebStatusBarBean
import com.app.author.base.BaseLazyFragment
import com.app.main.write.tts.TaskRunner
import com.app.utils.ActionPopup
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.StringUtils
import com.app.view.customview.view.NewRefreshAndMoreWebView
import com.ixlefen.authorapp.R
import com.app.author.common.LiveDataBus
import org.json.JSONObject

/**
 * The no-argument constructor lets the framework recreate the fragment. After recreation only
 * arguments can supply the tab config, because the secondary constructor does not store it there.
 */
class DiscoverWebFragment() : BaseLazyFragment() {

    private lateinit var mRootView: ViewGroup
    private var webView: NewRefreshAndMoreWebView? = null

    private var tabBean: DiscoverTabBean? = null
    /**
     * Last applied status bar color. Pages that report the same color again are ignored by
     * comparing against this value.
     */
    var barColor = 0
        private set
    var bannerOnScreen = false
        private set
    private var fragmentType = 0

    /**
     * Sets tabBean directly. A DiscoverTabBean found in arguments later replaces it in initViews.
     */
    constructor(discoverTabBean: DiscoverTabBean) : this() {
        tabBean = discoverTabBean
    }

    override fun getLayoutId(): Int = R.layout.fragment_discover_webview

    init {
        // Starting from the white resource means a first page color equal to it is treated as
        // unchanged and broadcasts nothing.
        barColor = App.getInstance().resources.getColor(R.color.white)
    }

    override fun initViews(view: View) {
        Logger.debug("DiscoverWebFragment", "initView()... view = $view")
        mRootView = view as ViewGroup

        // Only a DiscoverTabBean under "TAB_CONFIG_KEY" replaces tabBean. A missing value or a
        // value of another type keeps the constructor-supplied bean.
        val config = arguments?.getSerializable("TAB_CONFIG_KEY")
        // Bundle.getInt returns 0 for a missing key, and null arguments also give 0.
        fragmentType = arguments?.getInt("FRAGMENT_TYPE") ?: 0
        if (config is DiscoverTabBean) {
            tabBean = config
        }
        initWebView()
    }

    override fun loadData() {
    }

    private fun initWebView() {
        Logger.info("DiscoverWebFragment", "onFragmentFirstVisible()... url = " + tabBean?.url)
        // The WebView is created once. Later calls with a new root view move the same instance
        // into it, so the bridge registered below stays attached to it.
        if (webView == null) {
            webView = context?.let { NewRefreshAndMoreWebView(it, null) }
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView?.setLayoutParams(params)
            mRootView.addView(webView)
            // Registers the bridge under the name "android" for page scripts.
            webView?.addJsInterface(JsBridge(), "android")
        } else if (webView?.parent !== mRootView) {
            (webView?.parent as? ViewGroup)?.removeView(webView)
            mRootView.addView(webView)
        }

        // A local copy of the nullable property allows smart casts for the rest of the method.
        val webView = webView
        if (webView == null) {
            Logger.debug("DiscoverWebFragment", "onFragmentFirstVisible()... WebView is enull")
            return
        }
        val url = tabBean?.url
        // A null or empty url shows no content instead of starting a load.
        if (TextUtils.isEmpty(url)) {
            webView.showContent(false)
        } else {
            url?.let { webView.startLoad(it) }
        }
    }

    /**
     * Returns "" when no tab config has been set.
     */
    fun getSecId(): String {
        return tabBean?.secId ?: ""
    }

    /**
     * Inner class so each bridge call can reach the owning fragment through
     * this@DiscoverWebFragment.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun setStatusBarColor(data: String?) {
            Logger.info("DiscoverWebFragment", "setStatusBarColor()... $data")
            // Empty payloads and JSON that JsonUtils cannot turn into a WebStatusBarBean are
            // dropped silently.
            if (TextUtils.isEmpty(data)) {
                return
            }
            val barBean = JsonUtils.fromJson(data, WebStatusBarBean::class.java)
            if (barBean == null) {
                return
            }
            this@DiscoverWebFragment.postStatusBarColor(barBean)
        }

        @JavascriptInterface
        fun setDisallowIntercept(data: String?) {
            Logger.debug("DiscoverWebFragment", "setDisallowIntercept()... $data")
            if (TextUtils.isEmpty(data)) {
                Logger.debug("DiscoverWebFragment", "setDisallowIntercept() data is empty")
                return
            }
            // The JSONObject constructor throws on malformed text, and that exception is logged
            // here. optBoolean gives false when the key is missing, so
            // {"isDisallowIntercept":true} yields true and {} yields false.
            try {
                data?.let {
                    val jsonObj = JSONObject(it)
                    this@DiscoverWebFragment.postDisallowIntercept(
                        jsonObj.optBoolean("isDisallowIntercept"))
                }
            } catch (e: Exception) {
                Logger.error("DiscoverWebFragment", "setDisallowIntercept()...", e)
            }
        }

        @JavascriptInterface
        fun openRouteUrl(data: String?) {
            // A null payload becomes "", which routeUrl then ignores.
            routeUrl(data ?: "")
        }

        private fun routeUrl(data: String) {
            Logger.info("DiscoverWebFragment", "openRouteUrl: $data")
            try {
                // Calls arriving within 1200 ms of the previous one are dropped before any
                // parsing.
                if (KeyboardUtils.isFastClickWithin(1200)) {
                    return
                }
                if (TextUtils.isEmpty(data)) {
                    return
                }
                val json = JSONObject(data)
                // optString returns "" when "url" is absent, so such a payload opens nothing.
                val routeUrl = json.optString("url")
                if (!StringUtils.isEmpty(routeUrl)) {
                    TaskRunner.post {
                        // The fragment may detach before the posted block runs, so attachment is
                        // checked again before using activity.
                        if (this@DiscoverWebFragment.isAdded) {
                            val actionPopup = ActionPopup(activity)
                            actionPopup.setUrl(routeUrl)
                            actionPopup.show()
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("DiscoverWebFragment", "openRouteUrl()...", e)
            }
        }

        @JavascriptInterface
        fun updateBannerMaxHeight(data: String) {
            Logger.debug("DiscoverWebFragment", "updateBannerMaxHeight().... $data")
        }
    }

    /**
     * The helpers are extensions on the fragment so they can reach private members. The split into
     * post and apply steps gives an isAdded check both before and after the TaskRunner hop.
     */
    companion object {

        private fun DiscoverWebFragment.postStatusBarColor(barBean: WebStatusBarBean) {
            if (!this.isAdded) {
                Logger.debug("DiscoverWebFragment", "sendUpdateBannerMsg()... destory ")
                return;
            }
            TaskRunner.post {
                applyStatusBarColor(this, barBean)
            }
        }

        private fun applyStatusBarColor(
            fragment: DiscoverWebFragment,
            barBean: WebStatusBarBean,
        ) {
            if (!fragment.isAdded) {
                Logger.debug("DiscoverWebFragment", "sendUpdateBannerMsg()... destory ")
                return;
            }
            if (TextUtils.isEmpty(barBean.toColor)) {
                Logger.debug("DiscoverWebFragment", "sendUpdateBannerMsg()..toColor is empty  ")
                return
            }
            // Set before the color comparison, so the banner flag updates even when the color is
            // unchanged.
            fragment.bannerOnScreen = barBean.isBannerCellOnScreen()
            Logger.debug("DiscoverWebFragment", "sendUpdateBannerMsg().... tocolor = " + barBean.toColor)
            try {
                // Color.parseColor throws on unknown strings, and the catch below logs it. For
                // example, "#FF0000" parses to 0xFFFF0000.
                val toColor = Color.parseColor(barBean.toColor)
                if (toColor == fragment.barColor) {
                    Logger.debug("DiscoverWebFragment", "sendUpdateBannerMsg().. color equal")
                    return
                }
                fragment.barColor = toColor
                // Every color in the event comes from fixed resources, not from toColor. Listeners
                // on "discover_main_tab" learn only that the tab with this secId changed.
                HashMap<String, Any>().apply {
                    this["live_data_event_key"] = "UPDATE_TAB_BACKGROUND"
                    val secId = fragment.tabBean?.secId ?: ""
                    this["tabId"] = secId
                    this["isInitColor"] = false
                    this["bannerColor"] = fragment.resources.getColor(R.color.gray_1)
                    this["textUnSelectColor"] =
                        fragment.requireActivity().resources.getColor(R.color.gray_5_5)
                    this["textSelectColor"] =
                        fragment.requireActivity().resources.getColor(R.color.brand_1_1)
                }.let {
                    LiveDataBus.get().with("discover_main_tab")
                        .setValue(it)
                }
            } catch (ex: Exception) {
                Logger.error("DiscoverWebFragment", "sendUpdateBannerMsg()...", ex)
            }
        }

        private fun DiscoverWebFragment.postDisallowIntercept(isDisallowIntercept: Boolean) {
            if (!this.isAdded) {
                Logger.debug("DiscoverWebFragment", "setWebViewDisallowIntercept()... destory")
                return;
            }
            TaskRunner.post {
                applyDisallowIntercept(this, isDisallowIntercept)
            }
        }

        private fun applyDisallowIntercept(
            fragment: DiscoverWebFragment,
            isDisallowIntercept: Boolean,
        ) {
            if (!fragment.isAdded) {
                Logger.debug("DiscoverWebFragment", "setWebViewDisallowIntercept()... destory")
                return;
            }
            // The flag is passed to the WebView only on API 23 (M) and below. On newer versions
            // the request is accepted but has no effect.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                fragment.webView?.setWebViewDisallowIntercept(isDisallowIntercept)
            }
        }
    }


}
