/*
 * Binds one Diary as a card in a history list. Each bind shows the title only if present, sets the
 * content, sizes the card from the screen width and sets its top margin from the position. A tap
 * passes through ViewClicks and I(1, TimeUnit.SECONDS), then opens DiaryInfoActivity for result
 * 153 with the diary's id, formatted date, title and content. The title and content views are
 * shared elements in the transition.
 */
package com.app.adapters.me

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.app.beans.diary.Diary
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.me.activity.DiaryInfoActivity
import com.app.utils.ViewBackgroundUtils
import com.ixlefen.authorapp.R
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import display.DensityUtils
import observer.CallbackObserver
import viewclick.ViewClicks

class DiaryHistoryViewHolder(context: Activity, itemView: View) : BaseDiscoverViewHolder<Diary>(itemView) {

    /**
     * Used for density, colours and starting the detail screen.
     */
    val activity: Activity
    private val titleView: TextView
    private val contentView: TextView
    private val containerView: View

    init {
        this.activity = context
        titleView = itemView.findViewById(R.id.tv_title)
        contentView = itemView.findViewById(R.id.tv_content)
        containerView = itemView.findViewById(R.id.rl_diary_container)
    }

    /**
     * Builds year年month月day日 without zero padding, then two spaces and the weekday; DateTime uses
     * the default time zone. Joda's dayOfWeek runs from 1 for Monday to 7 for Sunday, so month 3,
     * day 5 on a Monday gives "3月5日  周一" after the year.
     */
    private fun formatDate(timeMillis: Long): String {
        val dateTime = DateTime(timeMillis)
        val year = dateTime.year
        val month = dateTime.monthOfYear
        val day = dateTime.dayOfMonth
        val dayOfWeek = dateTime.dayOfWeek
        val time = StringBuilder()
        time.append(year).append("年").append(month).append("月").append(day).append("日")
        when (dayOfWeek) {
            1 -> time.append("  周一")
            2 -> time.append("  周二")
            3 -> time.append("  周三")
            4 -> time.append("  周四")
            5 -> time.append("  周五")
            6 -> time.append("  周六")
            7 -> time.append("  周日")
            else -> {
            }
        }

        return time.toString()
    }

    override fun bind(diary: Diary?) {
        // A null diary leaves the views as they were last bound.
        if (diary == null) return

        if (!TextUtils.isEmpty(diary!!.title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = diary!!.title
        } else {
            titleView.visibility = View.GONE
        }

        contentView.text = diary!!.content

        // The cast requires the card's parent to be a LinearLayout. For example, a 1080px screen
        // at 3x density gives (1080 − 2·96) · 318 / 296 = 954px.
        val layoutParams = containerView.layoutParams as LinearLayout.LayoutParams
        // Card height keeps a 296:318 ratio of the screen width minus 32dp padding on each side
        layoutParams.height = ((DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 32) * 2) * 318 / 296.0).toInt()
        // The first card sits 30dp below the top; every later card sits 12dp below the one before
        // it.
        if (position == 0) {
            layoutParams.topMargin = DensityUtils.dip2px(activity, 30)
        } else {
            layoutParams.topMargin = DensityUtils.dip2px(activity, 12)
        }
        containerView.layoutParams = layoutParams
        // Both colour arguments are gray_1.
        ViewBackgroundUtils.setShapeBackground(containerView, 0F, 8F,
                activity.resources.getColor(R.color.gray_1),
                activity.resources.getColor(R.color.gray_1))

        // A new subscription is made on every bind, and its error and completion hooks do nothing.
        ViewClicks.clicks(containerView)
                .I(1, TimeUnit.SECONDS)
                .subscribe(object : CallbackObserver<Any>() {
                    override fun onNext(o: Any) {
                        val i = Intent(activity, DiaryInfoActivity::class.java)
                        // The extra keys must stay spelled exactly as written for the screen that
                        // reads them.
                        i.putExtra("DIRAY_ID", diary!!.diaryId)
                        i.putExtra("DIRAY_DATE", formatDate(diary!!.createtime))
                        i.putExtra("DIRAY_TITLE", diary!!.title)
                        i.putExtra("DIRAY_CONTENT", diary!!.content)
                        // A card with a title shares both the title and the content views; without
                        // one the title is hidden, so only the content view is shared.
                        if (!TextUtils.isEmpty(diary!!.title))
                            activity.startActivityForResult(i, 153,
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                            activity,
                                            androidx.core.util.Pair<View, String>(titleView, "mTvTitle"),
                                            androidx.core.util.Pair<View, String>(contentView, "mTvContent")).toBundle())
                        else
                            activity.startActivityForResult(i, 153,
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                            androidx.core.util.Pair<View, String>(contentView, "mTvContent")).toBundle())
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                })
    }
}
