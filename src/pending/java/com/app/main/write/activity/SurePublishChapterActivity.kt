/*
 * Drives a confirm-before-publish screen for one chapter: it reads the chapter and novel from the
 * launching intent, shows word counts, volume and type, author notes, a month-ticket switch and an
 * immediate-or-timed publish choice, then sends the chapter through app.chapterRepository.publish.
 * Page data comes from the presenter after a deferred refresh and lands in showPageMessage, which
 * fills the fields that later gate publishing (publishWords, publishAttentionValue/Type,
 * publishTimes, publishMessage). The timed-publish state lives in timingPublish and timeForPublish
 * and is changed only through updateTimingPublish, the pickers and the slot list. Sub-screens for
 * chapter settings, author notes and the publish reminder return through onActivityResult with
 * request codes 48, 49 and 52, and the result screen uses code 1.
 */
package com.app.main.write.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.write.StandingTimeAdapter
import com.app.application.App
import com.app.beans.common.DescBean
import com.app.beans.common.PositionTag
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.beans.write.PublishPageMessageBean
import com.app.commponent.PerManager
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.RxBaseActivity
import com.app.main.me.activity.CertSelectActivity
import com.app.main.write.pretener.SurePublishChapterPresenter
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.DateUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.CommonRuleDialog
import com.app.view.customview.view.DescCommonDialog
import com.app.view.customview.view.MonthTicketDialog
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.ixlefen.authorapp.R
import com.app.utils.prefs.PreferenceUtils
import de.greenrobot.event.EventBus
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import contract.PublishChapterPresenter
import contract.PublishChapterView
import storage.ChapterPresenter
import com.app.network.base.ApiCallback
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SurePublishChapterActivity : RxBaseActivity<PublishChapterPresenter>(), PublishChapterView, StandingTimeAdapter.OnTimeSelectListener {
    private var toolBar: CustomToolBar? = null
    private var swipeRefresh: SmartRefreshLayout? = null
    private var srlHeader: MaterialHeader? = null
    private var tvPublishInfo: TextView? = null
    private var chapterNameText: TextView? = null
    private var novelNameText: TextView? = null
    private var wordCountLayout: LinearLayout? = null
    private var contentCountText: TextView? = null
    private var nextStageCountText: TextView? = null
    private var typeLayout: LinearLayout? = null
    private var typeLayoutHint: LinearLayout? = null
    private var tvPublishVolTitle: TextView? = null
    private var tvPublishChapterType: TextView? = null
    private var authorWordsLayout: LinearLayout? = null
    private var authorWordsText: TextView? = null
    private var ticketLayout: LinearLayout? = null
    private var ticketRightLayout: LinearLayout? = null
    private var ticketSwitch: SwitchCompat? = null
    private var ticketDialog: MonthTicketDialog? = null
    private var latestChapterText: TextView? = null
    private var publishTimingLayout: LinearLayout? = null
    private var publishTimingSwitch: SwitchCompat? = null
    private var publishTimeForLayout: LinearLayout? = null
    private var publishStartTimeLayout: LinearLayout? = null
    private var publishTimingText: TextView? = null
    private var standingTimeLayout: LinearLayout? = null
    private var standingTimeRecycler: RecyclerView? = null
    private var standingTimeAdapter: StandingTimeAdapter? = null
    private var publishHearingButton: TextView? = null
    private var publishButton: TextView? = null
    /**
     * Null until showPageMessage runs; dialogs that read audit info or the task-center URL depend
     * on it having arrived.
     */
    private var publishMessage: PublishPageMessageBean? = null
    private var chapter: Chapter? = null
    private var novel: Novel? = null
    /**
     * Whether a month ticket is requested; publish only reads it while ticketLayout is visible.
     */
    private var ticketStatus = false
    private var toolbarShadow: View? = null
    private var toolbarDivider: View? = null
    /**
     * Read once from the intent and only passed on to PublishResultActivity as "isCloseAll".
     */
    private var closeAll = false
    /**
     * Set by setLeftTimes and forwarded to CertSelectActivity from the auth-error dialog.
     */
    private var leftTimes = 0.0
    /**
     * True while the page is in timed mode; it chooses editType 5 over 2 in publish and decides
     * where a successful publish navigates.
     */
    private var timingPublish = false
    private var ruleDialog: CommonRuleDialog? = null
    /**
     * Hour:minute slot strings from the page message; onItemClick builds a full time from them,
     * and an empty list keeps the slot row hidden.
     */
    private var publishTimes: MutableList<String> = ArrayList<String>()
    /**
     * Published word count parsed from the page message; -1 means unknown and turns off the
     * short-chapter check in publish.
     */
    private var publishWords = -1
    /**
     * Reminder threshold in words; -1 means unset. It comes from the page message or from
     * PublishRemindActivity (request 52).
     */
    private var publishAttentionValue = -1
    /**
     * Value 1 turns the short-chapter reminder on; any other value skips it in publish.
     */
    private var publishAttentionType = -1
    /**
     * Target time for a timed publish; it starts as the current time formatted "yyyy-MM-dd HH:mm"
     * and is replaced by the chapter's own publish time, the date/time pickers or a slot.
     */
    private var timeForPublish = ""
    private val helper = ChapterPresenter(baseContext)
    /**
     * The order matters: views are bound first, the intent extras are decoded next, populateView
     * then creates the slot adapter and refreshLater starts the load. showPageMessage uses that
     * adapter without a null check, so the adapter has to exist before any page data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sure_publish_chapter)
        initView()
        try {
            // A missing bundle or binder throws here and is caught below, which leaves chapter
            // null so the early return skips the rest of setup.
            chapter = JsonUtils.getGson().fromJson(
                (intent.getBundleExtra("CHAPTER")!!.getBinder("PARAMS_KEY") as StringBinder).getJsonStr(), Chapter::class.java
            )
            novel = JsonUtils.getGson().fromJson(
                (intent.getBundleExtra("NOVEL")!!.getBinder("PARAMS_KEY") as StringBinder).getJsonStr(), Novel::class.java
            )
            closeAll = intent.getBooleanExtra("isCloseAll", false)
            // A chapter in status 5 opens in timed mode.
            this.timingPublish = chapter!!.getStatus() == 5
        } catch (e: Exception) {
            e.printStackTrace()
        }

        toolBar!!.setTitle("确认发布")
        toolBar!!.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolBar!!.setBackButtonOnClickListener { onBackPressed() }
        // Without a chapter only the toolbar works; no presenter is attached and nothing is
        // loaded.
        if (chapter == null) {
            return
        }
        ViewUtils.bindToolbarViews(this.toolbarShadow!!, this.toolbarDivider!!)
        addDisposable(SurePublishChapterPresenter(this))
        srlHeader!!.j(getResources().getColor(R.color.brand_1_1))
        srlHeader!!.k(getResources().getColor(R.color.gray_2))
        swipeRefresh!!.F(false)

        if (chapter != null) {
            logEvent(
                "进入确认发布页面 当前字数：" + chapter!!.getActualWords(),
                "" + chapter!!.getNovelId(),
                "" + chapter!!.getChapterId(),
                "" + chapter!!.getVolumeId()
            )
        }
        populateView()
        refreshLater()
    }

    override fun onResume() {
        super.onResume()
        ReportUtils.report("ZJ_P_novel_release")
    }

    /**
     * typeLayoutHint is shown only when the presenter asks for it; the volume title comes from the
     * chapter and the type label from the caller.
     */
    override fun showVolumeInfo(chapterTypeDesc: String, showVolPage: Boolean) {
        typeLayoutHint!!.visibility = if (showVolPage) View.VISIBLE else View.GONE
        tvPublishVolTitle!!.text = chapter!!.getVolShowTitle()
        tvPublishChapterType!!.text = chapterTypeDesc
    }

    /**
     * Same ending as showPageMessage: the refresh is stopped and pull-to-refresh stays off, so a
     * new load only happens through refreshLater.
     */
    override fun onRefreshDone() {
        swipeRefresh!!.r()
        swipeRefresh!!.setEnabled(false)
    }

    override fun setLeftTimes(times: Double) {
        leftTimes = times
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Resetting the pre-audit status to 0 stops the publish button from asking to cancel pre-audit
     * again and lets the author-notes row open its editor.
     */
    override fun clearPreAudit() {
        //清除预审状态
        if (chapter != null) {
            chapter!!.setPreAuditStatus(0)
        }
    }

    override fun showLoading() {
        setLoading(true)
    }

    /**
     * Returns true whenever a pre-audit is present, and the author-notes click handler then stops.
     * If publishMessage has not loaded yet, the exception is caught and true is still returned, so
     * the editor stays closed either way. The lambda on this builder asks the presenter to cancel
     * the pre-audit.
     */
    private fun showPreAuditDialog(): Boolean {
        try {
            if (chapter!!.getPreAuditStatus() == 0) {
                return false
            }
            MaterialDialog.Builder(context)
                .P("修改将取消预审状态")
                .Q(context.getResources().getColor(R.color.gray_6))
                .i(if ((publishMessage!!.getAuditStatusInfo().getChanceCount() > 0)) ("修改后可申请重新预审（剩余" + chapter!!.getPreAuditChanceCount() + "次免费重审机会）") else "修改后可申请重新预审")
                .j(context.getResources().getColor(R.color.gray_5))
                .M("修改")
                .I(context.getResources().getColor(R.color.brand_1_1))
                .H { _, _ ->
                    presenter?.cancelHearing(chapter)
                }
                .B("不修改")
                .y(context.getResources().getColor(R.color.gray_6))
                .N()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return true
    }

    /**
     * Shown on the first use of "timed publish with pre-audit" for this author. Its confirm button
     * publishes with enter-audit 1 and the word check still on.
     */
    private fun showTimingPublishDialog() {
        try {
            val bean: DescBean = DescBean()
            bean.title = "定时发布预审"
            bean.titleColorRes = R.color.gray_6
            bean.content = publishMessage!!.getAuditStatusInfo().getAuditTips()
            bean.contentColorRes = R.color.gray_6
            bean.setTitlePosition(PositionTag.CENTER)
            bean.setIconBackIsShow(false)
            bean.setLeftButtonIsShow(true)
            bean.setRightButtonIsShow(true)
            bean.setLeftButtonText("取消")
            bean.setRightButtonText("确定")
            val dialog: DescCommonDialog? = DescCommonDialog(this)
            if (!isActivityUnavailable()) {
                dialog?.show()
                dialog?.bindBean(bean)
                dialog?.setRightButtonClickListener(View.OnClickListener {
                    dialog.dismiss()
                    publish(false, 1, false)
                })
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs after the try block, so the first-time flag is cleared even when the dialog is not
        // shown because the activity is unavailable.
        PreferenceUtils.putPreference("config", PerManager.Key.IS_FIRST_HEARING.toString() + "" + UserInfo.getAuthorid(App.appContext()), false)
    }

    /**
     * A null message is shown as an empty body. One lambda opens the task center and the other
     * republishes with queryAttention true and enter-audit -1, so the word check is not repeated.
     */
    private fun showInkTipDialog(msg: String?) {
        try {
            MaterialDialog.Builder(this)
                .P("墨水不足")
                .Q(context.getResources().getColor(R.color.gray_6))
                .i(if (msg == null) "" else msg)
                .j(context.getResources().getColor(R.color.gray_5))
                .B("取消").y(getResources().getColor(R.color.gray_6))
                .M("不预审")
                .I(getResources().getColor(R.color.brand_1_1))
                .E("获取墨水").C(getResources().getColor(R.color.brand_1_1))
                .G { _, _ ->
                    gotoTaskCenter()
                }
                .H { _, _ ->
                    publish(true, -1, false)
                }
                .N()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Loads the novel from the local database when the intent did not carry one. For a novel with
     * VIP flag 1 whose chapter type is not 1, the page offers to open chapter settings with
     * needJump.
     */
    private fun checkChapterType() {
        if (novel == null && chapter != null) {
            novel = Novel.queryNovelByNovelId(chapter!!.getNovelId(), App.getComponent().novelDao)
        }
        if (novel != null && novel!!.getVipFlag() == 1 && chapter != null && chapter!!.getChapterType() != 1) {
            //检测VIP作品产生免费章
            if (!isActivityUnavailable()) {
                MaterialDialog.Builder(this)
                    .i("您的作品已入V，是否修改为VIP章节？")
                    .B("取消")
                    .M("去修改")
                    .H { _, _ ->
                        gotoChapterSetting(true)
                    }
                    .N()
            }
        }
    }

    /**
     * Single place that switches the page between immediate and timed modes: it keeps the switch,
     * the time row, the button text and style, the hearing button and the timingPublish field in
     * step. The slot row appears only when the page is timed and publishTimes is non-empty, and
     * timingPublish has already been updated by then.
     */
    private fun updateTimingPublish(timing: Boolean) {
        this.runOnUiThread(object : Runnable {
            override fun run() {
                publishTimingSwitch!!.isChecked = timing
                publishTimeForLayout!!.visibility = if (timing) View.VISIBLE else View.GONE
                this@SurePublishChapterActivity.timingPublish = timing
                publishButton!!.text = if (timing) "定时发布" else "立即发布"
                publishButton!!.background = if (timing) getResources().getDrawable(R.drawable.shape_coner4_new) else getResources().getDrawable(R.drawable.button_main_selector_blue)
                publishButton!!.setTextColor(if (timing) getResources().getColor(R.color.gray_6) else getResources().getColor(R.color.white))
                publishHearingButton!!.visibility = if (timing) View.VISIBLE else View.GONE
                if (publishTimes.size == 0 || !timingPublish) {
                    standingTimeLayout!!.visibility = View.GONE
                } else {
                    standingTimeLayout!!.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun bindPublishTimeView() {
        publishTimingSwitch!!.isChecked = timingPublish
        // The click listener runs after the switch has flipped, so isChecked false means the user
        // has just turned timed publishing off.
        publishTimingSwitch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!publishTimingSwitch!!.isChecked) {
                    if (!this@SurePublishChapterActivity.isActivityInvalid()) {
                        // Only a chapter already in status 5 needs confirmation. The two branches
                        // differ only in the warning text: the second one, for a pre-audited
                        // chapter, says the pre-audit is cancelled and the ink is not returned.
                        // One lambda cancels the timed publish through the presenter and the other
                        // turns the switch back on with updateTimingPublish(true).
                        if (chapter!!.getStatus() == 5) {
                            if (chapter!!.getPreAuditStatus() == 0) {
                                MaterialDialog.Builder(this@SurePublishChapterActivity)
                                    .i("确定要取消定时发布吗？")
                                    .B("保留定时")
                                    .M("取消定时")
                                    .I(getResources().getColor(R.color.error_1))
                                    .H { _, _ ->
                                        setLoading(false)
                                        presenter.cancelTimingPublish(chapter!!, "")
                                    }
                                    .F { _, _ ->
                                        updateTimingPublish(true)
                                    }.e(false).N()
                                return
                            } else {
                                MaterialDialog.Builder(this@SurePublishChapterActivity)
                                    .P("确定要取消定时发布吗？")
                                    .Q(context.getResources().getColor(R.color.gray_6))
                                    .i("取消定时发布将取消预审状态且墨水不退回")
                                    .j(context.getResources().getColor(R.color.gray_5))
                                    .B("保留定时")
                                    .M("取消定时")
                                    .I(getResources().getColor(R.color.error_1))
                                    .H { _, _ ->
                                        setLoading(false)
                                        presenter.cancelTimingPublish(chapter!!, "")
                                    }
                                    .F { _, _ ->
                                        updateTimingPublish(true)
                                    }.e(false).N()
                                return
                            }
                        }
                    }
                    // Reached when the chapter is not in status 5, or when the activity is
                    // invalid.
                    updateTimingPublish(false)
                } else {
                    updateTimingPublish(true)
                }
            }
        })
    }

    /**
     * The chapter and novel travel as JSON inside a binder, the same way onCreate reads them. The
     * result returns under request code 48.
     */
    private fun gotoChapterSetting(needJump: Boolean) {
        val intent: Intent = Intent(this, ChapterSettingActivity::class.java)
        try {
            val chapterStr = JsonUtils.getGson().toJson(chapter)
            val novelStr = JsonUtils.getGson().toJson(novel)
            intent.putExtra("CHAPTER", BundleUtils.getInstance().createBinder("PARAMS_KEY", chapterStr))
            intent.putExtra("NOVEL", BundleUtils.getInstance().createBinder("PARAMS_KEY", novelStr))
            // needJump is added only when the chapter's own VIP flag is not 1, even if the caller
            // asked for it.
            if (needJump && chapter!!.getVipFlag() != 1) {
                intent.putExtra("needJump", true)
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
        this.startActivityForResult(intent, 48)
    }

    /**
     * The result returns under request code 49. If serialization fails, the editor still opens
     * without a chapter.
     */
    private fun gotoEditAuthorWords() {
        val intent: Intent = Intent(this, EditAuthorWordsActivity::class.java)
        try {
            val chapterStr = JsonUtils.getGson().toJson(chapter)
            intent.putExtra("CHAPTER", BundleUtils.getInstance().createBinder("PARAMS_KEY", chapterStr))
        } catch (e: Exception) {
        }
        this.startActivityForResult(intent, 49)
    }

    /**
     * The rule text comes from the server, with a built-in fallback when that is empty. ruleDialog
     * is shared with showWordShortDialog, so updateContent overwrites whatever that dialog showed
     * last.
     */
    private fun bindWordCountView(pageMessageBean: PublishPageMessageBean) {
        wordCountLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    val str = if (StringUtils.isEmpty(pageMessageBean.getWordCountRule())) ("1.空白符号不计入字数，连续字母/数字/特殊符号均视为一个字符。\n" +
                            "     2.章节通过审核后发布的字数为计费字数，不随后续修改而改变。\n" +
                            "3.每满200字为一个收费节点，不足200字部分不计费。") else pageMessageBean.getWordCountRule()
                    if (ruleDialog == null) {
                        ruleDialog = CommonRuleDialog(this@SurePublishChapterActivity)
                    }
                    ruleDialog!!.updateContent("章节字数规则说明", str)
                    if (!this@SurePublishChapterActivity.isActivityInvalid()) {
                        ruleDialog!!.show()
                    }
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The URL comes from publishMessage. If the page message has not arrived, the error is logged
     * and nothing opens.
     */
    private fun gotoTaskCenter() {
        try {
            val intent = Intent(this, BaseWebViewActivity::class.java)
            intent.putExtra("url", publishMessage!!.getAuditStatusInfo().getTaskCenterUrl())
            startActivity(intent)
        } catch (e: Exception) {
            Logger.error("SurePublishChapterActivity", "gotoTaskCenter异常", e)
        }
    }

    private fun initView() {
        toolBar = findViewById<CustomToolBar?>(R.id.toolbar)
        swipeRefresh = findViewById<SmartRefreshLayout?>(R.id.mSwipeRefresh)
        srlHeader = findViewById<MaterialHeader?>(R.id.srl_header)
        tvPublishInfo = findViewById<TextView?>(R.id.tv_publish_info)
        chapterNameText = findViewById<TextView?>(R.id.tv_publish_chapter_name)
        novelNameText = findViewById<TextView?>(R.id.tv_novel_name_publish)
        contentCountText = findViewById<TextView?>(R.id.tv_content_count)
        nextStageCountText = findViewById<TextView?>(R.id.tv_next_stage_count)
        wordCountLayout = findViewById<LinearLayout?>(R.id.ll_word_count)
        typeLayout = findViewById<LinearLayout?>(R.id.ll_type)
        typeLayoutHint = findViewById<LinearLayout?>(R.id.ll_volume_new_hint)
        tvPublishVolTitle = findViewById<TextView?>(R.id.tv_publish_vol_title)
        tvPublishChapterType = findViewById<TextView?>(R.id.tv_publish_chapter_type)
        authorWordsLayout = findViewById<LinearLayout?>(R.id.ll_author_words)
        authorWordsText = findViewById<TextView?>(R.id.tv_publish_author_words)
        ticketLayout = findViewById<LinearLayout?>(R.id.ll_request_month_ticket)
        ticketRightLayout = findViewById<LinearLayout?>(R.id.ll_request_month_ticket_tips)
        ticketSwitch = findViewById<SwitchCompat?>(R.id.switch_request_month_ticket)
        latestChapterText = findViewById<TextView?>(R.id.tv_lastest_chapter)
        publishTimingLayout = findViewById<LinearLayout?>(R.id.ll_publish_time)
        publishTimingSwitch = findViewById<SwitchCompat?>(R.id.switch_publish_timing)
        publishTimeForLayout = findViewById<LinearLayout?>(R.id.ll_time_for_publish)
        publishStartTimeLayout = findViewById<LinearLayout?>(R.id.ll_start_time)
        publishTimingText = findViewById<TextView?>(R.id.tv_publish_chapter_time)
        standingTimeLayout = findViewById<LinearLayout?>(R.id.ll_standing_time)
        standingTimeRecycler = findViewById<RecyclerView?>(R.id.rv_standing_time)
        publishHearingButton = findViewById<TextView?>(R.id.btn_publish_and_hearing)
        publishButton = findViewById<TextView?>(R.id.btn_publish)
        // ticketLine is declared at the end of the class but assigned here with the other views;
        // bindTicketView shows and hides it together with ticketLayout.
        ticketLine = findViewById<View?>(R.id.line_for_request_month_ticket)
        toolbarShadow = findViewById<View?>(R.id.toolbar_shadow)
        toolbarDivider = findViewById<View?>(R.id.toolbar_divider)
    }

    /**
     * A null bean leaves the ticket row as the layout has it. With on-off 1 the row appears,
     * server status 1 pre-checks the switch, and each toggle updates ticketStatus and reports the
     * matching event. The description dialog is built on the first tap, and the bean captured then
     * keeps being used.
     */
    private fun bindTicketView(ticketMessageBean: PublishPageMessageBean.ApplyMontTicketBean?) {
        if (ticketMessageBean == null) return
        try {
            val onOff = ticketMessageBean.getOnOff()
            ticketStatus = ticketMessageBean.getStatus() == 1
            if (onOff == 1) {
                ticketLayout!!.visibility = View.VISIBLE
                this.ticketLine!!.visibility = View.VISIBLE
                ticketSwitch!!.isChecked = ticketStatus
                ticketSwitch!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
                        ticketStatus = checked
                        if (ticketStatus) {
                            ReportUtils.report("ZJ_339_A1")
                        } else {
                            ReportUtils.report("ZJ_339_A2")
                        }
                    }
                })
                ticketRightLayout!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        if (baseContext == null) return
                        ReportUtils.report("ZJ_339_A3")
                        if (ticketDialog == null) ticketDialog = MonthTicketDialog(this@SurePublishChapterActivity, ticketMessageBean.getDesc())
                        if (!this@SurePublishChapterActivity.isActivityInvalid()) ticketDialog!!.show()
                    }
                })
            } else {
                ticketLayout!!.visibility = View.GONE
                this.ticketLine!!.visibility = View.GONE
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }

    private fun populateView() {
        // The label reads "filled" when either the chapter extra or the book recommendations are
        // non-empty; onActivityResult for code 49 repeats the same rule.
        authorWordsText!!.text = if (StringUtils.isEmpty(chapter!!.getChapterExtra())) {
            if (StringUtils.isEmpty(chapter!!.getBookRecommdsStr())) "未填写" else "已填写"
        } else {
            "已填写"
        }
        authorWordsText!!.setTextColor(
            if (StringUtils.isEmpty(chapter!!.getChapterExtra())) {
                if (StringUtils.isEmpty(chapter!!.getBookRecommdsStr())) resources.getColor(R.color.gray_4) else resources.getColor(R.color.gray_5_5)
            } else {
                resources.getColor(R.color.gray_5_5)
            }
        )
        chapterNameText!!.setText(chapter!!.getChapterTitle())
        this.bindPublishTimeView()
        checkChapterType()
        // Called on the main thread, so runOnUiThread runs the change at once, before the
        // visibility checks below.
        this.updateTimingPublish(chapter!!.getStatus() == 5)
        presenter.updateVolumeTitle(chapter!!)
        timeForPublish = SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis())
        publishTimingText!!.text = timeForPublish
        standingTimeRecycler!!.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        standingTimeAdapter = StandingTimeAdapter()
        standingTimeRecycler!!.adapter = standingTimeAdapter
        standingTimeAdapter!!.setOnTimeSelectListener(this)
        // A saved publish time counts only while the chapter is in status 5. In that case it
        // replaces the default "now" value and forces timed mode.
        if (chapter!!.getPublishTime() == null || chapter!!.getPublishTime().isEmpty()
            || chapter!!.getStatus() != 5
        ) {
            publishTimeForLayout!!.visibility = View.GONE
            standingTimeLayout!!.visibility = View.GONE
        } else {
            publishTimingText!!.text = DateUtils.formatPublishTime(chapter!!.getPublishTime())
            timeForPublish = chapter!!.getPublishTime()
            timingPublish = true
            publishTimeForLayout!!.visibility = View.VISIBLE
            if (publishTimes.size == 0) {
                standingTimeLayout!!.visibility = View.GONE
            } else {
                standingTimeLayout!!.visibility = View.VISIBLE
            }
        }
        publishButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                ReportUtils.report("ZJ_C148")
                if (chapter != null) logEvent(
                    "点击确认发布页发布按钮 当前字数：" + chapter!!.getActualWords(),
                    "" + chapter!!.getNovelId(),
                    "" + chapter!!.getChapterId(),
                    "" + chapter!!.getVolumeId()
                )
                // While a pre-audit is active, publishing is blocked; the only path forward is the
                // lambda that cancels the hearing.
                if (chapter!!.getPreAuditStatus() != 0) {
                    //预审状态不为0，就弹框提醒
                    MaterialDialog.Builder(this@SurePublishChapterActivity)
                        .P("是否取消预审状态")
                        .Q(context.getResources().getColor(R.color.gray_6))
                        .B("暂不")
                        .y(getResources().getColor(R.color.gray_6))
                        .M("取消预审")
                        .I(getResources().getColor(R.color.brand_1_1))
                        .H { _, _ ->
                            presenter.cancelHearing(chapter)
                        }
                        .N()
                    return
                }
                // isHearing true here makes the word-short dialog choose enter-audit -1 or 0 from
                // the button text.
                publish(false, -1, true)
            }
        })
        //定时发布并预审
        publishHearingButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Per-author flag, true by default; showTimingPublishDialog sets it to false after
                // its first use.
                val isFirstHearing = PreferenceUtils.getPreference("config", PerManager.Key.IS_FIRST_HEARING.toString() + "" + UserInfo.getAuthorid(App.appContext()), true) as Boolean
                if (isFirstHearing) { //首次预审
                    showTimingPublishDialog()
                    return
                }
                if (!NetworkUtils.isConnected(App.appContext())) {
                    ToastHelper.showToast(context.getString(R.string.network_fail))
                    return
                }
                // This path, like the first-time dialog, sends enter-audit 1 with the word check
                // still on.
                publish(false, 1, false)
            }
        })
        typeLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                gotoChapterSetting(false)
            }
        })
        authorWordsLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (showPreAuditDialog()) {
                    return
                }
                gotoEditAuthorWords()
            }
        })
        publishTimeForLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!KeyboardUtils.isFastDoubleClick()) {
                    showDatePicker()
                }
            }
        })
    }

    /**
     * DatePicker months are zero-based, so month + 1 is passed on. Both pickers start at the
     * current date and time and do not close on an outside touch. Confirming the date opens the
     * time picker, and only confirming the time changes timeForPublish.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                val timePickerDialog = TimePickerDialog(this@SurePublishChapterActivity, object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                        timeForPublish = DateUtils.subTime(year, month + 1, dayOfMonth, hourOfDay, minute)
                        publishTimingText!!.text = timeForPublish
                    }
                }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
                timePickerDialog.setCanceledOnTouchOutside(false)
                timePickerDialog.show()
            }
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        datePickerDialog.setCanceledOnTouchOutside(false)
        datePickerDialog.show()
    }

    /**
     * Opened by publish when the chapter is below the reminder threshold. "Back to edit" closes
     * the dialog and finishes the whole page. "Publish" republishes with queryAttention true so
     * the check is not repeated. The trailing link opens PublishRemindActivity under request code
     * 52.
     */
    private fun showWordShortDialog(hasPreAudit: Boolean) {
        try {
            val negativeListener = View.OnClickListener { v ->
                hideRuleDialog()
                finish()
            }

            val positiveListener = View.OnClickListener { v ->
                hideRuleDialog()
                // Trace: with hasPreAudit false (the hearing button) type is 1. With hasPreAudit
                // true (the plain publish button), a button reading "定时发布" gives -1 and any other
                // text gives 0.
                var type = 0
                if (hasPreAudit) {
                    // 按发布按钮文本决定预审参数
                    if (publishButton!!.getText() == "定时发布") {
                        type = -1
                    } else {
                        type = if (hasPreAudit) 0 else 1
                    }
                } else {
                    type = if (hasPreAudit) 0 else 1
                }
                publish(true, type, hasPreAudit)
            }

            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (baseContext == null) return
                    hideRuleDialog()
                    val intent = Intent(
                        this@SurePublishChapterActivity,
                        PublishRemindActivity::class.java
                    )
                    startActivityForResult(intent, 52)
                }
            }

            // "章节少于N字，确定要发布吗？" 的长度
            val boldEnd = publishAttentionValue.toString().length + 13
            // trimIndent removes the trailing blank line of the raw string, so rawContent ends at
            // its last visible character and the link span below ends there too.
            val rawContent = """${"章节少于"+publishAttentionValue}字，确定要发布吗？可以基于需求设置发布字数提醒
                """
                .trimIndent()
            val content = SpannableStringBuilder(rawContent)
            // 前半句加粗
            content.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(resources.getColor(R.color.gray_6))
                    ds.isUnderlineText = false
                }
            }, 0, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            content.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                boldEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 跳过 "可以基于需求"，其后为可点击部分
            val lengStart = boldEnd + 6
            content.setSpan(
                clickableSpan, lengStart, rawContent.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            content.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(resources.getColor(R.color.brand_1_1))
                    ds.isUnderlineText = false
                }
            }, lengStart, rawContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            if (ruleDialog == null) {
                ruleDialog = CommonRuleDialog(this)
            }
            ruleDialog!!.updateContent(
                "",
                content,
                false,
                true,
                "返回修改",
                "发布",
                negativeListener,
                positiveListener
            )
            if (!this.isActivityInvalid()) {
                ruleDialog!!.show()
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }


    /**
     * Safe to call before ruleDialog exists; it is used by both the word-rule dialog and the
     * word-short dialog.
     */
    private fun hideRuleDialog() {
        if (ruleDialog != null) ruleDialog!!.dismissIfActive()
    }

    /**
     * Posting to the refresh layout delays the work until the view is attached. It then starts the
     * refresh animation and asks the presenter for the remaining auth times and the page message
     * for this chapter. It runs from onCreate and again when a settings change touches chapter
     * type 1.
     */
    private fun refreshLater() {
        swipeRefresh!!.post(object : Runnable {
            override fun run() {
                swipeRefresh!!.j()
                presenter.getLeftTimes()
                presenter.getPublishPageMessage(chapter!!)
            }
        })
    }

    /**
     * Stores the bean in publishMessage and derives from it every value that publish and the
     * dialogs check later.
     */
    override fun showPageMessage(publishPageMessageBean: PublishPageMessageBean) {
        publishMessage = publishPageMessageBean
        //无免费次数时显示所需墨水
        this.publishHearingButton!!.text = if ((publishMessage!!.getAuditStatusInfo().getChanceCount() > 0)) {
                "定时发布并预审"
            } else {
                "定时发布并预审：" + publishMessage?.getAuditStatusInfo()?.getInk() + "墨水"
            }
        this.latestChapterText!!.text = publishPageMessageBean.getNewChaptertitle()
        this.novelNameText!!.text = "《" + publishPageMessageBean.getNoveltitle() + "》"
        this.contentCountText!!.text = publishPageMessageBean.getPubWords() + "字"
        // The next-stage hint appears only for a positive count; the number is wrapped in a
        // colored font tag for Html.fromHtml.
        if (publishPageMessageBean.getNextStageWords() > 0) {
            this.nextStageCountText!!.text = Html.fromHtml(
                "再写<font color='#0562F0'>" + publishPageMessageBean.getNextStageWords() + "</font>字可达到下个读者收费节点"
            )
            this.nextStageCountText!!.visibility = View.VISIBLE
        } else {
            this.nextStageCountText!!.visibility = View.GONE
        }
        try{
            // A count that is not a number throws NumberFormatException, which is caught here.
            // publishWords then stays at -1, which turns off the short-chapter check.
            this.publishWords = publishPageMessageBean.getPubWords().toInt()
        }catch (e:RuntimeException){
            e.printStackTrace()
        }
        this.publishAttentionValue = publishPageMessageBean.getPubAttentionSet().getWords()
        this.publishAttentionType = publishPageMessageBean.getPubAttentionSet().getPubAttention()
        this.tvPublishInfo!!.text = publishPageMessageBean.getBottomDesc()
        publishTimes = publishPageMessageBean.getLastPublishTime()
        this.standingTimeAdapter!!.setData(publishTimes)
        // This uses the timingPublish already set by populateView or the switch, because the slot
        // list may arrive after the mode was chosen.
        if (timingPublish && publishTimes.size > 0) {
            this.standingTimeLayout!!.visibility = View.VISIBLE
        } else {
            this.standingTimeLayout!!.visibility = View.GONE
        }
        bindWordCountView(publishPageMessageBean)
        bindTicketView(publishPageMessageBean.getApplyMontTicket())
        swipeRefresh!!.r()
        swipeRefresh!!.setEnabled(false)
    }

    /**
     * Turns a tapped hour:minute slot into a full publish time, today or tomorrow. Indices 3 and 4
     * are hour and minute, matching the subTime(year, month, day, hour, minute) call below.
     */
    override fun onItemClick(view: View?, positon: Int) {
        val currentTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis())
        val nowTime = DateUtils.splitDateTime(currentTime)
        val publishTime = DateUtils.splitDateTime("0000-00-00 " + publishTimes[positon] + ":00")
        // Trace at 14:30: slot "15:00" passes (14 <= 15), and slot "14:30" passes (same hour, 30 >
        // 30 is false), so both stay on today. Slot "14:00" fails (same hour, 30 > 0), and so does
        // any earlier hour, so those go to the else branch.
        if ((nowTime[3] <= publishTime[3]) && !(nowTime[3] == publishTime[3] && nowTime[4] > publishTime[4])) {
            timeForPublish = DateUtils.subTime(nowTime[0], nowTime[1], nowTime[2], publishTime[3], publishTime[4])
        } else {
            // 所选时间已过，顺延到下一天
            val date = Date(nowTime[0], nowTime[1] - 1, nowTime[2])
            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            timeForPublish = DateUtils.subTime(
                calendar.getTime().getYear(),
                calendar.getTime().getMonth() + 1,
                calendar.getTime().getDate(), publishTime[3], publishTime[4]
            )
        }
        publishTimingText!!.text = timeForPublish
    }

    /**
     * Once a pre-audit starts, the page is forced into timed mode.
     */
    override fun onAuditStarted() {
        dismissLoading()
        updateTimingPublish(true)
    }

    /**
     * Clearing status 5, the pre-audit flag and the publish time means a later switch toggle no
     * longer asks for confirmation, and populateView's timed branch would not apply.
     */
    override fun onAuditReset() {
        dismissLoading()
        chapter!!.setStatus(1)
        chapter?.setPreAuditStatus(0)
        chapter!!.setPublishTime("")
        updateTimingPublish(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //从发布页立即返回
        if (requestCode == 1 && resultCode == -3) {
            val intent = Intent()
            intent.putExtra("hi", "你好")
            this.setResult(-2, intent)
            finish()
        } else if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                48 -> {
                    //CHAPTER_SETTING_COMMIT
                    try {
                        // The old type is kept so the page reloads only on a change involving type
                        // 1. Trace: 0→1 hits the first check, 1→0 hits the second, and 0→2 reloads
                        // nothing. If the returned data cannot be read, the exception is swallowed
                        // and the old chapter stays in use.
                        val oldChapterType: Int = chapter!!.getChapterType()
                        val bundle: Bundle? = data!!.getBundleExtra("CHAPTER")
                        val obj = bundle!!.getBinder("PARAMS_KEY") as StringBinder
                        chapter = JsonUtils.getGson().fromJson(obj.getJsonStr(), Chapter::class.java)
                        if (oldChapterType != chapter!!.getChapterType()) { //章节类型改变时刷新
                            if (chapter!!.getChapterType() == 1) {
                                refreshLater()
                            }
                        }
                        if (oldChapterType != chapter!!.getChapterType() && oldChapterType == 1) {
                            refreshLater()
                        }
                    } catch (e: Exception) {
                    }
                    presenter.updateVolumeTitle(chapter!!)
                    // Chapters in chapter state 4 are never saved locally here, as in every other
                    // save path in this class.
                    if (chapter!!.getChapterState() != 4) {
                        helper.saveChapter(1, chapter)
                    }
                }

                49 -> {
                    //编辑作者说返回
                    try {
                        val bundle: Bundle? = data!!.getBundleExtra("CHAPTER")
                        val obj = bundle!!.getBinder("PARAMS_KEY") as StringBinder
                        chapter = JsonUtils.getGson().fromJson(obj.getJsonStr(), Chapter::class.java)
                    } catch (e: Exception) {
                    }
                    authorWordsText!!.text = if (StringUtils.isEmpty(chapter!!.getChapterExtra())) {
                        if (StringUtils.isEmpty(chapter!!.getBookRecommdsStr())) "未填写" else "已填写"
                    } else {
                        "已填写"
                    }
                    authorWordsText!!.setTextColor(
                        if (StringUtils.isEmpty(chapter!!.getChapterExtra())) {
                            if (StringUtils.isEmpty(chapter!!.getBookRecommdsStr())) resources.getColor(R.color.gray_4) else resources.getColor(
                                R.color.gray_5_5
                            )
                        } else {
                            resources.getColor(R.color.gray_5_5)
                        }
                    )
                    if (chapter!!.getChapterState() != 4) {
                        helper.saveChapter(1, chapter)
                    }
                }

                52 -> {
                    try {
                        // This local publishWords hides the field; the field keeps the server
                        // count, and only the threshold and its on/off flag change.
                        val publishWords = data!!.getStringExtra("publishWords")
                        val attentionReal = data.getBooleanExtra("defaultChecked", false)
                        if (!StringUtils.isEmpty(publishWords)) {
                            publishAttentionValue = publishWords!!.toInt()
                            // A checked default turns the reminder on (1); unchecked sets -1. An
                            // empty value changes neither.
                            publishAttentionType = if (attentionReal) 1 else -1
                        }
                        Logger.info(
                            "PublishChapterActivity",
                            "接收的设置发送提醒字数：" + publishAttentionValue + " 是否开启：" + publishAttentionType
                        )
                    } catch (throwable: Exception) {
                        throwable.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The superclass runs first; afterwards the chapter is saved locally unless its chapter state
     * is 4, and event 28737 is posted with the chapter as JSON.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (chapter == null) return
        if (chapter!!.getChapterState() != 4) {
            helper.saveChapter(1, chapter)
        }
        EventBus.getDefault().post(EventBusType(28737, JsonUtils.getGson().toJson(chapter)))
    }

    /**
     * Central publish path. queryAttention true skips the short-chapter check. isFirstHearing is
     * stored as the chapter's enter-audit value: callers pass 1, -1 or 0. isHearing is only passed
     * on to showWordShortDialog. The loading state set here is cleared on every path that returns
     * early or comes back through a callback.
     */
    private fun publish(queryAttention: Boolean, isFirstHearing: Int, isHearing: Boolean) {
        if (chapter == null) return
        setLoading(false)
        // 判断发布字数是否低于阈值
        if (!queryAttention
            && publishAttentionType == 1
            && publishWords != -1
            && publishAttentionValue != -1
            && publishWords < publishAttentionValue
        ) {
            //字数不足，弹出对话框提醒
            dismissLoading()
            showWordShortDialog(isHearing)
            return
        } else {
            //章节ID为-1时从本地记录补全
            if (chapter!!.getChapterId() == -1L) {
                val localChapter: Chapter? = Chapter.queryLocalChapter(chapter!!.getId(), App.getComponent().chapterDao)
                if (localChapter != null) {
                    chapter!!.setChapterId(localChapter.getChapterId())
                }
            }
            val map = HashMap<String?, Boolean?>()
            // For chapters with fine layout flag 1, the HTML is parsed and the class, height and
            // width attributes are removed from every img. The body's inner HTML then replaces the
            // content that is sent.
            if (chapter!!.getIsfinelayout() == 1) {
                //精编的章节
                val doc: Document = Jsoup.parse(chapter!!.getChapterContent())
                val imgs = doc.getElementsByTag("img")
                if (imgs != null && imgs.size > 0) {
                    for (img in imgs) {
                        var src = img.attr("src")
                        if (!src.startsWith("http")) {
                            map.put(src, false)
                        }
                        img.removeAttr("class")
                        img.removeAttr("height")
                        img.removeAttr("width")
                    }
                }
                chapter!!.setChapterContent(doc.body().html())
            }
            // editType 2 is sent for an immediate publish and 5 for a timed one, which also stamps
            // timeForPublish onto the chapter.
            var editType = 2
            //定时发布
            if (timingPublish) {
                chapter!!.setPublishTime(timeForPublish)
                editType = 5
            }
            // The ticket value follows what the user could see: "1" or "0" when the ticket row is
            // visible, and empty when the server turned the feature off.
            if (ticketLayout!!.getVisibility() == View.VISIBLE) {
                //api ==1 需要发
                if (ticketStatus) {
                    chapter!!.setAppMonthTicket("1")
                } else {
                    chapter!!.setAppMonthTicket("0")
                }
            } else {
                chapter!!.setAppMonthTicket("")
            }
            chapter!!.setEnterAudit(isFirstHearing)
            // type keeps the editType that was sent, so the success callback chooses its event
            // from the request rather than from the current switch state.
            val type = editType
            app.chapterRepository.publish(chapter,
                editType,
                object : ApiCallback<JSONObject>(app) {
                    override fun onResult(obj: JSONObject) {
                        try {
                            val info = obj.getString("info")
                            // Only code 2000 counts as success; any other code just shows the
                            // server's info text.
                            if (obj.getInt("code") == 2000) {
                                ReportUtils.report("ZJ_325_A15")
                                if (type == 2) {
                                    val data = HashMap<String?, Any?>()
                                    data.put("isPublished", true)
                                    data.put("content", chapter!!)
                                    EventBus.getDefault().post(EventBusType(36870, data))
                                } else {
                                    EventBus.getDefault().post(EventBusType<Any?>(36872))
                                }
                                ToastHelper.showToast(info)
                                dismissLoading()
                                // A timed publish returns result -2 to the caller and closes. It
                                // also posts the pre-collection event when the local novel record
                                // asks for it, and posts the server info after finish when
                                // pre-audit was requested (1) or refused for lack of ink (-1).
                                if (this@SurePublishChapterActivity.timingPublish) {
                                    val neeDataParam = NovelNeedCheckWordsBean.queryByNovelId(
                                        "" + chapter!!.getNovelId(),
                                        App.getComponent().novelNeedCheckWordsDao
                                    )
                                    if (neeDataParam != null && neeDataParam.isPreCollection()) {
                                        EventBus.getDefault()
                                            .post(EventBusType(28707, chapter!!.getNovelId()))
                                    }
                                    val intent = Intent()
                                    intent.putExtra("hi", "你好")
                                    this@SurePublishChapterActivity.setResult(
                                        -2,
                                        intent
                                    )
                                    finish()
                                    if ((!StringUtils.isEmpty(info)) && ((isFirstHearing == 1) || (isFirstHearing == -1))) {
                                        //开启了预审或者墨水不足
                                        EventBus.getDefault().post(EventBusType(28775, info))
                                    }
                                } else {
                                    val intent = Intent(
                                        this@SurePublishChapterActivity,
                                        PublishResultActivity::class.java
                                    )
                                    // This local chapter is parsed from result.data in the
                                    // response and hides the field; only this server copy goes to
                                    // PublishResultActivity under request code 1.
                                    val chapter =
                                        JsonUtils.getGson().fromJson(obj.getJSONObject("result").getJSONObject("data").toString(), Chapter::class.java)
                                    try {
                                        val chapterStr = JsonUtils.getGson().toJson(chapter)
                                        intent.putExtra(
                                            "CHAPTER",
                                            BundleUtils.getInstance().createBinder("PARAMS_KEY", chapterStr)
                                        )
                                    } catch (e: Exception) {
                                    }
                                    intent.putExtra("isCloseAll", closeAll)
                                    this@SurePublishChapterActivity.startActivityForResult(
                                        intent,
                                        1
                                    )
                                }
                            } else {
                                ToastHelper.showToast(info)
                                dismissLoading()
                            }
                        } catch (throwable: Exception) {
                            val sw = StringWriter()
                            throwable.printStackTrace(PrintWriter(sw))
                            Logger.error("SurePublishChapterActivity", sw.toString(), throwable)
                            dismissLoading()
                        }
                    }
                },
                object : ApiCallback<String?>(app) {
                    // The second callback shows its message with a single acknowledge option when
                    // the activity is still valid; the loading state is cleared first in any case.
                    override fun onResult(obj: String?) {
                        try {
                            dismissLoading()
                            if (!this@SurePublishChapterActivity.isActivityInvalid() && obj != null) {
                                MaterialDialog.Builder(this@SurePublishChapterActivity)
                                    .i(obj)
                                    .B("知道了")
                                    .N()
                            }
                        } catch (ex: RuntimeException) {
                        }
                    }
                },
                object : ApiCallback<String>(app) {
                    // The remaining callbacks route, in order, to showAuthError, showError and the
                    // ink-shortage dialog.
                    override fun onResult(obj: String) {
                        showAuthError(obj)
                    }
                },
                object : ApiCallback<String>(app) {
                    override fun onResult(obj: String) {
                        showError(obj)
                    }
                },
                object : ApiCallback<String?>(app) {
                    override fun onResult(obj: String?) {
                        dismissLoading()
                        showInkTipDialog(obj)
                    }
                },
                false
            )
        }
    }

    /**
     * The dialog's lambda opens certificate selection and passes leftTimes from setLeftTimes.
     */
    private fun showAuthError(msg: String?) {
        try {
            dismissLoading()
            if (!this@SurePublishChapterActivity.isActivityInvalid()) {
                MaterialDialog.Builder(this@SurePublishChapterActivity)
                    .i(msg)
                    .B("稍后尝试")
                    .M("立即认证")
                    .H { _, _ ->
                        val intent: Intent =
                            Intent(this@SurePublishChapterActivity, CertSelectActivity::class.java)
                        intent.putExtra("CertSelectActivity.LEFT_TIMES", leftTimes)
                        startActivity(intent)
                    }.N()
            }
        } catch (ex: RuntimeException) {
            ex.printStackTrace()
        }
    }

    /**
     * The message is shown as a toast anchored on the content view; the loading state is cleared
     * even if showing it throws.
     */
    private fun showError(msg: String?) {
        try {
            ToastHelper.showToastOnView(
                msg,
                this@SurePublishChapterActivity.findViewById<View?>(android.R.id.content)
            )
        } catch (e: RuntimeException) {
            Logger.info("PublishChapterActivity_514", "" + e)
        }
        dismissLoading()
    }

    private var ticketLine: View? = null

    companion object
}
