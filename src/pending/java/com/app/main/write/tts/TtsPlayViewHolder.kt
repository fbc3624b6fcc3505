/*
 * Drives the text-to-speech playback screen: it finds views on the hosting activity, forwards
 * their clicks to a TtsPlayListener, and redraws buttons, labels and the progress bar from state
 * read off TtsPlayManager. bindViews must run first, because every other method works through the
 * view fields it fills and quietly does nothing while they are null; initProgressView then wires
 * the drag and progress callbacks. Playback callbacks turn positions into fractions of a chapter
 * length and post them to the UI thread before moving the bar. loadBook stores the current
 * BookInfo, which later speed and voice updates require, and loads its cover both into the image
 * view and as a bitmap whose palette colors the root background.
 */
package com.app.main.write.tts

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import book.BookInfo
import com.app.main.write.tts.voice.model.VoicesData
import com.app.report.ReportUtils
import com.app.utils.ImageLoader
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.xx.reader.widget.TTSProgressView
import com.ixlefen.authorapp.R
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.tts.basic.platform.voice.VoiceType
import format.txt.book.TxtChapter
import app.reporter.log.Logger2

/**
 *@desc 听书播放页面UI
 */
class TtsPlayViewHolder constructor(private val activity: Activity?, private val listener: TtsPlayListener?) {

    private var rootView: View? = null
    private var titleBackIcon: ImageView? = null
    private var titleBackLayout: RelativeLayout? = null

    private var coverView: ImageView? = null
    private var chapterNameView: TextView? = null

    private var preChapterView: ImageView? = null
    private var nextChapterView: ImageView? = null
    private var playPauseView: ImageView? = null
    private var bufferingView: ProgressBar? = null

    private var playSpeedLayout: RelativeLayout? = null
    private var playSpeedView: TextView? = null
    private var voiceTypeLayout: RelativeLayout? = null

    private var progressView: TTSProgressView? = null
    private var progressTintView: TextView? = null
    /**
     * Set by loadBook; setPlaySpeedText and showVoiceType return early while it is null, and
     * loadCover reads the cover URL from it.
     */
    private var playItem: BookInfo? = null
    /**
     * Registered through setProgressChangeListener and invoked only when the progress view reports
     * state 1, together with the chapter current at that moment.
     */
    private var progressChangeListener:((progress:Float, chapter:TxtChapter?) -> Unit)? = null
    private var stopEditLayout: LinearLayout? = null

    /**
     * Id of the book whose cover was last requested; -1 means none yet, so the first loadCover
     * call always proceeds.
     */
    private var lastPosition:Long = -1

    /**
     * A single listener shared by every clickable view, dispatching on view id; the
     * previous-chapter, next-chapter and stop-and-edit branches also send a report event before
     * delegating.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.rl_title_back->{listener?.onBack()}
            R.id.xx_iv_pre_chapter->{
                ReportUtils.report("ZJ_373_A17")
                listener?.onPreChapter()
            }
            R.id.xx_iv_next_chapter->{
                ReportUtils.report("ZJ_373_A18")
                listener?.onNextChapter()
            }
            R.id.xx_iv_play_pause->{listener?.onPlayPause()}
            R.id.xx_rl_play_speed->{listener?.onPlaySpeedClick()}
            R.id.xx_rl_voice_type->{listener?.onVoiceTypeClick()}
            R.id.ll_stop_and_edit->{
                ReportUtils.report("ZJ_373_A4")
                listener?.onStopAndEdit()
            }
        }
    }

    /**
     * Each lookup goes through the nullable activity, so with no activity every field stays null
     * and all later calls become no-ops.
     */
    fun bindViews() {
        rootView = activity?.findViewById(R.id.tts_root_view)
        titleBackIcon = activity?.findViewById(R.id.iv_title_back)
        titleBackLayout = activity?.findViewById(R.id.rl_title_back)
        titleBackLayout?.setOnClickListener(clickListener)

        coverView = activity?.findViewById(R.id.xx_iv_book_cover)
        chapterNameView = activity?.findViewById(R.id.xx_tv_chapter_name)
        coverView?.setOnClickListener(clickListener)
        chapterNameView?.setOnClickListener(clickListener)

        preChapterView = activity?.findViewById(R.id.xx_iv_pre_chapter)
        nextChapterView = activity?.findViewById(R.id.xx_iv_next_chapter)
        playPauseView = activity?.findViewById(R.id.xx_iv_play_pause)
        bufferingView = activity?.findViewById(R.id.xx_iv_buffering)
        preChapterView?.setOnClickListener(clickListener)
        nextChapterView?.setOnClickListener(clickListener)
        playPauseView?.setOnClickListener(clickListener)

        playSpeedLayout = activity?.findViewById(R.id.xx_rl_play_speed)
        playSpeedView = activity?.findViewById(R.id.xx_tv_play_speed)
        playSpeedLayout?.setOnClickListener(clickListener)
        voiceTypeLayout = activity?.findViewById(R.id.xx_rl_voice_type)
        voiceTypeLayout?.setOnClickListener(clickListener)

        progressView = activity?.findViewById(R.id.progress_view)
        progressView?.setNeedHapticFeedback(false)

        progressTintView = activity?.findViewById(R.id.tv_progress_tint)

        stopEditLayout = activity?.findViewById(R.id.ll_stop_and_edit)
        stopEditLayout?.setOnClickListener(clickListener)
    }

