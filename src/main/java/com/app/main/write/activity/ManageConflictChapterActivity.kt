/*
 * Shows a draft chapter that conflicts with the server copy in a dialog-sized window and lets the
 * user delete it or keep it as a draft. onCreate rebuilds the local chapter from JSON in the
 * launching intent, then loadDraft fetches the server's draft for the same novel and chapter.
 * Success or failure both lead to updateConflictDesc, which picks the message by chapterState,
 * reports an event, and builds the tabs and pages. The load callbacks and the description and page
 * setup share localChapter, serverChapter and sameDevice. Delete, save and back each end the
 * activity with a result intent.
 */
package com.app.main.write.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.message.BraveLinChapterViewPagerAdapter
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.commponent.HttpTool
import com.app.main.base.activity.RxActivity
import com.app.main.write.fragment.ShowChapterFragment
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.view.ToastHelper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import app.login.params.BaseApi
import app.write.request.ChapterApi
import com.app.network.HttpResponse
import com.app.commponent.ValueHandler

class ManageConflictChapterActivity : RxActivity() {
    private lateinit var conflictLayout: LinearLayout
    private lateinit var conflictDesc: TextView
    private lateinit var conflictTabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var deleteButton: TextView
    private lateinit var saveButton: TextView
    private lateinit var savedLabel: TextView
    private lateinit var conflictContainer: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var collapsingToolbar: CollapsingToolbarLayout
    private lateinit var contentView: RelativeLayout
    lateinit var tabTitles: Array<String>
    /**
     * Starts as an empty Chapter, so if parsing in onCreate fails the later code reads a blank
     * chapter instead of an uninitialized property; other classes can read it, but only this class
     * assigns it.
     */
    var localChapter: Chapter = Chapter()
        private set
    /**
     * Stays null until loadDraft succeeds; the description strings read updateTime through ?., so
     * a null chapter puts the text "null" into the message.
     */
    private var serverChapter: Chapter? = null
    private val fragments = ArrayList<ShowChapterFragment>()
    private val requestClient = ChapterApi(App.getInstance())
    private var subTitle = ""
    /**
     * Chooses between "this device" and "other device" wording in the deleted and published
     * messages; it is set only in the load success callback.
     */
    private var sameDevice = false
    /**
     * Assigned in onCreate before loadDraft runs, because the success callback uses it to read the
     * device id.
     */
    private lateinit var context: Context

    /**
     * Turns an error string into a toast; deleteChapter passes it as the failure handler of the
     * server delete.
     */
    internal class ErrorToastCallback(app: App) : ValueHandler<String>(app) {
        override fun onValue(result: String) {
            ToastHelper.showToast(result)
        }
    }

    /**
     * Accepts a string result and discards it.
     */
    internal class NoOpCallback(app: App) : ValueHandler<String>(app) {
        override fun onValue(result: String) {
            // 不需要处理
        }
    }

    /**
     * Requires localChapter.novelId to be non-null, or the !! throws. If no novel is found
     * locally, nothing happens. Otherwise the server delete runs, and on success it toasts, posts
     * the event and closes with a close=true result.
     */
    private fun deleteChapter() {
        // 查询章节所属的小说
        val novel = Novel.queryNovelByNovelId(
            localChapter.novelId!!, App.getComponent().novelDao
        )
        if (novel != null) {
            // The state is set to 2 before the request, so both the chapter sent to the server and
            // the one posted on the event bus carry state 2.
            localChapter.chapterState = 2
            App.getInstance().moduleRegistry.deleteChapterOnServer(localChapter, object : ValueHandler<String>(mApp) {
                public override fun onValue(result: String) {
                    ToastHelper.showToast("已删除")

                    // Subscribers to event code 36871 receive this map with isPublished false and
                    // the deleted chapter under "content".
                    val map = HashMap<String, Any>()
                    map["isPublished"] = false
                    map["content"] = localChapter

                    EventBus.getDefault().post(EventBusType(36871, map))
                    // 设置返回数据
                    val intent = Intent()
                    intent.putExtra("close", true)
                    setResult(RESULT_OK, intent)
                    finish()
                }
                
            }, ErrorToastCallback(mApp)
            )
        }
    }

