/*
 * Hosts web content inside a scrolling or paging parent and decides when that parent may take over
 * touch gestures. While disallowIntercept is set, each down or move event asks the nearest
 * ScrollView or ViewPager ancestor not to intercept. When the page reaches a scroll edge, or the
 * flag is cleared, that ancestor is released again. The ancestor lookup is cached in scrollParent.
 * Edge and touch-down states are reported to one OnRefreshStateListener. loadUrlWithParams builds
 * a query string and sends the companion's fixed headers with every load.
 */
package com.app.view.webview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import androidx.viewpager.widget.ViewPager
import com.app.application.App
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.view.ScrollWebivew
import com.app.view.recyclerview.ScrollView

class AuthorWebView : ScrollWebivew {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var disallowIntercept = false
    private var scrollParent: ViewParent? = null

    init {
        Logger.info("AuthorWebView", "AuthorWebView().... init")
    }

    /**
     * Starts the search at the given view's own parent and climbs at most 11 levels when tryTimes
     * is 10. A found ancestor is cached and returned on every later call, whatever arguments are
     * passed. A failed search is not cached, so it runs again on each call.
     */
    private fun findScrollParent(parent: ViewParent?, tryTimes: Int): ViewParent? {
        if (scrollParent != null) {
            return scrollParent
        }

        if (tryTimes < 0) {
            return null
        }

        val p = parent?.parent ?: return null
        if (p is ScrollView || p is ViewPager) {
            scrollParent = p
            return p
        }
        return findScrollParent(p, tryTimes - 1)
    }

    companion object {
        /**
         * Filled once, when the companion is first initialized. The network type and the other
         * values therefore stay fixed for the life of the process.
         */
        private val extraHeaders: MutableMap<String, String> = mutableMapOf()

        init {
            extraHeaders["platform"] = "android ${Build.VERSION.RELEASE}"
            extraHeaders["d1"] = KeyboardUtils.getDeviceId(App.getInstance())
            extraHeaders["device"] = KeyboardUtils.getModel()
            val versionName = KeyboardUtils.getVersionName(App.getInstance())
            extraHeaders["version"] = versionName
            extraHeaders["network"] = NetworkUtils.getNetworkType(App.getInstance())
        }
    }

    /**
     * true only stores the flag, which takes effect on the next down or move event. false releases
     * the parent at once.
     */
    fun setDisallowInterceptTouchEvent(disallow: Boolean) {
        disallowIntercept = disallow
        if (!disallow) {
            findScrollParent(this, 10)?.requestDisallowInterceptTouchEvent(false)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        // Events with no action object go straight to the base implementation.
        val action = ev?.action ?: return super.onInterceptTouchEvent(ev)

        // The request is repeated on every move, not just on down, so the parent stays blocked for
        // the whole gesture.
        if (disallowIntercept && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)){
            val parentView = findScrollParent(this, 10)
            parentView?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Example: "a?x=1" with {b=2} gives "a?x=1&b=2". A non-null empty map adds a separator and
     * then removes it, so the URL is unchanged. A null map skips the query entirely.
     */
    fun loadUrlWithParams(url: String, params: Map<String, String>?) {
        val sb = StringBuilder(url)
        if (params != null) {
            if (!url.contains("?")) {
                sb.append('?')
            } else {
                sb.append('&')
            }
            for (key in params.keys) {
                sb.append(key).append('=').append(params[key]).append('&')
            }
            // Removes the trailing '&', or the lone separator when the map is empty.
            sb.deleteCharAt(sb.length - 1)
        }
        this.loadUrl(sb.toString(), extraHeaders)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX || clampedY) {
            //解决手指没离开屏幕不能滑动父布局的问题
            val scrollParent = findScrollParent(this, 10)
            scrollParent?.requestDisallowInterceptTouchEvent(false)
        }
        // clampedY is true when the content is held at its top or bottom edge, so the listener
        // learns whether pull-to-refresh may start.
        refreshListener?.onRefreshState(clampedY)
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        Logger.debug("AuthorWebView","onTouchEvent()... action = "+event?.action)
        // A new touch-down always resets the edge state to false.
        if (event?.action == MotionEvent.ACTION_DOWN){
            refreshListener?.onRefreshState(false)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Reports the same edge state as onOverScrolled, but only after the base call, and without
     * releasing the parent.
     */
    override fun super_onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        refreshListener?.onRefreshState(clampedY)
    }

    override fun super_onTouchEvent(event: MotionEvent): Boolean {
        Logger.debug("AuthorWebView", "super_onTouchEvent()... action = " + event.action)
        if (event.action == MotionEvent.ACTION_DOWN) {
            refreshListener?.onRefreshState(false)
        }
        return super.super_onTouchEvent(event)
    }

    /**
     * Holds a single listener; each call to setRefreshStateListener replaces it.
     */
    private var refreshListener : OnRefreshStateListener? = null

    fun setRefreshStateListener(listener: OnRefreshStateListener){
        this.refreshListener = listener
    }

    interface OnRefreshStateListener{
        fun onRefreshState(isTopOrBottom: Boolean)
    }

}
