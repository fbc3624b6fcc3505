/*
 * Binds one diary into a list card, sizing it from the screen width and setting its top margin by
 * position. A throttled click on the card opens DiaryInfoActivity for a result, passing the
 * diary's fields and the formatDate text, with the title and content views animated across as
 * shared elements.
 */
package com.app.author.diary.viewholder

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import com.app.author.diary.activity.DiaryInfoActivity
import com.app.beans.diary.Diary
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.utils.ShapeUtils
import com.app.utils.DensityUtils
import com.ixlefen.authorapp.R
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants

/**
 * <pre>
 *     desc   : The view holder of diary history.
 * </pre>
 */
class DiaryHistoryViewHolder(context: Activity, itemView: View) : BaseDiscoverViewHolder<Diary>(itemView) {

    private val activity: Activity = context
    private var titleView : TextView = itemView.findViewById(R.id.tv_title)
    private var contentView : TextView = itemView.findViewById(R.id.tv_content)
    /**
     * Its layout params must be LinearLayout.LayoutParams, or the cast in bindDiary throws.
     */
    private var diaryContainer : View = itemView.findViewById(R.id.rl_diary_container)

    fun getActivity(): Activity {
        return activity
    }

    /**
     * Builds year年month月day日 in the default time zone, with month and day unpadded (month 3, day 5
     * gives 3月5日), then adds two spaces and a weekday label; the when covers all seven Joda
     * weekdays.
     */
    private fun formatDate(timeMillis: Long): String {

        val dateTime = DateTime(timeMillis)
        val year = dateTime.year
        val month = dateTime.monthOfYear
        val day = dateTime.dayOfMonth
        val dayOfWeek = dateTime.dayOfWeek

        val date = year.toString() + "年" + month + "月" + day + "日"
        when (dayOfWeek) {
            DateTimeConstants.MONDAY -> return "$date  周一"
            DateTimeConstants.TUESDAY -> return "$date  周二"
            DateTimeConstants.WEDNESDAY -> return "$date  周三"
            DateTimeConstants.THURSDAY -> return "$date  周四"
            DateTimeConstants.FRIDAY -> return "$date  周五"
            DateTimeConstants.SATURDAY -> return "$date  周六"
            DateTimeConstants.SUNDAY -> return "$date  周日"
        }

        return date
    }

    /**
     * A null diary returns at once and leaves the views showing what they last held.
     */
    fun bindDiary(diary: Diary?) {
        if (diary == null) {
            return
        }

        // A null or empty title sets the title view to GONE, so it takes no space.
        if (!TextUtils.isEmpty(diary.title)) {
            titleView.visibility = View.VISIBLE
            titleView.text = diary.title
        } else {
            titleView.visibility = View.GONE
        }
        contentView.text = diary.content

        val layoutParams = diaryContainer.layoutParams as LinearLayout.LayoutParams

        // This is the content width times 318, so the height keeps a 318:296 ratio: on a 1080 px
        // screen where 32 dp is 96 px, (1080 - 192) * 318 = 282384, and 282384 / 296.0 = 954 px.
        val width = (DensityUtils.getScreenWidth(activity) - 2 * DensityUtils.dpToPx(activity, 32)) * 318
        layoutParams.height = (width / 296.0).toInt()

        // The first item gets a 30 dp top margin and every other item gets 12 dp.
        if (position == 0) {
            layoutParams.topMargin = DensityUtils.dpToPx(activity, 30)
        } else {
            layoutParams.topMargin = DensityUtils.dpToPx(activity, 12)
        }

        diaryContainer.layoutParams = layoutParams
        ShapeUtils.setRoundRectBackgroundColor(diaryContainer, 0f, 8f, Color.WHITE, Color.WHITE)
        //set click event
        RxView.clicks(diaryContainer).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Observer<Any>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            // throttleFirst passes only the first click in each one-second window, so a quick
            // double tap starts one screen.
            override fun onNext(o: Any) {
                val intent = Intent(activity, DiaryInfoActivity::class.java)
                intent.putExtra("DIRAY_ID", diary.diaryId)
                intent.putExtra("DIRAY_DATE", formatDate(diary.createtime))//date
                intent.putExtra("DIRAY_TITLE", diary.title)//title
                intent.putExtra("DIRAY_CONTENT", diary.content)//content
                // The result returns under request code 153. The title is shared only when it is
                // non-empty, to match its visibility, and the transition names must match the
                // target views.
                activity.startActivityForResult(intent, 153,
                        if (!TextUtils.isEmpty(diary.title)) {
                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                    Pair<View, String>(titleView, "mTvTitle"),
                                    Pair<View, String>(contentView, "mTvContent")).toBundle()
                        } else {
                            ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                                    Pair<View, String>(contentView, "mTvContent")).toBundle()
                        })
            }

            override fun onError(e: Throwable) {

            }

        })

    }



}
