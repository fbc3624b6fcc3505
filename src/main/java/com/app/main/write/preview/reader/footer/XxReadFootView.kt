/*
 * Draws the reading-page footer: a clock, the reading percentage, a page counter and a battery
 * gauge. The init block inflates the layout, applies theme colours and page padding, and reads the
 * battery once from the sticky battery broadcast. The host calls updateFooter with each page; it
 * either hides the footer or fills in the counter and percentage and refreshes the clock text. A
 * runnable that re-posts itself every 55 seconds and an ACTION_TIME_TICK receiver, registered only
 * while attached, both just call invalidate(). The clock text itself changes only when updateTime
 * runs.
 */
package com.app.main.write.preview.reader.footer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.BatteryManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.app.main.write.activity.PreviewActivity
import com.app.utils.DensityUtils
import com.ixlefen.authorapp.R
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import page.ReadPage
import color.ColorUtil
import specialpage.SpecialPage2
import render.FlipRenderEvent
import app.reporter.log.Logger2
import headerfooter.HeaderFooterView
import footer.FooterContainer
import config.ReadConfig

/**
 * Every updateFooter call hides the footer when curBookInfo is null, so a footer built without
 * book info never becomes visible.
 */
class XxReadFootView(context: Context, attrs: AttributeSet?,val curBookInfo: YWReadBookInfo?,val readConfig: ReadConfig): FrameLayout(context, attrs),
    HeaderFooterView, FooterContainer {
    /** 时间 */
    private var tvTime: TextView? = null

    /** 书籍进度 */
    private var tvPercent: TextView? = null

    /** 页码 */
    private var tvPageCount: TextView? = null

    private var progressBar: ProgressBar? = null

    private var ivBatteryArrow: ImageView? = null

    private var rlBattery: RelativeLayout? = null

    /**
     * Fraction of the chapter read; updateFooter sets it in the range 0 to 1.
     */
    private var readPercent = 0f

    /**
     * Battery level on a 0–100 scale, e.g. level 45 with scale 50 gives 90.0.
     */
    private var batteryPercent = 0f

    /**
     * Last page-counter text; setPageInfo replaces a missing or empty value with "0/0" when the
     * counter is shown.
     */
    private var pageInfo: String? = null

    private var mShow: Boolean = true

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow; on each minute
     * tick it only forces a redraw.
     */
    private val timeTickReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invalidate()
        }
    }

    /**
     * Each run re-posts the runnable, so the single post in init keeps it firing every 55,000 ms.
     */
    private val refreshRunnable: Runnable = object : Runnable {
        override fun run() {
            invalidate()
            postDelayed(this, (1000 * 55).toLong())
        }
    }

    init {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so this must run before initViews looks them up.
        LayoutInflater.from(context).inflate(R.layout.xx_view_read_page_foot, this, true)
        layoutParams = LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        initViews()
        updateTextColors()
        // The horizontal padding matches the page content's padding, so the footer lines up with
        // the text column.
        val marginHor = readConfig.pageLayout().padding().horizontal()
        setPadding(marginHor, 0, marginHor, 0)
        postDelayed(refreshRunnable, (1000 * 55).toLong())
        // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent;
        // nothing stays registered, so the battery is read just this once here. The result can be
        // null.
        val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (batteryIntent != null){
            val level: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            // With a missing scale extra the default is 100, so the level is then taken directly
            // as a percentage.
            val scale: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            val status: Int = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            onBatteryChanged(level, scale, status)
        }
    }

    private fun initViews(){
        tvTime = findViewById(R.id.tvTime)
        tvPercent = findViewById(R.id.tvPercent)
        tvPageCount = findViewById(R.id.tvPageCount)
        progressBar = findViewById(com.ixlefen.allavo.R.id.progressBar)
        ivBatteryArrow = findViewById(R.id.ivBatteryArrow)
        rlBattery = findViewById(R.id.rl_battery)
    }

    /**
     * All three texts and the progress fill use the theme text colour at 48% alpha. Only layer 1
     * of a LayerDrawable progress drawable gets the filter. updateReadPercent calls this again, so
     * a theme change shows on the next page update.
     */
    private fun updateTextColors() {
        val textColor = readConfig.theme().textColor()
        val textColor48 = ColorUtil.withAlpha(textColor, 0.48f)
        val textColor24 = ColorUtil.withAlpha(textColor, 0.24f)
        val textColor12 = ColorUtil.withAlpha(textColor, 0.12f)

        progressBar?.progressDrawable.let {
            if(it is LayerDrawable){
                val backgroundDrawable = it.getDrawable(0)
                val percentDrawable = it.getDrawable(1)
                percentDrawable.setColorFilter(textColor48, PorterDuff.Mode.SRC)
            }
        }

        tvPercent?.setTextColor(textColor48)
        tvPageCount?.setTextColor(textColor48)
        tvTime?.setTextColor(textColor48)
    }

    /**
     * 更新电池颜色与电量
     * @param percent
     */
    private fun updateBatteryPercent(percent: Float){
        // Both battery drawables are reloaded from resources and re-tinted on every call. The bar
        // receives the truncated integer, e.g. 87.9 becomes 87.
        batteryPercent = percent
        val percentText = percent.toInt()
        val textColor = readConfig.theme().textColor()
        val batteryImg = ResourcesCompat.getDrawable(context.resources, R.drawable.batter_view_small_icon, null)
        val batteryBg = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_batter_view_for_xx, null)
        val batteryImageColor48 = ColorUtil.withAlpha(textColor, 0.48f)
        val tintedArrows = ColorUtil.tint(batteryImageColor48, batteryImg)
        val tintedBackgrounds = ColorUtil.tint(batteryImageColor48, batteryBg)
        // Only the first tinted drawable is used; a null or empty result leaves the previous image
        // in place.
        if (null != tintedArrows && tintedArrows.isNotEmpty()) {
            ivBatteryArrow?.setImageDrawable(tintedArrows[0]);
        }
        if (null != tintedBackgrounds && tintedBackgrounds.isNotEmpty()) {
            rlBattery?.background = tintedBackgrounds[0]
        }

        Logger2.e("ReadFootView", "updateBatteryPercent percentText:$percentText")
        progressBar?.progress = percentText
    }

    /**
     * 更改页码
     * @param showPageInfo
     * @param info
     */
    private fun setPageInfo(showPageInfo: Boolean, info: String?) {
        // The value is stored even when showPageInfo is false; the text view changes only when it
        // is true.
        pageInfo = info
        if(showPageInfo){
            if(info == null || info.isEmpty()){
                pageInfo = "0/0"
            }
            tvPageCount?.text = pageInfo
        }
    }

    /**
     * 更改百分比
     * @param percent
     */
    private fun updateReadPercent(percent: Float) {
        readPercent = percent
        // "#0.0" keeps one decimal, e.g. 0.25 becomes "25.0%" and 0.0123 becomes "1.2%".
        val ratio = DecimalFormat("#0.0").format(percent * 100) + "%"
        tvPercent?.text = ratio
        updateTextColors()
    }

    /**
     * 是否显示左边的页码以及百分比
     * @param showLeftInfo
     */
    private fun setShowLeftInfo(showLeftInfo: Boolean) {
        if(showLeftInfo){
            tvPercent?.visibility = View.VISIBLE
            tvPageCount?.visibility = View.VISIBLE
        }else{
            tvPercent?.visibility = View.GONE
            tvPageCount?.visibility = View.GONE
        }
    }

    override fun updateFooter(readPage: ReadPage<*>?) {
        // Each early return sets INVISIBLE rather than GONE, so the footer keeps its layout space
        // while hidden.
        if(readPage == null || curBookInfo == null){
            // 没有curBookInfo，不显示
            visibility = INVISIBLE
            return
        }
        if(readPage.isPageHidden()){
            // 补页，不显示
            visibility = INVISIBLE
            return
        }
        if(isSpecialPage(readPage)){
            // 说明页，底部不显示
            visibility = INVISIBLE
            return
        }
        val pageInfo = readPage.getPageIndexInfo()
        val pageIndex = pageInfo.pageIndex
        val totalPage = pageInfo.pageCount
        // pageIndex is zero-based. For example, index 4 of 10 pages shows "5/10" and a read
        // fraction of 0.5.
        val pageInfoStr = "${pageIndex + 1}/$totalPage"
        visibility = VISIBLE
        updateReadPercent((pageIndex + 1) / totalPage.toFloat())
        setPageInfo(true, pageInfoStr)
        updateTime()
        setShowLeftInfo(true)
        updateBottomMargin()
    }

    override fun onBatteryChanged(level: Int, scale: Int, status: Int) {
        Logger2.e("ReadFootView", "batterChanged level:$level scale:$scale status:$status")
        // The division is done in float, so level 45 with scale 50 gives 90.0 rather than an
        // integer result.
        val percent = 100F * level / scale
        try {
            // Any Throwable from loading or tinting drawables is printed and swallowed, so a
            // battery update never throws to its caller.
            updateBatteryPercent(percent);
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun updateTime() {
        // A new 24-hour formatter in the default locale is built on each call, giving text such as
        // "09:05".
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val timeText = sdf.format(Date())
        tvTime?.text = timeText
    }

    override fun applyTheme(event: FlipRenderEvent) {

    }

    /**
     * The margin is applied only when the current params are RelativeLayout.LayoutParams; with any
     * other params this does nothing.
     */
    fun updateBottomMargin(extraMargin: Int? = null){
        var marginBottom = 0
        if (context is PreviewActivity) {
            // Extra bottom space only inside PreviewActivity: 4dp plus extraMargin, with null counting
            // as 0.
            marginBottom += DensityUtils.dp2px(4F) + (extraMargin ?: 0)
        }
        val layoutParams = layoutParams as? RelativeLayout.LayoutParams
        if(layoutParams != null){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // setLayoutParams is called only when the margin actually differs, which avoids a
            // layout pass on every page update.
            if(layoutParams.bottomMargin != marginBottom){
                layoutParams.bottomMargin = marginBottom
                setLayoutParams(layoutParams)
            }
        }
    }

    override fun getView(): View {
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration here pairs with the unregister in onDetachedFromWindow; exceptions from
        // either call are printed and ignored.
        try {
            val tickFilter = IntentFilter()
            tickFilter.addAction(Intent.ACTION_TIME_TICK)
            context.registerReceiver(timeTickReceiver, tickFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            context.unregisterReceiver(timeTickReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isSpecialPage(page: ReadPage<*>?): Boolean {
        // True only for a non-null page whose content is a SpecialPage2.
        return if (page == null || page.pageContent() !is SpecialPage2) {
            false
        } else true
    }

    companion object
}