    // 进度条吸附边界、拖动及进度变化监听
    fun initProgressView() {
        // The border value picks the flags passed to dismissAutoProgress: 1 gives (false, true), 2
        // gives (true, false), anything else (true, true).
        progressView?.setCurAttachBorderListener { border: Int ->
            when (border) {
                1 -> dismissAutoProgress(false, true)
                2 -> dismissAutoProgress(true, false)
                else -> dismissAutoProgress(true, true)
            }
        }
        progressView?.setDragAttachBorderListener { _: Int ->
            progressView?.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        }
        // The tint label text is refreshed on every callback, before the state check, so it shows
        // current/max while dragging.
        progressView?.setProgressChangedListener { state: Int, progress: Float ->
            progressTintView?.text = formatProgressText()
            when (state) {
                // Cancels any fade still pending from an earlier state-1 callback so the label
                // stays shown.
                0 -> {
                    progressTintView?.clearAnimation()
                    progressTintView?.visibility = View.VISIBLE
                }
                1 -> {
                    getProgressChangeListener()?.invoke(progress, TtsPlayManager.getCurrentChapter())
                    progressTintView?.let { tintView ->
                        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                        animation.duration = 800L
                        // The fade waits 1000 ms, then runs for 800 ms.
                        animation.startOffset = 1000L
                        tintView.startAnimation(animation)
                    }
                    progressTintView?.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun setChapterName(name: String?) {
        // A null or empty name leaves the previous text and visibility untouched.
        if (name.isNullOrEmpty()) {
            return
        }
        chapterNameView?.visibility = View.VISIBLE
        chapterNameView?.text = name
    }

    // 更新播放/暂停按钮状态
    fun updatePlayState(isPlaying: Boolean = TtsPlayManager.isPlaying(), isBuffering: Boolean = false) {
        if (isBuffering) {
            bufferingView?.visibility = View.VISIBLE
            playPauseView?.visibility = View.GONE
        } else {
            bufferingView?.visibility = View.GONE
            playPauseView?.visibility = View.VISIBLE
            if (isPlaying) {
                playPauseView?.setImageResource(R.drawable.ic_tts_pause)
            } else {
                playPauseView?.setImageResource(R.drawable.ic_tts_play)
            }
        }
    }

    // 更新上一章/下一章按钮可用状态
    fun updateChapterButtons() {
        // Unavailable chapters are both disabled and dimmed to 0.3 alpha.
        preChapterView?.isEnabled = TtsPlayManager.hasPreChapter()
        preChapterView?.alpha = if (TtsPlayManager.hasPreChapter()) 1.0f else 0.3f
        nextChapterView?.isEnabled = TtsPlayManager.hasNextChapter()
        nextChapterView?.alpha = if (TtsPlayManager.hasNextChapter()) 1.0f else 0.3f
    }

    private fun applyPaletteBackground(bitmap: Bitmap, backgroundView: View?) {
        // Palette generation runs asynchronously and delivers its result to onPaletteReady through
        // the callback.
        Palette.from(bitmap).generate { palette ->
            onPaletteReady(backgroundView, palette)
        }
    }

    private fun withAlpha(color: Int, alpha: Int): Int {
        return ColorUtils.setAlphaComponent(color, alpha)
    }

    private fun onPaletteReady(background: View?, palette: Palette?) {
        if (palette == null) return
        // Fallback order is dominant, then muted, then dark muted; if none exists the background
        // is left as it was.
        val swatch = when {
            palette.dominantSwatch != null -> palette.dominantSwatch
            palette.mutedSwatch != null -> palette.mutedSwatch
            palette.darkMutedSwatch != null -> palette.darkMutedSwatch
            else -> null
        }
        Logger2.log("取色", "mutedSwatch:${palette.mutedSwatch == null} , darkMutedSwatch:${palette.darkMutedSwatch == null} , dominantSwatch:${palette.dominantSwatch == null}")
        swatch ?: return

        val hsl = swatch.hsl
        // 限制饱和度并固定明度，得到深色背景
        val darkerColor = adjustColor(hsl)
        // The gradient fades from the opaque color to the same color at alpha 191 (0.75 × 255 =
        // 191.25, truncated).
        val gradientColors = intArrayOf(darkerColor, withAlpha(darkerColor, (0.75f * 255f).toInt()))

        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            gradientColors
        )
        gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        background?.background = gradient
    }

    /**
     * Writes saturation and lightness into the array it is given. Saturation is capped at 0.5 and
     * low values are raised: 0.8 becomes 0.5, 0.05 becomes 0.16, and 0.3 stays as it is; lightness
     * is always set to 0.2.
     */
    private fun  adjustColor(hsl: FloatArray): Int {
        // 饱和度
        var saturation = hsl[1]
        if (saturation >= 0.5f) {
            saturation = 0.5f
        } else if (saturation <= 0.1f) {
            saturation += 0.11f
        }
        hsl[1] = saturation
        // 明度
        hsl[2] = 0.2f
        return ColorUtils.HSLToColor(hsl)
    }

    // 更新进度条：句子位置变化
    fun onCharPositionChanged(sentenceIndex: Int) {
        // Progress is the index over the chapter's content length, for example 250 / 1000 = 0.25;
        // an empty or missing chapter leaves the bar unchanged.
        val textLen = TtsPlayManager.getCurrentChapter()?.content?.length?:0
        if (textLen == 0) {
            return
        }
        val progress = sentenceIndex.toFloat() / textLen.toFloat()
        activity?.runOnUiThread { updateProgress(progress) }
    }

    // 更新进度条：缓存位置变化
    fun onBufferPositionChanged(position: Long) {
        val buffLen = TtsPlayManager.getCurrentChapter()?.buffLen?:0
        // A zero buffer length yields 0 rather than dividing by zero.
        val progress = if (buffLen != 0) position.toFloat() / buffLen.toFloat() else 0f
        activity?.runOnUiThread { updateBufferProgress(progress) }
    }

    private fun updateProgress(progress: Float) {
        // In the PLAYING state the bar is moved with setProgressWithAuto; in any other state
        // setProgress is used.
        if (TtsPlayManager.getPlayState() == YwTtsState.PLAYING) {
            progressView?.setProgressWithAuto(progress)
        } else {
            progressView?.setProgress(progress)
        }
    }

    private fun formatProgressText(): String {
        val curValue = progressView?.getCurValue()?:0
        val totalSeconds = progressView?.getMaxValue()?:0
        val printValue = progressView?.toStringListener
        return "" + printValue?.invoke(curValue) + "/" + printValue?.invoke(totalSeconds)
    }

    private fun loadCover(bookId: Long) {
        // Skips a repeated request for the same book id, and does nothing before bindViews has
        // found the cover view.
        if (lastPosition == bookId || coverView == null) {
            return
        }
        // Recorded before loading starts, so a failed load is not retried for the same id.
        lastPosition = bookId
        // The URL comes from playItem, so loadBook must assign playItem before calling this.
        playItem?.let {
            ImageLoader.display(it?.coverUrl, coverView)
            activity?.let { act ->
                Glide.with(act).asBitmap()
                    .load(it.coverUrl)
                    .into(object : CustomTarget<Bitmap?>() {
                        override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap?>?) {
                            applyPaletteBackground(bitmap, rootView)
                        }

                        // Nothing needs releasing here, because the bitmap is used only to build
                        // the palette.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        }
    }

    fun dismissAutoProgress(isPress: Boolean, isMove: Boolean) {
        activity?.runOnUiThread {
            // Touch is turned off only when neither flag is set and TtsPlayManager reports no auto
            // progress.
            if (!isPress && !isMove && !TtsPlayManager.isAutoProgress()) {
                progressView?.setTouchEnabled(false)
            }
        }
    }

    private fun updateBufferProgress(progress: Float) {
        if (TtsPlayManager.getPlayState() == YwTtsState.PLAYING) {
            progressView?.setProgressWithAuto(progress)
        } else {
            progressView?.setProgress(progress)
        }
    }

    fun loadBook(bookId: Long, item: BookInfo?) {
        playItem = item
        item?.id?.let { loadCover(it) }
        playItem?.let {
            // The label shows the title of TtsPlayManager's current book item, not of the item
            // passed in, and is hidden when there is no item or that title is empty.
            TtsPlayManager.getCurrentBookItem()?.title?.takeIf { it.isNotEmpty() }?.let { name ->
                chapterNameView?.text = name
                chapterNameView?.visibility = View.VISIBLE
            }?: kotlin.run {
                chapterNameView?.visibility = View.INVISIBLE
            }
        }?: kotlin.run {
            chapterNameView?.visibility = View.INVISIBLE
        }
        if (playItem != null) {
            playSpeedView?.text = TtsPlayManager.getPlaySpeedText()
            playSpeedView?.visibility = View.VISIBLE
        } else {
            playSpeedView?.visibility = View.GONE
        }
        // Recomputes the progress tick interval from the speed currently configured in
        // TtsPlayManager.
        setProgressInterval(TtsPlayManager.getPlaySpeed())
    }

    fun resetProgress() {
        progressView?.reset()
    }

    // 更新播放速度显示
    fun setPlaySpeedText(speedText: String?) {
        if (playItem == null) {
            return
        }
        speedText ?: return
        playSpeedView?.visibility = View.VISIBLE
        // Adds the 倍速 prefix only when it is absent, for example "1.5x" becomes "倍速1.5x".
        val displayText = if (!speedText.contains("倍速")) "倍速$speedText" else speedText
        playSpeedView?.text = displayText
    }

    // 更新音色显示
    fun showVoiceType(list: VoicesData) {
        if (playItem == null) {
            return
        }
        // The layout is only ever made visible here; with no selected voice the method returns and
        // the layout keeps its current visibility.
        val selectedVoice: VoiceType? = list.findSelectedVoice()
        if (selectedVoice == null) {
            return
        }
        Logger2.log("XxTtsPlayVoiceType", "selected voice is $selectedVoice");
        voiceTypeLayout?.visibility = View.VISIBLE
    }

    fun setProgressChangeListener(listener: ((progress: Float, next: TxtChapter?) -> Unit)?) {
        this.progressChangeListener = listener
    }

    fun onTitleChanged(title: String?) {
    }

    fun getListener(): TtsPlayListener? {
        return listener
    }

    fun getActivity(): Activity? {
        return activity
    }

    fun getProgressChangeListener(): ((progress: Float, next: TxtChapter?) -> Unit)? {
        return progressChangeListener
    }

    fun onStateChanged(state: YwTtsState) {
        // PLAYING starts a chapter load that sizes the bar, and every other state resets it.
        when (state) {
            YwTtsState.PLAYING -> {
                startProgressUpdate()
            }
            else -> {

            }
        }
        if (state != YwTtsState.PLAYING) {
            resetProgress()
        }
    }

    fun setProgressInterval(speed: Float) {
        // The interval is 1000 divided by the speed, rounded, for example 1.5 gives 667; with a
        // speed of 0 the float division yields infinity, which Math.round turns into
        // Int.MAX_VALUE.
        progressView?.setMInterval(Math.round(1000 / speed))
    }

    fun startProgressUpdate() {
        // On a successful chapter load, sizes the bar from the chapter text and places it at the
        // resume position; on failure, empties the bar and locks dragging.
        TtsPlayManager.loadChapter ({ chapter, isDeDupText ->
            val textLen = TtsPlayManager.getCurrentChapter()?.content?.replace("[\\r,\\n,“,”,　, ]".toRegex(), "")?.length?:0
            // 1. 计算总时长
            val speed = TtsPlayManager.getSpeedConfig().getSpeed()
            // Length counts only characters left after the regex strips carriage returns, line
            // feeds, commas, curly quotes, full-width spaces and spaces; for example 3000
            // characters at speed 200 give 3000 × 200 / 1000 = 600.
            val totalSeconds = Math.round(textLen * speed / 1000)
            progressView?.setMaxValue(totalSeconds)
            progressView?.setTouchEnabled(true)
            // A recorded position is used only when it is not -1 and TtsPlayManager reports
            // progress playback; otherwise the current text position is used, or 0 when there is
            // none.
            if (TtsPlayManager.getLastRecordedPosition() != -1L && TtsPlayManager.isPlayingProgress()) {
                onBufferPositionChanged(TtsPlayManager.getLastRecordedPosition())
            } else {
                val position: QTextPosition? = TtsPlayManager.getCurrentQTextPosition()
                onBufferPositionChanged(position?.getPosition() ?: 0L)
            }
        }, {
            activity?.runOnUiThread {
                // 拉取失败，不允许滑动进度条
                progressView?.setMaxValue(0)
                progressView?.setTouchEnabled(false)
                progressView?.setProgress(0f)
            }
        }
        )

    }

    fun release() {

    }
}
