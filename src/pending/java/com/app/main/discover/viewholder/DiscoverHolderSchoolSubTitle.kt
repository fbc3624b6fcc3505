/*
 * Binds a row with a horizontal list of sub-title chips and an icon that opens all categories. The
 * list shown comes from the bind argument unless the presenter holds its own subTitles, which take
 * precedence. The adapter is created once and then given new lists on later binds. A chip click
 * either selects it and tells the presenter, or opens its redirect URL. Exceptions are printed and
 * swallowed.
 */
package com.app.main.discover.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.main.discover.adapter.DiscoverSchoolSubTitleAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.base.SpaceItemDecoration
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.DensityUtils2
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R
import presenter.DiscoverCallbackWrapper

class DiscoverHolderSchoolSubTitle(activity: Activity,
                                   itemView: View,
                                   presenter: DiscoverCallbackWrapper,
                                   banners: ArrayList<Banner>?) : BaseDiscoverViewHolder<List<DiscoverSchoolTopBean.DiscoverSubTitle>>(itemView) {

    private val mainLayout = itemView.findViewById<LinearLayout>(R.id.ll_main)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_subTitle)
    private val allCategoryIcon = itemView.findViewById<ImageView>(R.id.iv_all_cateGory)

    private val activity = activity
    private val presenter = presenter
    private val banners = banners
    /**
     * Created on the first bind and reused afterwards, so later binds only replace its list.
     */
    private var adapter: DiscoverSchoolSubTitleAdapter? = null

    /**
     * The list actually shown, read by the click listener when it moves the selection.
     */
    private var subTitles: List<DiscoverSchoolTopBean.DiscoverSubTitle>? = null


    override fun bind(subTitle: List<DiscoverSchoolTopBean.DiscoverSubTitle>?) {
        try {
            // With no banners, the row gets a gray background and 8 dp bottom padding; otherwise
            // it gets the default background and 12 dp bottom padding.
            if (banners == null || banners.size == 0) {
                activity.resources?.let {
                    mainLayout?.setBackgroundColor(it.getColor(R.color.gray_1))
                }
                mainLayout?.setPadding(0, DensityUtils2.dp2px(activity, 8f), 0,DensityUtils2.dp2px(activity, 8f))
            } else {
                activity.resources?.let {
                    mainLayout?.setBackgroundColor(it.getColor(R.color.backgroundColor))
                }
                mainLayout?.setPadding(0, DensityUtils2.dp2px(activity, 8f), 0,DensityUtils2.dp2px(activity, 12f))
            }
            var subTitles = subTitle
            // A list held by the presenter overrides the bound one.
            if (presenter.subTitles != null) {
                subTitles = presenter.subTitles
            }
            this.subTitles = subTitles
            if (adapter == null) {
                adapter = DiscoverSchoolSubTitleAdapter(subTitles!!, false)
            } else {
                adapter?.setSubTitles(subTitles!!)
            }
            adapter?.setHasStableIds(true)
            // A new horizontal layout manager is set on every bind.
            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // The count check adds the 8 dp spacing decoration only once, so repeated binds do not
            // stack the gaps.
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(8f), 0))
            }
            recyclerView.adapter = adapter
            adapter?.setOnItemClickListener(object : DiscoverSchoolSubTitleAdapter.ItemClickListener {
                override fun onItemClick(title: DiscoverSchoolTopBean.DiscoverSubTitle?, position: Int ) {
                    title?.let { its ->
                        try {
                            // While login is required, chip clicks are ignored.
                            if (presenter?.isLoginRequired!!) {
                                return
                            }
                            // Only an unselected chip without a redirect URL moves the selection.
                            // For example, tapping chip 2 while chip 0 is selected clears chip 0,
                            // marks chip 2, redraws the list and passes position 2 to the
                            // presenter.
                            if (!its.isSelected && StringUtils.isEmpty(its.redictUrl)) {
                                //刷新数据
                                for (title in this@DiscoverHolderSchoolSubTitle.subTitles!!) {
                                    title.isSelected = false
                                }
                                this@DiscoverHolderSchoolSubTitle.subTitles!![position].isSelected = true
                                adapter?.notifyDataSetChanged()
                                presenter?.selectSubTitle(position, this@DiscoverHolderSchoolSubTitle.subTitles, true)
                            } else if (!StringUtils.isEmpty(its.redictUrl)) {
                                presenter?.openUrl(its.redictUrl)
                                ReportUtils.report("ZJ_writerschool_A2")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                }
            })
            // Opens whatever category URL the presenter holds at click time.
            allCategoryIcon.setOnClickListener {
                presenter?.openUrl(presenter?.allCategoryUrl)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
