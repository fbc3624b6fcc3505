/*
 * Shows the saved versions of one chapter, merging local backups from the database with the online
 * history list, and lets the user copy or restore the selected version. onCreate reads the chapter
 * from the intent and calls loadLocalHistory, which queries backups on an IO coroutine and then
 * calls loadRemoteHistory on the main thread. Both outcomes of the remote request go to
 * updateHistoryList, which builds the newest-first list and selects its first entry. A local entry
 * is shown straight from its stored text, while an online entry is fetched through
 * loadChapterDetail. Restoring sends the shown version back over EventBus and LiveDataBus and
 * closes the screen.
 */
package com.app.main.write.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.write.HistoryChapterNewAdapter
import com.app.application.App
import com.app.beans.common.DescBean
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.HistoryChapter
import com.app.beans.write.HistoryChapterBean
import com.app.beans.write.HistoryChapterListItemBean
import com.app.commponent.HttpTool
import com.app.main.base.activity.RxActivity
import com.app.main.discover.base.SpaceItemDecoration
import com.app.report.ReportUtils
import com.app.utils.DateUtils
import com.app.utils.DensityUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.ListeningScrollView
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.DescCommonDialog
import com.app.view.recyclerview.DefaultEmptyNewView
import com.app.view.recyclerview.DefaultEmptyViewCenter
import com.app.view.write.SpanTextView
import com.ixlefen.authorapp.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.greenrobot.event.EventBus
import com.app.author.common.LiveDataBus
import app.login.params.BaseApi
import app.write.request.ChapterApi
import com.app.beans.common.SpanRange

class HistoryChapterActivity : RxActivity() {
    private lateinit var toolbar: CustomToolBar
    private lateinit var viewLineDark: View
    private lateinit var mainContainer: RelativeLayout
    private lateinit var viewLine: View
    private lateinit var mainContent: LinearLayout
    private lateinit var leftContent: LinearLayout
    private lateinit var listScrollView: ListeningScrollView
    private lateinit var editChapterLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var dividingView: View
    private lateinit var contentText: SpanTextView
    private lateinit var emptyContent: DefaultEmptyNewView
    private lateinit var scrollView: NestedScrollView
    private lateinit var historyList: RecyclerView
    private lateinit var bottomLayout: LinearLayout
    private lateinit var copyButton: TextView
    private lateinit var renewButton: TextView
    private lateinit var emptyMainLayout: RelativeLayout
    private lateinit var emptyView: DefaultEmptyViewCenter
    private lateinit var historyTipsText: TextView

    /**
     * Parsed from the intent in onCreate; if that parsing throws, it stays null and both flags
     * below stay false.
     */
    private var chapter: Chapter? = null
    private var isFromPublish = false
    private var descDialog: DescCommonDialog? = null
    private var descBean: DescBean? = null
    private var adapter: HistoryChapterNewAdapter? = null
    private var context: Context? = null
    /**
     * Version currently shown; useHistoryChapter reads its ccid and title, so it must be set
     * before restore is confirmed.
     */
    private var historyBean: HistoryChapterBean? = null
    private var isDraft = false
    private var selectedItem: HistoryChapterListItemBean? = null
    /**
     * True when the shown entry is an online one; the empty-content retry button only reloads in
     * that case.
     */
    private var isRemoteSelected = true
    private val chapterApi = ChapterApi(this)
    /**
     * Online history from the last successful list request; it is kept when a later request fails.
     */
    private var listItems: List<HistoryChapterListItemBean> = ArrayList()
    private var loadJob: Job? = null
    /**
     * Local backups; this is replaced from the IO coroutine in loadLocalHistory and read on the
     * main thread afterwards.
     */
    private var historyChapters: MutableList<HistoryChapter> = ArrayList()
    private var mergedItems: MutableList<HistoryChapterListItemBean> = ArrayList()
    /**
     * Sorted copy of mergedItems that the adapter and the click handler index by position.
     */
    private var displayItems: List<HistoryChapterListItemBean> = emptyList()

    /**
     * The list request hands this a text, which is shown in historyTipsText above the list.
     */
    private val tipsListener: com.app.activity.write.chapter.ListHistoryChapterActivity.TipsListener =
        com.app.activity.write.chapter.ListHistoryChapterActivity.TipsListener { titleNew ->
            setTipsText(titleNew)
        }

    /**
     * A null bean is recorded but leaves the title and content views unchanged.
     */
    private fun bindChapterBean(bean: HistoryChapterBean?) {
        historyBean = bean
        if (bean != null) {
            titleText.text = bean.chapterTitle
            contentText.setSpanText(bean.chapterContent)
        }
    }

