/*
 * Shows a novel's chapter drafts and recycled chapters as two pages of a ViewPager, with a tab bar
 * and a sliding indicator image under it. onCreate reads the novel from the intent's bundle
 * binder, or from the local database when novelId is set, then sets up the toolbar, both fragments
 * and the pager; with no novel it stops before any of that. EventBus events are routed by id in
 * onEventMainThread to handlers that switch pages and reload the fragments. Pager callbacks move
 * the indicator and recolour the tabs, with currentTab holding the last selected page. onResume
 * reports the visible page, may show a one-time reminder screen, and updates a Flutter floating
 * window entry.
 */
package com.app.main.write.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.adapters.MyFragmentPagerAdapter
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.commponent.PerManager
import com.app.activity.base.ActivityBase
import com.app.main.write.fragment.DraftFragment
import com.app.main.write.fragment.RecycleChapterFragment
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.KeyboardUtils
import com.app.utils.JsonUtils
import com.app.utils.Logger
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.flutter.FlutterBridge
import com.app.utils.flutter.FlutterCallback
import com.app.view.base.CustomToolBar
import com.app.view.dialog.ChapterOptionReminderDialog
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import app.write.request.ChapterApi
import com.app.utils.prefs.PreferenceUtils
import tracker.ActivityTracker
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

@Route(path = "/writer/draft")
class ListDraftActivity : ActivityBase(), View.OnClickListener, ViewPager.OnPageChangeListener {

    private lateinit var listDraftLayout: LinearLayout
    private lateinit var toolbar: CustomToolBar
    private lateinit var draftsTab: TextView
    private lateinit var recycleDraftsTab: TextView
    private var viewPager: ViewPager? = null
    /**
     * Last page reported by onPageSelected; onPageScrolled combines it with the scroll position to
     * tell which way the indicator is moving.
     */
    private var currentTab = 0
    /**
     * Set by updateTabIndicator; while it is 0, onPageScrolled computes a left margin of 0.
     */
    private var screenWidth = 0
    private lateinit var chapterIcon: ImageView
    private lateinit var newGuideLayout: RelativeLayout

    /**
     * Used here only to get ids for new chapters through saveNewChapter.
     */
    private val idGenerator = ChapterApi(App.getInstance())
    private var novel: Novel? = null
    private var fragmentList: MutableList<Fragment>? = null
    private var draftFragment: DraftFragment? = null
    private var recycleChapterFragment: RecycleChapterFragment? = null

    /**
     * Marked for router injection; a non-empty value makes onCreate reload the novel from the
     * database, replacing any copy parsed from the intent.
     */
    @Autowired
    private var novelId: String? = ""

    private var isFromCreate = false
    private var hostActivity: Activity? = null
    /**
     * This weak reference, not the strong field above, is what refreshFloatingWindow passes to
     * FlutterBridge.
     */
    private var hostActivityRef: WeakReference<Activity>? = null
    /**
     * Reused map, cleared and refilled on every floating window refresh.
     */
    private val floatingParams: MutableMap<String, Any> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
                setContentView(R.layout.activity_list_draft)
        initViews()
        hostActivity = this
        hostActivityRef = WeakReference(this)

        ActivityTracker.getInstance().register(this)

