/*
 * Binds a section that shows a title, a lesson count and a horizontal, page-snapping list of
 * videos. The owner calls setVideoConf before bindSection, because the config goes to the adapter
 * when it is created and on every refresh. The first bind creates the snap helper, layout manager,
 * item decoration and adapter; later binds only hand new data to the adapter. When a page snaps,
 * its position goes to the callback and PlayerManager pauses playback.
 */
package com.app.main.discover.viewholder

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.main.discover.adapter.DiscoverSchoolVideoListAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.base.GalleryItemDecoration
import com.app.main.discover.base.PageSnapHelperProxy
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.DensityUtils2
import com.app.utils.ScreenUtils
import com.ixlefen.authorapp.R
import player.PlayerManager
import callback.DiscoverCallbackWrapper

class DiscoverHolderSchoolVideoList(activity: Activity?, itemView: View, listCallback: DiscoverCallbackWrapper?) : BaseDiscoverViewHolder<DiscoverSchoolTopBean.DiscoverDashenVideosSec>(itemView) {
    private var activity: Activity? = null
    private var videoList: List<DiscoverSchoolTopBean.DiscoverDashenVideos>? = null
    private var videoConf: DiscoverSchoolTopBean.DiscoverVideoConf? = null
    private var recyclerView: RecyclerView? = null
    private var tv_title: TextView? = null
    private var tv_sub_title: TextView? = null
    private var ll_right_button: LinearLayout? = null
    private var listCallback: DiscoverCallbackWrapper? = null
    private var layoutManager: LinearLayoutManager? = null
    private var videoAdapter: DiscoverSchoolVideoListAdapter? = null
    /**
     * Created on the first bind and then kept, so the snap listener is attached only once per
     * holder.
     */
    private var snapHelper: PageSnapHelperProxy? = null
    /**
     * Any failure is printed and swallowed, which leaves the section partly bound.
     */
    override fun bindSection(dashenVideosSec: DiscoverSchoolTopBean.DiscoverDashenVideosSec?) {
        try {
            tv_title!!.text = dashenVideosSec?.dashenVideoTitle
            tv_sub_title!!.text = "共" + dashenVideosSec?.dashenVideoCount + "课"
            // The more button is set again on each bind, so it opens the url of the current
            // section and sends a report on each tap.
            ll_right_button!!.setOnClickListener { v: View? ->
                if (listCallback != null)
                    listCallback!!.openUrl(dashenVideosSec?.dashenVideoMoreUrl)
                ReportUtils.report("ZJ_writerschool_A23")
            }
            videoList = dashenVideosSec?.dashenVideos

            if (snapHelper == null) {
                snapHelper = PageSnapHelperProxy()
                snapHelper!!.attachToRecyclerView(recyclerView)
                snapHelper!!.setOnPageSnapListener(object : PageSnapHelperProxy.OnPageSnapListener {
                    // Pausing on every snap stops the video of the page that moved away; the new
                    // page is not started here.
                    override fun onPageSnapped(targetView: View, position: Int) {
                        listCallback?.onVideoPageSelected(position)
                        PlayerManager.getInstance().pause()
                    }

                    override fun onPageChanged(position: Int) {}
                })
            }

            // The layout manager, decoration and adapter are set up only on the first bind, since
            // adding the decoration again would stack its spacing.
            if (videoAdapter == null) {
                videoAdapter = DiscoverSchoolVideoListAdapter(
                        videoList,
                        activity,
                        videoConf,
                        listCallback
                )
                // Stable ids are switched on before the adapter is attached, which RecyclerView
                // requires.
                videoAdapter!!.setHasStableIds(true)
                layoutManager = LinearLayoutManager(activity)
                layoutManager!!.setOrientation(LinearLayoutManager.HORIZONTAL)
                recyclerView?.setLayoutManager(layoutManager)

                val space: Int = App.getInstance().let { DensityUtils2.dip2px(it, 16f) }
                val screenWidth = App.getInstance().let {
                    ScreenUtils.getScreenSize(it)
                }[0]
                // Item width is the screen width minus 16dp per side, e.g. 1080 - 2 × 48 = 984px
                // at density 3; the decoration uses it together with a 4dp gap.
                val itemWidth = screenWidth - space * 2

                recyclerView
                        ?.addItemDecoration(GalleryItemDecoration(DensityUtils.dp2px(4f), itemWidth))
                recyclerView?.setAdapter(videoAdapter)
            } else {
                // Later binds reuse the existing adapter and pass it the current list and config.
                videoAdapter?.refreshData(videoList, videoConf)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Call before bindSection; a config set later reaches the adapter only on the next bind.
     */
    fun setVideoConf(videoConf: DiscoverSchoolTopBean.DiscoverVideoConf?) {
        this.videoConf = videoConf
    }

    /**
     * Looks up the child views once per holder.
     */
    init {
        this.activity = activity
        recyclerView = itemView.findViewById(R.id.rv_video_list)
        tv_title = itemView.findViewById(R.id.tv_title)
        tv_sub_title = itemView.findViewById(R.id.tv_sub_title)
        ll_right_button = itemView.findViewById(R.id.ll_right_button)
        this.listCallback = listCallback
    }
}
