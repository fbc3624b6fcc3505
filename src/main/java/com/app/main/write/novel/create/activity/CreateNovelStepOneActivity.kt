/*
 * Runs the first step of creating a novel, or confirms the title of an existing one, depending on
 * the mode read from the launching intent. In the create mode, the typed title is checked through
 * the repository. If it passes, a draft Novel is sent as JSON to the second step. When skipping is
 * enabled, the default name can be sent instead. In the confirm mode, the title of a novel parsed
 * from intent JSON is submitted, the result is broadcast over EventBus and the screen closes. Text
 * is edited on a separate transition screen that gets all of this activity's intent state and
 * returns the text as EventBus event 28736.
 */
package com.app.main.write.novel.create.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.app.activity.base.RxActivity
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.main.write.novel.help.NovelBuildingTipsActivity
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.utils.AppConstants
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.ShapeUtils
import com.app.view.ToastHelper
import com.app.view.transision.ActivityTransitionHelper
import com.app.view.transision.EasyTransitionOptions
import com.app.view.LoadingButton
import android.widget.ImageView
import android.widget.TextView
import com.ixlefen.authorapp.R

import app.api.NovelApi2
import app.repository2.NovelRepository
import app.repository.BookRepository

import de.greenrobot.event.EventBus

import java.util.HashMap