        // The isRegistered check avoids registering twice; onDestroy unregisters under the same
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The novel arrives as JSON in a StringBinder under PARAMS_KEY inside the NOVEL bundle; if
        // the bundle or binder is absent the !! throws, the exception is printed and novel stays
        // null.
        try {
            val gson = JsonUtils.getGson()
            val bundle = intent.getBundleExtra("NOVEL")
            val binder = bundle?.getBinder("PARAMS_KEY") as StringBinder?
            novel = gson.fromJson(binder!!.jsonStr, Novel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A non-empty novelId wins over the intent copy; it has to parse as a Long for the
        // database query.
        if (!StringUtils.isEmpty(novelId)) {
            novel = Novel.queryNovelByNovelId(
                    novelId!!.toLong(),
                    App.getComponent().novelDao
            )
        }

        // Without a novel the screen stays a bare layout: no toolbar actions, pager, fragments or
        // tab listeners are set up.
        if (novel == null) return

        // Cleared on the loaded novel before it goes to the fragments and into the JSON of
        // new-chapter intents.
        novel!!.newerTask = null

        logEvent("进入草稿书小说章节列表页", novel!!.cbid , "")


        try {
            toolbar.setTitle(novel!!.title)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener { finish() }
        toolbar.setRightButton2Icon(R.drawable.ic_add_large)

        // Builds a new chapter with a fresh id, the novel's id and a millisecond timestamp, then
        // opens ManageNewChapterActivity with chapter and novel as JSON binders and IS_DRAFT true;
        // isFastClick gates rapid repeat taps.
        toolbar.setRightButton2OnClickListener {
            if (!KeyboardUtils.isFastClick()) {
                ReportUtils.track("ZJ_C12")
                logEvent("点击草稿书章节列表页创建新章节按钮", novel!!.cbid , "")

                val chapter = Chapter()
                // The chapter is handed to saveNewChapter before novelId and createTime are set on
                // it.
                chapter.id = idGenerator.saveNewChapter(1, chapter)
                chapter.novelId = novel!!.novelId
                chapter.createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

                val intent = Intent()
                intent.setClass(this, ManageNewChapterActivity::class.java)

                val jsonStr1 = JsonUtils.getGson().toJson(chapter)
                val jsonStr2 = JsonUtils.getGson().toJson(novel)
                intent.putExtra("CHAPTER", BundleUtils.getInstance().createBinder("PARAMS_KEY", jsonStr1))
                intent.putExtra("NOVEL", BundleUtils.getInstance().createBinder("PARAMS_KEY", jsonStr2))
                intent.putExtra("IS_DRAFT", true)
                startActivityForResult(intent, 1)
            }
        }

        try {
            viewPager = findViewById(R.id.vp)
            // With only two pages, a limit of 2 keeps both fragments alive whichever page is
            // shown.
            viewPager?.setOffscreenPageLimit(2)
            fragmentList = ArrayList()
            draftFragment = DraftFragment(novel, draftsTab)
            recycleChapterFragment = RecycleChapterFragment(novel)
            // Adding order fixes the page indexes: 0 is drafts and 1 is recycle, which every
            // setCurrentItem(0) and setCurrentItem(1) in this class depends on.
            fragmentList?.add(draftFragment!!)
            fragmentList?.add(recycleChapterFragment!!)

            val adapter = MyFragmentPagerAdapter(supportFragmentManager, fragmentList)
            viewPager?.adapter = adapter
            draftsTab.setOnClickListener(this)
            recycleDraftsTab.setOnClickListener(this)
            viewPager?.addOnPageChangeListener(this)

            // When the activity is recreated the saved tab is restored and the draft fragment is
            // flagged as recovering; the event handlers clear that flag before reloading drafts.
            if (savedInstanceState != null) {
                Logger.info("ListDraftActivity", "页面异常销毁重建")
                draftFragment?.setRecovering(true)
                // 恢复到之前的页签和位置
                val tab = savedInstanceState.getInt("currentTab")
                updateTabIndicator(tab)
                viewPager?.setCurrentItem(tab)
            } else {
                // 初始化页签
                updateTabIndicator(intent.getIntExtra("currentTab",0))
                // The launching intent's currentTab extra picks the first page, 0 when absent.
                viewPager?.setCurrentItem(intent.getIntExtra("currentTab",0))
            }

        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        listDraftLayout = findViewById(R.id.ll_list_draft)
        toolbar = findViewById(R.id.toolbar)
        draftsTab = findViewById(R.id.tv_drafts)
        recycleDraftsTab = findViewById(R.id.tv_recycle_drafts)
        chapterIcon = findViewById(R.id.iv_chapter)
        newGuideLayout = findViewById(R.id.rl_new_guide)
    }

    override fun onDestroy() {
        super.onDestroy()
        draftFragment?.hideLoading()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // A null novel logs an empty string here instead of an id.
        logEvent("退出普通小说章节列表页", novel?.let { "${it.novelId}" } ?: "" , "")
    }

    /**
     * EventBus delivers each posted EventBusType here on the main thread; listed ids go to their
     * handlers, other ids are ignored, and nothing runs once the activity is finishing. A
     * RuntimeException, such as from a fragment left null when onCreate returned early, is printed
     * rather than thrown.
     */
    fun onEventMainThread(event: EventBusType<Any>) {
        try {
            if (isActivityFinishing()) return
            when (event.id) {
                36870 -> handleChapterSaved(event)
                36871 -> handleChapterPublishState(event)
                36872 -> handleRefreshChapterList(event)
                36873 -> resetToDrafts(event)
                // Both of these ids only reload the recycle list.
                8194, 36880 -> {
                    recycleChapterFragment!!.loadChapters()
                    return
                }
                28743 -> handleTitleChanged(event)
                28697 -> {
                    viewPager!!.setCurrentItem(1)
                    return
                }
                196648 -> {
                    finish()
                    return
                }
                28739 -> handleCreateChapter(event)
            }

        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns to the drafts page and reloads both lists, passing an empty message to loadDrafts.
     */
    private fun resetToDrafts(type: EventBusType<Any>) {
        viewPager?.setCurrentItem(0)
        draftFragment?.setRecovering(false)
        draftFragment?.loadDrafts("", true)
        recycleChapterFragment?.loadChapters()
    }


    private fun handleRefreshChapterList(type: EventBusType<Any>) {
        try {
            // 保存成功后返回这里来，刷新章节列表
            Logger.info("ListDraftActivity", "handleRefreshChapterList触发了")
            // The recovering flag is cleared before each reload, as in the other handlers.
            draftFragment?.setRecovering(false)
            draftFragment?.loadDrafts("保存至本地成功", true)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Expects data to be a HashMap with a Boolean under isPublished and, when not published, a
     * Chapter under content; a wrong type throws ClassCastException into the empty catch after the
     * recycle list has already been reloaded.
     */
    private fun handleChapterPublishState(type: EventBusType<Any>) {
        try {
            recycleChapterFragment?.loadChapters()
            val map = type.data as HashMap<*, *>
            val isPublished = map["isPublished"] as Boolean
            // Published chapters are shown on page 1; otherwise page 0 receives the updated
            // chapter and reloads.
            if (isPublished) {
                viewPager?.setCurrentItem(1)
            } else {
                viewPager?.setCurrentItem(0)
                draftFragment?.setRecovering(false)
                draftFragment?.updateChapter(map["content"] as Chapter?)
                draftFragment?.loadDrafts("", false)
            }
        } catch (e: RuntimeException) {

        }
    }

    private fun handleChapterSaved(type: EventBusType<Any>) {
        try {
            // Null data skips the chapter update but both lists are still reloaded.
            if (type.data != null) {
                val map = type.data as HashMap<*, *>
                val isPublished = map["isPublished"] as Boolean
                if (isPublished) {
                    draftFragment?.updateChapter(map["content"] as Chapter?)
                }
            }
            draftFragment?.setRecovering(false)
            draftFragment?.loadDrafts("", false)
            recycleChapterFragment?.loadChapters()
        } catch (e: RuntimeException) {

        }
    }

    /**
     * If the novel already has local chapters the user is moved to the drafts page; only an empty
     * or null list starts a new chapter, built as in the toolbar button but also copying
     * isfinelayout from the novel.
     */
    private fun handleCreateChapter(type: EventBusType<Any>) {
        try {
            val chapterDao = App.getComponent().chapterDao
            val list = Chapter.queryLocalChapters(novel!!.novelId, chapterDao)
            if (list != null && list.size > 0) {
                viewPager!!.setCurrentItem(0)
            } else {
                val chapter = Chapter()
                chapter.id = idGenerator.saveNewChapter(1, chapter)
                chapter.novelId = novel!!.novelId
                chapter.isfinelayout = novel!!.isfinelayout
                chapter.createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

                val intent = Intent()
                intent.setClass(this, ManageNewChapterActivity::class.java)

                val jsonStr1 = JsonUtils.getGson().toJson(chapter)
                val jsonStr2 = JsonUtils.getGson().toJson(novel)
                intent.putExtra("CHAPTER", BundleUtils.getInstance().createBinder("PARAMS_KEY", jsonStr1))
                intent.putExtra("NOVEL", BundleUtils.getInstance().createBinder("PARAMS_KEY", jsonStr2))
                intent.putExtra("IS_DRAFT", true)
                startActivityForResult(intent, 1)
            }
        } catch (ignored: RuntimeException) {
        }
    }


    private fun handleTitleChanged(type: EventBusType<Any>) {
        try {
            // Data must be a String; an empty title is ignored, and a non-empty one updates the
            // toolbar and the novel, so JSON for later new chapters carries it.
            val content = type.data as String
            if (!StringUtils.isEmpty(content)) {
                toolbar.setTitle(content)
                novel!!.title = content
            }
        } catch (ignored: RuntimeException) {
        }
    }

    /**
     * Runs from onPageSelected: each selection fires that page's tracking events and log entry and
     * recolours the tabs; page 1 also calls checkRecycleTip on the recycle fragment.
     */
    private fun updateTabColors(selectedTab: Int) {
        when (selectedTab) {
            0 -> {
                ReportUtils.track("ZJ_C10")
                ReportUtils.track("ZJ_P_caogao")
                logEvent("草稿书小说草稿列表页", novel!!.cbid , "")
                draftsTab.setTextColor(resources.getColor(R.color.brand_1_1))
                recycleDraftsTab.setTextColor(resources.getColor(R.color.gray_4_5))
            }
            1 -> {
                ReportUtils.track("ZJ_C13")
                ReportUtils.track("ZJ_P_huishou")
                logEvent("草稿书回收站列表页", novel!!.cbid , "")
                draftsTab.setTextColor(resources.getColor(R.color.gray_4_5))
                recycleDraftsTab.setTextColor(resources.getColor(R.color.brand_1_1))
                recycleChapterFragment!!.checkRecycleTip()
            }
            else -> {
            }
        }
    }

    /**
     * Sizes the indicator to half the screen and shifts it by whole halves: with width 1080 it is
     * 540 wide, margin 0 for tab 0 and 540 for tab 1. It also caches screenWidth for
     * onPageScrolled.
     */
    private fun updateTabIndicator(position: Int) {
        try {
            val dm = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(dm)
            screenWidth = dm.widthPixels
            val lp = chapterIcon.layoutParams as LinearLayout.LayoutParams
            lp.width = screenWidth / 2
            lp.leftMargin = position * (screenWidth / 2)
            chapterIcon.layoutParams = lp
        } catch (ignored: RuntimeException) {
        }

    }

    /**
     * Moves the indicator during a drag; position is the left page of the pair on screen and
     * positionOffset how far it has scrolled. With width 1080, from tab 0 an offset of 0.5 gives 0
     * + 1080*0.5*0.5 = 270; from tab 1 the same pager spot reports position 0 and gives 540 -
     * 1080*0.5*0.5 = 270, so both directions agree.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val lp = chapterIcon.layoutParams as LinearLayout.LayoutParams
        try {
            if (currentTab == 0 && position == 0) {
                lp.leftMargin = (currentTab * (screenWidth / 2) + screenWidth.toDouble() * positionOffset * (1 * 1.0 / 2)).toInt()
            } else if (currentTab == 1 && position == 0) {
                lp.leftMargin = (-screenWidth.toDouble() * (1 - positionOffset) * (1 * 1.0 / 2) + currentTab * (screenWidth / 2)).toInt()

            } else if (currentTab == 1 && position == 1) {
                lp.leftMargin = (currentTab * (screenWidth / 2) + screenWidth.toDouble() * positionOffset * (1 * 1.0 / 2)).toInt()
            } else if (currentTab == 2 && position == 1) {
                lp.leftMargin = (-screenWidth.toDouble() * (1 - positionOffset) * (1 * 1.0 / 2) + currentTab * (screenWidth / 2)).toInt()
            }
            // Assigning the params back makes the view lay out again at the new margin.
            chapterIcon.layoutParams = lp
        } catch (ignored: RuntimeException) {
        }

    }

    override fun onPageSelected(position: Int) {
        // 滑动完毕，更新页签颜色状态
        updateTabColors(position)
        // Updated after the colour change, so during a drag currentTab still names the page the
        // drag started from.
        currentTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.tv_drafts -> {
                    ReportUtils.track("ZJ_C10")
                    ReportUtils.track("ZJ_P_caogao")

                    logEvent("草稿书草稿列表页", if (novel == null) "" else novel!!.cbid , "")

                    viewPager!!.setCurrentItem(0)
                }
                R.id.tv_recycle_drafts -> {
                    ReportUtils.track("ZJ_C13")
                    ReportUtils.track("ZJ_P_huishou")

                    logEvent("草稿书回收站列表页", if (novel == null) "" else novel!!.cbid , "")


                    viewPager!!.setCurrentItem(1)
                    recycleChapterFragment!!.checkRecycleTip()
                }
                else -> {
                }
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 记录关键点
     */
    override fun onResume() {
        super.onResume()
        refreshFloatingWindow()

        try {
            // Local helper mapping the visible page to its page-view tracking event and log entry.
            fun type(tab: Int?) {
                when (tab) {
                    0 -> {
                        ReportUtils.track("ZJ_P_caogao")
                        logEvent("草稿书普通小说草稿列表页", if (novel == null) "" else novel!!.cbid , "")
                    }
                    1 -> {
                        ReportUtils.track("ZJ_P_huishou")
                        logEvent("草稿书普通小说回收站列表页", if (novel == null) "" else novel!!.cbid , "")
                    }
                    else -> {
                    }
                }
            }
            viewPager?.let { res -> type(res.currentItem) }

            intent?.let {
                // The isFromCreate extra suppresses the reminder; otherwise a persisted flag,
                // default true, is written false before ChapterOptionReminderDialog starts, so
                // later resumes do not show it again.
                isFromCreate = it.getBooleanExtra("isFromCreate", false)
                if(!isFromCreate) {
                    val isShowReminderKey = PerManager.Key.SHOW_REMINDER
                    val isShowReminder = PreferenceUtils.getPreference("PERSISTENT_DATA", isShowReminderKey.toString(), true) as Boolean
                    if (isShowReminder) {
                        PreferenceUtils.putPreference("PERSISTENT_DATA", isShowReminderKey.toString(), false)
                        if (!isActivityFinishing()) {
                            startActivity(Intent(this, ChapterOptionReminderDialog::class.java))
                        }
                    }
                }
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 保存当前页签信息，页面销毁重建需要用到
        viewPager?.let { pager ->
            outState.putInt("currentTab", pager.currentItem)
        }
    }

    /**
     * Callback for the floating window call; the payload is ignored.
     */
    class FloatingWindowCallback internal constructor() : FlutterCallback {
        override fun onResult(payload: Any?) {}
    }

    /**
     * Runs only while the config flag is on; sends the novel's cbid with fixed type, item id, name
     * and action type to Flutter under update_floating_window_item_to_store. With a null novel,
     * novel!! throws into the catch and nothing is sent.
     */
    private fun refreshFloatingWindow(){
        try {
            val isOn:Boolean = PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false) as Boolean
            if (!isOn) return
            floatingParams.clear()
            floatingParams["cbid"] = novel!!.cbid
            floatingParams["type"] = 6
            floatingParams["itemId"] = "readMiniView"
            floatingParams["itemName"] = "继续阅读"
            floatingParams["actionType"] = -1
            this.hostActivityRef?.let { res ->
                FlutterBridge.invokeMethod(res, floatingParams, "update_floating_window_item_to_store", FloatingWindowCallback())
            }
        }catch (ignore : Throwable){
            ignore.printStackTrace()
        }
    }
}
