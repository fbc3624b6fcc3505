/*
 * Shows course cards of one school column, sized to a third of the screen width minus a 24dp
 * margin on each side. Sizes are computed in init and again in updateCourses, then applied to each
 * holder by setItem before its data is bound. A click opens the course url in BaseWebViewActivity.
 * Each bind reports a display event and each click reports a click event, with the code chosen by
 * the itemId of the tab the provider says is selected.
 */
package com.app.main.discover.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolBottomBean
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.activity.base.BaseWebViewActivity
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.DensityUtils2
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.ScreenUtils
import com.app.utils.ViewBackgroundUtils
import com.app.view.RCView.RCImageView
import com.ixlefen.authorapp.R
import discover.DiscoverCallbackWrapper

class DiscoverSchoolColumnListAdapter(
    list: List<DiscoverSchoolBottomBean.DiscoverChannelCourseList>?,
    activity: Activity?,
    provider: DiscoverCallbackWrapper?
) :
    RecyclerView.Adapter<DiscoverSchoolColumnListAdapter.DiscoverSchoolColumnListHolder>() {
    /**
     * A null list counts as empty in getItemCount and onBindViewHolder.
     */
    private var list: List<DiscoverSchoolBottomBean.DiscoverChannelCourseList>?
    private var activity: Activity?

    /*单个item 最外层包裹布局宽度*/
    private var itemWidth = 0
    private var itemHeight = 0
    private var tabProvider: DiscoverCallbackWrapper? = null

    /**
     * Sizes are computed here, so they are set before any holder is bound.
     */
    init {
        this.list = list
        this.activity = activity
        setItemWidthAndHeight()
        this.tabProvider = provider
    }

    /**
     * 设置item
     */
    private fun setItemWidthAndHeight() {
        // This is 24dp per side, doubled for the left and right margins.
        val itemSurplusMargin = DensityUtils.dp2px(App.getAppContext(), 24f) * 2

        //屏幕的像素
        val screenParams = ScreenUtils.getScreenSize(App.getAppContext())

        //减去左右边距
        val itemOuterWidth = screenParams[0] - itemSurplusMargin
        // Example: a 1080px screen at density 3 loses 144px, leaving 936, so itemWidth is 312 and
        // itemHeight is 312/3*2 = 208. Integer division runs first, so a width of 101 gives 66,
        // not 67.
        itemWidth = itemOuterWidth / 3
        itemHeight = itemWidth / 3 * 2
    }

    /**
     * 设置item
     */
    private fun setItem(holder: DiscoverSchoolColumnListHolder?) {
        if (holder == null) {
            return
        }
        val relativeLayout = holder.rl_top
        val relativeParams = relativeLayout.layoutParams

        val rc_image_view = holder.rc_image_view
        val rc_image_view_layoutParams = rc_image_view.layoutParams

        // The image is 1dp narrower than its container and has the same height.
        rc_image_view_layoutParams?.width = itemWidth - DensityUtils2.dp2px(1f)
        rc_image_view_layoutParams?.height = itemHeight

        relativeParams?.width = itemWidth
        relativeParams?.height = itemHeight

        // Assigning the params back makes the changed sizes take effect.
        rc_image_view.layoutParams = rc_image_view_layoutParams
        relativeLayout.layoutParams = relativeParams

        //重新设置边框
        // 矩形(线性布局)
        activity?.let { activity ->
            ViewBackgroundUtils.setStrokeBackground(
                holder.ll_main,
                0.5f,
                6f,
                activity.resources.getColor(
                    R.color.gray_2_5
                ),
                activity.resources.getColor(
                    R.color.gray_2
                )
            )
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): DiscoverSchoolColumnListHolder {
        // With a null parent, the root's layout_width and layout_height from XML are not applied,
        // so setItem sizes rl_top and the image explicitly.
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_discover_column_list, null)
        return DiscoverSchoolColumnListHolder(view)
    }

    override fun onBindViewHolder(holder: DiscoverSchoolColumnListHolder, position: Int) {
        // setItem runs before the empty-list check, so sizing and the border apply even when there
        // is no data.
        setItem(holder)
        if (null == list || list!!.isEmpty()) {
            return
        }

        //封面
        ImageLoader.load(
            list!![position].cover, holder.rc_image_view
        )

        //是否包含视频
        holder.iv_play.visibility = if (list!![position].hasVideo) View.VISIBLE else View.GONE

        ImageLoader.load(
            list!![position].ico, holder.iv_college_vip
        )
        holder.tv_time.text = list!![position].preDuration

        holder.tv_name.text = list!![position].title

        //item点击事件
        holder.ll_main.setOnClickListener(View.OnClickListener { v ->
            onItemClick(
                this,
                position,
                v
            )
        })

        // A display event is reported on every bind, so an item scrolled back into view and
        // rebound reports again.
        reportClick(list!![position].caid, false)
    }

    /**
     * Item ids equal positions, so they change when items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    fun updateCourses(list: List<DiscoverSchoolBottomBean.DiscoverChannelCourseList>?) {
        this.list = list
        // Sizes are recomputed before the full refresh so rebound items use current screen
        // dimensions.
        setItemWidthAndHeight()
        notifyDataSetChanged()
    }

    inner class DiscoverSchoolColumnListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ll_main: LinearLayout
        val rl_top: RelativeLayout
        val rc_image_view: RCImageView
        val iv_play: ImageView
        val iv_college_vip: ImageView
        val tv_time: TextView
        val tv_name: TextView

        init {
            ll_main = itemView.findViewById<View>(R.id.ll_main) as LinearLayout
            rl_top = itemView.findViewById<View>(R.id.rl_top) as RelativeLayout
            rc_image_view = itemView.findViewById<View>(R.id.rc_img) as RCImageView
            iv_play = itemView.findViewById<View>(R.id.iv_play) as ImageView
            iv_college_vip = itemView.findViewById<View>(R.id.iv_college_vip) as ImageView
            tv_time = itemView.findViewById<View>(R.id.tv_time) as TextView
            tv_name = itemView.findViewById<View>(R.id.tv_name) as TextView
        }
    }

    /**
     * The static helper reaches the private activity and list through the adapter passed in.
     */
    companion object {
        private fun onItemClick(
            DiscoverSchoolColumnListAdapter: DiscoverSchoolColumnListAdapter,
            position: Int,
            v: View?
        ) {
            // The click is skipped when there is no activity or when KeyboardUtils.isFastClick()
            // returns true.
            if (null == DiscoverSchoolColumnListAdapter.activity || KeyboardUtils.isFastClick()) {
                return
            }
            val intent = Intent(DiscoverSchoolColumnListAdapter.activity, BaseWebViewActivity::class.java)
            intent.putExtra(
                "url",
                DiscoverSchoolColumnListAdapter.list!![position].url
            )
            DiscoverSchoolColumnListAdapter.activity?.startActivity(intent)

            DiscoverSchoolColumnListAdapter.reportClick(
                DiscoverSchoolColumnListAdapter.list!![position].caid,
                true
            )
        }
    }

    /**
     * 上报埋点事件，isStudent 为 true 时为点击，否则为展示
     */
    private fun reportClick(reportCode: String?, isStudent: Boolean) {
        try {
            // A null provider or a null list throws NullPointerException through !!, and an
            // out-of-range tab index throws too; the catch below logs both and nothing is
            // reported.
            val topDataList: List<DiscoverSchoolTopBean.DiscoverSubTitle> = tabProvider?.getSubTitleList()!!
            val tabPosition: Int = tabProvider?.getSelectedTabPosition()!!
            // Tab itemIds 1, 2 and 3 each have a click code and a display code; any other itemId
            // reports nothing. Example: itemId 2 with a click gives "ZJ_writerschool_A33_"
            // followed by the caid.
            when (topDataList[tabPosition].itemId) {
                1 -> if (isStudent) {
                    ReportUtils.report("ZJ_writerschool_A32_$reportCode")
                } else {
                    ReportUtils.report("ZJ_writerschool_B14_$reportCode")
                }
                2 -> if (isStudent) {
                    ReportUtils.report("ZJ_writerschool_A33_$reportCode")
                } else {
                    ReportUtils.report("ZJ_writerschool_B15_$reportCode")
                }
                3 -> if (isStudent) {
                    ReportUtils.report("ZJ_writerschool_A34_$reportCode")
                } else {
                    ReportUtils.report("ZJ_writerschool_B16_$reportCode")
                }
                else -> {}
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
