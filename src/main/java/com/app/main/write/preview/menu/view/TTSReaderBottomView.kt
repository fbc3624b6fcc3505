/*
 * Shows the reader's bottom text-to-speech controls: a left-aligned container that hosts a mini
 * player supplied by TtsPlayManager, and a right-aligned button that starts reading from the
 * current page. The constructor fetches the activity-scoped ReaderViewModel and observes its TTS
 * state and reading position. Each change runs refreshUI unless TtsPlayManager reports busy.
 * refreshUI uses TtsPlayManager.isPlaying and whether the playing book matches the opened one to
 * set the button's visibility, and then either adds or updates the mini player or empties its
 * container.
 */
package com.app.main.write.preview.menu.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.app.main.write.preview.reader.ReaderViewModel
import com.app.main.write.tts.TtsPlayManager

import com.app.utils.DensityUtils
import app.reporter.log.Logger2

@Keep
class TTSReaderBottomView : FrameLayout, LifecycleObserver {

    companion object {
        private const val TAG = "TTSReaderBottomView"
    }

    /**
     * Container for the mini player. It is either empty or holds what TtsPlayManager added, and
     * its child count tells addOrUpdateMiniPlayView whether to add or update.
     */
    private var _miniPlayRootView: FrameLayout? = null
    private var _playInCurPageView: TextView? = null
    private var readerViewModel: ReaderViewModel? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The ViewModel comes from the activity's store, so it is the instance shared within that
        // activity. It must be set before addListener, which observes its LiveData.
        if (context is ComponentActivity) {
            readerViewModel = ViewModelProvider(context)[ReaderViewModel::class.java]
        }
        // For a LifecycleOwner that is not a ComponentActivity, readerViewModel stays null, so
        // only the lifecycle observer is registered.
        if (context is LifecycleOwner) {
            addListener(context)
        }
        // 设置 TTSReaderBottomView 的布局参数
        val layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, // 宽度包裹内容
            LayoutParams.WRAP_CONTENT  // 高度包裹内容
        )

        setLayoutParams(layoutParams)
        setPadding(DensityUtils.dp2px(16f), 0, DensityUtils.dp2px(16f), 0)
        // The container must exist before refreshUI, because addOrUpdateMiniPlayView does nothing
        // while it is null.
        initMiniPlayRootView()
        refreshUI()
    }

    /**
     * 添加回调监听
     */
    private fun addListener(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this@TTSReaderBottomView)
        // Observing with the owner ties the callbacks to its lifecycle, and LiveData redelivers
        // the latest value when the owner becomes active, so refreshUI may run again after the
        // constructor's call.
        readerViewModel?.ttsStateLive?.observe(owner) { ttsState ->
            if (TtsPlayManager.isBusy()) {
                // While TtsPlayManager reports busy, changes are dropped and the UI keeps its last
                // state until a later change arrives.
                return@observe
            }
            Logger2.d(TAG, "tts bottom view -> ttsPlayStatus change [$ttsState]")
            refreshUI()
        }
        readerViewModel?.positionLive?.observe(owner) { position ->
            if (TtsPlayManager.isBusy()) {
                return@observe
            }
            Logger2.d(TAG, "tts bottom view -> progress change [$position]")
            refreshUI()
        }
    }

    /**
     * 初始化 miniPlay
     */
    private fun initMiniPlayRootView() {
        _miniPlayRootView = FrameLayout(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.LEFT
        addView(_miniPlayRootView, layoutParams)
    }

    /**
     * 从本页开始朗读
     */
    private fun initPlayInCurPageView() {
        // 1. 样式
        val bgColorNormal = Color.parseColor("#3F3F3F")
        val textColorNormal = Color.parseColor("#F6F6F6")

        _playInCurPageView = TextView(context).apply {
            // 基础文本设置
            text = "从本页开始读"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            includeFontPadding = false // 去除字体上下多余边距
            gravity = Gravity.CENTER
            setTextColor(textColorNormal)
            isSingleLine = true

            // 背景与样式
            val shapeDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DensityUtils.dp2px(180f).toFloat()
                setColor(bgColorNormal)
            }

            // 内边距设置
            setPaddingRelative(
                DensityUtils.dp2px(18f),
                DensityUtils.dp2px(14f),
                DensityUtils.dp2px(18f),
                DensityUtils.dp2px(14f)
            )
            background = shapeDrawable
            // 2. 布局参数设置
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(48f)
            ).apply {
                gravity = Gravity.RIGHT // 靠右
            }

            // 3. 添加到当前 ViewGroup
            addView(this, layoutParams)

            // 4. 点击事件
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val chapterInfo = readerViewModel?.chapterInfoLive?.value
                    val firstLine =
                        readerViewModel?.readerBook?.getViewController()?.getFirstCompletelyVisibleLine()
                    // If no line is completely visible, including when readerBook or its view
                    // controller is null, playback starts from the chapter id and offset in
                    // positionLive; either may be null here.
                    if (firstLine == null) {
                        // 兜底方案：取当前阅读位置的章节ID和偏移量
                        val chapterId = readerViewModel?.positionLive?.value?.getChapterId()
                        val offset = readerViewModel?.positionLive?.value?.getOffset()
                        TtsPlayManager.playFromPosition(
                            chapterInfo?.bookId, chapterId, offset
                        )
                    } else {
                        // Otherwise the first completely visible line supplies the chapter id and
                        // its offset widened to Long.
                        TtsPlayManager.playFromPosition(
                            chapterInfo?.bookId, firstLine.chapterId, firstLine.offset.toLong()
                        )
                    }
                    Logger2.d(
                        TAG,
                        "tts bottom view -> on tts play in curPage click [${chapterInfo?.bookId} $firstLine]"
                    )
                    Logger2.d(
                        TAG,
                        "FirstCompletelyVisibleLine -> [cid:${firstLine?.chapterId} content:${firstLine?.content}  offset:${firstLine?.offset}]"
                    )
                }
            })
        }
    }

    /**
     * 判断书籍是否是正在朗读的
     */
    private fun isTTSReadBook(): Boolean {
        val playingInfo = TtsPlayManager.currentBookInfo()
        // True only when a book is playing, chapterInfoLive holds a value and the two book ids are
        // equal by ==. For example, a playing id of 7 against an opened id of 9 gives false.
        return playingInfo != null && readerViewModel?.chapterInfoLive?.value != null
                && (playingInfo.bookId == readerViewModel?.chapterInfoLive?.value?.bookId)
    }

    /**
     * 刷新底部播放 UI
     * 触发时机：
     * （1）打开页面
     * （2）tts 状态发生变化时
     * （3）阅读位置变化时
     */
    private fun refreshUI() {
        Logger2.i(TAG, "refreshUI invoked.")
        // While playing, the button shows only for the same book and the mini player is added or
        // updated. When not playing, the button is hidden and the mini player container is
        // emptied.
        if (TtsPlayManager.isPlaying()) {
            if (isTTSReadBook()) {
                _playInCurPageView?.visibility = VISIBLE
            } else {
                _playInCurPageView?.visibility = GONE
            }
            addOrUpdateMiniPlayView()
        } else {
            _playInCurPageView?.visibility = GONE
            removeMiniPlayView()
        }
    }

    /**
     * 设置或者更新 miniPlayView。
     */
    fun addOrUpdateMiniPlayView() {
        if (_miniPlayRootView != null) {
            // An empty container, as right after playback starts or after removeMiniPlayView, gets
            // a new mini player. Otherwise the existing one is only updated, so repeated position
            // changes never stack duplicates.
            if (_miniPlayRootView?.childCount == 0) {
                TtsPlayManager.addMiniPlayView(
                    this@TTSReaderBottomView._miniPlayRootView!!,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            } else {
                TtsPlayManager.updateMiniPlayView(_miniPlayRootView!!)
            }
        }
    }

    /**
     * 移除 miniPlayView
     */
    private fun removeMiniPlayView() {
        // Emptying the container is what makes the next refresh during playback add a fresh mini
        // player.
        _miniPlayRootView?.removeAllViews()
    }

    /**
     * 是否展示中
     */
    fun onShowing(isShow: Boolean) {
    }
}