    /**
     * Picks one of three screens. With no failure and no data anywhere it shows "no data". With a
     * failure and no local backups it shows an error with a retry button. Otherwise it shows the
     * list, so a failed request with local backups still lists those backups.
     */
    private fun updateHistoryList(failed: Boolean) {
        mergedItems.clear()

        if (!failed && historyChapters.isEmpty() && listItems.isEmpty()) {
            // Nothing stored locally or online
            emptyView.setErrorButtonVisibility(false)
            emptyView.setMsg("暂无数据")
            emptyView.setImage(R.drawable.ic_icon_drafts_none)
            emptyMainLayout.visibility = View.VISIBLE
            mainContent.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            mainContainer.visibility = View.GONE
        } else if (failed && historyChapters.isEmpty()) {
            // Request failed and there is no local backup to show
            emptyView.setErrorButtonVisibility(true)
            emptyView.setMsg("加载失败，请在恢复网络后重试")
            emptyView.setImage(R.drawable.ic_h5_default_error)
            emptyView.setErrorButtonText("重新加载")
            emptyMainLayout.visibility = View.VISIBLE
            mainContent.visibility = View.GONE
            bottomLayout.visibility = View.GONE
            mainContainer.visibility = View.GONE
        } else {
            bottomLayout.visibility = View.VISIBLE
            mainContent.visibility = View.VISIBLE
            emptyMainLayout.visibility = View.GONE
            mainContainer.visibility = View.VISIBLE

            try {
                // A backup is dropped when an online item of platform "1" has exactly the same
                // createtime text, or when it has 0 actual words. For example, a backup whose time
                // matches a platform "1" online entry appears only once, as the online entry.
                if (historyChapters.isNotEmpty()) {
                    for (localBackup in historyChapters) {
                        val item = HistoryChapterListItemBean().apply {
                            historyChapter = localBackup
                            createtime = localBackup.createTime
                        }
                        // Skip local backups matching an online entry of platform "1", and empty ones
                        val alreadyInList = listItems.any { remoteItem ->
                            localBackup.createTime.equals(remoteItem?.createtime, ignoreCase = false) &&
                                    remoteItem?.platform.equals("1", ignoreCase = false)
                        }
                        if (!alreadyInList && localBackup.actualWords != 0) {
                            mergedItems.add(item)
                        }
                    }
                }

                if (listItems.isNotEmpty()) {
                    mergedItems.addAll(listItems)
                }
                // Sort by create time, newest first
                displayItems = mergedItems.sortedWith(CreateTimeComparator())

                // If every backup was filtered out and there are no online items, displayItems is
                // empty and this indexing throws IndexOutOfBoundsException. The catch below
                // absorbs it, so nothing is selected.
                displayItems[0].isSelect = true
                // An item without a local historyChapter is an online entry, so its text has to be
                // requested; a local one is bound directly.
                if (displayItems[0].historyChapter == null) {
                    isRemoteSelected = true
                    selectedItem = displayItems[0]
                    loadChapterDetail(displayItems[0])
                } else {
                    isRemoteSelected = false
                    setBottomEnabled(true)
                    bindChapterBean(displayItems[0].historyChapter!!.toHistoryChapterBean())
                }
            } catch (_: RuntimeException) {
            }
        }

        // The adapter is rebuilt on every call, including each retry, over the new displayItems.
        adapter = HistoryChapterNewAdapter(this@HistoryChapterActivity, displayItems)
        val layoutManager = LinearLayoutManager(this@HistoryChapterActivity)
        historyList.layoutManager = layoutManager

        // Guards against adding another spacing decoration on each reload, which would stack the
        // gaps.
        if (historyList.itemDecorationCount == 0) {
            val itemDecoration = SpaceItemDecoration(0, DensityUtils.dp2px(16f))
            historyList.addItemDecoration(itemDecoration)
        }
        historyList.adapter = adapter
        adapter?.setOnChapterClickListener(object : HistoryChapterNewAdapter.OnChapterClickListener {
            override fun onChapterClick(item: HistoryChapterListItemBean, position: Int) {
                try {
                    ReportUtils.report("ZJ_344_A6")

                    // selectedItem is updated even when the tapped row is already selected, but no
                    // reload happens in that case.
                    setSelectedItem(item)
                    // Only a change of selection clears the other flags and refreshes the list, so
                    // repeated taps do not re-request details.
                    if (!displayItems[position].isSelect) {
                        for (data in displayItems) {
                            data.isSelect = false
                        }
                        displayItems[position].isSelect = true
                        adapter?.notifyDataSetChanged()
                        if (item.historyChapter == null) {
                            setRemoteSelected(true)
                            loadChapterDetail(item)
                        } else {
                            setRemoteSelected(false)
                            setBottomEnabled(true)
                            bindChapterBean(item.historyChapter!!.toHistoryChapterBean())
                        }
                    }
                } catch (_: RuntimeException) {
                }
            }

        })

        // The loading dialog from loadRemoteHistory closes here. loadChapterDetail may already
        // have reopened it and closes it in its own callback.
        dismissLoading()
    }

