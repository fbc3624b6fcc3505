/*
 * Draws a reader page header with a back arrow, header text, reading percentage, clock and battery
 * gauge, all tinted from the text color of `readConfig.theme()`. `updateFooter` chooses visibility
 * and header text for a page, computes `readProgress` and then calls `refresh`, which reapplies
 * the theme and writes the text, percent and time. Battery updates arrive separately through
 * `onBatteryChanged` and change only the progress bar and battery icons. The header text comes
 * from `mChapterManager.getChapterTitle(0L)`, or from the page's own chapter title when that is
 * empty after cleaning.
 */
package com.app.main.write.preview.reader.header

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.BatteryManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.ixlefen.authorapp.R
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import page.ReadPage
import color.ColorUtil
import text.StringUtil2
import specialpage.SpecialPage2
import render.FlipRenderEvent
import app.reporter.log.Logger2
import book.BookInfo
import headerfooter.HeaderFooterView
import footer.FooterContainer
import config.ReadConfig

class ScrollFlipHeadView(
    context: Context,
    attrs: AttributeSet?,
    val mBookInfo: YWReadBookInfo?,
    val mChapterManager: BookInfo,
    val readConfig: ReadConfig
) : FrameLayout(context, attrs),
    HeaderFooterView,
    FooterContainer {

    var chapterNameTextView: TextView? = null
    private var percentTextView: TextView? = null
    private var timeTextView: TextView? = null
    private var pageCountTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var batteryStatusIcon: ImageView? = null
    private var batteryArrowIcon: ImageView? = null
    var rlReadPageHead: ConstraintLayout? = null
    var ivArrow: ImageView? = null

    // 电量水平和状态：Battery level and state
    private var batteryLevel = 0f
    private var batteryStatus = 0

    // 阅读进度:Reading progress
    private var readProgress = 0f

    var pageIndex: Int = 0

    var chapterName: String? = null

    var bookId = 0L

    var chapterId = 0L

    var bookName: String? = null

    var headHeight: Int = 0

    /**
     * Null until `setOnBackClickListener` is called, so arrow taps before that do nothing.
     */
    private var backClickListener: PageHeader.OnBackClickListener? = null



    init {
        LayoutInflater.from(getContext())
            .inflate(R.layout.view_read_page_head_scroll_flip, this, true)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Must run after the inflate above, because `findViewById` only finds the children that
        // inflate added.
        initViews()
    }

    private fun initViews() {
        rlReadPageHead = findViewById(R.id.rlReadPageHead)
        chapterNameTextView = findViewById(R.id.tvChapterName)
        ivArrow = findViewById(R.id.ivArrow)
        timeTextView = findViewById(R.id.tvTime)
        percentTextView = findViewById(R.id.tvPercent)
        pageCountTextView = findViewById(R.id.tvPageCount)
        progressBar = findViewById(com.ixlefen.allavo.R.id.progressBar)
        batteryStatusIcon = findViewById(R.id.ivBatteryStatus)
        batteryArrowIcon = findViewById(R.id.ivBatteryArrow)
        val layoutParams = rlReadPageHead?.getLayoutParams()
        // Pushes the header row down by `PageHeader.extraPaddingTop`; the edited params are set
        // back so the new margin takes effect.
        if (layoutParams != null) {
            (layoutParams as MarginLayoutParams).topMargin = PageHeader.extraPaddingTop
            rlReadPageHead?.setLayoutParams(layoutParams)
        }

        // The listener is read at click time, so one registered after construction still receives
        // taps.
        ivArrow?.setOnClickListener {
            backClickListener?.onBackClick()
        }
    }

    /**
     * Runs on every visible `refresh`, so changes to `readConfig` show on the next page update;
     * the same horizontal page margin is used as left and right padding.
     */
    private fun applyTheme() {
        val paddingLeft = readConfig.pageLayout().margins().horizontal()
        setPadding(paddingLeft, 0, paddingLeft, 0)
        val mainColor = readConfig.theme().textColor()
        val transparentColor70 = ColorUtil.withAlpha(mainColor, 0.7f)
        chapterNameTextView?.setTextColor(mainColor)
        percentTextView?.setTextColor(mainColor)
        val arrowDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.vector_arrow_left, null
        )
        val colorBack: Int = ColorUtil.withAlpha(mainColor, 0.36f)
        // Only the first tinted drawable is used; a null or empty result leaves the arrow's
        // previous image in place.
        val list: Array<Drawable?>? = ColorUtil.tint(colorBack, arrowDrawable)
        if (list != null && list.isNotEmpty()) {
            ivArrow?.setImageDrawable(list[0])
        }
        var colorBGstart36 = ColorUtil.withAlpha(mainColor, 0.24f)
        val colorBGend36 = ColorUtil.withAlpha(mainColor, 0.12f)

        progressBar?.let {
            var progressDrawable = it.progressDrawable
            // Layer 0 is the bar's track, tinted at 0.12 alpha, and layer 1 is the filled part,
            // tinted at 0.24 alpha; `SRC` mode replaces each layer's own colors with the filter
            // color.
            if (progressDrawable != null && progressDrawable is LayerDrawable) {
                val layerDrawable = progressDrawable as LayerDrawable
                val bgDrawable = layerDrawable.getDrawable(0)
                val progressDrawable = layerDrawable.getDrawable(1)
                bgDrawable.setColorFilter(colorBGend36, PorterDuff.Mode.SRC)
                progressDrawable.setColorFilter(colorBGstart36, PorterDuff.Mode.SRC)
            }
        }
        // If the theme background cannot be set, the error is logged and the previous background
        // stays.
        try {
            setBackground(readConfig.theme().background())
        } catch (e: Exception) {
            Logger2.error(TAG, e.message)
        }
    }

    /**
     * The early return sets `mShow` but skips `refresh`, so visibility stays as it was until the
     * next refresh.
     */
    override fun updateFooter(page: ReadPage<*>?) {
        if (mBookInfo == null || page == null) {
            mShow = false
            return
        }
        mShow = true
        // A hidden header still computes progress below and goes through `refresh`, which makes
        // the view `INVISIBLE`.
        if (page.isHeaderHidden()) {
            mShow = false
        } else if (isChapterHead(page)) {
            var chapterInfo = mChapterManager.getChapterTitle(0L)
            setHeaderInfo(chapterInfo)
            if (TextUtils.isEmpty(mHeaderInfo)) {
                setHeaderInfo(page.getChapter().getTitle())
            }
        } else if (page.pageContent() is SpecialPage2) {
            mShow = false
        } else {
            var bookInfo = mBookInfo.getBookName()
            setHeaderInfo(bookInfo)

        }
        // 设置阅读进度：Reading progress
        val content = page.getPageIndexInfo()
        // `pageIndex` is zero-based, hence the +1; for example, index 4 of 10 pages gives 0.5,
        // shown as "·50.0%". The division is done in floats, so a `pageCount` of 0 gives Infinity
        // rather than throwing.
        readProgress = (content.pageIndex + 1).toFloat() / content.pageCount
        refresh()
    }

    override fun onBatteryChanged(level: Int, scale: Int, status: Int) {
        Logger2.info(TAG, "batterChanged level:$level scale:$scale status:$status")
        // Turns the level into a percent of `scale`; for example, level 45 with scale 50 gives
        // 90.0.
        val currBatLevel = level.toFloat() * 100 / scale
        updateBatteryLevel(currBatLevel)
        updateBatteryStatus(status)
    }

    /**
     * Starts true and is set by `updateFooter`; `refresh` reads it to choose between showing and
     * hiding.
     */
    var mShow = true

    protected var mHeaderInfo: String = ""

    /**
     * The percent is rewritten only when the header text is non-empty, so with empty text the old
     * percent stays. The clock changes only when this method or `updateTime` runs.
     */
    fun refresh() {
        if (mShow) {
            visibility = VISIBLE
            applyTheme()
            chapterNameTextView?.setText(mHeaderInfo)
            if (mHeaderInfo.isNotEmpty()) {
                updatePercent()
            }
            updateTime()
        } else {
            visibility = INVISIBLE
        }
    }

    /**
     * 更新当前电池电量
     * Update current battery level
     *
     * @param level battery level in percent
     */
    fun updateBatteryLevel(level: Float) {
        batteryLevel = level
        // `toInt` truncates, so 99.9 becomes 99, and only a level of at least 100 gives the
        // 0.24-alpha arrow.
        val percent = batteryLevel.toInt()
        var mainColor = readConfig.theme().textColor()

        val arrowDrawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.vector_battery_right, null
        )
        if (percent == 100) {
            val color100 = ColorUtil.withAlpha(mainColor, 0.24f)
            val list: Array<Drawable?>? = ColorUtil.tint(color100, arrowDrawable)
            if (list != null && list.isNotEmpty()) {
                batteryArrowIcon?.setImageDrawable(list[0])
            }
        } else {

            val color50 = ColorUtil.withAlpha(mainColor, 0.12f)
            val list: Array<Drawable?>? = ColorUtil.tint(color50, arrowDrawable)
            if (list != null && list.isNotEmpty()) {
                batteryArrowIcon?.setImageDrawable(list[0])
            }
        }
        // The bar shows the truncated percent.
        progressBar?.setProgress(percent)
    }

    /**
     * 更新电池充电状态
     * Update battery charging state
     *
     * @param status battery status
     */
    fun updateBatteryStatus(status: Int) {
        batteryStatus = status
        // Charging and full both show the status icon; any other status uses `GONE`, so the icon
        // takes no space.
        if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL) {
            batteryStatusIcon?.setVisibility(VISIBLE)
            var mainColor = readConfig.theme().textColor()
            val arrowDrawable = ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.vector_dianchi, null
            )
            val colorBatt24 = ColorUtil.withAlpha(mainColor, 0.24f)
            val list: Array<Drawable?>? = ColorUtil.tint(colorBatt24, arrowDrawable)
            if (list != null && list.isNotEmpty()) {
                batteryStatusIcon?.setImageDrawable(list[0])
            }

        } else {
            batteryStatusIcon?.setVisibility(GONE)
        }

    }

    /**
     * 更新进度信息
     * Update progress information
     */
    fun updatePercent() {
        // Gives one decimal place and at least one integer digit; a progress of 1/3 becomes "33.3"
        // and 0.005 becomes "0.5". The separator follows the default locale.
        val readProgressFormatter = DecimalFormat("#0.0")
        val percentString = "·" + readProgressFormatter.format((readProgress * 100).toDouble()) + "%"
        percentTextView?.setText(percentString)
    }

    /**
     * 更新时间
     * Update time
     */
    override fun updateTime() {
        // 24-hour clock in the default locale, for example "09:05".
        val format = SimpleDateFormat("HH:mm", Locale.getDefault())
        timeTextView?.setText(format.format(Date()))
    }

    /**
     * Null becomes "" and any other text goes through `StringUtil2.clean`, so `mHeaderInfo` is
     * never null.
     */
    fun setHeaderInfo(headerInfo: String?) {
        if (headerInfo == null) {
            this.mHeaderInfo = ""
        } else {
            this.mHeaderInfo = StringUtil2.clean(headerInfo)
        }
    }

    fun setOnBackClickListener(listener: PageHeader.OnBackClickListener) {
        this.backClickListener = listener
    }

    override fun getView(): View {
        return this
    }

    /**
     * Left empty; in this view, theming happens in `applyTheme()` during `refresh`.
     */
    override fun applyTheme(theme: FlipRenderEvent) {
    }

    private fun isChapterHead(page: ReadPage<*>): Boolean {
        // Every page is handled as a chapter head
        return true
    }

    companion object {
        private const val TAG = "ScrollFlipHeadView"
    }
}
