/*
 * Runs a screen for entering a novel title, in one of two modes read from the launching Intent. In
 * STATE_ONE, a non-empty title of at most 15 characters is checked by the server through
 * NovelRepository. On a success code, the title is passed as Novel JSON to
 * CreateNovelStepTwoActivity; when skip is enabled, an empty title goes straight to that step. In
 * STATE_TWO, the title is sent with the existing novel's cbid, and the outcome is posted on
 * EventBus before the screen closes. Every network subscription goes into one CompositeDisposable
 * that onDestroy disposes, and hiding the soft keyboard posts the current text and finishes the
 * activity.
 */
package com.app.main.write.novel.create.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Selection
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.activity.base.BASEActivity
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.main.write.novel.help.NovelBuildingTipsActivity
import com.app.network.ServerException
import com.app.network.ApiResult
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.utils.AppConstants
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.MiscUtils
import com.app.utils.ShapeUtils
import com.app.view.LoadingButton
import com.app.view.ToastHelper
import com.app.utils.DensityUtils
import com.app.view.transision.ActivityTransitionHelper
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import com.app.utils.KeyboardChangeListener
import app.api.NovelApi2
import app.repository2.NovelRepository
import app.repository.BookRepository
import app.ids.ViewIds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CreateNovelStepOneTransitionActivity : BASEActivity(),
    KeyboardChangeListener.KeyboardVisibilityListener {
    /**
     * When true, onPause swaps in the bottom-out exit animation; only closeWithTitle sets it.
     */
    private var shouldAnimateOut: Boolean = false
    /**
     * Chooses both the layout set up in onCreate and the branch taken in submitTitle; it defaults
     * to 1 when the Intent has no such extra.
     */
    private var mode: Int = 0
    /**
     * Raw JSON for an existing novel; it is parsed into novel only when non-empty.
     */
    private var novelJson: String? = null
    /**
     * Stays null unless novelJson was non-empty; in STATE_TWO, submitting with a null novel does
     * nothing.
     */
    private var novel: Novel? = null
    /**
     * Shows the skip button in STATE_ONE and lets an empty title in that mode continue to step
     * two.
     */
    private var skipEnabled: Boolean = false
    private var animationFinished: Boolean = false
    private lateinit var mKeyboardChangeListener: KeyboardChangeListener
    /**
     * Created on the first addDisposable call, so it stays null if no request was ever made.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * bookId and activityId are passed unchanged to step two from both handleCreateResult and
     * goToStepTwo.
     */
    private var bookId: String = ""
    private var activityId: String = ""
    /**
     * Default name given to step two only on the skip path, never the typed text.
     */
    private var novelTitle: String = ""
    private val novelService: NovelRepository = NovelRepository(NovelApi2(), BookRepository())

    private fun setAnimationFinished(activity: CreateNovelStepOneTransitionActivity, value: Boolean) {
        activity.animationFinished = value
    }

    /**
     * Fills the field with the "text" extra and puts the cursor after its last character; for the
     * extra "abc" the cursor lands at 3, and for a null or empty extra at 0. It then toggles the
     * soft keyboard so it appears for the focused field.
     */
    private fun focusTitleInput(text: EditText, intent: Intent, activity: CreateNovelStepOneTransitionActivity) {
        text.requestFocus()
        text.setText(intent.getStringExtra("text"), TextView.BufferType.SPANNABLE)
        Selection.setSelection(
            (activity.findViewById<View>(ViewIds.et_other) as EditText).text,
            if (!MiscUtils.isEmptyOrNull(intent.getStringExtra("text"))) {
                intent.getStringExtra("text")?.length!!
            } else {
                0
            }
        )
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(0, 2)
    }

    /**
     * Checks run in a fixed order: empty after trimming, then length, then mode. An empty title in
     * STATE_TWO, or in STATE_ONE without skip, only shows a toast.
     */
    private fun submitTitle() {
        if ((findViewById<View>(ViewIds.et_other) as EditText).text.toString().trim()
                .isEmpty()) {
            if (mode == AppConstants.STATE_ONE && skipEnabled) {
                goToStepTwo()
            } else {
                ToastHelper.showToastWithDuration("\u8bf7\u8f93\u5165\u4f5c\u54c1\u540d\u79f0", 0)
            }
        } else if ((findViewById<View>(ViewIds.et_other) as EditText).text.toString().length > 15) {
            ToastHelper.showToastWithDuration("\u4f5c\u54c1\u540d\u4e0d\u53ef\u8d85\u8fc715\u5b57", 0)
        } else if (mode == AppConstants.STATE_TWO) {
            EventTracker.trackClick("ZJ_327_A02")
            if (novel != null) {
                updateTitle(novel!!.cbid, (findViewById<View>(ViewIds.et_other) as EditText).text.toString().trim())
            }
        } else {
            (findViewById<View>(ViewIds.lb_submit) as LoadingButton).startLoading()
            // The request runs on the io scheduler and reports back on the main thread, because
            // both the success and error handlers touch views.
            addDisposable(
                novelService.checkNovelTitle((findViewById<View>(ViewIds.et_other) as EditText).text.toString().trim()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ serverSuccess: ApiResult ->  handleCreateResult( this, serverSuccess)}, object : ApiErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                        ToastHelper.showToastWithDuration(serverException.message, 0)
                    }

                    // super.onError runs first; only the spinner is handled here, with no toast.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                    }

                    // A network failure stops the spinner and shows the generic network error
                    // toast.
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                        ToastHelper.showResToast(R.string.error_net)
                    }
                })
            )
        }
    }

    /**
     * Only code 2000 advances. It builds a fresh Novel holding just the trimmed title, forwards
     * the same extras as goToStepTwo, and finishes so this screen leaves the back stack. Any other
     * code shows the server's message and stays on this screen.
     */
    private fun handleCreateResult(
        activity: CreateNovelStepOneTransitionActivity,
        serverSuccess: ApiResult
    ) {
        (activity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
        if (serverSuccess.code == 2000) {
            val novel = Novel()
            novel.setTitle(
                (activity.findViewById<View>(ViewIds.et_other) as EditText).text.toString()
                    .trim())
            val intent = Intent(
                activity,
                CreateNovelStepTwoActivity::class.java
            )
            intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
            intent.putExtra("id", activity.bookId)
            intent.putExtra("activity_id", activity.activityId)
            activity.startActivity(intent)
            activity.finish()
        } else {
            ToastHelper.showToastWithDuration(serverSuccess.message, 0)
        }
    }

    /**
     * A null or empty id sends nothing and never starts the spinner. Otherwise the id and title go
     * to submitBookStatus as a two-entry map.
     */
    private fun updateTitle(novelId: String?, title: String) {
        if (novelId != null && novelId.isNotEmpty()) {
            val map = HashMap<String, String>()
            map.put("novelId", novelId)
            map.put("title", title)
            (findViewById<View>(ViewIds.lb_submit) as LoadingButton).startLoading()
            addDisposable(
                novelService.submitBookStatus(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ serverSuccess: ApiResult -> handleUpdateResult(this, title, serverSuccess) }, object : ApiErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                        ToastHelper.showToast(serverException.message)
                    }

                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        (this@CreateNovelStepOneTransitionActivity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
                    }
                })
            )
        }
    }

    /**
     * The server's data, when non-empty, replaces the typed title in both 28742 and 28743 events.
     * For example, title "abc" with data "" posts "abc" twice, while data "xyz" posts "xyz" twice.
     * A payload-free 90113 event follows, and then the screen closes.
     */
    private fun handleUpdateResult(
        activity: CreateNovelStepOneTransitionActivity,
        title: String,
        serverSuccess: ApiResult
    ) {
        (activity.findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
        if (serverSuccess.data == null || serverSuccess.data.isEmpty()) {
            EventBus.getDefault().post(EventBusType(28742, title))
            EventBus.getDefault().post(EventBusType(28743, title))
        } else {
            EventBus.getDefault().post(EventBusType(28742, serverSuccess.data))
            EventBus.getDefault().post(EventBusType(28743, serverSuccess.data))
        }
        EventBus.getDefault().post(EventBusType<Any>(90113))
        activity.onBackPressed()
    }

    /**
     * A dialog that cannot be cancelled by tapping outside or pressing back. Its single button has
     * an empty handler, so pressing it only dismisses the dialog.
     */
    private fun showDescriptionDialog(activity: CreateNovelStepOneTransitionActivity, view: View) {
        AlertDialog.Builder(activity)
            .setMessage(Html.fromHtml("<font color='#7A7A7A'>可在「</font><font color='#292929'>写作</font><font color='#7A7A7A'>」，选择「</font><font color='#292929'>更多功能</font><font color='#7A7A7A'>」—「</font><font color='#292929'>作品设置</font><font color='#7A7A7A'>」修改。发布后修改需要2个工作日审核</font>"))
            .setCancelable(false)
            .setPositiveButton(Html.fromHtml("<b>知道了</b>")) { dialog: DialogInterface?, which: Int -> }
            .show()
    }

    /**
     * The flag is set before onBackPressed so that onPause, which runs while leaving, applies the
     * bottom-out animation. The trimmed text travels with the 90113 event.
     */
    private fun closeWithTitle(activity: CreateNovelStepOneTransitionActivity, view: View) {
        activity.setShouldAnimateOut(true)
        EventBus.getDefault().post(
            EventBusType(
                90113,
                (activity.findViewById<View>(ViewIds.et_other) as EditText).text.toString()
                    .trim())
        )
        activity.onBackPressed()
    }

    /**
     * Logs the click and opens the help screen with a fixed url extra.
     */
    private fun openBuildingTips(activity: CreateNovelStepOneTransitionActivity, view: View) {
        EventTracker.trackClick("ZJ_328_A01")
        val intent = Intent(
            activity,
            NovelBuildingTipsActivity::class.java
        )
        intent.putExtra("url", "https://activity.example/noah/20211202")
        activity.startActivity(intent)
    }

    /**
     * submitTitle returns before any request finishes, so the 28736 event with the untrimmed text
     * is posted right away. This happens whether validation passed or failed.
     */
    private fun submitClicked(activity: CreateNovelStepOneTransitionActivity, view: View) {
        activity.submitTitle()
        EventBus.getDefault().post(
            EventBusType(
                28736,
                (activity.findViewById<View>(ViewIds.et_other) as EditText).text.toString()
            )
        )
    }

    private fun skipClicked(activity: CreateNovelStepOneTransitionActivity, view: View) {
        EventTracker.trackClick("ZJ_327_A01")
        activity.goToStepTwo()
    }

    /**
     * Always sends novelTitle from the Intent, not the field's contents, and finishes this screen.
     */
    private fun goToStepTwo() {
        val novel = Novel()
        novel.setTitle(novelTitle)
        val intent = Intent(
            this,
            CreateNovelStepTwoActivity::class.java
        )
        intent.putExtra("NOVEL_KEY", GsonUtil.getGson().toJson(novel))
        intent.putExtra("id", bookId)
        intent.putExtra("activity_id", activityId)
        startActivity(intent)
        finish()
    }

    /**
     * Collects subscriptions so disposeAll can cancel them together when the activity is
     * destroyed.
     */
    protected fun addDisposable(disposable: Disposable?) {
        if (this.disposables == null) {
            this.disposables = CompositeDisposable()
        }
        this.disposables!!.add(disposable!!)
    }

    fun setShouldAnimateOut(shouldAnimateOut: Boolean) {
        this.shouldAnimateOut = shouldAnimateOut
    }

    /**
     * Does nothing when no request was ever made. After dispose, the composite disposes anything
     * added to it later.
     */
    protected fun disposeAll() {
        if (this.disposables != null) {
            this.disposables!!.dispose()
        }
    }

    /**
     * Reads the Intent, parses any novel, runs the entry transition, adapts the layout to the mode
     * and wires the listeners.
     */
    override fun onCreate(bundle: Bundle?) {
        var duration: Long
        super.onCreate(bundle)
        setContentView(R.layout.activity_create_novel_step_one_transition)
        // When restoring from saved state the transition runs with zero duration; on a first
        // launch it takes 300 ms.
        duration = if (bundle != null) 0L else 300L
        intent?.let {
            activityId = it.getStringExtra("activity_id") ?: ""
            bookId = it.getStringExtra("id") ?: ""
            mode = it.getIntExtra(AppConstants.TYPE_KEY, 1)
            it.getStringExtra("ChapterFragment.CHAPTER_KEY")
            novelJson = it.getStringExtra("ListChapterActivity.NOVEL_KEY") ?: ""
            novelTitle = it.getStringExtra(AppConstants.DEFAULT_BOOK_NAME_KEY) ?: ""
            skipEnabled = it.getBooleanExtra(AppConstants.SHOW_SKIP_FLOW_KEY, false)
        }

        // Parsing is skipped for null or empty JSON, which leaves novel null.
        if (!this.novelJson.isNullOrEmpty()) {
            novel = GsonUtil.getGson().fromJson(novelJson, Novel::class.java)
        }

        ActivityTransitionHelper.startTransition(
            this,
            duration,
            DecelerateInterpolator(),
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setAnimationFinished(this@CreateNovelStepOneTransitionActivity, true)
                }
            })

        // The cast assumes the cover container's parent is a LinearLayout; the changed params are
        // assigned back after the mode branches.
        val layoutParams = (findViewById<View>(ViewIds.rl_book_cover) as RelativeLayout).layoutParams as LinearLayout.LayoutParams

        // STATE_ONE gets a 40 dp top margin, hides the tips and shows skip only when enabled.
        if (mode == AppConstants.STATE_ONE) {
            layoutParams.topMargin = DensityUtils.dpToPx(this, 40)
            (findViewById<View>(ViewIds.ll_tips_content) as LinearLayout).visibility = View.GONE

            (findViewById<View>(ViewIds.lb_skip) as LoadingButton).visibility =
                if (!skipEnabled) View.GONE else View.VISIBLE

            (findViewById<View>(ViewIds.lb_submit) as LoadingButton).text =
                getString(R.string.audio_finish)
        } else if (mode == AppConstants.STATE_TWO) {
            // STATE_TWO gets a 20 dp margin, loads the novel's cover if one was parsed, shows the
            // tips and always hides skip. Any other mode keeps the inflated layout.
            layoutParams.topMargin = DensityUtils.dpToPx(this, 20)

            novel?.let {
                ImageLoadUtils.loadCenterCropImage(
                    it.coverUrl,
                    findViewById<View>(ViewIds.iv_book_cover) as ImageView
                )
            }

            (findViewById<View>(ViewIds.ll_tips_content) as LinearLayout).visibility =
                View.VISIBLE

            ShapeUtils.setRoundRectBackground(
                findViewById<View>(ViewIds.tv_status) as TextView,
                0.0f,
                4.0f,
                R.color.orange_2,
                R.color.orange_2
            )

            (findViewById<View>(ViewIds.lb_skip) as LoadingButton).visibility = View.GONE

            (findViewById<View>(ViewIds.lb_submit) as LoadingButton).text =
                getString(R.string.confirm_book_name)
        }

        (findViewById<View>(ViewIds.rl_book_cover) as RelativeLayout?)?.layoutParams = layoutParams

        hideNavigationBar()

        // Registers this activity so onKeyboardChange fires when the keyboard is shown or hidden.
        mKeyboardChangeListener = KeyboardChangeListener.create(this)
        mKeyboardChangeListener.setKeyboardListener(this)

        val text = findViewById<View>(ViewIds.et_other) as EditText
        val activity: CreateNovelStepOneTransitionActivity = this

        // Posting defers focus and keyboard until the field is attached and laid out.
        text.post { focusTitleInput(text, intent, activity) }
        findViewById<View>(ViewIds.rl_des).setOnClickListener { showDescriptionDialog(activity, it) }
        findViewById<View>(ViewIds.iv_close).setOnClickListener { closeWithTitle(activity, it) }
        findViewById<View>(ViewIds.iv_tips).setOnClickListener { openBuildingTips(activity, it) }
        findViewById<View>(ViewIds.lb_submit).setOnClickListener { submitClicked(activity, it) }
        findViewById<View>(ViewIds.lb_skip).setOnClickListener { skipClicked(activity, it) }
    }

    /**
     * Stops the spinner, releases the transition helper and cancels pending requests, so no
     * callback updates this screen afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        (findViewById<View>(ViewIds.lb_submit) as LoadingButton).stopLoading()
        ActivityTransitionHelper.release(this)
        disposeAll()
    }

    override fun onPause() {
        super.onPause()
        // Only the close button sets this flag; other exits keep the default transition.
        if (shouldAnimateOut) {
            overridePendingTransition(0, R.anim.activity_bottom_out)
        }
    }

    /**
     * The page event is logged on every resume, and the second event only in STATE_TWO.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.trackClick("ZJ_P_bookFirst_bookName")
        if (mode == AppConstants.STATE_TWO) {
            EventTracker.trackClick("ZJ_P_booknamecheck")
        }
    }

    /**
     * Showing the keyboard does nothing. Hiding it posts the untrimmed text under 28736 and closes
     * the screen, so dismissing the keyboard counts as leaving.
     */
    override fun onKeyboardChange(visible: Boolean, height: Int) {
        if (!visible) {
            EventBus.getDefault().post(
                EventBusType(
                    28736,
                    (findViewById<View>(ViewIds.et_other) as EditText).text.toString()
                )
            )
            finish()
        }
    }
}
