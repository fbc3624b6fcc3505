/*
 * Draws a footer strip with clock, reading percentage, page count, a battery level bar and a
 * charging icon, all tinted from the theme's text color. The constructor inflates the layout, sets
 * horizontal padding and starts a 55-second redraw loop. onAttachedToWindow registers a
 * minute-tick receiver and reads battery state, and onDetachedFromWindow unregisters that
 * receiver. updateFooter derives the page label and fraction, then pushes them through
 * setPercentText, setPageCountText, updateTime, setShowLeftInfo and updateBottomMargin in that
 * order. applyTheme does nothing; colors are re-read from readConfig.theme() each time
 * updateTextColor or a battery method runs.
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
import com.ixlefen.allavo.R as LoginR
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import color.ColorUtil
import config.ReadConfig
import footer.FooterContainer
import headerfooter.HeaderFooterView
import app.reporter.log.Logger2
import page.ReadPage
import specialpage.SpecialPage2
import render.FlipRenderEvent

class ReadFootView(context: Context, attrs: AttributeSet?, private val bookInfo: YWReadBookInfo?, val readConfig: ReadConfig) :
    FrameLayout(context, attrs), HeaderFooterView, FooterContainer {

    companion object {
    }

    override fun getView(): View = this

    private var mTimeTV: TextView? = null
    private var mMarkedPercentTV: TextView? = null
    private var mTotalPagesTV: TextView? = null
    private var mPageCountText: String? = null
    private var mChargeIv: ImageView? = null
    private var mBatteryLeftIv: ImageView? = null
    /**
     * Hold the last values passed to setPercentText, updateBatteryPercent and updateBatteryStatus.
     */
    private var mPercent = 0f
    private var mBatteryLevel = 0f
    private var mBatteryStatus = 0
    private var mPercentPb: ProgressBar? = null
    private var enable = true

    /**
     * Registered for ACTION_TIME_TICK in onAttachedToWindow; each minute tick redraws the view but
     * leaves the clock text unchanged.
     */
    private val timeChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invalidate()
        }
    }

    /**
     * Redraws and re-posts itself every 55000 ms; the clock text itself is set only by updateTime.
     */
    private val mUpdateTimeTask: Runnable = object : Runnable {
        override fun run() {
            invalidate()
            postDelayed(this, 55 * 1000)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_read_page_foot, this, true)
        // These are FrameLayout params, so updateBottomMargin acts only once the view holds
        // RelativeLayout params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        initView()
        updateTextColor()
        // Both sides use the page layout's horizontal margin; vertical padding is zero.
        val padding = readConfig.pageLayout().margins().horizontal()
        setPadding(padding, 0, padding, 0)
        postDelayed(mUpdateTimeTask, 55 * 1000)
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        val batteryStatus = context.registerReceiver(null, ifilter)
        if (batteryStatus != null) {
            onBatteryChanged(batteryStatus.getIntExtra("level", 0),//当前电池电量
                batteryStatus.getIntExtra("scale", 100),//总电量
                batteryStatus.getIntExtra("status", -1)//电池充电状态
            )
        }
    }

    /**
     * @return 当前正在阅读的book信息
     */
    fun getCurBookInfo(): YWReadBookInfo? {
        return bookInfo
    }

    private fun initView() {
        mTimeTV = findViewById(R.id.tvTime)
        mMarkedPercentTV = findViewById(R.id.tvPercent)
        mTotalPagesTV = findViewById(R.id.tvPageCount)
        mPercentPb = findViewById(LoginR.id.progressBar)
        mChargeIv = findViewById(R.id.ivBatteryStatus)
        mBatteryLeftIv = findViewById(R.id.ivBatteryArrow)
    }

    private fun updateTextColor(){
        // Three alpha levels of one text color: 0.48 for all text, 0.24 for the progress fill,
        // 0.12 for the progress track.
        val textColor = readConfig.theme().textColor()

        val colorLight = ColorUtil.withAlpha(textColor, 0.48f)
        val colorMiddle = ColorUtil.withAlpha(textColor, 0.24f)
        val colorDeep = ColorUtil.withAlpha(textColor, 0.12f)
        val progressDrawable = mPercentPb?.progressDrawable
        // Tinting runs only for a LayerDrawable, with layer 0 as the track and layer 1 as the
        // fill; SRC mode replaces each layer's own color.
        if (progressDrawable is LayerDrawable) {
            val bgDrawable = progressDrawable.getDrawable(0)
            val fgDrawable = progressDrawable.getDrawable(1)
            bgDrawable.setColorFilter(colorDeep, PorterDuff.Mode.SRC)
            fgDrawable.setColorFilter(colorMiddle, PorterDuff.Mode.SRC)
        }

        mMarkedPercentTV?.setTextColor(colorLight)
        mTotalPagesTV?.setTextColor(colorLight)
        mTimeTV?.setTextColor(colorLight)
    }

    override fun applyTheme(theme: FlipRenderEvent) {
    }

    /**
     * Null page or book, a hidden page and a special page each leave the footer INVISIBLE and skip
     * every update below.
     */
    override fun updateFooter(page: ReadPage<*>?) {
        if (page == null || bookInfo == null) {
            visibility = View.INVISIBLE
            return
        }
        if(page.isPageHidden()){
            visibility = View.INVISIBLE
            return
        }
        if (isSpecialPage(page)) {
            visibility = View.INVISIBLE
            return
        }
        val bookRecord = page.getPageIndexInfo()
        val curPageNum = bookRecord.pageIndex + 1
        val curPageNumTx = curPageNum.toString() + "/" + bookRecord.pageCount
        visibility = View.VISIBLE
        // Fraction of pages read, counting the current page: index 9 of 40 gives 0.25, shown as
        // "25.0%".
        setPercentText(curPageNum.toFloat() / bookRecord.pageCount)
        setPageCountText(true, curPageNumTx)
        updateTime()
        setShowLeftInfo(true)
        updateBottomMargin()
    }

    /**
     * Views change only while attached, which is why onAttachedToWindow reads the sticky broadcast
     * again. Level 45, scale 100 gives 45.0.
     */
    override fun onBatteryChanged(level: Int, scale: Int, status: Int) {
        Logger2.e("ReadFootView", "batterChanged level:$level scale:$scale status:$status")
        if (isAttachedToWindow) {
            val percent = level * 100f / scale
            updateBatteryPercent(percent)
            updateBatteryStatus(status)
        }
    }

    override fun updateTime() {
        // 24-hour hours and minutes in the default locale, for example "09:05".
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        val currentTime = sdf.format(Date())
        mTimeTV?.text = currentTime
    }

    /**
     * Same rules as HorPageFooter's version, but the PreviewActivity base is 4dp instead of 12dp.
     */
    fun updateBottomMargin(extraMargin: Int? = null) {
        var resultY = 0
        if (context is PreviewActivity) {
            resultY = DensityUtils.dpToPx(4f)
            resultY += extraMargin ?: 0
        }

        val layoutParams = layoutParams
        if (layoutParams !is RelativeLayout.LayoutParams) return
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        if (layoutParams.bottomMargin == resultY) return
        layoutParams.bottomMargin = resultY
        this.layoutParams = layoutParams
    }

    fun updateBatteryPercent(level: Float) {
        mBatteryLevel = level
        // Truncates, so 99.9 becomes 99. Only exactly 100 tints the end-cap icon like the fill;
        // any lower value tints it like the track.
        val percent = level.toInt()
        val color = readConfig.theme().textColor()
        val src = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_battery_right, null)
        if (percent == 100) {
            val colorMiddle = ColorUtil.withAlpha(color, 0.24f)
            val arr = ColorUtil.tint(colorMiddle, src)
            // Only the first tinted drawable is used; a null or empty result leaves the previous
            // icon in place.
            if (arr!= null && arr.isNotEmpty()) {
                mBatteryLeftIv?.setImageDrawable(arr[0])
            }
        } else {
            val colorDeep = ColorUtil.withAlpha(color, 0.12f)
            val arr = ColorUtil.tint(colorDeep, src)
            if (arr != null && arr.isNotEmpty()) {
                mBatteryLeftIv?.setImageDrawable(arr[0])
            }
        }
        Logger2.e("ReadFootView", "updateBatteryPercent percentText:$percent")
        mPercentPb?.progress = percent
    }

    fun updateBatteryStatus(status: Int) {
        mBatteryStatus = status
        // 充电中：充满为止
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            mChargeIv?.visibility = View.VISIBLE

            val color = readConfig.theme().textColor()
            val src = ResourcesCompat.getDrawable(context.resources, R.drawable.vector_dianchi, null)
            val colorMiddle = ColorUtil.withAlpha(color, 0.24f)
            val arr = ColorUtil.tint(colorMiddle, src)
            if (arr != null && arr.isNotEmpty()) {
                mChargeIv?.setImageDrawable(arr[0])
            }
        } else {
            mChargeIv?.visibility = View.GONE
        }
    }

    fun setPageCountText(visible: Boolean, text: String?) {
        mPageCountText = text
        if (visible) {
            // Text is stored even when not visible; null or empty becomes "0/0" only when it is
            // shown.
            if (mPageCountText == null || mPageCountText!!.isEmpty()) {
                mPageCountText = "0/0"
            }
            mTotalPagesTV?.text = mPageCountText
        }
    }

    fun setPercentText(percent: Float) {
        mPercent = percent
        val percentFormat = DecimalFormat("#0.0")
        // "#0.0" keeps one decimal and at least one integer digit: 0.256 gives "25.6%", 0.004
        // gives "0.4%".
        mMarkedPercentTV?.text = percentFormat.format((percent * 100).toDouble()) + "%"
        // Re-tinting on every percent update is how theme color changes reach the text and bar,
        // since applyTheme is empty.
        updateTextColor()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A failed registration is printed and otherwise ignored, so attaching still goes on to
        // read battery state.
        try {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_TIME_TICK)
            context.registerReceiver(timeChangeReceiver, filter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (batteryStatus != null) {
            onBatteryChanged(batteryStatus.getIntExtra("level", 0),//当前电池电量
                batteryStatus.getIntExtra("scale", 100),//总电量
                batteryStatus.getIntExtra("status", -1)//电池充电状态
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            // Unregistering a receiver that never registered throws; the catch keeps detach from
            // failing.
            context.unregisterReceiver(timeChangeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles only the percent and page-count texts; the clock and battery stay as they are.
     */
    fun setShowLeftInfo(showLeftInfo: Boolean) {
        if (showLeftInfo) {
            mMarkedPercentTV?.visibility = View.VISIBLE
            mTotalPagesTV?.visibility = View.VISIBLE
        } else {
            mMarkedPercentTV?.visibility = View.GONE
            mTotalPagesTV?.visibility = View.GONE
        }
    }

    /**
     * A page counts as special when its content is a SpecialPage2.
     */
    private fun isSpecialPage(page: ReadPage<*>?): Boolean {
        return page?.pageContent() is SpecialPage2;
    }
}