    private fun setRemoteSelected(boolean: Boolean) {
        this@HistoryChapterActivity.isRemoteSelected = boolean
    }

    private fun setListItems(list: MutableList<HistoryChapterListItemBean>) {
        this@HistoryChapterActivity.listItems = list
    }

    private fun setSelectedItem(item: HistoryChapterListItemBean) {
        this@HistoryChapterActivity.selectedItem = item
    }

    private fun setClickListeners() {
        toolbar.setBackButtonOnClickListener {
            finish()
        }
        toolbar.setRightButton2OnClickListener {
            ReportUtils.report("ZJ_344_A5")
            showRulesDialog()
        }
        copyButton.setOnClickListener {
            try {
                ReportUtils.report("ZJ_344_A3")
                // Nothing is copied and no toast is shown when the content view is empty.
                if (StringUtils.isEmpty(contentText.text.toString())) {
                    return@setOnClickListener
                }
                (getSystemService("clipboard") as ClipboardManager).run {
                    setPrimaryClip(ClipData.newPlainText("Label", contentText.text))
                }
                ToastHelper.showToast("已复制")
            } catch (_: RuntimeException) {
            }
        }
        renewButton.setOnClickListener {
            // isFastClick filters rapid repeat taps so the confirm dialog is not opened twice.
            if (!KeyboardUtils.isFastClick()) {
                ReportUtils.report("ZJ_344_A4")
                MaterialDialog.Builder(context!!)
                    .title("确认恢复")
                    .content("此版本将会恢复为当前版本，原当前版本将会记录在历史版本中。是否继续？")
                    .negativeText(R.string.cancel)
                    .positiveText("恢复")
                    .onPositive { dialog, which ->
                        // Replace the current chapter with the selected version
                        useHistoryChapter()
                    }
                    .show()

            }
        }
        // Retry for the whole-screen error; this re-requests only the online list, keeping the
        // local backups already loaded.
        emptyView.setErrorClickListener {
            loadRemoteHistory()
        }
        // Retry for a failed detail request; local entries never fail, so it acts only for an
        // online selection.
        emptyContent.setErrorClickListener {
            if (isRemoteSelected && selectedItem != null) {
                loadChapterDetail(selectedItem!!)
            }
        }
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        viewLineDark = findViewById(R.id.view_line_dark)
        mainContainer = findViewById(R.id.rl_main)
        viewLine = findViewById(R.id.view_line)
        mainContent = findViewById(R.id.ll_main)
        leftContent = findViewById(R.id.ll_content_left)
        listScrollView = findViewById(R.id.lsv_recycle)
        editChapterLayout = findViewById(R.id.rl_edit_chapter)
        titleText = findViewById(R.id.et_chapter_title)
        dividingView = findViewById(R.id.v_dividing_title)
        contentText= findViewById(R.id.uet_chapter_content)
        emptyContent = findViewById(R.id.empty_content)
        scrollView = findViewById(R.id.ns_scl_view)
        historyList = findViewById(R.id.rv_history)
        bottomLayout = findViewById(R.id.ll_bottom)
        copyButton = findViewById(R.id.tv_copy)
        renewButton = findViewById(R.id.tv_renew)
        emptyMainLayout = findViewById(R.id.rl_empty_main)
        emptyView = findViewById(R.id.empty)
        historyTipsText = findViewById(R.id.tv_history_list_tips)
    }

