package com.app.view.webview

import android.content.Context
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/**
 * Readies a web view before it opens pages: script and page storage on, as the app's other web
 * pages set them, and cookies accepted so that the signed-in session reaches the page.
 */
object Opener {

    @JvmStatic
    fun load(context: Context, webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
