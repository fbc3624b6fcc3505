/*
 * Hosts the discover screen: a tab strip bound to a ViewPager whose pages are
 * DiscoverCommonFragment instances, one per section the presenter returns. showTabList builds the
 * pages on the first result; on later results it rebuilds them only when the set of section ids
 * changes, reusing existing pages by id. The fields fragments, tabTitles and fragmentKeys are kept
 * index-aligned with the section list. applyTabStyle recolours the status bar, tab strip and
 * header background from the current page's banner colour, or resets them to white. A bus observer
 * lets pages request refreshes and restyling, and a repeating 10-second timer counts visible time
 * per author per day in preferences, calling presenter.loadTabs once the configured threshold is
 * reached.
 */
package com.app.main.discover.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ids.ViewIds
import com.app.application.App
import com.app.author.base.KotlinBaseFragment
import com.app.author.common.LiveDataBus
import com.app.author.common.flycotablayout.SlidingTabLayout
import com.app.author.common.flycotablayout.listener.OnTabSelectListener
import com.app.beans.AuthorAttendanceLogBean
import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverHasNewModel
import com.app.beans.discover.DiscoverTabListBean
import com.app.beans.me.UserInfo
import com.app.beans.write.ConfigListBean
import com.app.commponent.PerManager
import com.app.main.discover.adapter.DiscoverMainVPAdapter
import com.app.main.discover.activity.HotTopicSearchActivity
import com.app.main.discover.callback.DiscoverCallback
import com.app.main.discover.contract.DiscoverPresenter
import com.app.main.discover.contract.DiscoverTabView
import com.app.main.discover.presenter.DiscoverMainPresenter
import com.app.main.discover.util.DiscoverUtil
import com.app.report.EventTracker
import com.app.utils.GsonUtil
import com.app.utils.IntervalTimer
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.utils.TimeUtils
import com.app.utils.WindowUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.recyclerview.DefaultEmptyView
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import app.ui.statusbar.StatusBarLightHelper

/**
 * Implements DiscoverTabView, so the presenter built in createPresenter reports results back
 * through showTabList and showHasNewTip.
 */
class DiscoverMainFragment : KotlinBaseFragment<DiscoverPresenter>(), DiscoverTabView {

