/*
 * Edits one diary entry's text, passed in through intent extras, and hands the saved text back to
 * the caller as an activity result. Tapping the toolbar's right action sends the current text to
 * DiaryUpdatePresenterImpl, which reports back through shareDiary, and that ends the screen with
 * RESULT_OK. A text watcher caps the entry at 5000 characters and marks the screen dirty. The
 * dirty flag makes back navigation ask for confirmation. Keyboard show and hide events from
 * KeyboardUtil toggle the edit bar and decide whether a tap low on the screen scrolls the content.
 */
package com.app.main.me.activity

import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.main.base.activity.KotlinBaseActivity
import com.app.utils.DensityUtils2
import com.app.utils.KeyboardUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.IntellectToolBar
import com.app.view.write.EditBarView
import com.ixlefen.authorapp.R
import app.diary.calendar.DiaryShareView
import app.diary.calendar.DiarySharePresenter
import app.diary.presenter.DiaryUpdatePresenterImpl

open class DiaryUpdateActivity : KotlinBaseActivity<DiaryShareView>(), DiarySharePresenter {

    /**
     * These are filled from the intent in initListeners, and initView reads title and content, so
     * initListeners must run before initView.
     */
    private lateinit var cardId: String
    private lateinit var diaryId: String
    private lateinit var title: String
    private lateinit var content: String

    lateinit var toolbar: IntellectToolBar
    lateinit var scrollView: ScrollView
    private lateinit var etDiary: EditText
    private lateinit var toolbarShadow: View
    private lateinit var toolbarDivider: View
    private lateinit var pbDiaryHistory: ProgressBar
    private lateinit var ebvDiary: EditBarView
    private lateinit var panelRoot: KPSwitchPanelLinearLayout
    lateinit var tvTitle: TextView

    /**
     * Updated by onKeyboardState; while it is true, taps on the editor do not schedule a scroll.
     */
    private var keyboardShowing = false
    /**
     * Set by any edit made after the watcher is attached and never reset, so once it is true every
     * back press asks for confirmation.
     */
    private var dirty = false
    /**
     * Text and edit start captured in beforeTextChanged, used to undo an edit that goes past the
     * length cap.
     */
    private var lastText: String? = null
    private var cursorPos = 0

    private fun findViews() {
        toolbar = findViewById(R.id.toolbar)
        scrollView = findViewById(R.id.sv_diary_update)
        etDiary = findViewById(R.id.et_diary)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
        pbDiaryHistory = findViewById(R.id.pb_diary_history)
        ebvDiary = findViewById(R.id.ebv_diary)
        panelRoot = findViewById(R.id.panel_root)
        tvTitle = findViewById(R.id.tv_title)
    }

    override fun initListeners() {
        // Missing extras fall back to "0" for both ids and to an empty string for title and
        // content.
        cardId = intent?.getStringExtra("CARD_ID") ?: "0"
        title = intent?.getStringExtra("DIARY_TITLE") ?: ""
        content = intent?.getStringExtra("DIARY_CONTENT") ?: ""
        diaryId = intent?.getStringExtra("DIARY_ID") ?: "0"
    }

    override fun getLayoutId(): Int = R.layout.activity_diary_update

    override fun loadData() {

    }

    override fun createPresenter(): DiaryShareView = DiaryUpdatePresenterImpl(this)

    override fun initArguments() {
        findViews()
    }

