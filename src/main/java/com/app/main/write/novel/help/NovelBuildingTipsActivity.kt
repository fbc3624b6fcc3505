/*
 * Shows a web page, whose address comes from the required "url" intent extra, inside a
 * com.tencent.smtt WebView that is built in code and placed into rl_web_view. The "bottomIn" extra
 * picks one of two presentations: a dimmed background, a close icon on the right and
 * slide-from-bottom transitions, or a plain background with a back arrow. configureWebView runs
 * before loadUrl so that the settings and the extended user agent already apply to the first
 * request. onDestroy detaches and destroys the WebView that onCreate created.
 */
package com.app.main.write.novel.help

import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ids.ViewIds
import com.app.activity.base.ActivityBase
import com.app.utils.AppInfoUtils
import com.app.view.base.CustomToolBar
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.ixlefen.authorapp.R

class NovelBuildingTipsActivity : ActivityBase() {
    private var isBottomIn = false
    private var url: String = ""
    private lateinit var webHtml: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_novel_building_tips)
        // Read once here. onPause and onResume use it again to choose the transition animations.
        isBottomIn = intent.getBooleanExtra("bottomIn", false)
        val rl_bg: RelativeLayout = findViewById(ViewIds.rl_bg)
        rl_bg.setBackgroundColor(resources.getColor(if (isBottomIn) R.color.transparencyDialog else R.color.transparency))
        hideNavigationBar()
        if (isBottomIn) {
            findViewById<CustomToolBar>(ViewIds.toolbar).setRightButton2Icon(R.drawable.ic_clear_ver)
            findViewById<CustomToolBar>(ViewIds.toolbar).setRightButton2OnClickListener { onBackPressed() }
        } else {
            findViewById<CustomToolBar>(ViewIds.toolbar).setLeftButtonIcon(R.drawable.ic_arrow_back)
            findViewById<CustomToolBar>(ViewIds.toolbar).setBackButtonOnClickListener { onBackPressed() }
        }
        // Built in code rather than inflated, so it is given MATCH_PARENT layout params and added
        // to its container by hand.
        webHtml = WebView(this)
        webHtml.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        val rl_web_view: RelativeLayout = findViewById(ViewIds.rl_web_view)
        rl_web_view.addView(webHtml)
        // The extra is required. Starting the activity without a "url" string throws here.
        url = intent.getStringExtra("url")!!
        configureWebView()
        webHtml.loadUrl(url)
        webHtml.webViewClient = WebViewClient()
        webHtml.webChromeClient = WebChromeClient()
    }

    override fun onPause() {
        super.onPause()
        // Overriding in onPause gives the bottom-out exit animation when the activity leaves.
        // onResume does the same for the entry animation.
        if (isBottomIn) {
            overridePendingTransition(0, R.anim.activity_bottom_out)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isBottomIn) {
            overridePendingTransition(R.anim.activity_bottom_in, 0)
        }
    }

    override fun onDestroy() {
        // onDestroy can run with webHtml never assigned if onCreate stopped before creating it, so
        // the lateinit is checked first. The view is also removed from its parent before it is
        // destroyed.
        if (::webHtml.isInitialized) {
            (webHtml.parent as? ViewGroup)?.removeView(webHtml)
            webHtml.destroy()
        }
        super.onDestroy()
    }

    private fun configureWebView() {
        val setting = webHtml.settings
        setting.setSupportZoom(true)
        setting.builtInZoomControls = true
        setting.allowFileAccess = true
        setting.defaultTextEncodingName = "UTF-8"
        setting.domStorageEnabled = true
        setting.cacheMode = WebSettings.LOAD_NO_CACHE
        // The page sees the WebView's default agent followed by "ixlefenAuthorApp/" and the app's
        // version name.
        setting.setUserAgent(setting.userAgentString + " ixlefenAuthorApp/" + AppInfoUtils.getVersionName(this))
        setting.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webHtml.removeJavascriptInterface("searchBoxJavaBridge_")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowUniversalAccessFromFileURLs(false)
            setting.setAllowFileAccessFromFileURLs(false)
        }
        if (Build.VERSION.SDK_INT >= 21) {
            setting.setMixedContentMode(0) // 允许加载http和https混合的页面
        }
    }
}
