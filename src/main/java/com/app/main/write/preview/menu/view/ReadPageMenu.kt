/*
 * Frame layout that inflates the reader menu (top bar, bottom bar and listening bottom view) and
 * turns taps on its buttons into numeric action codes posted to the indexLive of a shared
 * ReaderViewModel. showMenu and hideMenu switch visibility and slide the bars in or out over 300
 * ms. The showing flag makes repeated show or hide calls return early, so animations are not
 * replayed. The view model is only obtained when the context is a ComponentActivity; otherwise
 * every action post is skipped. setTtsVisible stops playback when it reveals the listen button and
 * swaps the edit label, which onClick later reads to pick a report event.
 */
package com.app.main.write.preview.menu.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.app.application.App
import com.app.main.write.preview.reader.ReaderViewModel
import com.app.main.write.tts.TtsPlayManager
import com.app.main.write.tts.YwTtsState
import com.app.report.ReportUtils
import com.app.utils.KeyboardUtils
import com.app.utils.ScreenUtils
import com.ixlefen.authorapp.R

/**
 * 阅读页菜单控件：顶部栏、底部栏及听书底部视图
 */
class ReadPageMenu(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr), LifecycleObserver, View.OnClickListener {

    private lateinit var rootView: View
    private var topBar: ConstraintLayout? = null
    private var bottomBar: ConstraintLayout? = null
    private var tingLayout: ViewGroup? = null
    private var editLayout: ViewGroup? = null
    private var ttsBottomView: TTSReaderBottomView? = null
    /**
     * Set by showMenu and cleared by hideMenu. Both return early when the flag already matches, so
     * it must track the real menu state.
     */
    var showing: Boolean = false
    private var editText: TextView? = null
    private var backButton: ImageView? = null
    private var siteLayout: LinearLayout? = null
    private var siteText: TextView? = null
    private var turnPageButton: ImageView? = null

    // Activity引用
    private var activity: ComponentActivity? = null
    private var viewModel: ReaderViewModel? = null
    /**
     * Shadows View.context. It is assigned in initViews and passed to getStatusBarHeight when
     * slide distances are computed.
     */
    private var context: Context? = null

