/*
 * Shows the page at the "url" intent extra in a Tencent X5 WebView that is built in code and added
 * to the rl_web_view container. The "bottomIn" extra picks one of two looks. When true, the page
 * has a dimmed background, a close button on the right and a slide animation from the bottom. When
 * false, it has a transparent background and a back arrow on the left. initViews must run before
 * the fields are used, and the WebView is removed from its container before it is destroyed.
 */
package com.app.main.write.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.app.activity.base.ActivityBase
import com.app.utils.KeyboardUtils
import com.app.view.base.CustomToolBar
import com.app.view.recyclerview.DefaultEmptyView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.ixlefen.authorapp.R

/**
 * 用 WebView 展示传入 url 的贴士页面，bottomIn 为 true 时从底部弹出
 */
open class NovelBuildingTipsActivity : ActivityBase() {
    private lateinit var bgLayout: RelativeLayout
    private lateinit var contentLayout: RelativeLayout
    private lateinit var emptyView: DefaultEmptyView
    private lateinit var webViewLayout: RelativeLayout
    private lateinit var webView: WebView
    private lateinit var toolbar: CustomToolBar
    /**
     * Read once in onCreate, this flag drives the background colour, the toolbar button and the
     * enter and exit transitions.
     */
    private var bottomIn = false
    /**
     * A missing extra becomes the text "null", because toString is called on a nullable String.
     */
    private var url = ""
    private fun initViews(){
        bgLayout = findViewById(R.id.rl_bg)
        contentLayout = findViewById(R.id.rl_content)
        emptyView = findViewById(R.id.defaultEmptyView)
        webViewLayout = findViewById(R.id.rl_web_view)
        toolbar = findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_building_tips)
        initViews()
        bottomIn = intent.getBooleanExtra("bottomIn",false)
        // With bottomIn true the dimmed colour shows behind the content, which gives a dialog-like
        // sheet.
        bgLayout.setBackgroundColor(resources.getColor( if (bottomIn) R.color.transparencyDialog  else R.color.transparent))
        hideNavigationBar()
        if(bottomIn){
            toolbar.setRightButton2Icon(R.drawable.ic_clear_ver)
            toolbar.setRightButton2OnClickListener { onBackPressed() }
        }else{
            toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
            toolbar.setBackButtonOnClickListener { onBackPressed() }
        }
        // The WebView is created here with MATCH_PARENT in both directions, so it fills
        // rl_web_view.
        webView = WebView(this)
        val lp : ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.layoutParams = lp
        webViewLayout.addView(webView)
        url = intent.getStringExtra("url").toString()
        webView.loadUrl(url)
        initWebSettings()
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
    }
    private fun initWebSettings() {
        // 设置背景色
        webView.setBackgroundColor(
            resources.getColor(R.color.gray_1)
        )

        val webSetting = webView.settings
        // 支持缩放
        webSetting.setSupportZoom(true)
        // 支持使用内置缩放机制
        webSetting.builtInZoomControls = true
        // 允许访问文件
        webSetting.allowFileAccess = true
        // 设置默认编码
        webSetting.defaultTextEncodingName = "UTF-8"
        // Turns on DOM storage for scripts in the loaded page.
        webSetting.domStorageEnabled = true
        // 禁用缓存
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        // 设置 UserAgent
        webSetting.setUserAgent(
            webSetting.userAgentString + " ixlefenAuthorApp/" + KeyboardUtils.getVersionName(this))
        // 设置webView支持javaScript
        webSetting.javaScriptEnabled = true
        // Called after JavaScript is enabled, this removes the interface named
        // "searchBoxJavaBridge_" from the WebView.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        // File URLs may not reach other file URLs or other origins.
        webSetting.setAllowFileAccessFromFileURLs(false)
        webSetting.setAllowUniversalAccessFromFileURLs(false)
        webSetting.setMixedContentMode(0)

    }
    override fun onPause() {
        super.onPause()
        if(bottomIn){
            // Both transitions run only when bottomIn is set. On pause the page slides out to the
            // bottom.
            overridePendingTransition(0, R.anim.activity_bottom_out)
        }
    }
    override fun onResume() {
        super.onResume()
        if(bottomIn){
            // On resume the page slides in from the bottom.
            overridePendingTransition(R.anim.activity_bottom_in, 0)
        }
    }
    override fun onDestroy() {
        // The WebView is detached from its container before destroy, and super runs last.
        webViewLayout.removeView(webView)
        webView.destroy()
        super.onDestroy()
    }
}