    override fun initView() {
        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider)
        toolbar.setTitle(title)
        toolbar.setRightText1OnClickListener {
            pbDiaryHistory.visibility = View.VISIBLE
            presenter.showShareInfo(diaryId, cardId, title, etDiary.text.toString())
        }
        toolbar.setBackButtonOnClickListener {
            onBackPressed()
        }
        toolbar.setRightText1Title("保存")
        // Save is enabled only while there is text, so an empty entry starts with it disabled.
        toolbar.setRightText1TitleEnabled(!TextUtils.isEmpty(content))
        // The text is set before the watcher is added below, so loading the existing content does
        // not mark the screen dirty.
        etDiary.setText(content)
        // Deferred with post, so focus, the caret at the start and the keyboard toggle run after
        // the current setup pass.
        etDiary.post {
            etDiary.requestFocus()
            etDiary.setSelection(0)
            val imm = getSystemService("input_method") as InputMethodManager
            imm.toggleSoftInput(0, 2)
        }
        etDiary.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                lastText = s.toString()
                cursorPos = start
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                toolbar.setRightText1TitleEnabled(s.toString().isNotEmpty())
                dirty = true
                // Over the limit: restore the text from before this edit
                if (s.toString().length > 5000 && s.toString().length > (lastText?.length ?: 0)) {
                    // Only growth past the cap is undone, so deleting from an over-long text is
                    // still allowed. Example: at 4999 characters, pasting 10 gives 5009, which is
                    // over 5000 and longer than 4999, so the pre-paste text returns with the caret
                    // at the paste start.
                    val pos = cursorPos
                    ToastHelper.showToast(String.format("最多输入%d个字", 5000))
                    // setText fires the watcher again, but the restored text is shorter than the
                    // snapshot taken then, so the undo does not repeat.
                    etDiary.setText(lastText)
                    etDiary.setSelection(pos)
                }
            }
        })
        etDiary.setOnClickListener {
            ebvDiary.visibility = View.VISIBLE
        }
        ebvDiary.bindEditText(etDiary) {
            KeyboardUtils.hideSoftInput(this)
        }
        ebvDiary.setVoiceVisibility(View.GONE)
        // Returns false so the EditText still handles the touch. Example: with a 1600 px scroll
        // view and 40 dp equal to 120 px, a release at rawY above 680 while the keyboard is hidden
        // schedules a scroll.
        etDiary.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && !keyboardShowing &&
                event.rawY > scrollView.height / 2 - DensityUtils2.dp2px(this, 40f)
            ) {
                scheduleScrollDown()
            }
            false
        }
        val listener = KeyboardUtil.OnKeyboardShowingListener { onKeyboardState(it) }
        // Attaching to panelRoot is what delivers keyboard show and hide events to
        // onKeyboardState.
        KeyboardUtil.attach(this, panelRoot, listener)
    }

    /**
     * Open so subclasses can replace it; the edit bar is visible only while the keyboard is up.
     */
    open fun onKeyboardState(showing: Boolean) {
        if (showing) {
            ebvDiary.visibility = View.VISIBLE
            keyboardShowing = true
        } else {
            ebvDiary.visibility = View.GONE
            keyboardShowing = false
        }
    }

    private fun scheduleScrollDown() {
        val activity = this
        // Scrolls down by 50 dp after a 600 ms delay.
        Handler().postDelayed({
            scrollView.smoothScrollBy(0, DensityUtils2.dp2px(activity, 50f))
        }, 600)
    }

    /**
     * Presenter callback after a save: the id and saved text go back to the caller under diary_id
     * and content.
     */
    override fun shareDiary(diaryId: String, content: String) {
        pbDiaryHistory.visibility = View.GONE
        val intent = Intent()
        intent.putExtra("diary_id", diaryId)
        intent.putExtra("content", content)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        // isFinishing keeps the dialog from being shown on an activity that is already closing.
        if (dirty) {
            if (!isFinishing) {
                // The positive button calls the superclass back handling directly, skipping this
                // override so the dialog does not open again.
                MaterialDialog.Builder(this)
                    .title("未保存是否退出？")
                    .content("退出后，未保存的内容将丢失")
                    .negativeText(R.string.cancel)
                    .positiveText("退出")
                    .positiveColor(resources.getColor(R.color.error_1))
                    .onPositive { dialog1: MaterialDialog, which1: DialogAction -> super@DiaryUpdateActivity.onBackPressed() }
                    .show()
            }
        } else {
            super.onBackPressed()
        }
    }

    companion object
}