class CreateNovelStepOneActivity : RxActivity() {
    /**
     * Each of these getters calls findViewById on every access, so they return views only after
     * setContentView has run in onCreate.
     */
    private val iv_close: ImageView get() = findViewById(R.id.iv_close)
    private val iv_tips: ImageView get() = findViewById(R.id.iv_tips)
    private val iv_book_cover: ImageView get() = findViewById(R.id.iv_book_cover)
    private val rl_book_cover: View get() = findViewById(R.id.rl_book_cover)
    private val ll_edit: View get() = findViewById(R.id.ll_edit)
    private val ll_bt_layout: View get() = findViewById(R.id.ll_bt_layout)
    private val ll_tips_content: View get() = findViewById(R.id.ll_tips_content)
    private val tv_status: TextView get() = findViewById(R.id.tv_status)
    private val tv_name: TextView get() = findViewById(R.id.tv_name)
    private val et_other: TextView get() = findViewById(R.id.et_other)
    private val rl_des: View get() = findViewById(R.id.rl_des)
    private val lb_skip: LoadingButton get() = findViewById(R.id.lb_skip)
    private val lb_submit: LoadingButton get() = findViewById(R.id.lb_submit)
    /**
     * Compared against AppConstants.STATE_ONE and STATE_TWO. Any other value skips both setup
     * branches and leaves transitionOptions null.
     */
    private var mode = 0
    private var skipEnabled = false
    private var id = ""
    private var activity_id = ""
    private var transitionOptions: EasyTransitionOptions? = null
    private var current_string = ""
    /**
     * These raw intent strings are kept mainly so openTransitionPage can forward them unchanged.
     */
    private var ChapterFragment_CHAPTER_KEY = ""
    private var ListChapterActivity_NOVEL_KEY = ""
    private var DEFAULT_BOOK_NAME_KEY = ""
    /**
     * Parsed from ListChapterActivity_NOVEL_KEY and null when that string is empty. In that case,
     * a STATE_TWO submit does nothing.
     */
    private var NOVEL_KEY: Novel? = null
    private val mRepository = NovelRepository(NovelApi2(), BookRepository())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_one)
        // The guard keeps a second register call from running if this instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        hideNavigationBar()
        iv_close.setOnClickListener {
            onBackPressed()
        }
        iv_tips.setOnClickListener {
            EventTracker.trackClick("ZJ_328_A01")
            val intent = Intent(this@CreateNovelStepOneActivity, NovelBuildingTipsActivity::class.java)
            intent.putExtra("url", "https://help.example/novel-building-tips")
            startActivity(intent)
        }

        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id") ?: ""
            id = intent.getStringExtra("id") ?: ""
            // A missing type extra falls back to 1.
            mode = intent.getIntExtra(AppConstants.TYPE_KEY, 1)
            current_string = intent.getStringExtra(AppConstants.CURRENT_STRING_KEY) ?: ""
            ChapterFragment_CHAPTER_KEY = intent.getStringExtra("ChapterFragment.CHAPTER_KEY") ?: ""
            ListChapterActivity_NOVEL_KEY = intent.getStringExtra("ListChapterActivity.NOVEL_KEY")
                    ?: ""
            DEFAULT_BOOK_NAME_KEY = intent.getStringExtra(AppConstants.DEFAULT_BOOK_NAME_KEY) ?: ""
            skipEnabled = intent.getBooleanExtra(AppConstants.SHOW_SKIP_FLOW_KEY, false)
        }
        // The field is non-null here, so only the empty check matters.
        if (!ListChapterActivity_NOVEL_KEY.isNullOrEmpty())
            NOVEL_KEY = GsonUtil.getGson().fromJson<Novel>(ListChapterActivity_NOVEL_KEY, Novel::class.java)
        if (mode == AppConstants.STATE_ONE) {
            // These views are the shared elements animated into the transition screen. STATE_TWO
            // adds ll_tips_content to the set.
            transitionOptions = EasyTransitionOptions.of(
                    this, rl_book_cover, ll_edit, ll_bt_layout
            )
            tv_status.visibility = View.GONE
            // The book count comes from the num extra and defaults to 1.
            tv_name.text = "创建我的第" + intent.getIntExtra("num", 1) + "本书"
            // The skip button is shown, and its exposure tracked, only when the intent enabled
            // skipping.
            lb_skip.visibility = if (skipEnabled) View.VISIBLE else View.GONE
            if (skipEnabled)
                EventTracker.trackClick("ZJ_329_A01")
            lb_submit.text = getString(R.string.audio_finish)
        } else if (mode == AppConstants.STATE_TWO) {
            NOVEL_KEY?.let {
                ImageLoadUtils.loadCenterCropImage(it.coverUrl, iv_book_cover)
            }
            transitionOptions = EasyTransitionOptions.of(
                    this, rl_book_cover, ll_edit, ll_bt_layout, ll_tips_content
            )
            tv_status.visibility = View.VISIBLE
            ShapeUtils.setRoundRectBackground(
                    tv_status, 0F, 4F, R.color.orange_2, R.color.orange_2
            )
            tv_name.text = getString(R.string.please_confirm_book_name)
            lb_skip.visibility = View.GONE
            lb_submit.text = getString(R.string.confirm_book_name)
            // Prefills the field with the current title passed in by the caller.
            if (!current_string.isNullOrEmpty())
                et_other.text = current_string
        }
        lb_submit.apply {
            // Worked out once, from whatever text the field holds at this point in onCreate.
            isClickable = et_other.text.toString().isNotEmpty()
            setOnClickListener {
                submitTitle()
            }
        }
        rl_des.setOnClickListener {
            AlertDialog.Builder(this@CreateNovelStepOneActivity)
                    .setMessage(Html.fromHtml("<font color='#7A7A7A'>可在「</font><font color='#292929'>写作</font><font color='#7A7A7A'>」，</font><font color='#7A7A7A'>选择「</font><font color='#292929'>更多功能</font><font color='#7A7A7A'>」—「</font><font color='#292929'>作品设置</font><font color='#7A7A7A'>」修改。发布后修改需要2个工作日审核</font>"))
                    .setCancelable(false)
                    .setPositiveButton(Html.fromHtml("<b>知道了</b>")) { _, _ -> }
                    .show()
        }
        et_other.setOnClickListener {
            EventTracker.trackClick("ZJ_322_A11")
            openTransitionPage()
        }
        lb_skip.setOnClickListener {
            EventTracker.trackClick("ZJ_327_A01")
            goToStepTwo()
        }
        // In STATE_TWO, the editor opens automatically 200 ms after creation, through a Handler
        // posting on the main thread.
        if (mode == AppConstants.STATE_TWO) {
            Handler().postDelayed({
                openTransitionPage()
            }, 200)
        }
    }

    /**
     * Builds a Novel whose only field set here is the default book name, and passes it as JSON
     * along with the two ids.
     */
    private fun goToStepTwo() {
        val novel = Novel().apply {
            title = DEFAULT_BOOK_NAME_KEY
        }
        val intent = Intent(this, CreateNovelStepTwoActivity::class.java)
        intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
        intent.putExtra("id", id)
        intent.putExtra("activity_id", activity_id)
        startActivity(intent)
    }

    /**
     * In STATE_TWO, closing with text that has a non-space character posts event 28741 carrying
     * the untrimmed text. For example, "  " posts nothing, while " a " posts " a ".
     */
    override fun onDestroy() {
        super.onDestroy()
        val text = et_other.text
        if (mode == AppConstants.STATE_TWO) {
            if (!text.isNullOrEmpty() && text.toString().replace(" ", "").isNotEmpty()) {
                EventBus.getDefault().post(EventBusType(28741, et_other.text.toString()))
            }
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Plays a bottom-in animation whenever the screen resumes. onPause pairs it with the
        // bottom-out animation.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        EventTracker.trackClick("ZJ_P_bookFirst_bookName")
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    /**
     * EventBus 2 calls methods named onEventMainThread on the main thread, so views can be touched
     * here directly.
     */
    fun onEventMainThread(event: EventBusType<Any?>) {
        when (event.id) {
            28736 -> {
                // The string template turns null data into the text "null".
                val title = "${event.data}"
                et_other.text = title
            }
            // getNovelTitle posts this event itself, so this activity receives it too. In
            // STATE_TWO, a non-blank title is then forwarded as 28741 before finishing.
            90113 -> {
                val title = event.data?.toString().orEmpty()
                if (mode == AppConstants.STATE_TWO) {
                    if (title.isNotEmpty() && title.replace(" ", "").isNotEmpty())
                        EventBus.getDefault().post(EventBusType(28741, title))
                }
                finish()
            }
        }
    }

    /**
     * Handles the submit button. A blank or whitespace-only title either skips to step two
     * (STATE_ONE with skip enabled) or shows a toast. Otherwise it validates the length and
     * branches on mode.
     */
    private fun submitTitle() {
        if (et_other.text.toString().trim().isEmpty()) {
            if (mode == AppConstants.STATE_ONE && skipEnabled) {
                goToStepTwo()
            } else
                ToastHelper.showToast("请输入作品名称")
        } else {
            // Length is counted before trimming. For example, 14 characters plus two trailing
            // spaces gives 16, which is rejected, although the trimmed title sent to the server
            // would be 14.
            if (et_other.text.toString().length > 15) {
                ToastHelper.showToast("作品名不可超过15字")
                return
            }
            // Confirm mode sends the title for the parsed novel. Without a parsed novel, nothing
            // happens and no loading is shown.
            if (mode == AppConstants.STATE_TWO) {
                EventTracker.trackClick("ZJ_327_A02")
                NOVEL_KEY?.let {
                    getNovelTitle(it.getCBID(), et_other.text.toString().trim())
                }
            } else {
                // Loading starts before the request, and every callback below stops it again.
                lb_submit.startLoading()
                addDisposable(mRepository.checkNovelTitle(
                        et_other.text.toString().trim()
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ serverSuccess ->
                            lb_submit.stopLoading()
                            // Only code 2000 moves on to step two. Any other code shows the
                            // server's message and keeps the user here.
                            if (serverSuccess.code == 2000) {
                                val novel = Novel()
                                novel.title = et_other.text.toString().trim()
                                val intent = Intent(this, CreateNovelStepTwoActivity::class.java)
                                intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
                                intent.putExtra("id", id)
                                intent.putExtra("activity_id", activity_id)
                                startActivity(intent)
                            } else {
                                ToastHelper.showToast(serverSuccess.message)
                            }
                        }, object : ApiErrorCallback() {
                            // Generic failures rely on the base callback's handling after the
                            // button is reset.
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                lb_submit.stopLoading()
                            }

                            override fun onNetError(e: ExceptionHandler.NetException) {
                                super.onNetError(e)
                                lb_submit.stopLoading()
                                ToastHelper.showResToast(R.string.error_net)
                            }

                            // Server errors skip the base handler and show the exception message
                            // instead.
                            override fun onServerError(serverException: ServerException) {
                                lb_submit.stopLoading()
                                ToastHelper.showToast(serverException.message)
                            }
                        })
                )
            }
        }
    }

    /**
     * Forwards every intent value so the transition screen can rebuild the same state. It uses the
     * shared-element options chosen in onCreate.
     */
    private fun openTransitionPage() {
        val intent = Intent(this@CreateNovelStepOneActivity, CreateNovelStepOneTransitionActivity::class.java)
        intent.putExtra("text", et_other.text.toString())
        intent.putExtra("id", id)
        intent.putExtra("activity_id", activity_id)
        intent.putExtra(AppConstants.TYPE_KEY, mode)
        intent.putExtra("ChapterFragment.CHAPTER_KEY", ChapterFragment_CHAPTER_KEY)
        intent.putExtra("ListChapterActivity.NOVEL_KEY", ListChapterActivity_NOVEL_KEY)
        intent.putExtra(AppConstants.DEFAULT_BOOK_NAME_KEY, DEFAULT_BOOK_NAME_KEY)
        intent.putExtra(AppConstants.SHOW_SKIP_FLOW_KEY, skipEnabled)
        ActivityTransitionHelper.startWithTransition(intent, transitionOptions)
    }

    /**
     * Returns without a request or loading state when the novel id is null or empty.
     */
    private fun getNovelTitle(novelId: String?, title: String) {
        if (novelId.isNullOrEmpty()) {
            return
        }
        // The request body is these two string fields, with the title already trimmed by the
        // caller.
        val params = HashMap<String, String>().apply {
            this["novelId"] = novelId
            this["title"] = title
        }
        lb_submit.startLoading()
        addDisposable(
                mRepository.submitBookStatus(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ serverSuccess ->
                            lb_submit.stopLoading()
                            // Prefers the text returned by the server and falls back to the
                            // submitted title when data is empty. Both events 28742 and 28743
                            // carry the same value.
                            if (serverSuccess.data.isNullOrEmpty()) {
                                EventBus.getDefault().post(EventBusType(28742, title))
                                EventBus.getDefault().post(EventBusType(28743, title))
                            } else {
                                EventBus.getDefault().post(EventBusType(28742, serverSuccess.data))
                                EventBus.getDefault().post(EventBusType(28743, serverSuccess.data))
                            }
                            // Posting 90113 after the title events also triggers this activity's
                            // own handler. The back press then closes the screen.
                            EventBus.getDefault().post(EventBusType<Any>(90113))
                            onBackPressed()
                        }, object : ApiErrorCallback() {
                            override fun onError(e: Throwable) {
                                super.onError(e)
                                lb_submit.stopLoading()
                            }

                            // Unlike submitTitle, a network failure here shows no toast of its own
                            // beyond the base handler.
                            override fun onNetError(e: ExceptionHandler.NetException) {
                                super.onNetError(e)
                                lb_submit.stopLoading()
                            }

                            override fun onServerError(serverException: ServerException) {
                                lb_submit.stopLoading()
                                ToastHelper.showToast(serverException.message)
                            }
                        })
        )
    }
}