    /**
     * Exactly one of the two divider views is visible, chosen by the current dark-mode setting.
     */
    private fun updateDividerByTheme() {
        if (ViewUtils.isDarkMode()) {
            viewLineDark.visibility = View.VISIBLE
            viewLine.visibility = View.GONE
        } else {
            viewLineDark.visibility = View.GONE
            viewLine.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on GlobalScope with Dispatchers.IO so the database reads stay off the main thread. The
     * job is kept so onDestroy can cancel it.
     */
    private fun loadLocalHistory() {
        showLoadingDialog(true)
        try {
            loadJob = GlobalScope.launch(Dispatchers.IO) {
                try {
                    historyChapters.clear()
                    historyChapters = HistoryChapter.queryLocalChapters(chapter!!.novelId,chapter!!.id,chapter!!.chapterId,App.getComponent().historyChapterDao)
                    // Backups 30 or more days old by daysBetween are deleted. For example, one
                    // from 31 days ago is deleted, while one from 29 days ago is kept. A
                    // createTime that fails to parse is skipped.
                    if (isFromPublish) {
                        // After publishing, delete local backups that are 30 or more days old
                        val beforeTime = Calendar.getInstance()
                        val nowTime = System.currentTimeMillis()
                        for (item in historyChapters) {
                            try {
                                beforeTime.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.createTime)
                                if (DateUtils.daysBetween(beforeTime.timeInMillis, nowTime) >= 30) {
                                    item.delete(App.getComponent().historyChapterDao)
                                }
                            } catch (_: Exception) {
                            }
                        }
                        // Re-queried so that deleted rows are not left in historyChapters.
                        historyChapters = HistoryChapter.queryLocalChapters(chapter!!.novelId,chapter!!.id,chapter!!.chapterId,App.getComponent().historyChapterDao)
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                // Hands off to the main thread because the remote request and the view updates
                // that follow must run there. It runs even if the local query threw.
                withContext(Dispatchers.Main){
                    loadRemoteHistory()
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun loadRemoteHistory() {
        showLoadingDialog(true)
        val params = HashMap<String, String>()
        params["CBID"] = chapter!!.novelId.toString() + ""
        params["CCID"] = chapter!!.chapterId.toString() + ""
        chapterApi.getHistoryChapterList(params, object : BaseApi.ResultCallback<List<HistoryChapterListItemBean>>() {

            override fun onSuccess(data: List<HistoryChapterListItemBean>?) {
                try {
                    // A null list keeps the previous listItems. The cast assumes the API returns a
                    // mutable list, and a failing cast is caught without changing listItems.
                    if (data != null) {
                        setListItems(data as MutableList<HistoryChapterListItemBean>)
                    }
                } catch (e: RuntimeException) {
                }
                updateHistoryList(false)
            }

            override fun onFail(e: Exception) {
               updateHistoryList(true)
            }
        }, tipsListener)
    }

    /**
     * Drafts are looked up by book and chapter ids, and published chapters by the item's dbDate.
     * Both also send the item's IDX.
     */
    private fun loadChapterDetail(item: HistoryChapterListItemBean) {
        showLoadingDialog(true)
        val params = HashMap<String, String>()
        if (isDraft) {
            params["CBID"] = chapter!!.novelId.toString() + ""
            params["CCID"] = chapter!!.chapterId.toString() + ""
        } else {
            val paramsDbDate = item.dbDate
            params["dbDate"] = paramsDbDate
        }
        val paramsIdx = item.idx
        params["IDX"] = paramsIdx
        chapterApi.getHistoryChapterDetail(params, object : BaseApi.ResultCallback<HistoryChapterBean>() {
            override fun onSuccess(data: HistoryChapterBean?) {
                // On success the actions are enabled and the returned bean is shown. On failure
                // the content is hidden behind emptyContent and copy and restore are disabled.
                setBottomEnabled(true)
                dismissLoading()
                bindChapterBean(data)
            }

            override fun onFail(e: Exception) {
                setBottomEnabled(false)
                dismissLoading()
            }

        })
    }



    private fun setTipsText(s: String) {
        historyTipsText.text = s
    }

    private fun initView() {
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setRightButton2Icon(R.drawable.ic_help)
        toolbar.setTitle("历史版本")
        contentText.setIsNeedFilter(true)
    }

    /**
     * Sends the selected version back as the chapter's new content and closes the screen.
     */
    private fun useHistoryChapter() {
        try {
            ReportUtils.report("ZJ_A03")
            showLoadingDialog(false)
            val newChapter = Chapter()
            // The chapter id is set only when the shown version has a non-empty ccid. A
            // non-numeric ccid throws NumberFormatException, which lands in the catch, so the
            // screen stays open.
            if (!historyBean?.ccid.isNullOrEmpty()) {
                newChapter.chapterId = historyBean!!.ccid.toLong()
            }
            newChapter.chapterTitle = historyBean!!.chapterTitle
            // The content comes from the text view with its spans removed, not from
            // historyBean.chapterContent.
            newChapter.chapterContent = contentText.removeSpanText
            // The same event code and chapter go out twice: through EventBus and, as a map, on the
            // LiveDataBus channel.
            EventBus.getDefault().post(EventBusType(102402, newChapter))
            val map: MutableMap<String, Any> = HashMap()
            map["eventButType"] = 102402
            map["chapter"] = newChapter
            LiveDataBus.get().with("flutter_activity_and_native_channel").setValue(map)
            finish()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            dismissLoading()
        }
    }

    /**
     * Shows the chapter content and enables the bottom actions, or shows the empty view and dims them.
     */
    private fun setBottomEnabled(enable: Boolean) {
        if (enable) {
            leftContent.visibility = View.VISIBLE
            emptyContent.visibility = View.GONE
            bottomLayout.alpha = 1f
            copyButton.isClickable = true
            renewButton.isClickable = true
        } else {
            leftContent.visibility = View.GONE
            emptyContent.visibility = View.VISIBLE
            // Beside dimming the bar to 30% opacity, the buttons are made non-clickable, so
            // restore cannot run without loaded content.
            bottomLayout.alpha = 0.3f
            copyButton.isClickable = false
            renewButton.isClickable = false
        }
    }

    private fun showRulesDialog() {
        try {
            // The dialog is created once and reused. The bean is bound after show on each opening.
            if (descDialog == null) {
                descDialog = DescCommonDialog(this)
            }
            if (!KeyboardUtils.isFastClick()) {
                descDialog?.show()
                descDialog?.bindBean(descBean)
            }
        } catch (_: RuntimeException) {
        }
    }

    /**
     * Copies a local backup's ids, title, content and word count into the bean type shown on
     * screen. An exception leaves the remaining fields unset instead of failing.
     */
    private fun HistoryChapter.toHistoryChapterBean(): HistoryChapterBean {
        val item = HistoryChapterBean()
        try {
            item.cbid = novelId.toString()
            item.ccid = chapterId.toString()
            item.chapterTitle = chapterTitle
            item.chapterContent = chapterContent
            item.actualWords = actualWords
        } catch (_: java.lang.Exception) { }
        return item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_chapter)
        bindViews()

        context = this
        try {
            // The chapter travels as JSON inside a StringBinder under "PARAMS_KEY" in the
            // "CHAPTER" bundle. A missing bundle makes the cast throw, which is caught here.
            val params = intent.getBundleExtra("CHAPTER")?.getBinder("PARAMS_KEY")
            val paramsJsonStr = (params as StringBinder).jsonStr
            chapter = JsonUtils.getInstance().fromJson(paramsJsonStr, Chapter::class.java)
            isFromPublish = intent?.getBooleanExtra("isFromPublish", false) == true
            isDraft = intent?.getBooleanExtra("IS_DRAFT", false) == true
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        descBean = DescBean()
        descBean?.content = "1. 每章可保留最近5个线上历史版本 (不包含作家的话),示例作者成长课堂会员保留最近10个线上历史版本。\n" +
                "2. 每章可保存20个本地备份 (不包含作家的话)，章节发布后30天将自动清除本地备份。"
        descBean?.contentColorRes = com.zhihu.matisse.R.color.gray_5
        descBean?.title = "历史版本规则"
        descBean?.titleColorRes = com.zhihu.matisse.R.color.gray_6
        val range: MutableList<SpanRange> = ArrayList()
        // Characters 29 to 39 of the rules text are coloured with brand_sub_title and tied to
        // COLLEGE_URL, the only entries in the three parallel lists.
        val r = SpanRange(29, 39)
        range.add(r)
        val listUrl: MutableList<String> = ArrayList()
        listUrl.add(HttpTool.Url.COLLEGE_URL.toString())
        val listColor: MutableList<Int> = ArrayList()
        listColor.add(R.color.brand_sub_title)
        descBean?.listRange = range
        descBean?.listAction = listUrl
        descBean?.listColorRes = listColor
        initView()
        setClickListeners()
        updateDividerByTheme()
        // Load local backups first, then the online history
        loadLocalHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the background load. If it is cancelled before its withContext step, the remote
        // request is not started.
        loadJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.report("ZJ_344_A2")
    }

    /**
     * Orders items newest first by comparing the createtime values with the arguments swapped. For
     * the "yyyy-MM-dd HH:mm:ss" text parsed in loadLocalHistory, character order matches time
     * order. compareValues ranks null lowest, so swapping puts items without a time last.
     */
    private class CreateTimeComparator : java.util.Comparator<HistoryChapterListItemBean> {
        override fun compare(
            first: HistoryChapterListItemBean?,
            second: HistoryChapterListItemBean?
        ): Int {
            return compareValues(second?.createtime, first?.createtime)
        }
    }
}
