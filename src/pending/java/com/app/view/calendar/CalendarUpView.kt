/*
 * Shows a calendar summary card with today's date, a rolling ticker, tip text, a seven-column grid
 * of day data, a badge and a share link. The constructors inflate the layout into this
 * LinearLayout and configure the views once. setCountData then stores the bean, fills the texts,
 * creates or refreshes the grid adapter and rolls the ticker, optionally animating it and the
 * badge. share sends whatever bean setCountData stored last, or null before any call, to
 * CalendarShareActivity as JSON. Every public and private step swallows exceptions, so a failure
 * leaves the card partly filled instead of crashing.
 */
package com.app.view.calendar

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.app.adapters.me.CalendarUpAdapter
import com.app.beans.calendar.CalendarUpBean
import com.app.beans.web.WebViewMenuBean
import com.app.main.me.activity.CalendarShareActivity
import com.app.utils.DateUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.RCView.RCRelativeLayout
import com.robinhood.ticker.TickerView
import com.ixlefen.authorapp.R
import presenter.BasePresenter
import java.util.Date

class CalendarUpView : LinearLayout {
    private lateinit var mView: View
    private lateinit var rcLayout: RCRelativeLayout
    private lateinit var topLayout: LinearLayout
    private lateinit var dateTodayText: TextView
    private lateinit var centerLayout: LinearLayout
    private lateinit var rollView: TickerView
    private lateinit var tipsText: TextView
    private lateinit var ticNameLayout: LinearLayout
    private lateinit var ticNameText: TextView
    private lateinit var dataRecycler: RecyclerView
    private lateinit var shareText: TextView
    private lateinit var badgeImage: ImageView

    private var upBean: CalendarUpBean? = null
    private var adapter: CalendarUpAdapter? = null;

