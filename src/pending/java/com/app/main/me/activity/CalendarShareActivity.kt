/*
 * Builds a shareable poster from calendar data passed as JSON in the "CALENDAR_UP_DATA" extra.
 * onCreate inflates the share layout into the menu content, binds views, parses the bean, sets
 * mContext, and styles static parts. It then binds author images, text and a 7-column calendar
 * grid, and posts a step that stretches the background to the main layout's height. mainLayout is
 * handed out as the poster view through SharePosterView.
 */
package com.app.main.me.activity

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.me.CalendarUpAdapter
import com.app.beans.calendar.CalendarUpBean
import com.app.main.base.activity.MenuActivity
import com.app.utils.DateUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.view.RCView.RCImageView
import com.app.view.RCView.RCRelativeLayout
import com.ixlefen.authorapp.R
import share.SharePosterView
import java.util.Date

/**
 * 日历数据分享页
 */
class CalendarShareActivity : MenuActivity(), SharePosterView {
    /**
     * Set to this in onCreate before initView. If it were still null, the gradient block in
     * initView would be skipped and the adapter and grid would get a null context.
     */
    private var mContext: Activity? = null

    private lateinit var mainLayout: RelativeLayout
    private lateinit var bgLayout: RelativeLayout
    private lateinit var cardView: RCRelativeLayout
    private lateinit var topLayout: LinearLayout
    private lateinit var dateTodayText: TextView
    private lateinit var centerLayout: LinearLayout
    private lateinit var numCountText: TextView
    private lateinit var tipsText: TextView
    private lateinit var dataRecyclerView: RecyclerView

    private lateinit var avatarImage: RCImageView
    private lateinit var authorNameText: TextView
    private lateinit var badgeImage: ImageView
    private lateinit var codeTipsText: TextView
    private lateinit var codeImage: ImageView

    private var calendarAdapter: CalendarUpAdapter? = null
    private var calendarData: CalendarUpBean? = null

    private fun initView() {
        // todayPrefix is declared further down, but property initializers run at construction, so
        // it is already set when onCreate calls this.
        dateTodayText.text = "$todayPrefix${DateUtils.format(Date().time, "yyyy年MM月dd日")}"

        mContext?.run {
            val drawable = GradientDrawable()
            // Fades from the white_30 colour to the white_15 colour across the top bar, left to
            // right.
            drawable.setColors(
                intArrayOf(
                    resources.getColor(R.color.white_30),
                    resources.getColor(R.color.white_15)
                )
            )
            drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
            topLayout.background = drawable
        }

        // Renders the tip with its colour spans and the bold middle part.
        codeTipsText.text = Html.fromHtml(
            "<font color='#577395'>长按二维码来「</font><b><font color='#577395'>作家助手APP</font></b><font color='#577395'>」</font>"
        )
    }

    private fun scheduleLayoutSync() {
        try {
            // The posted sync runs after this method returns, so bindCalendarData below fills the
            // views first and the measured height includes the bound content.
            mainLayout.post { syncBackgroundHeight(this) }
            bindCalendarData(calendarData)
        } catch (e: RuntimeException) {
            return
        }
    }

    // 主布局尚未完成布局时先测量，再让背景高度与主布局一致
    private fun syncBackgroundHeight(activity: CalendarShareActivity) {
        // Before the first layout pass, a width or height of 0 means measuredHeight is not valid
        // yet. An UNSPECIFIED measure gives the layout's natural height instead.
        if (activity.mainLayout.width == 0 || activity.mainLayout.height == 0) {
            activity.mainLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        val bgParams = activity.bgLayout.layoutParams
        if (bgParams != null) {
            bgParams.height = activity.mainLayout.measuredHeight
        }
        // Setting layoutParams again triggers a new layout pass, so the changed height takes
        // effect.
        activity.bgLayout.layoutParams = bgParams
    }

    private fun bindViews() {
        mainLayout = findViewById<RelativeLayout>(R.id.rl_main)
        bgLayout = findViewById<RelativeLayout>(R.id.iv_bg)
        cardView = findViewById<RCRelativeLayout>(R.id.cd_view)
        topLayout = findViewById<LinearLayout>(R.id.ll_top)
        dateTodayText = findViewById<TextView>(R.id.tv_date_today)
        centerLayout = findViewById<LinearLayout>(R.id.ll_center)
        numCountText = findViewById<TextView>(R.id.tv_num_count)
        tipsText = findViewById<TextView>(R.id.tv_tips)
        dataRecyclerView = findViewById<RecyclerView>(R.id.rv_data)

        avatarImage = findViewById<RCImageView>(R.id.iv_avatar)
        authorNameText = findViewById<TextView>(R.id.tv_author_name)
        badgeImage = findViewById<ImageView>(R.id.iv_badge)
        codeTipsText = findViewById<TextView>(R.id.tv_code_tips)
        codeImage = findViewById<ImageView>(R.id.iv_code)
    }

    /**
     * A null bean binds nothing, so the views keep their layout defaults.
     */
    private fun bindCalendarData(bean: CalendarUpBean?) {
        if (bean != null) {
            ImageLoader.loadImage(bean.showUrl, badgeImage)

            ImageLoader.loadImageWithPlaceholder(bean.portrait, avatarImage, R.drawable.default_avatar)
            ImageLoader.loadImageWithPlaceholder(bean.shareImg, codeImage, R.drawable.ic_app_code)

            authorNameText.text = bean.authorName
            tipsText.text = bean.showTxt
            // A null dayWords shows as empty text so the adapter below is still set.
            numCountText.text = bean.dayWords ?: ""

            val adapter = calendarAdapter
            // The first bind creates the adapter with stable ids and a 7-column grid. Later binds
            // reuse it through updateData, so the grid is not rebuilt.
            if (adapter == null) {
                calendarAdapter = bean?.run {
                    CalendarUpAdapter(this, false, mContext, true)
                }?.apply {
                    setHasStableIds(true)
                }
                dataRecyclerView.layoutManager = GridLayoutManager(mContext, 7)
                dataRecyclerView.adapter = calendarAdapter
            } else {
                adapter.updateData(bean, false, true)
            }
        }
    }

    private var todayPrefix = "今天 · "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is inflated without a parent, so its root's layout_ attributes are not applied
        // at inflation.
        addToContent(LayoutInflater.from(this).inflate(R.layout.view_share_calendar, null))
        bindViews()
        try {
            // A missing extra or invalid JSON leaves calendarData null, and bindCalendarData then
            // skips binding.
            val jsonStr = intent.getStringExtra("CALENDAR_UP_DATA")
            calendarData = JsonUtils.getGson().fromJson(jsonStr, CalendarUpBean::class.java)
        } catch (e: java.lang.Exception) {
        }

        mContext = this
        initView()

        scheduleLayoutSync()
    }

    override fun getPosterView(): View {
        // The poster is the same mainLayout whose height the background is matched to.
        return mainLayout
    }

    override fun corrections(): String {
        // Returns a fixed string whatever data is shown.
        return "00000000"
    }
}
