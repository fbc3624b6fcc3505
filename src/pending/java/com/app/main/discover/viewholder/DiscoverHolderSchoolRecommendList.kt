/*
 * Binds a discover-list row that shows a tab pager with two ranking fragments and an optional VIP
 * member card. The caller is expected to call setRanks and setTabType before bind, because bind
 * passes the stored rank lists to the fragments and reads the VIP flag. The two fragments are
 * created once and kept in a shared list. Each bind refreshes their data, resets the pager to the
 * first page and installs a new adapter. Each page selection sends a report event chosen from
 * tabType and variant, and any exception thrown while binding is printed and swallowed.
 */
package com.app.main.discover.viewholder

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.main.common.other.SlidingTabLayout
import com.app.main.discover.adapter.DiscoverMainVPAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.fragment.DiscoverNewCourseFragment
import com.app.main.discover.fragment.DiscoverRecommendFragment
import com.app.report.ReportUtils
import com.app.utils.DensityUtils2
import com.app.utils.ImageLoader
import com.app.utils.StringUtils
import com.app.view.RCView.RCImageView
import com.ixlefen.authorapp.R
import presenter.DiscoverCallbackWrapper

/**
 * 码字学院的课程排行榜列表
 */
class DiscoverHolderSchoolRecommendList(activity: Activity?,
                                        itemView: View,
                                        titles: List<String>?,
                                        fragmentManager: FragmentManager?,
                                        presenter: DiscoverCallbackWrapper,
                                        banners: ArrayList<Banner>?,
                                        ) : BaseDiscoverViewHolder<DiscoverSchoolTopBean.DiscoverCollegeVipInfo>(itemView) {

    /**
     * Its background depends on whether the banner list has entries: rectangle when it is empty,
     * round when it is not.
     */
    private val bgLayout = itemView.findViewById<LinearLayout>(R.id.ll_bg)
    private val tabLayout = itemView.findViewById<SlidingTabLayout>(R.id.st_recommend)
    private val viewPager = itemView.findViewById<ViewPager>(R.id.vp)

    private val learnLayout = itemView.findViewById<LinearLayout>(R.id.ll_learn)
    private val vipLayout = itemView.findViewById<RelativeLayout>(R.id.rl_vip_layout)

    private val headerImage = itemView.findViewById<RCImageView>(R.id.rc_header)
    private val penNameText = itemView.findViewById<TextView>(R.id.tv_pen_name)
    private val messageText = itemView.findViewById<TextView>(R.id.tv_message)

    private val buttonLayout = itemView.findViewById<RelativeLayout>(R.id.rl_button)
    private val redTipsLayout = itemView.findViewById<LinearLayout>(R.id.ll_red_tips)
    private val buttonText = itemView.findViewById<TextView>(R.id.tv_button)
    private val redTipsText = itemView.findViewById<TextView>(R.id.tv_red_tips)

    /**
     * findViewById returns null when this id is absent from the item layout, hence the nullable
     * type and the safe calls on it.
     */
    private val vipBottomLayout : RelativeLayout? = itemView.findViewById(R.id.rl_vip_layout_bottom)

    /**
     * Written only by setTabType, which sets it true for tab type 3; bind reads it to show or hide
     * both VIP layouts.
     */
    private var isShowVip = false

    private val activity: Activity? = activity
    private val fragmentManager: FragmentManager? = fragmentManager
    private val titles: List<String>? = titles
    /**
     * Filled once on the first bind and reused by every later adapter, so the page order stays
     * recommend first, new course second.
     */
    private val fragments = ArrayList<Fragment>()
    private var recommendFragment: DiscoverRecommendFragment? = null
    private var newCourseFragment: DiscoverNewCourseFragment? = null
    private val presenter = presenter
    /**
     * Selects which report events are sent on page changes; value 3 also turns on the VIP card.
     */
    private var tabType = 1

    private val banners = banners
    /**
     * Within each tab type, 0 picks the first of the two report events and any other value picks
     * the second.
     */
    private var variant = 0
    private var recommendRanks = ArrayList<DiscoverSchoolTopBean.DiscoverRanks>()
    private var newCourseRanks = ArrayList<DiscoverSchoolTopBean.DiscoverRanks>()
    /**
     * Kept as a field so bind can remove the same instance before adding it again, which stops
     * listeners piling up across binds.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            reportTabExposure()
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun bind(info: DiscoverSchoolTopBean.DiscoverCollegeVipInfo?) {
        try {
            // Without titles the pager cannot be built, so nothing in the row is bound.
            if (titles == null) {
                return
            }
            if (banners == null || banners.size == 0) {
                bgLayout?.setBackgroundResource(R.drawable.bg_rectangle_white)
            } else {
                bgLayout?.setBackgroundResource(R.drawable.bg_round_white)
            }
            vipLayout.visibility = if (isShowVip) View.VISIBLE else View.GONE
            vipBottomLayout?.visibility = if (isShowVip) View.VISIBLE else View.GONE

            ImageLoader.loadImage(info?.portarit, headerImage, R.drawable.default_avatar)
            penNameText.text = info?.authorName
            redTipsLayout?.visibility = if (StringUtils.isEmpty(info?.labelTip)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            redTipsText.text = info?.labelTip
            if (StringUtils.isEmpty(info?.buttonText)) {
                buttonLayout.visibility = View.GONE
            } else {
                buttonLayout.visibility = View.VISIBLE
            }
            buttonText.text = info?.buttonText
            messageText.text = info?.vipTimeText
            // Listeners are replaced on every bind, so a click always uses the info from the
            // latest bind; the buying flag is set after the URL is opened.
            buttonLayout?.setOnClickListener {
                presenter?.openUrl(info?.buyVipUrl)
                presenter?.setVipBuying(true)
            }
            vipBottomLayout?.setOnClickListener {
                presenter?.openUrl(info?.collegeVipUrl)
            }
            // Created lazily once and reused on later binds; only its data is refreshed.
            if (recommendFragment == null) {
                recommendFragment = DiscoverRecommendFragment.getInstance()
            }
            // Passes the lists stored by setRanks, so ranks set after this bind only appear on the
            // next bind.
            recommendFragment!!.setData(recommendRanks, presenter)

            if (newCourseFragment == null) {
                newCourseFragment = DiscoverNewCourseFragment.getInstance()
            }
            newCourseFragment!!.setData(newCourseRanks, presenter)
            if (fragments.isEmpty()) {
                fragments.add(recommendFragment!!)
                fragments.add(newCourseFragment!!)
            }
            // Each bind resets both the pager and the tab strip to the first page.
            viewPager.currentItem = 0
            tabLayout.currentTab = 0
            // Keeps every page alive offscreen; with two titles both fragments stay attached.
            viewPager.offscreenPageLimit = titles.size
            setupPageMargin()
            // A new adapter is built on every bind over the same fragment list; the titles must
            // really be an ArrayList for this cast.
            viewPager.adapter = DiscoverMainVPAdapter(fragmentManager, fragments, titles as ArrayList<String>)
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
            tabLayout.setViewPager(viewPager)
            learnLayout.setOnClickListener {
                if (presenter != null) {
                    presenter.openUrl(presenter?.getLearnUrl())
                }
                ReportUtils.report("ZJ_writerschool_A16")
                //开始学习
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses an 8 dp gap between pages; with no activity the margin is left unchanged.
     */
    private fun setupPageMargin() {
        if (activity != null) {
            viewPager.pageMargin = DensityUtils2.dp2px(activity, 8f)
        }

    }

    /**
     * Takes effect on the next bind. For example, 3 shows the VIP layouts, while 1 or 2 hides
     * them.
     */
    fun setTabType(tabType: Int) {
        this.tabType = tabType
        isShowVip = tabType == 3
    }

    /**
     * Each of the tab types 1 to 3 maps to two events, and any other tab type reports nothing. For
     * example, tabType 2 with variant 0 sends "ZJ_writerschool_A13".
     */
    private fun reportTabExposure() {
        when (this.tabType) {
            1 ->
                if (variant == 0) {
                    ReportUtils.report("ZJ_writerschool_A11")
                } else {
                    ReportUtils.report("ZJ_writerschool_A10")
                }
            2 ->
                if (variant == 0) {
                    ReportUtils.report("ZJ_writerschool_A13")
                } else {
                    ReportUtils.report("ZJ_writerschool_A12")
                }
            3 ->
                if (variant == 0) {
                    ReportUtils.report("ZJ_writerschool_A15")
                } else {
                    ReportUtils.report("ZJ_writerschool_A14")
                }
        }
    }

    /**
     * Only stores the list references; the fragments receive them on the next bind.
     */
    fun setRanks(ranks: ArrayList<DiscoverSchoolTopBean.DiscoverRanks>,
                 newCourseRanks: ArrayList<DiscoverSchoolTopBean.DiscoverRanks>) {
        this.recommendRanks = ranks
        this.newCourseRanks = newCourseRanks
    }
}
