/*
 * Wraps an X5 WebView in a pull-to-refresh layout with a progress bar and an empty view, and sends
 * page navigation to native handlers. Construction inflates the layout, styles the spinner,
 * applies X5 settings and wires listeners. After that, callers use startLoad, which records
 * currentUrl; the refresh gesture, the empty-view retry and onPageFinished all read and update
 * that value. Whether the swipe gesture is enabled depends on scroll position, touch-down and the
 * disallow-intercept setter. On API 23 and below, ExtensionClient receives X5 touch and scroll
 * callbacks and passes them to SuperCallbackClient, which runs the view's own default handling.
 */
package com.app.view.customview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.application.App
import com.app.activity.base.BASEActivity
import com.app.activity.base.BaseWebViewActivity
import com.app.main.write.tts.TaskRunner
import com.app.utils.ActionPopup
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.report.EventTracker
import com.app.view.recyclerview.DefaultEmptyView
import com.app.view.webview.AuthorWebView
import com.app.view.webview.Opener
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewCallbackClient
import com.tencent.smtt.sdk.WebViewClient
import com.ixlefen.authorapp.R
import java.util.HashMap

/**
 * Only the context-plus-attributes constructor exists, so the view is meant to be declared in an
 * XML layout.
 */
class NewRefreshAndMoreWebView(mContext: Context, attrs: AttributeSet?) :
    FrameLayout(mContext, attrs) {
    private val refreshLayout: SwipeRefreshLayout
    private val emptyView: DefaultEmptyView
    private val progressBar: ProgressBar
    private val webView: AuthorWebView
    /**
     * View.inflate with this as root attaches the layout and returns this, so the inflated* fields
     * below hold the same view objects that init finds with findViewById.
     */
    private var rootView: View? = View.inflate(mContext, R.layout.webview_refresh_and_loadmore_new,this)
    private var inflatedProgressBar: ProgressBar? = null
    private var inflatedEmptyView: DefaultEmptyView? = null
    private var inflatedRefreshLayout: SwipeRefreshLayout? = null
    private var inflatedWebView: AuthorWebView? = null
    /**
     * Property initializers declared above init run before it, so both clients exist by the time
     * initWebView may install them.
     */
    private val callbackClient = SuperCallbackClient()
    private val extensionClient = ExtensionClient()
    /**
     * Last URL requested or finished loading; it stays null until startLoad, loadUrl or
     * onPageFinished sets it, and refresh and retry do nothing while it is null.
     */
    private var currentUrl: String? = null

    companion object {
        /**
         * Exposes TAG as a static field to Java callers.
         */
        @JvmStatic
        val TAG = "NewRefreshAndMoreWebView"
    }

    init {
        initDefaultView()
        refreshLayout = findViewById(R.id.acr_refresh_layout)
        emptyView = findViewById(R.id.empty_view)
        progressBar = findViewById(R.id.loading_progress)
        refreshLayout.setColorSchemeResources(R.color.brand_1_1)
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.gray_2)
        refreshLayout.overScrollMode = View.OVER_SCROLL_NEVER
        // Runs after the layout is inflated but before any WebView client or listener is attached.
        initTbsSettings()
        webView = findViewById(R.id.webView)

        initRefreshView()
        initWebView()
        emptyView.setClickListener {
            if (NetworkUtils.isNetWorkAvailable(App.getAppContext())) {
                val url = currentUrl
                if (url != null) {
                    showContent(true)
                    loadUrl(url, null)
                }
            }
        }
    }

    private fun initDefaultView() {
        inflatedProgressBar = rootView?.findViewById(R.id.loading_progress)
        inflatedRefreshLayout = rootView?.findViewById(R.id.acr_refresh_layout)
        inflatedWebView = rootView?.findViewById(R.id.webView)
        inflatedEmptyView = rootView?.findViewById(R.id.empty_view)
    }

    private fun initRefreshView() {
        // The work is posted through TaskRunner rather than run inside the listener. When offline,
        // the page is not reloaded and the current view stays as it is.
        refreshLayout.setOnRefreshListener {
            TaskRunner.post {
                Logger.d(TAG, "initRefreshView()... "+ currentUrl)
                val url = currentUrl
                if(url != null){
                    if(NetworkUtils.isNetWorkAvailable(App.getAppContext())){
                        loadUrl(url, null)
                        showContent(true)
                    }
                    // The spinner is cleared whether or not a reload started, but only when a URL
                    // exists.
                    refreshLayout.isRefreshing = false
                }
            }

        }
        refreshLayout.isEnabled = true
        // Swipe-to-refresh is allowed only while the page is scrolled to the very top. Any scrollY
        // above 0 disables it, so pulling down mid-page scrolls the web content instead.
        webView.setOnScrollChangedCallback { _, _, _, _ ->
            Logger.d(TAG, "initRefreshView()... scrolly = " + webView.scrollY)
            refreshLayout.isEnabled = webView.scrollY == 0
        }
    }

    private fun initWebView() {
        Logger.d(TAG, "initWebView()...")
        Opener.load(context,webView)
        // On API 23 and below, the X5 touch and scroll hooks are routed through ExtensionClient,
        // and AuthorWebView's own refresh-state reports also toggle the swipe.
        if (Build.VERSION.SDK_INT <= 23) {
            inflatedWebView?.setWebViewCallbackClient(callbackClient)
            inflatedWebView?.setWebViewClientExtension(extensionClient)
            webView.setRefreshStateListener(object : AuthorWebView.OnRefreshStateListener {
                override fun onRefreshState(enabled: Boolean) {
                    refreshLayout.isEnabled = enabled
                }
            })
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {}
            override fun onPageFinished(view: WebView, url: String) {

                Logger.d(TAG, "onPageFinished().... "+ url)
                // Stores the URL the page actually finished on, which may differ from the
                // requested one. Later equality checks in shouldOverrideUrlLoading and refreshes
                // use this value.
                currentUrl = url
                refreshLayout.isRefreshing = false
                webView.setBackgroundColor(Color.TRANSPARENT)
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                // Any reported load error swaps the WebView for the empty view; the empty view's
                // click listener can then retry.
                showContent(false)
            }

            // Checks run in order and the first match wins: scheme URLs, the current URL, goback,
            // close, any other "authorapp" URL, and then http(s).
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                if (KeyboardUtils.isSchemeUrl(url)) {
                    val activity: Activity? = getContext() as Activity?
                    if (activity != null) {
                        BASEActivity.handleUrl(activity, url)
                    }
                    return true
                }
                // Returning false lets the WebView load the current URL itself, so reloads and
                // redirects to the same address stay in this view.
                if (TextUtils.equals(url, currentUrl)) return false
                if (url.startsWith("authorapp://page/goback")) {
                    goBackOrFinish()
                    return true
                }
                if (url.startsWith("authorapp://page/close")) {
                    val context = getContext()
                    if (context is Activity) {
                        context.finish()
                    }
                    return true
                }
                // Checked after the goback and close prefixes, so those two never reach the popup.
                if (url.contains("authorapp")) {
                    val actionPopup = ActionPopup(App.getAppContext())
                    actionPopup.setUrl(url)
                    actionPopup.show()
                    return true
                }
                if (url.contains("http://") || url.contains("https://")) {
                    val intent = Intent(App.getAppContext(), BaseWebViewActivity::class.java)
                    intent.putExtra("url", url)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    App.getAppContext().startActivity(intent)
                    return true
                }
                return false
            }
        }
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                Logger.d(TAG, "onProgressChanged()... process = $progress")
                // Each value below 100 keeps the bar visible at that value (for example 40 shows
                // 40). Reaching 100 hides the bar and stops the spinner.
                if (progress == 100) {
                    progressBar.visibility = RelativeLayout.GONE
                    refreshLayout.isRefreshing = false
                } else {
                    progressBar.visibility = RelativeLayout.VISIBLE
                    progressBar.setProgress(progress)
                }
            }

            override fun onReceivedTitle(webView: WebView, title: String?) {
                super.onReceivedTitle(webView, title)
            }
        })
    }

    /**
     * Passes two boolean loader options to the X5 SDK once per construction.
     */
    private fun initTbsSettings() {
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
    }

    /**
     * Unlike startLoad, this skips event tracking and the network check, and it can forward extra
     * parameters.
     */
    private fun loadUrl(url: String, mHashMap : Map<String,String>?) {
        Logger.d(TAG, "loadUrl()...  url = $url")
        currentUrl=url
        webView.loadUrlWithParams(url,mHashMap)
    }

    /**
     * If there is no history left, the hosting Activity is finished; nothing happens when the
     * context is not an Activity.
     */
    private fun goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            val context = getContext()
            if (context is Activity) {
                context.finish()
            }
        }
    }

    fun addJsInterface(obj: Any, interfaceName: String) {
        webView.addJavascriptInterface(obj, interfaceName)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.d(TAG, "onDetachedFromWindow()... ")
        // Flushes pending tracked events each time the view leaves the window.
        EventTracker.persistPending()
    }
    fun setEmptyText(emptyText: String?) {
        // Null or empty text is ignored, so the button keeps its current label.
        if (!TextUtils.isEmpty(emptyText)) {
            emptyView.setErrorButtonText(emptyText)
        }
    }

    fun setWebViewDisallowIntercept(isDisallowInterceptTouchEvent: Boolean) {
        // While the WebView keeps its touch events, swipe refresh is turned off. A later scroll
        // back to the top can turn it on again through the scroll callback.
        webView.setDisallowInterceptTouchEvent(isDisallowInterceptTouchEvent)
        refreshLayout.isEnabled = !isDisallowInterceptTouchEvent
    }

    //控件的显示和隐藏
    fun showContent(showWeb: Boolean) {
        // Exactly one of the WebView and the empty view is visible after each call.
        if (showWeb) {
            webView.visibility = RelativeLayout.VISIBLE
            emptyView.visibility = RelativeLayout.GONE
        } else {
            webView.visibility = RelativeLayout.GONE
            emptyView.visibility = RelativeLayout.VISIBLE
        }
    }

    //开始加载网页
    fun startLoad(url: String) {
        Logger.d(TAG, "startLoadUrl()...  url = $url")
        // Tracks the URL only when it differs from the recorded one, so calling again with the
        // same URL does not track it twice. The URL is recorded even when offline, so a later
        // retry can use it.
        if (!TextUtils.equals(url, currentUrl)) {
            currentUrl = url
            EventTracker.track(url)
        }
        if (NetworkUtils.isNetWorkAvailable(App.getAppContext())) {
            webView.loadUrlWithParams(url,null)
        } else {
            showContent(false) //网络不好，直接显示空刷新的界面。
        }
    }

    //设置刷新状态
    fun setRefreshLoading(isLoading: Boolean) {
        refreshLayout.isRefreshing = isLoading
    }

    //转发给 WebView 的默认实现
    inner class SuperCallbackClient : WebViewCallbackClient {
        /**
         * Each method runs the view's built-in super_ behaviour on inflatedWebView. The
         * Boolean-returning ones use !!, so they need the webView id to be present in the layout.
         */
        override fun dispatchTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return inflatedWebView!!.super_dispatchTouchEvent(motionEvent)
        }

        /**
         * Intentionally a no-op; no default invalidate is forwarded.
         */
        override fun invalidate() {}
        override fun computeScroll(view: View) {
            inflatedWebView?.super_computeScroll()
        }

        override fun onInterceptTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return inflatedWebView!!.super_onInterceptTouchEvent(motionEvent)
        }

        override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View) {
            inflatedWebView?.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View) {
            inflatedWebView?.super_onScrollChanged(l, t, oldl, oldt)
        }

        override fun onTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return inflatedWebView!!.super_onTouchEvent(motionEvent)
        }

        override fun overScrollBy(
            deltaX: Int,
            deltaY: Int,
            scrollX: Int,
            scrollY: Int,
            scrollRangeX: Int,
            scrollRangeY: Int,
            maxOverScrollX: Int,
            maxOverScrollY: Int,
            isTouchEvent: Boolean,
            view: View
        ): Boolean {
            return inflatedWebView!!.super_overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent
            )
        }

    }

    //X5 内核扩展回调，转发给 callbackClient 并同步下拉刷新状态
    inner class ExtensionClient : ProxyWebViewClientExtension() {
        /**
         * Passes every callback to callbackClient, and adds two changes to the swipe state on top.
         */
        override fun dispatchTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return callbackClient.dispatchTouchEvent(motionEvent, view)
        }

        override fun computeScroll(view: View) {
            callbackClient.computeScroll(view)
        }

        override fun onInterceptTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            return callbackClient.onInterceptTouchEvent(motionEvent, view)
        }

        override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean, view: View) {
            callbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view)
            // Shows the refresh spinner while vertical overscroll is clamped and clears it
            // otherwise.
            refreshLayout.isRefreshing = clampedY
        }

        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int, view: View) {
            callbackClient.onScrollChanged(l, t, oldl, oldt, view)
        }

        override fun onTouchEvent(motionEvent: MotionEvent, view: View): Boolean {
            // Each touch-down disables swipe refresh. It is turned back on by the scroll callback
            // at scrollY 0 or by the refresh-state listener.
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                refreshLayout.isEnabled = false
            }
            return callbackClient.onTouchEvent(motionEvent, view)
        }

        override fun overScrollBy(
            deltaX: Int,
            deltaY: Int,
            scrollX: Int,
            scrollY: Int,
            scrollRangeX: Int,
            scrollRangeY: Int,
            maxOverScrollX: Int,
            maxOverScrollY: Int,
            isTouchEvent: Boolean,
            view: View
        ): Boolean {
            return callbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view)
        }

    }
}
