/*
 * Draws the page header of the scroll-flip reading preview: chapter title, reading percent, clock,
 * battery level and charging icon, plus a back arrow. Through its header and footer interfaces,
 * the reader calls updateFooter with the current page. That call sets the visibility flag mShow
 * and the header text in mHeaderInfo, and it computes readProgress. It then calls refresh, which
 * applies the theme, text, percent and time. Battery updates reach setBatteryLevel and
 * setBatteryStatus separately through onBatteryChanged. A tap on the arrow goes to the listener
 * set by setOnBackClickListener.
 */
package com.app.main.write.preview.reader.header

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.BatteryManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import book.BookInfo
import color.ColorUtil
import com.ixlefen.authorapp.R
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import footer.FooterContainer
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.reporter.log.Logger2
import headerfooter.HeaderFooterView
import config.ReadConfig
import page.ReadPage
import render.FlipRenderEvent
import specialpage.SpecialPage2
import text.StringUtil2

class XxScrollFlipHeadView(
    context: Context,
    attrs: AttributeSet?,
    val mBookInfo: YWReadBookInfo?,
    val mChapterManager: BookInfo,
    val readConfig: ReadConfig,
) :
    FrameLayout(context, attrs), HeaderFooterView, FooterContainer {
    /**
     * Written by updateFooter and read by refresh to choose between VISIBLE and INVISIBLE.
     */
    var mShow = true
    var pageIndex = 0
    var bookId: Long = 0
    var bookName: String? = null
    var chapterId: Long = 0
    var chapterName: String? = null
    var headHeight: Int = 0
    private var timeTextView: TextView? = null
    private var percentTextView: TextView? = null
    private var pageCountTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var batteryStatusImage: ImageView? = null
    private var batteryArrowImage: ImageView? = null// 右箭头
    var chapterNameTextView: TextView? = null
    var ivArrow: ImageView? = null // 左箭头
    var rlReadPageHead: ConstraintLayout? = null
    /**
     * Last values handed in by onBatteryChanged, kept alongside the state they drew.
     */
    private var batteryPercent = 0f
    private var batteryStatus: Int = 0
    private var readProgress = 0f
    /**
     * Never null, because setHeaderInfo turns a null argument into an empty string.
     */
    protected var mHeaderInfo: String = ""
    private var onBackClickListener: PageHeader.OnBackClickListener? = null

    init {
        // Attaching to this view makes the layout's views children of the header, which every
        // findViewById call in findViews needs.
        LayoutInflater.from(context).inflate(R.layout.xx_view_read_page_head_scroll_flip, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        findViews()
    }

    private fun findViews() {
        rlReadPageHead = findViewById(R.id.rlReadPageHead)
        chapterNameTextView = findViewById(R.id.tvChapterName)
        ivArrow = findViewById(R.id.ivArrow)
        timeTextView = findViewById(R.id.tvTime)
        percentTextView = findViewById(R.id.tvPercent)
        pageCountTextView = findViewById(R.id.tvPageCount)
        progressBar = findViewById(com.ixlefen.allavo.R.id.progressBar)
        batteryStatusImage = findViewById(R.id.ivBatteryStatus)
        batteryArrowImage = findViewById(R.id.ivBatteryArrow)
        // Pushes the header content down by PageHeader.extraPaddingTop, then assigns the params
        // back so the view is laid out again with the new margin.
        rlReadPageHead?.layoutParams?.apply {
            (this as ViewGroup.MarginLayoutParams).topMargin = PageHeader.extraPaddingTop
            rlReadPageHead?.layoutParams = this
        }
        ivArrow?.setOnClickListener {
            onBackClickListener?.onBackClick()
        }
    }

    /**
     * Runs on every refresh and reads readConfig each time, so a changed theme shows on the next
     * page update. Text uses 48% alpha, the arrow 36%, the battery fill 24% and its track 12%.
     */
    private fun applyTheme() {
        val horizontalPadding = readConfig.pageLayout().padding().horizontal()
        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        readConfig.theme().textColor().also {
            val levelTextColor: Int = ColorUtil.withAlpha(it, 0.48f)
            chapterNameTextView?.setTextColor(levelTextColor)
            percentTextView?.setTextColor(levelTextColor)

            // 左箭头
            val arrowDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_arrow_left, null)
            val tintColor = ColorUtil.withAlpha(it, 0.36f)
            val tintDrawable = ColorUtil.tint(tintColor, arrowDrawable)
            // The tint result is a collection; only its first drawable is used, and the arrow
            // keeps its old image when the result is null or empty.
            if (!tintDrawable.isNullOrEmpty()) ivArrow?.setImageDrawable(tintDrawable[0])

            // 电池
            val progress = ColorUtil.withAlpha(it, 0.24f)  // 进度颜色
            val background = ColorUtil.withAlpha(it, 0.12f)
            progressBar?.apply {
                progressDrawable?.apply {
                    // Only a LayerDrawable is recoloured, treating layer 0 as the track and layer
                    // 1 as the fill; SRC mode replaces their pixels with the flat colour.
                    if (this is LayerDrawable) {
                        val backgroundDrawable = this.getDrawable(0)
                        val progressDrawable = this.getDrawable(1)
                        // 进度条背景色
                        backgroundDrawable.setColorFilter(background, PorterDuff.Mode.SRC)
                        progressDrawable.setColorFilter(progress, PorterDuff.Mode.SRC)
                    }
                }
            }
        }

        // A failure while reading the theme background is only logged, and the view keeps its
        // previous background.
        try {
            background = readConfig.theme().background()
        } catch (e: Exception) {
            Logger2.error("ScrollFlipHeadView", e.message)
        }
    }

    private fun isLoaded(page: ReadPage<*>): Boolean {
        return true
    }


    /**
     * Left empty; theming comes from readConfig inside refresh instead of this event.
     */
    override fun applyTheme(theme: FlipRenderEvent) {
    }

    /**
     * A null book info or null page hides the header without changing its text.
     */
    override fun updateFooter(page: ReadPage<*>?) {
        if (mBookInfo != null && page != null) {
            mShow = true
            if (page.isHeaderHidden()) {
                mShow = false
            } else {
                if (isLoaded(page)) {
                    // The chapter title is looked up with id 0L first; the page's own chapter
                    // title is used only when that lookup yields empty text.
                    setHeaderInfo(mChapterManager.getChapterTitle(0L))
                    // 按章节拿不到标题才按页拿
                    if (TextUtils.isEmpty(mHeaderInfo)) {
                        setHeaderInfo(page.getChapter().getTitle())
                    }
                } else {
                    // 没有加载成功的特殊页面
                    if (page.pageContent() is SpecialPage2) {
                        mShow = false
                    } else {
                        setHeaderInfo(mBookInfo.getBookName())
                    }
                }
            }
            (page.getPageIndexInfo()).apply {
                // The position is one-based, so the fifth page of ten gives (4 + 1) / 10 = 0.5.
                readProgress = (pageIndex + 1) / pageCount.toFloat()
            }

            refresh()
        } else {
            mShow = false
            // INVISIBLE, unlike GONE, keeps the header's space in the layout.
            visibility = View.INVISIBLE
        }
    }

    override fun onBatteryChanged(level: Int, scale: Int, status: Int) {
        Logger2.info("ScrollFlipHeadView", "batterChanged level:$level scale:$scale status:$status")
        // Float arithmetic keeps the fraction; level 45 with scale 50 gives 45 × 100 / 50 = 90.0.
        setBatteryLevel(level.toFloat() * 100 / scale)
        setBatteryStatus(status)
    }

    override fun updateTime() {
        // Uses the 24-hour pattern in the default locale, so 9:05 pm shows as 21:05.
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val timeString = sdf.format(Date())
        timeTextView?.text = timeString
    }

    override fun getView(): View {
        return this
    }

    /**
     * 根据是否显示页头来刷新显示
     */
    fun refresh() {
        // The percent is rewritten only when header text exists; otherwise the percent view keeps
        // whatever it showed before.
        if (mShow) {
            visibility = View.VISIBLE
            applyTheme()
            chapterNameTextView?.text = mHeaderInfo
            if (mHeaderInfo.isNotEmpty()) {
                updatePercent()
            }
            updateTime()
        } else {
            visibility = View.INVISIBLE
        }
    }

    /**
     * The percent is truncated to an int, so 99.9 becomes 99. The arrow is drawn at 24% alpha only
     * at exactly 100 and at 12% below that.
     */
    fun setBatteryLevel(level: Float) {
        batteryPercent = level
        val percent = level.toInt()
        readConfig.theme().textColor().also {
            // 右箭头
            val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_battery_right, null)
            if (percent == 100) {
                val tintColor = ColorUtil.withAlpha(it, 0.24f)
                val tintDrawable = ColorUtil.tint(tintColor, drawable)
                if (!tintDrawable.isNullOrEmpty()) batteryArrowImage?.setImageDrawable(tintDrawable[0])
            } else {
                val tintColor = ColorUtil.withAlpha(it, 0.12f)
                val tintDrawable = ColorUtil.tint(tintColor, drawable)
                if (!tintDrawable.isNullOrEmpty()) batteryArrowImage?.setImageDrawable(tintDrawable[0])
            }
        }
        progressBar?.progress = percent
    }

    fun setBatteryStatus(status: Int) {
        batteryStatus = status
        // The charging icon shows while charging or full; in any other status it is GONE, so it
        // takes no room.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) { // 充电状态显示
            batteryStatusImage?.visibility = View.VISIBLE
            readConfig.theme().textColor().also {
                val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_dianchi, null)
                val tintColor = ColorUtil.withAlpha(it, 0.24f)
                val tintDrawable = ColorUtil.tint(tintColor, drawable)
                if (!tintDrawable.isNullOrEmpty()) batteryStatusImage?.setImageDrawable(tintDrawable[0])
            }
        } else {
            batteryStatusImage?.visibility = View.GONE
        }
    }

    fun updatePercent() {
        // DecimalFormat "#0.0" keeps one decimal and at least one integer digit: 0.4567 gives
        // 45.67, shown as "·45.7%", and 0.003 gives "·0.3%".
        val progressTextPercent = ((readProgress * 100)).toFloat()
        val progressText = DecimalFormat("#0.0").format(progressTextPercent) + "%"
        percentTextView?.text = "·$progressText"
    }

    fun setHeaderInfo(headerInfo: String?) {
        // Mapping null to an empty string lets refresh test emptiness and assign the text without
        // null checks.
        mHeaderInfo = if (headerInfo == null) {
            ""
        } else {
            StringUtil2.clean(headerInfo)
        }
    }

    fun setOnBackClickListener(onBackClickListener: PageHeader.OnBackClickListener) {
        this.onBackClickListener = onBackClickListener
    }


}