    /**
     * Titles, pages and section ids share indexes: entry i of each list describes the same
     * section. The same list objects are handed to the pager adapter, and updates clear and refill
     * them in place rather than reassigning them.
     */
    private var tabTitles: ArrayList<String> = ArrayList()
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var fragmentKeys: ArrayList<String> = ArrayList()
    /**
     * Selects between the first-build path (initViewPager plus setupTabs) and the diff-and-reuse
     * path in showTabList.
     */
    private var firstLoad = true
    /**
     * Holds the followed section's id from the last tab list; it locates the tab that shows the
     * unread badge.
     */
    private var currentSecId = ""
    private val TAG = "DiscoverMainFragment"

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover_main
    }

    override fun initView() {

        // The observer is tied to this fragment's lifecycle and switches on the map's
        // "live_data_event_key" entry; unknown keys fall through to the empty else branch.
        LiveDataBus.get().with("discover_main_tab", java.util.HashMap::class.java)
                .observe(this) { t ->
                    if (fragments.size > view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem) {
                        when (t!!["live_data_event_key"]) {
                            "REFRESH_DATA" -> //刷新列表
                                if (fragments[view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem] is DiscoverCallback) {
                                    val callback = fragments[view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem] as DiscoverCallback
                                    callback.onRefresh()
                                }
                            "CLEAR_CONCERN_UNREAD" -> {
                                // Sets the followed tab's badge to 0; index 0 is used if the
                                // followed id is not among the tabs.
                                showCurrentTabUnread()
                            }
                            "SHOW_FOLLOW_TAB_HINT" -> {
                                DiscoverUtil.showFollowTabHint(activity!!, view?.findViewById(ViewIds.stl_main_discover))
                            }
                            "UPDATE_TAB_BACKGROUND" -> {
                                if (t.containsKey("bannerPosition")) {
                                    val position = t["bannerPosition"].toString().toInt()
                                }
                                val bannerColor = t["bannerColor"].toString().toInt()
                                // Re-selects the strip's tab to match the pager when the two have
                                // drifted apart, so the highlighted tab is the page being styled.
                                val tabPosition = view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).getCurrentTab()
                                if (tabPosition != view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem) {
                                    view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setCurrentTab(view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem)
                                }
                                val currentFragment = fragments[view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem]

                                if (currentFragment is DiscoverCommonFragment) {
                                    if (currentFragment.isInitialized()) {
                                        // Restyles only when the event's tabId resolves to the
                                        // page on screen. findTabIndex returns 0 for an unknown
                                        // id, so such an event still restyles when the first page
                                        // is current.
                                        val findPosition = findTabIndex(t["tabId"].toString())
                                        if (findPosition == view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem) {
                                            applyTabStyle(view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem)
                                        }
                                    }
                                }
                            }
                            "UPDATE_TAB_LIST" -> {
                                // Asks the presenter for fresh data through the same call that
                                // onResume makes.
                                loadFeedError()
                            }
                            "UPDATE_FLOAT_BUTTON_STATE" -> {
                                // The flag is parsed from the map's string value, so a missing key
                                // reads as false. True animates the button in and shows it; false
                                // animates it out and hides it.
                                val hasHide = java.lang.Boolean.parseBoolean(t["isHide"].toString())
                                if (hasHide) {
                                    // The animation runs only on an actual visibility change, so
                                    // repeated events with the same flag do not replay it.
                                    if (view!!.findViewById<ImageView>(ViewIds.fab).getVisibility() === View.GONE) {
                                        view!!.findViewById<ImageView>(ViewIds.fab).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.float_button_in))
                                    }
                                } else {
                                    if (view!!.findViewById<ImageView>(ViewIds.fab).getVisibility() === View.VISIBLE) {
                                        view!!.findViewById<ImageView>(ViewIds.fab).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.float_button_out))
                                    }
                                }
                                view!!.findViewById<ImageView>(ViewIds.fab).setVisibility(if (java.lang.Boolean.parseBoolean(t["isHide"].toString())) View.VISIBLE else View.GONE)
                            }
                            else -> {
                            }
                        }
                    }
                }
    }

    override fun createPresenter(): DiscoverPresenter {
        return DiscoverMainPresenter(this)
    }

    override fun initData() {
        // Reads the cached config JSON from preferences and keeps its activity settings for the
        // attendance logic. An empty string skips parsing and keeps the default instance.
        // Malformed JSON is printed and sent to the crash reporter. A parsed config may set
        // activityConf to null, and recordAttendance treats null as disabled.
        try {
            val config = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.CONFIG_LIST_KEY.toString(), "") as String
            if (!MiscUtils.isEmptyOrNull(config)) {
                val configListBean = GsonUtil.getGson()
                        .fromJson(config, ConfigListBean::class.java)
                activityConf = configListBean.activityConf
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

    override fun loadData() {

    }

    override fun initListener() {
        // On API 19 and above, the header's top padding grows by the status bar height so its
        // content sits below the status bar area. The other three paddings are kept.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarHeight = WindowUtils.getStatusBarHeight(activity)
            view!!.findViewById<RelativeLayout>(ViewIds.rl_discover).setPadding(view!!.findViewById<RelativeLayout>(ViewIds.rl_discover).getPaddingLeft(), statusBarHeight + view!!.findViewById<RelativeLayout>(ViewIds.rl_discover).getPaddingTop(),
                    view!!.findViewById<RelativeLayout>(ViewIds.rl_discover).getPaddingRight(), view!!.findViewById<RelativeLayout>(ViewIds.rl_discover).getPaddingBottom())
        }
        // Tracks the click, then opens the hot topic search screen.
        view!!.findViewById<ImageView>(ViewIds.fab).setOnClickListener {
            EventTracker.trackClick("ZJ_F50")
            val intent = Intent(activity, HotTopicSearchActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("discoverMainFragment", "on resume     " + App.getInstance().isAppForeground)
        // Work is done only while the app is in the foreground. The tab request is always sent,
        // and attendance counting starts only if the timer is not already running, so one session
        // never has two countdowns.
        if (App.getInstance().isAppForeground) {
            loadFeedError()
            if (!attendanceTimer.isRunning) {
                recordAttendance()
            }
        }
    }

    /**
     * Child pages do not get this callback on their own when this fragment is shown or hidden, so
     * it is forwarded to every page the adapter holds.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.d("discoverMainFragment", "on hidden =" + hidden + "     " + App.getInstance().isAppForeground)
        if (view!!.findViewById<ViewPager>(ViewIds.viewpager).adapter is DiscoverMainVPAdapter) {
            val adapter = view!!.findViewById<ViewPager>(ViewIds.viewpager).adapter
            val pagerAdapter = adapter as DiscoverMainVPAdapter
            val fragments = pagerAdapter.fragmentList

            if (fragments != null) {
                for (fragment in fragments) {
                    fragment.onHiddenChanged(hidden)
                }
            }
        }
        // Window colours are shared across the whole activity, so they are reapplied for the
        // current page on show. Hiding cancels the timer, so hidden time is not counted.
        if (!hidden) {
            applyTabStyle(view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem)
            if (!attendanceTimer.isRunning) {
                recordAttendance()
            }
        } else {
            attendanceTimer.cancel()
        }
    }


    override fun onStop() {
        super.onStop()
        Logger.d("discoverMainFragment", "on stop     " + App.getInstance().isAppForeground)
        // Stopping also cancels the countdown. A partial 10-second slice is discarded, and
        // onResume starts a fresh one.
        attendanceTimer.cancel()
    }

    override fun onPause() {
        super.onPause()
        Logger.d("discoverMainFragment", "on pause     " + App.getInstance().isAppForeground)

    }

    //记录签到功能
    private var activityConf: ConfigListBean.ActivityConfBean? = ConfigListBean.ActivityConfBean()
    /**
     * Length of one countdown slice in milliseconds. The timer below ticks every 1000 ms, and
     * onTick only logs.
     */
    private var timeoutMillis: Long = (10 * 1000).toLong()
    private val attendanceTimer = object : IntervalTimer(timeoutMillis, 1000) {

        // Runs when a 10-second slice completes. If the stored log is empty (recordAttendance
        // stores "" when the feature is off), it returns without restarting, which ends counting.
        override fun onFinish() {
            //在发现页面停留累计10秒，累计签到次数加一
            val list = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.ATTENDANCE_LOG_LIST.toString(), "").toString()
            val newList = ArrayList<AuthorAttendanceLogBean>()
            // Replacement entry for the current author, stamped with the current time, so a
            // same-day entry keeps a fresh timestamp after every slice.
            val newBean = AuthorAttendanceLogBean(UserInfo.getAuthorid(App.getInstance()), false, TimeUtils.getCurrentDateTime(), 0)
            if (MiscUtils.isEmptyOrNull(list)) {
                return
            }
            newList.addAll(GsonUtil.getGson().fromJson<List<AuthorAttendanceLogBean>>(list, TimerAttendanceLogListType().type))
            // The raw JSON text is searched for the author id first. If the id is not found,
            // nothing is written and the timer is not restarted.
            if (list.contains(UserInfo.getAuthorid(App.getInstance()))) {
                for (old in newList) {
                    if (UserInfo.getAuthorid(App.getInstance()) == old.authorId) {
                        if (TimeUtils.isToday(old.time)) {
                            // Worked example: discoverTime 60 and a stored count of 5 give a new
                            // count of 6, and 60 <= 60 triggers loadTabs. A stored count of 4
                            // would give 5, 60 > 50, and another slice starts.
                            newBean.count = old.count + 1
                            // Removing and adding during the for-each loop is followed by the
                            // return below, so the iterator is never advanced after the list has
                            // changed.
                            newList.remove(old)
                            newList.add(newBean)

                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))

                            if (activityConf?.discoverTime!! <= newBean.count * 10) {
                                presenter.loadTabs()
                            } else {
                                // Restarts this same timer for another 10-second slice, so
                                // counting continues while the screen stays visible.
                                start()
                            }
                        } else {
                            // An entry from an earlier day is replaced by the count-0 bean,
                            // restarting the daily tally, and another slice begins.
                            newList.remove(old)
                            newList.add(newBean)
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))
                            start()
                        }
                        return
                    }
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            Logger.d("discoverMainFragment", "on tick =" + millisUntilFinished)

        }
    }

    /**
     * Finds the followed section's tab index, defaulting to 0 when it is absent, and shows the
     * presenter's follow unread count there.
     */
    override fun showHasNewTip(unreadCount: DiscoverHasNewModel) {
        var tabPosition = 0
        for (i in fragmentKeys.indices) {
            if (fragmentKeys[i] == currentSecId) {
                tabPosition = i
                break
            }
        }
        view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).showMsg(tabPosition, unreadCount.followUnreads.toLong())
    }

    override fun showTabList(t: DiscoverTabListBean?) {
        // The loading spinner is hidden for both success and failure. A null result or an empty
        // section list counts as failure.
        view!!.findViewById<ProgressBar>(ViewIds.pb_load).visibility = View.GONE
        if (t != null && !t.secList.isEmpty()) {
            view!!.findViewById<RelativeLayout>(ViewIds.rl_nonetwork).visibility = View.GONE
            view!!.findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.GONE
        } else {
            view!!.findViewById<RelativeLayout>(ViewIds.rl_nonetwork).visibility = View.VISIBLE
            view!!.findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
            view!!.findViewById<DefaultEmptyView>(ViewIds.empty_view).setErrorVisibility(true)
            view!!.findViewById<DefaultEmptyView>(ViewIds.empty_view).setBackgroundColor(Color.WHITE)

            // Tapping the no-network area re-requests the data and shows the spinner again. The
            // fragment then waits for the next showTabList call.
            view!!.findViewById<RelativeLayout>(ViewIds.rl_nonetwork).setOnClickListener { v: View ->
                loadFeedError()
                view!!.findViewById<ProgressBar>(ViewIds.pb_load).visibility = View.VISIBLE
                view!!.findViewById<DefaultEmptyView>(ViewIds.empty_view).visibility = View.GONE
            }
            // Leaves the existing pages and fragmentKeys untouched on failure.
            return
        }
        currentSecId = t.followdSecId
        if (firstLoad) { //第一次加载
            firstLoad = false
            initViewPager(t)
            setupTabs(t)
        } else { //刷新列表
            var hasChanged = false
            // Only membership is compared: a differing count, or any incoming id with no matching
            // page. The same ids in a new order leave hasChanged false, so tabs are not reordered.
            if (t.secList.size != fragments.size) {
                hasChanged = true
                Log.i(TAG, "haschange,seclist size:" + t.secList.size + ",mFragment size:" + fragments.size)
            } else {
                for (i in t.secList.indices) {
                    if (findFragmentIndex(fragments, t.secList[i].secId) < 0) {
                        hasChanged = true
                        Log.i(TAG,
                            "hasChange,mFragments size:" + fragments.size + ",secId:" + t.secList[i].secId)
                    }
                }
            }

            // The titles and keys are refilled in the new section order. Pages whose id already
            // exists are reused, keeping their state. New ids get a fresh page typed CONCERN,
            // RECOMMEND or OTHER from the followed and recommended ids.
            if (hasChanged) {
                tabTitles.clear()
                fragmentKeys!!.clear()
                val newFragments = ArrayList<Fragment>()

                for (i in t.secList.indices) {
                    tabTitles.add(t.secList[i].secName)
                    fragmentKeys!!.add(t.secList[i].secId)
                    val findPosition = findFragmentIndex(fragments, t.secList[i].secId)
                    if (findPosition >= 0) {
                        newFragments.add(fragments[findPosition])
                    } else {
                        val fragType = if (t.secList[i].secId == t.followdSecId) DiscoverCommonFragment.FragmentType.CONCERN.type else if (t.secList[i].secId == t.recommendSecId) DiscoverCommonFragment.FragmentType.RECOMMEND.type else DiscoverCommonFragment.FragmentType.OTHER.type
                        newFragments.add(DiscoverCommonFragment.newInstance(t.secList[i], fragType,
                            t.secList[i].banner as java.util.ArrayList<Banner>))
                    }
                }

                // The shared list is cleared and refilled in place before the adapter and tab
                // strip are notified, so both read the new page set.
                fragments.clear()
                fragments.addAll(newFragments)

                val adapter = view!!.findViewById<ViewPager>(ViewIds.viewpager).adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).notifyDataSetChanged()

            }

            //检查当前页是否为关注页
            if (fragmentKeys!![view!!.findViewById<ViewPager>(ViewIds.viewpager).currentItem] != currentSecId) {
                presenter.loadFeedList()
            }

            // Pushes fresh banner data to each page that reports itself initialized, matching it
            // by tab id. Uninitialized pages are skipped.
            for (fragment in fragments) {
                if (fragment is DiscoverCommonFragment) {

                    if (fragment.isInitialized()) {
                        //找到对应的数据
                        for (bean in t.secList) {
                            if (fragment.getTabId() == bean.secId) {
                                fragment.setBanners(bean.banner as java.util.ArrayList<Banner>)
                                break
                            }
                        }
                    }
                }
            }

            // Restyles for the page on screen, because its banners or position may have changed.
            applyTabStyle(view!!.findViewById<ViewPager>(ViewIds.viewpager)!!.currentItem)

        }
    }

    /**
     * Starts or skips the 10-second slices for the current author. When discoverTime is not
     * positive, the log is set to an empty string, which also makes any running onFinish stop. A
     * missing log starts a new count-0 entry. A same-day entry that is not yet uploaded either
     * calls loadTabs immediately, if count * 10 already reaches discoverTime, or starts the timer.
     * An entry from an earlier day is reset to count 0.
     */
    private fun recordAttendance() {
        //记录签到功能
        if (activityConf != null && activityConf?.discoverTime!! > 0) {
            val attendanceLogListString = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.ATTENDANCE_LOG_LIST.toString(), "").toString()
            val newList = ArrayList<AuthorAttendanceLogBean>()
            val newBean = AuthorAttendanceLogBean(UserInfo.getAuthorid(App.getInstance()), false, TimeUtils.getCurrentDateTime(), 0)
            if (MiscUtils.isEmptyOrNull(attendanceLogListString)) {
                newList.add(newBean)
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))
                attendanceTimer.start()
                return
            }
            newList.addAll(GsonUtil.getGson().fromJson<List<AuthorAttendanceLogBean>>(attendanceLogListString, AttendanceLogListType().type))
            // This is a substring test on the JSON text. If the id appears there but matches no
            // authorId, the loop finds nothing and the append below runs.
            if (attendanceLogListString.contains(UserInfo.getAuthorid(App.getInstance()))) {//是否包含当前用户的
                for (old in newList) {
                    if (UserInfo.getAuthorid(App.getInstance()) == old.authorId) {
                        if (TimeUtils.isToday(old.time)) {
                            if (!old.isHasUpload) {
                                // Worked example: discoverTime 30 and a stored count of 3 give 30
                                // <= 30, so tabs are loaded and no timer starts. A count of 2
                                // starts another slice.
                                if (activityConf?.discoverTime!! <= old.count * 10) {
                                    presenter.loadTabs()
                                    return
                                }
                                attendanceTimer.start()
                            }
                            // An entry already marked uploaded ends here without starting the
                            // timer.
                            return
                        } else {
                            // Returning right after this change keeps the for-each iterator from
                            // stepping past a modified list.
                            newList.remove(old)

                            newList.add(newBean)
                            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))
                            attendanceTimer.start()
                            return
                        }
                    }
                }
                newList.add(newBean)
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))
                attendanceTimer.start()
            } else {
                newList.add(newBean)
                PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(newList))
                attendanceTimer.start()
            }
        } else {
            PreferenceUtils.putPreference("PERSISTENT_DATA_INFO",
                    PerManager.Key.ATTENDANCE_LOG_LIST.toString(), "")
        }
    }

    /**
     * Clears the badge on the followed tab, falling back to index 0 like showHasNewTip.
     */
    private fun showCurrentTabUnread() {
        var tabPosition = 0
        for (i in fragmentKeys.indices) {
            if (fragmentKeys[i] == currentSecId) {
                tabPosition = i
                break
            }
        }
        view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).showMsg(tabPosition, 0)
    }

    private fun loadFeedError() {
        presenter.loadFeedError()
    }

    private fun applyTabStyle(position: Int) {
        // Returns when this fragment is not visible, so a hidden discover screen does not repaint
        // the shared activity window.
        if (!isVisible) {
            return
        }
        // Returns when the index has no page, for example before pages exist or after the list
        // shrank.
        if (fragments!!.size <= position) return
        val fragment = fragments!![position]
        if (fragment is DiscoverCommonFragment) {

            // The window decision (API 21+) needs only a vertical offset on an initialized page.
            // The tab strip decision below also needs at least one banner, with null banners
            // counting as zero. A page with an offset but no banners therefore gets a
            // banner-coloured status bar and hidden shadow, but a white tab strip.
            if (fragment.isYOffset() && fragment.isInitialized()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity!!.window.statusBarColor = fragment.getBannerColor()
                    activity!!.window.decorView.setBackgroundColor(fragment.getBannerColor())
                    view!!.findViewById<View>(ViewIds.v_bar_shadow).visibility = View.GONE
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity!!.window.statusBarColor = resources.getColor(R.color.white)
                    activity!!.window.decorView.setBackgroundColor(Color.WHITE)
                    view!!.findViewById<View>(ViewIds.v_bar_shadow).visibility = View.VISIBLE
                }
            }
            // Uses non-short-circuit and, so all three page calls run every time.
            if (fragment.isYOffset() and fragment.isInitialized() and (fragment.getBanners()?.size ?: 0 > 0)) {
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setBackgroundColor(fragment.getBannerColor())

                view!!.findViewById<View>(ViewIds.view_backgroud).setBackgroundColor(fragment.getBannerColor())
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setTextSelectColor(resources.getColor(R.color.white))//选中
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setTextUnselectColor(resources.getColor(R.color.white))//未选中
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setIndicatorColor(resources.getColor(R.color.white))//指示器
                // On API 23 and above, StatusBarLightHelper clears the light status bar flag over
                // the banner colour and sets it again for the white style below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarLightHelper.clearLightStatusBar(activity)
                }

            } else {//改为标准样式
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setBackgroundColor(resources.getColor(R.color.white))
                view!!.findViewById<View>(ViewIds.view_backgroud).setBackgroundColor(resources.getColor(R.color.white))
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setTextSelectColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setTextUnselectColor(Color.parseColor("#525252"))
                view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setIndicatorColor(resources.getColor(com.zhihu.matisse.R.color.global_blue))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarLightHelper.setLightStatusBar(activity)
                }
            }
        }
    }

    /**
     * Casts every page to DiscoverCommonFragment and returns the first index whose tab id matches,
     * or -1 when there is no match or the list is null.
     */
    private fun findFragmentIndex(fragments: ArrayList<Fragment>?, secId: String): Int {
        if (fragments == null) {
            return -1
        }

        for (i in fragments.indices) {
            if ((fragments[i] as DiscoverCommonFragment).getTabId() == secId) {
                return i
            }
        }
        return -1
    }

    // 返回最后一个匹配的位置，未找到时为0
    private fun findTabIndex(secId: String): Int {
        var tabPosition = 0
        for (i in fragmentKeys.indices) {
            if (fragmentKeys[i] == secId) {
                tabPosition = i
            }
        }
        return tabPosition
    }

    /**
     * Binds the strip to the pager, then selects the default section on both. A null result or an
     * unknown default id selects index 0. Selecting a tab afterwards restyles for that position.
     */
    private fun setupTabs(result: DiscoverTabListBean?) {
        if (tabTitles == null) {
            return
        }
        view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setViewPager(view!!.findViewById<ViewPager>(ViewIds.viewpager))
        view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setCurrentTab(findTabIndex(result?.defalutSecId ?: ""))
        view!!.findViewById<ViewPager>(ViewIds.viewpager).setCurrentItem(findTabIndex(result?.defalutSecId ?: ""))
        view!!.findViewById<SlidingTabLayout>(ViewIds.stl_main_discover).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                applyTabStyle(position)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Fills the three parallel lists in section order, typing each page by comparing its id with
     * the followed and recommended ids, then installs the adapter on the child fragment manager.
     */
    private fun initViewPager(data: DiscoverTabListBean) {
        Log.i(TAG, "initViewpager,fragment size:" + fragments.size
                + ",mFragmentKeys size:" + fragmentKeys.size
                + ",viewpager child count:" + view?.findViewById<ViewPager>(ViewIds.viewpager)?.adapter?.count
                + ",init size:" + data.secList?.size)

        val fragmentManager = childFragmentManager
        Log.i(TAG, "init before,fragmentManager size:" + fragmentManager?.fragments?.size)
        for (i in 0 until data.secList.size) {
            tabTitles.add(data.secList[i].secName)
            fragments.add(DiscoverCommonFragment.newInstance(data.secList[i], when (data.secList[i].secId) {
                data.followdSecId -> DiscoverCommonFragment.FragmentType.CONCERN.type
                data.recommendSecId -> DiscoverCommonFragment.FragmentType.RECOMMEND.type
                else -> DiscoverCommonFragment.FragmentType.OTHER.type
            }, data.secList[i].banner as ArrayList<Banner>))
            fragmentKeys!!.add(data.secList[i].secId)
        }


        // Keeps every tab's page alive off screen, so bus events and banner updates can reach any
        // page. Pages that have not finished setup still report isInitialized false and are
        // skipped.
        view!!.findViewById<ViewPager>(ViewIds.viewpager).offscreenPageLimit = tabTitles.size
        view!!.findViewById<ViewPager>(ViewIds.viewpager).setAdapter(DiscoverMainVPAdapter(childFragmentManager, fragments, tabTitles))

        Log.i(TAG, "init after,fragmentManager size:" + childFragmentManager?.fragments?.size)
        // Swiping to a page restyles the header and window for it.
        view!!.findViewById<ViewPager>(ViewIds.viewpager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                applyTabStyle(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * Gson needs a TypeToken subclass to keep the List<AuthorAttendanceLogBean> element type at
     * runtime. This one is used by the timer's onFinish, and the identical one below by
     * recordAttendance.
     */
    private class TimerAttendanceLogListType : TypeToken<List<AuthorAttendanceLogBean>>()

    private class AttendanceLogListType : TypeToken<List<AuthorAttendanceLogBean>>()

}