    init {
        // 获取Activity引用
        if (context is ComponentActivity) {
            activity = context as ComponentActivity
            activity?.let {
                // Scoped to the activity, so every component that asks the same activity for
                // ReaderViewModel shares this instance and its LiveData.
                viewModel = ViewModelProvider(it).get(ReaderViewModel::class.java)
            }
        }
        initViews(context)
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Two-argument constructor used for inflation from XML. The primary constructor's default
     * arguments are not visible to the inflater, so this one delegates with defStyleAttr 0.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * Returns the laid-out height. Before the first layout the height is 0, so it measures with
     * spec 0 (UNSPECIFIED) to get the natural height, which means slide distances are known even
     * on the first showMenu.
     */
    private fun getViewHeight(view: View): Float {
        var h = view.height
        if (h == 0) {
            view.measure(0, 0)
            h = view.measuredHeight
        }
        return h.toFloat()
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(context: Context) {
        this.context = context
        val view = LayoutInflater.from(context).inflate(R.layout.tts_reader_page_menu, this)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(App.getAppContext())
        rootView = view
        // Unlike the plain findViewById calls below, these non-null casts throw if the id is
        // missing or the view has another type.
        topBar = view.findViewById<View>(R.id.read_page_top_bar) as ConstraintLayout
        topBar?.apply {
            // 顶部栏预留状态栏高度
            setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom)
        }
        bottomBar = view.findViewById<View>(R.id.reader_page_bottom_bar) as ConstraintLayout
        tingLayout = view.findViewById<View>(R.id.layout_ting) as ViewGroup
        editLayout = view.findViewById<View>(R.id.layout_edit) as ViewGroup
        ttsBottomView = view.findViewById(R.id.reader_page_tts_bottom_view)
        backButton = view.findViewById(R.id.reader_page_back)
        siteLayout = view.findViewById(R.id.reader_page_site)
        siteText = view.findViewById(R.id.tv_reader_page_site)
        turnPageButton = view.findViewById(R.id.reader_page_turn_page)
        editText = view.findViewById(R.id.tv_edit)
        resetState()
        backButton?.setOnClickListener(this)
        tingLayout?.setOnClickListener(this)
        editLayout?.setOnClickListener(this)
        siteLayout?.setOnClickListener(this)
        turnPageButton?.setOnClickListener(this)
        // Every touch on the top bar is consumed, so taps there never reach the page beneath.
        topBar?.setOnTouchListener { v: View, event: MotionEvent ->
            consumeTouch(v, event)
        }
    }

    /**
     * Posts the code itself as the value. For example, type 3 posts 3. It returns true for 12, 13,
     * 1, 3 and 14 and false for any other code, though onClick ignores the result. postValue
     * delivers later on the main thread, and several posts before delivery leave only the last
     * value. Nothing is posted if viewModel or indexLive is null.
     */
    private fun handleAction(type: Int): Boolean {
        when (type) {
            12 -> {
                // 听
                if (KeyboardUtils.isTtsRunning()) {
                    ttsBottomView?.addOrUpdateMiniPlayView()
                }
                viewModel?.let { it.indexLive?.postValue(12) }
                return true
            }
            13 -> {
                // 编辑
                viewModel?.let { it.indexLive?.postValue(13) }
                return true
            }
            1 -> {
                // 左箭头
                viewModel?.let { it.indexLive?.postValue(1) }
                return true
            }
            3 -> {
                // 章节
                viewModel?.let { it.indexLive?.postValue(3) }
                return true
            }
            14 -> {
                // 点击“翻页”按钮时
                viewModel?.let { it.indexLive?.postValue(14) }
                return true
            }
        }
        return false
    }

    /**
     * TranslateAnimation moves by Y deltas relative to the view's layout position, and negative
     * values mean upward. It does not set fillAfter, so the view snaps back to its layout position
     * when the animation ends. The animation is attached now and started from a posted runnable.
     */
    private fun animateTranslation(view: View, fromYDelta: Float, toYDelta: Float) {
        val animation = TranslateAnimation(0f, 0f, fromYDelta, toYDelta)
        animation.duration = 300
        view.animation = animation
        post {
            animation.start()
        }
    }

    /**
     * 显示或隐藏“听”按钮，并切换编辑按钮文字
     */
    fun setTtsVisible(visible: Boolean) {
        // Revealing the listen button first stops playback and resets ttsStateLive to
        // UNINITIALIZED. Errors there are caught and printed, so visibility and the label are
        // still updated.
        if (visible) {
            try {
                TtsPlayManager.instance.stop()
                // 停止播放后将状态重置为未开始
                viewModel?.let {
                    it.ttsStateLive?.postValue(YwTtsState.UNINITIALIZED)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        tingLayout?.visibility = if (visible) View.VISIBLE else View.GONE
        // onClick compares this label against "编辑" to choose its report event, so the two strings
        // must stay identical.
        editText?.text = if (visible) "编辑" else "暂停并编辑"
    }

    fun setSiteText(text: String) {
        this.siteText?.text = text
    }

    fun hideViews(vararg views: View?) {
        if (views.isEmpty()) {
            return
        }
        // Null entries are skipped.
        for (view in views) {
            view?.visibility = GONE
        }
    }

    fun hideMenu() {
        if (!showing) {
            return
        }
        // The top bar goes GONE before it slides up by its height plus the status bar height. For
        // example, a 150 px bar and a 60 px status bar give a target of -210.
        hideViews(topBar)
        this.ttsBottomView?.onShowing(false)
        animateTranslation(
            topBar!!,
            0f,
            -getViewHeight(topBar!!) - ScreenUtils.getStatusBarHeight(context)
        )
        // The bottom bar and the TTS view are only hidden and animated when the bottom bar is
        // currently visible; otherwise only the top bar is handled.
        if (isVisibleView(bottomBar as View)) {
            hideViews(bottomBar, ttsBottomView as View)
            animateTranslation(bottomBar!!, 0f, getViewHeight(bottomBar!!))
            animateTranslation(ttsBottomView!!, 0f, getViewHeight(ttsBottomView!!))
        }
        showing = false
    }

    fun isVisibleView(view: View): Boolean {
        return view.visibility == VISIBLE
    }

    fun showMenu() {
        if (showing) {
            return
        }
        // showing is set before any view work, so a second call during the animation returns at
        // once.
        showing = true
        showViews(topBar as View, bottomBar as View, ttsBottomView as View)
        resetState()
        this.ttsBottomView?.onShowing(true)
        // This mirrors hideMenu's offsets: the top bar comes down from above and the bottom views
        // come up by their own heights.
        animateTranslation(
            topBar!!,
            -getViewHeight(topBar!!) - ScreenUtils.getStatusBarHeight(context),
            0f
        )
        animateTranslation(bottomBar!!, getViewHeight(bottomBar!!), 0f)
        animateTranslation(ttsBottomView!!, getViewHeight(ttsBottomView!!), 0f)
        // Requests layout on the next loop pass, after the views have switched from GONE to
        // VISIBLE.
        post(this::requestLayout)
    }

    override fun onClick(view: View?) {
        view?.id?.let {
            when (it) {
                R.id.layout_ting -> {
                    handleAction(12)
                }
                R.id.layout_edit -> {
                    try {
                        // The report event depends on the label set by setTtsVisible. A failing
                        // report is printed and does not stop code 13 from being posted.
                        if (editText!!.text == "编辑") {
                            ReportUtils.report("ZJ_373_A10")
                        } else {
                            ReportUtils.report("ZJ_373_A3")
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    handleAction(13)
                }
                R.id.reader_page_back -> {
                    handleAction(1)
                }
                R.id.reader_page_site -> {
                    handleAction(3)
                }
                R.id.reader_page_turn_page -> {
                    handleAction(14)
                }
            }
        }
    }

    fun showViews(vararg views: View?) {
        for (view in views) {
            view?.visibility = View.VISIBLE
        }
    }

    private fun resetState() {
    }


    // 消费顶部栏的触摸事件，不向下传递
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    companion object
}