    /**
     * 获取草稿详情
     */
    private fun loadDraft() {
        try {
            // Loading is shown before the request; every callback and the catch block hide it
            // again.
            showLoading(false)
            val queryData = HashMap<String, String>()
            queryData["novelId"] = localChapter.novelId.toString()
            queryData["chapterId"] = localChapter.chapterId.toString()
            val novel = Novel.queryNovelByNovelId(
                localChapter.novelId!!, App.getComponent().novelDao
            )
            // Personal novels use the GET_DRAFT_DETAIL_CONT URL and others GET_DRAFT_DETAIL; the
            // same flag is also passed as the last argument of getChapter.
            val url = if (novel.isPersonalNovel) HttpTool.Url.GET_DRAFT_DETAIL_CONT!!.toString() else HttpTool.Url.GET_DRAFT_DETAIL!!.toString()
            requestClient.getChapter(
                url, queryData,
                object : BaseApi.ResultCallback<Chapter>() {
                    public override fun onSuccess(chapterTmp: Chapter) {
                        hideLoading()
                        // && binds tighter than ||, so this means (reqid non-empty and equal to
                        // "android_" plus the device id) or reqid empty. An empty reqid gives
                        // true, "android_X" on device X gives true, and any other reqid gives
                        // false.
                        sameDevice = (!StringUtils.isEmpty(chapterTmp.reqid)
                                && ("android_" + KeyboardUtils.getDeviceId(context) == chapterTmp.reqid)
                                || StringUtils.isEmpty(chapterTmp.reqid))
                        Logger.log(
                            "ManageConflictChapterActivity",
                            "serverChapter reqid：" + chapterTmp.reqid + "/n local reqid：android_" + KeyboardUtils.getDeviceId(context)
                        )

                        // Stored before updateConflictDesc because the message text and the second
                        // page both read the server chapter.
                        serverChapter = chapterTmp
                        updateConflictDesc(true)
                    }

                    public override fun onFail(e1: Exception) {
                        e1.printStackTrace()
                        hideLoading()
                        // A failed load still builds the UI, but the message has no time and only
                        // the local page is shown.
                        updateConflictDesc(false)
                    }
                },
                object : BaseApi.ResultCallback<HttpResponse<*>>() {
                    // This callback only toasts the response info and hides loading; it does not
                    // call updateConflictDesc, so no tabs or pages are built on this path.
                    public override fun onSuccess(result: HttpResponse<*>) {

                        ToastHelper.showToast(result.info)
                        hideLoading()
                    }

                    public override fun onFail(e1: Exception) {
                        hideLoading()
                    }
                },
                novel.isPersonalNovel
            )
        } catch (e: java.lang.Exception) {
            // Exceptions raised while preparing the request are treated like a failed load, for
            // example a missing novel making novel.isPersonalNovel throw.
            e.printStackTrace()
            hideLoading()
            updateConflictDesc(false)
        }
    }

    /**
     * Back returns the same close=true result as a successful delete, so the caller cannot tell
     * the two apart.
     */
    override fun onBackPressed() {
        hideLoading()
            // 设置返回数据
            val intent = Intent()
            intent.putExtra("close", true)
            setResult(RESULT_OK, intent)
            finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_conflict_chapter)
         bindViews()

        // 设置对话框整体大小
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Loaded before loadDraft because setupTabs and the pager adapter both use these titles.
        tabTitles = resources.getStringArray(R.array.conflict_chapter_tab)
        try {
            // The chapter arrives as JSON inside a StringBinder stored under "PARAMS_KEY" in the
            // "CHAPTER" bundle, the same layout that onSaveClick writes back. On any failure,
            // localChapter keeps its blank default.
            val bundle = intent.getBundleExtra("CHAPTER")
            val binder = bundle!!.getBinder("PARAMS_KEY") as StringBinder
            val chapterJson = binder.getJsonStr()
            localChapter = JsonUtils.getInstance().fromJson(chapterJson, Chapter::class.java) as Chapter
            subTitle = intent.getStringExtra("subTitle") ?: ""
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        context = this
        loadDraft()

        // 删除
        deleteButton.setOnClickListener { v: View -> this@ManageConflictChapterActivity.showDeleteDialog(v) }
        // 保存到我的草稿
        saveButton.setOnClickListener { v: View -> this@ManageConflictChapterActivity.onSaveClick(v) }
    }