    private var datePrefix = "今天 · ";
    private var mContext: Context? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initView()
    }

    private fun bindViews() {
        rcLayout = mView.findViewById(R.id.rc_layout)
        topLayout = mView.findViewById(R.id.ll_top)
        dateTodayText = mView.findViewById(R.id.tv_date_today)
        centerLayout = mView.findViewById(R.id.ll_center)
        rollView = mView.findViewById(R.id.roll_view)
        tipsText = mView.findViewById(R.id.tv_tips)
        ticNameLayout = mView.findViewById(R.id.ll_ticName)
        ticNameText = mView.findViewById(R.id.tv_ticName)
        dataRecycler = mView.findViewById(R.id.rv_data)
        shareText = mView.findViewById(R.id.tv_share)
        badgeImage = mView.findViewById(R.id.iv_badge)
    }

    private fun initView() {
        try {
            // Inflating with this as the root attaches the layout and returns this same view.
            // mView is therefore the card itself, and bindViews searches its children.
            val root = LayoutInflater.from(mContext).inflate(R.layout.view_calendar_up, this)
            mView = root as LinearLayout

            bindViews()

            // The date text is built only once at construction, from the fixed prefix and the
            // current time formatted as year, month and day.
            val todayStr = datePrefix + DateUtils.format(Date().time, "yyyy年MM月dd日")
            dateTodayText.text = todayStr

            shareText.setOnClickListener { share() }

            // The theme colours and the left-to-right translucent white gradient are applied only
            // when a context was passed in.
            if (mContext != null) {
                if (ViewUtils.isDarkMode()) {
                    centerLayout.setBackgroundColor(mContext!!.resources.getColor(R.color.dark_gray_1))
                } else {
                    centerLayout.setBackgroundColor(mContext!!.resources.getColor(R.color.gray_1))
                }

                val gradientDrawable = GradientDrawable().apply {
                    setColors(intArrayOf(mContext!!.resources.getColor(R.color.white_30), mContext!!.resources.getColor(R.color.white_15)))
                    orientation = GradientDrawable.Orientation.LEFT_RIGHT
                }
                topLayout.background = gradientDrawable
            }
            // With every duration at zero and change animations off, rebinding the adapter in
            // setCountData replaces cells in place rather than cross-fading or sliding them.
            val itemAnimator = dataRecycler.itemAnimator
            if (itemAnimator != null) {
                itemAnimator.addDuration = 0
                itemAnimator.changeDuration = 0
                itemAnimator.moveDuration = 0
                itemAnimator.removeDuration = 0
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                }
            }

            // The ticker rolls for 800 ms at constant speed, scrolling downward. The character
            // lists decide which characters can animate between values.
            rollView.animationDuration = 800
            rollView.animationInterpolator = LinearInterpolator()
            rollView.gravity = Gravity.START
            rollView.setPreferredScrollingDirection(TickerView.ScrollingDirection.DOWN)
            rollView.setCharacterLists(BasePresenter.getCharacterLists())

        } catch (ignored: Exception) {
        }
    }

    private fun share() {
        try {
            val intent = Intent(mContext, CalendarShareActivity::class.java)

            val share = WebViewMenuBean.ShareBean(2, true, "");
            val save = WebViewMenuBean.SaveImageBean(true, "");
            val menuBean = WebViewMenuBean(share, save, null);

            // The menu settings and the card data travel as JSON strings under these extra keys.
            // upBean may still be null here.
            intent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(menuBean))
            intent.putExtra("IS_SINGLE_LINE", true)
            intent.putExtra("CALENDAR_UP_DATA", JsonUtils.getInstance().toJson(upBean))
            mContext?.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Makes the badge visible and plays its animation. When the animation ends, it is cleared so
     * the view no longer holds it.
     */
    private fun playBadgeAnimation() {
        try {
            badgeImage.visibility = View.VISIBLE
            val ctx = mContext
            if (ctx != null) {
                val anim = AnimationUtils.loadAnimation(ctx, R.anim.calendar_badge_anim)
                anim?.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                    override fun onAnimationStart(animation: android.view.animation.Animation) {}
                    override fun onAnimationRepeat(animation: android.view.animation.Animation) {}
                    override fun onAnimationEnd(animation: android.view.animation.Animation) {
                        badgeImage.clearAnimation()
                    }
                })
                badgeImage.startAnimation(anim)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     *animate
     * true=触发
     * false=不触发
     */
    fun setCountData(bean: CalendarUpBean?, animate: Boolean) {
        try {
            // The bean is stored even when it is null, so share would send null, while the rest of
            // the card keeps its earlier content.
            upBean = bean;
            if (bean != null) {

                // When animating, the ticker first jumps without animation to zeros of the same
                // length. For example, "128" becomes "000", so the later animated call rolls each
                // digit up from 0.
                if (animate) {
                    var ticStr = "";
                    if (!StringUtils.isEmpty(bean.dayWords)) {
                        val dayWords = bean.dayWords!!
                        for (i in 0 until dayWords.length) {
                            ticStr = ticStr + "0";
                        }
                    }
                    setRollWords(ticStr, false)
                }

                ImageLoader.loadImage(bean.showUrl, badgeImage)
                rollView.visibility = View.VISIBLE;
                tipsText.setText(bean.showTxt)
                if (!StringUtils.isEmpty(bean.showTxtExt)) {
                    ticNameLayout.visibility = View.VISIBLE;
                    ticNameText.setText(bean.showTxtExt)
                } else {
                    ticNameLayout.visibility = View.GONE;
                }

                // The first call builds the adapter and the 7-column grid. Stable ids are enabled
                // before the adapter is attached, because RecyclerView rejects that change once
                // observers exist. Later calls only push new data.
                if (adapter == null) {
                    adapter = CalendarUpAdapter(bean, animate, mContext, false);
                    adapter!!.setHasStableIds(true)
                    dataRecycler.layoutManager = GridLayoutManager(mContext, 7)
                    dataRecycler.adapter = adapter;
                } else {
                    adapter!!.setData(bean, animate, false)
                }
                // A null dayWords shows an empty ticker, and the badge step below still runs.
                setRollWords(bean.dayWords ?: "", animate)

                // The badge animation starts 400 ms after the ticker begins, halfway through its
                // 800 ms roll. Without animation, the badge just appears.
                if (animate) {
                    badgeImage.postDelayed({ playBadgeAnimation() }, 400)
                } else {
                    badgeImage.visibility = View.VISIBLE
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * With anim false, the ticker shows the text at once.
     */
    private fun setRollWords(rollStr: String?, anim: Boolean) {
        rollView.setText(rollStr, anim)
    }
}
