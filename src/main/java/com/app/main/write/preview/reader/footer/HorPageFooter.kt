/*
 * Shows a battery widget that also carries the page label and reading progress, as the footer for
 * horizontally flipped pages. The constructor reads the current battery level from the sticky
 * ACTION_BATTERY_CHANGED broadcast. After that, the host calls onBatteryChanged, updateTime,
 * applyTheme and updateFooter. updateFooter first settles visibility as GONE, INVISIBLE or
 * VISIBLE. Only when the footer ends up visible does it store realPage and progress, hand them to
 * the widget through refreshViews, and set the bottom margin.
 */
package com.app.main.write.preview.reader.footer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.app.main.write.activity.PreviewActivity
import com.app.utils.DensityUtils
import com.ixlefen.authorapp.R
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import config.ReadConfig
import footer.FooterContainer
import headerfooter.HeaderFooterView
import progress.ProgressUtil
import page.ReadPage
import specialpage.SpecialPage2
import render.FlipRenderEvent

/**
 * Built only from code, with a book info and a read config; a null bookInfo keeps updateFooter
 * returning INVISIBLE.
 */
@SuppressLint("ViewConstructor")
class HorPageFooter(ctx: Context, private val bookInfo: YWReadBookInfo?, val readConfig: ReadConfig) :
    RelativeLayout(ctx), HeaderFooterView, FooterContainer {


    companion object {
    }

    override fun getView(): View = this

    /**
     * Page label and progress fraction from the last visible updateFooter, read only by
     * refreshViews.
     */
    private var realPage = ""
    private var progress = 0.0
    private val batteryView: BatterView

    init {
        LayoutInflater.from(context).inflate(R.layout.readerpage_footer, this, true)
        batteryView = findViewById(R.id.batter_view)
        batteryView.setReadConfig(readConfig)
        batteryView.setType(1)
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver registers nothing; the call just returns the last sticky battery intent,
        // or null.
        val batteryStatus = context.registerReceiver(null, batteryFilter)
        if (batteryStatus != null) {
            val level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            val scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            // Integer math truncates: level 45, scale 100 gives 45; level 1, scale 3 gives 33.
            batteryView.value = (level * 100 / scale)
        }
    }

    fun getCurBookInfo(): YWReadBookInfo? = bookInfo

    /**
     * Same truncating integer percent as the constructor; the redraw is scheduled only while
     * attached.
     */
    override fun onBatteryChanged(level: Int, scale: Int, status: Int) {
        batteryView.value = (level * 100 / scale)
        if (isAttachedToWindow) {
            ViewCompat.postInvalidateOnAnimation(batteryView)
        }
    }

    /**
     * Sets no text; it only schedules a battery widget redraw on the next animation frame, and
     * only while attached.
     */
    override fun updateTime() {
        if (isAttachedToWindow) {
            ViewCompat.postInvalidateOnAnimation(batteryView)
        }
    }

    /**
     * Keeps the numerator from exceeding the denominator: 3 of 10 gives "3/10", but 7 of 5 gives
     * "7/7".
     */
    private fun formatPage(curPage: Int, totalPage: Int): String {
        return if (curPage <= totalPage) {
            "$curPage/$totalPage"
        } else {
            "$curPage/$curPage"
        }
    }

    override fun applyTheme(theme: FlipRenderEvent) {
        batteryView.onThemeEvent(theme)
    }

    override fun updateFooter(page: ReadPage<*>?) {
        val displayType = readConfig.progressDisplayType()
        // Any display type other than 1 or 2 collapses the footer (GONE); every later early return
        // only hides it (INVISIBLE).
        if (displayType != 1 && displayType != 2) {
            visibility = View.GONE
            return
        }
        if (page == null || bookInfo == null) {
            visibility = View.INVISIBLE
            return
        }
        val bookRecord = page.getPageIndexInfo()
        val curPageNumTx: String
        if (bookInfo.isLocalBook()) {
            if (page.isSecondaryPageHidden()) {
                visibility = View.INVISIBLE
                return
            }
            // Local books label by secondary page, for example secondaryPageIndex 2 of 10 gives
            // "3/10", and skip the special-page check.
            curPageNumTx = (bookRecord.secondaryPageIndex + 1).toString() + "/" + bookRecord.secondaryPageCount
        } else {
            if (page.isPageHidden()) {
                visibility = View.INVISIBLE
                return
            }
            if (isSpecialPage(page)) {
                visibility = View.INVISIBLE
                return
            }
            val pageIndex = bookRecord.pageIndex + 1
            curPageNumTx = formatPage(pageIndex, bookRecord.pageCount)
        }
        visibility = View.VISIBLE
        // Progress always uses the primary pageIndex and pageCount, even when the label is
        // secondary: index 4 of 20 gives 0.25.
        progress = ((bookRecord.pageIndex + 1).toFloat() / bookRecord.pageCount).toDouble()
        realPage = curPageNumTx
        refreshViews()
        updateBottomMargin()
    }

    private fun refreshViews() {
        batteryView.setPercent(ProgressUtil.formatPercent(progress))
        batteryView.setRealPage(realPage)
        ViewCompat.postInvalidateOnAnimation(batteryView)
    }

    /**
     * The margin is 12dp plus extraMargin only when the context is a PreviewActivity; otherwise it
     * is 0 and extraMargin is ignored.
     */
    fun updateBottomMargin(extraMargin: Int? = null) {
        var resultY = 0
        if (context is PreviewActivity) {
            resultY = DensityUtils.dpToPx(12f)
            resultY += extraMargin ?: 0
        }

        val layoutParams = layoutParams
        if (layoutParams !is RelativeLayout.LayoutParams) return
        // The bottom rule is added on every call, even when the margin check below returns early.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        if (layoutParams.bottomMargin == resultY) return
        layoutParams.bottomMargin = resultY
        // Reassigning the params requests a new layout; it happens only when the margin actually
        // changed.
        this.layoutParams = layoutParams
    }

    /**
     * A page counts as special when its content is a SpecialPage2.
     */
    private fun isSpecialPage(page: ReadPage<*>?): Boolean {
        return page?.pageContent() is SpecialPage2;
    }
}