    private fun bindViews() {
        titleView = findViewById<TextView>(R.id.tv_title)
        appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        collapsingToolbar = findViewById(R.id.collapsing_toolbar)
        contentView = findViewById<RelativeLayout>(com.ixlefen.push.R.id.content_view)
        conflictDesc = findViewById<TextView>(R.id.tv_conflict_desc)
        conflictContainer = findViewById<FrameLayout>(R.id.fl_conflict)
        conflictTabLayout = findViewById<TabLayout>(R.id.conflict_tablayout)
        viewPager = findViewById<ViewPager>(R.id.vp)
        conflictLayout = findViewById<LinearLayout>(R.id.ll_conflict)
        deleteButton = findViewById<TextView>(R.id.tv_delete)
        saveButton = findViewById(R.id.tv_save)
        savedLabel = findViewById<TextView>(R.id.tv_saved)
    }

    /**
     * Adds one tab per title, then links the tab layout to the pager.
     */
    private fun setupTabs() {

        for (title in tabTitles) {
            conflictTabLayout.addTab(conflictTabLayout.newTab().setText(title))
        }
        conflictTabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.brand_1_1))
        conflictTabLayout.setTabTextColors(resources.getColor(com.zhihu.matisse.R.color.gray_5), resources.getColor(com.zhihu.matisse.R.color.gray_6))
        conflictTabLayout.setTabIndicatorFullWidth(false)
        conflictTabLayout.setupWithViewPager(viewPager)
    }

    /**
     * The conflict container is visible only when the load succeeded and the state is 2. Messages
     * cover state 3 (deleted), 2 (conflict) and 5 (published), and a successful load adds the
     * server updateTime. For example, state 5 with a successful load and sameDevice false gives
     * the "published on another device at <time>" text. State 2 ignores sameDevice.
     */
    private fun updateConflictDesc(loadSuccess: Boolean) {
        // 显示对应的提示文案
        conflictContainer.visibility = if (loadSuccess && localChapter.chapterState == 2) View.VISIBLE else View.GONE

        val description = when (localChapter.chapterState) {
            3 -> {
                if (loadSuccess) {
                    if (sameDevice)
                        "当前草稿已于 ${serverChapter?.updateTime} 在该设备删除，是否保存草稿内容？"
                    else
                        "当前草稿已于 ${serverChapter?.updateTime} 在其他设备删除，是否保存草稿内容？"
                } else {
                    if (sameDevice)
                        "当前草稿已在该设备删除，是否保存草稿内容？"
                    else
                        "当前草稿已在其他设备删除，是否保存草稿内容？"
                }
            }
            2 -> {
                if (loadSuccess) {
                    "当前草稿和 ${serverChapter?.updateTime} 在其他设备更新的草稿冲突，是否保存草稿内容？"
                } else {
                    "当前草稿和在其他设备更新的草稿冲突，是否保存草稿内容？"
                }
            }
            5 -> {
                if (loadSuccess) {
                    if (sameDevice)
                        "当前草稿已于 ${serverChapter?.updateTime} 在该设备发布，是否保存草稿内容？"
                    else
                        "当前草稿已于 ${serverChapter?.updateTime} 在其他设备发布，是否保存草稿内容？"
                } else {
                    if (sameDevice)
                        "当前草稿已在该设备发布，是否保存草稿内容？"
                    else
                        "当前草稿已在其他设备发布，是否保存草稿内容？"
                }
            }
            else -> ""
        }

        // For any state other than 2, 3 or 5, the message text is left unchanged and nothing is
        // reported, but tabs and pages are still set up below.
        val reportKey = when (localChapter.chapterState) {
            2 -> "ZJ_340_A3"
            3 -> "ZJ_340_A9"
            5 -> "ZJ_340_A6"
            else -> null
        }
        // 其他状态不更新提示文案，也不上报
        if (reportKey != null) {
            conflictDesc.text = description
            ReportUtils.report(reportKey)
        }
        // 设定tab
        setupTabs()
        setupPages(loadSuccess)
    }

    private fun setupPages(loadSuccess: Boolean) {
        // Page 0 is always the local chapter with subTitle prefixed to its title. Page 1, the
        // server copy, is added only when the state is 2 and the load succeeded, so the pager has
        // one or two pages.
        fragments.clear()
        // addLocalPage
        fragments.add(ShowChapterFragment.newInstance(subTitle + localChapter.chapterTitle, localChapter.chapterContent, isImageChapter(localChapter)))

        // 有服务器端的章节
        if (localChapter.chapterState == 2 && loadSuccess) {
            fragments.add(ShowChapterFragment.newInstance(serverChapter?.chapterTitle, serverChapter?.chapterContent, isImageChapter(serverChapter)))
        }
        // The adapter receives the fragment list and every tab title; the fragment list decides
        // how many pages exist.
        val conflictAdapter = BraveLinChapterViewPagerAdapter(supportFragmentManager, this, fragments as List<Fragment>, tabTitles)
        viewPager.adapter = conflictAdapter  // 设置适配器


        // 添加页面改变监听
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            // On the local page the delete and save actions are shown; on the server page they are
            // hidden and the saved label appears instead. With a single page only position 0 ever
            // occurs.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        deleteButton.visibility = View.VISIBLE
                        saveButton.visibility = View.VISIBLE
                        savedLabel.visibility = View.GONE
                    }
                    1 -> {
                        savedLabel.visibility = View.VISIBLE
                        deleteButton.visibility = View.GONE
                        saveButton.visibility = View.GONE
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * A null chapter or a null isImg counts as not an image chapter.
     */
    private fun isImageChapter(chapter: Chapter?): Boolean{
        return chapter?.isImg ?: false
    }


    /**
     * The event id defaults to A7 and becomes A4 for state 2 or A10 for state 3. Both reports are
     * sent before the fast-click check, so they fire even when the dialog is not shown.
     */
    private fun showDeleteDialog(v: View?) {
        var eventId = "ZJ_340_A7"
        when (localChapter!!.chapterState) {
            2 -> eventId = "ZJ_340_A4"
            3 -> eventId = "ZJ_340_A10"
        }
        ReportUtils.report(eventId)
        ReportUtils.report("ZJ_340_A12")
        if (!KeyboardUtils.isFastClick()) MaterialDialog.Builder(this)
            .title("删除\"" + subTitle + localChapter!!.chapterTitle + "\"")
            .content("彻底删除不可恢复")
            .negativeText(R.string.cancel).positiveText("彻底删除").positiveColorRes(R.color.error_1)
                .onPositive { dialog, which ->
                    deleteChapter()
                    // A14 is reported after deleteChapter returns, which is before the
                    // asynchronous server delete completes.
                    ReportUtils.report("ZJ_340_A14")
                }
                .onNegative{ dialog, which ->
                    ReportUtils.report("ZJ_340_A13")
                    // Cancel reports A13 and only dismisses the dialog; the activity stays open.
                    dialog?.dismiss()
                }
                .show()
    }

    /**
     * The event id defaults to A8 and becomes A5 for state 2 or A11 for state 3. The success toast
     * is shown before the chapter is serialized.
     */
    private fun onSaveClick(v: View?) {
        var eventId = "ZJ_340_A8"
        when (localChapter!!.chapterState) {
            2 -> eventId = "ZJ_340_A5"
            3 -> eventId = "ZJ_340_A11"
        }
        ReportUtils.report(eventId)
        ToastHelper.showToast("保存成功")
        // The chapter is rewritten before serialization, so the caller receives the changed copy
        // with chapterId -1, state 1 and a prefixed title. For example, subTitle "Part 1 " and
        // title "Intro" become "Part 1 Intro".
        localChapter.chapterId = -1L
        localChapter.chapterTitle = subTitle + localChapter.chapterTitle
        localChapter.chapterState = 1
        val intent = Intent()
        try {
            // If toJson throws, the exception is swallowed and the result intent is returned
            // without a "CHAPTER" extra.
            val chapterJson = JsonUtils.getInstance().toJson(localChapter)
            intent.putExtra(
                "CHAPTER",
                BundleUtils.getInstance().createBundle("PARAMS_KEY", chapterJson)
            )
        } catch (e: Exception) {
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
