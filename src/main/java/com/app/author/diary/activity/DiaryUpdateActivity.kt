/*
 * Edits one diary entry that arrives through the launching intent, then hands the edited text back
 * to the caller. The flow runs as follows: initData reads the card id, title, content and diary id
 * into lateinit fields; initView fills the editor from those fields; the toolbar save button asks
 * the presenter to share the text; the presenter calls back shareDiary, which returns the text as
 * the result and finishes. A text watcher caps the text at 5000 characters by restoring a snapshot
 * taken just before each edit, and it marks the entry changed so that back asks for confirmation.
 * KeyboardUtil's showing callback toggles the edit bar and a flag that the touch handler reads
 * before scrolling the cursor into view.
 */
package com.app.author.diary.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.diary.calendar.DiaryShareView
import app.diary.calendar.DiarySharePresenter
import app.diary.presenter.DiaryUpdatePresenterImpl
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.app.author.base.KotlinBaseActivity
import com.app.utils.AppInfoUtils
import com.app.utils.DensityUtils2
import com.app.utils.Logger
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.ScrollView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.app.view.customview.view.IntellectToolBar
import com.app.view.write.EditBarView

open class DiaryUpdateActivity : KotlinBaseActivity<DiaryShareView>(), DiarySharePresenter {
    /**
     * These view properties have custom getters, so every access calls findViewById again instead
     * of caching the view.
     */
    private val toolbar: IntellectToolBar get() = findViewById(R.id.toolbar)
    private val pb_diary_history: ProgressBar get() = findViewById(R.id.pb_diary_history)
    private val et_diary: EditText get() = findViewById(R.id.et_diary)
    private val ebv_diary: EditBarView get() = findViewById(R.id.ebv_diary)
    private val sv_diary_update: ScrollView get() = findViewById(R.id.sv_diary_update)
    private val panel_root: KPSwitchPanelLinearLayout get() = findViewById(R.id.panel_root)
    override fun initParams() {
    }

    /**
     * The presenter calls this after a save; it hides the spinner shown by the save button and
     * returns diary_id and content with RESULT_OK.
     */
    override fun shareDiary(diaryId: String, content: String) {
        pb_diary_history.visibility = View.GONE
        val intent = Intent()
        intent.putExtra("diary_id", diaryId)
        intent.putExtra("content", content)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * initData must run before initView, because reading any of these lateinit fields earlier
     * throws UninitializedPropertyAccessException. Missing ids default to "0" and a missing title
     * or content defaults to "".
     */
    private lateinit var mCardId: String

    private lateinit var mTitle: String
    private lateinit var mContent: String
    private lateinit var mDiaryId: String

    /**
     * The text watcher is added only after the initial setText, so mChanged becomes true only
     * through later edits.
     */
    private var mChanged = false
    /**
     * Only the keyboard-showing callback updates this, and the touch handler scrolls only while it
     * is false.
     */
    private var mKeyboardShown = false

    override fun initData() {
        mCardId = intent?.getStringExtra("CARD_ID") ?: "0"
        mTitle = intent?.getStringExtra("DIARY_TITLE") ?: ""
        mContent = intent?.getStringExtra("DIARY_CONTENT") ?: ""
        mDiaryId = intent?.getStringExtra("DIARY_ID") ?: "0"
    }

    override fun createPresenter(): DiaryShareView {
        return DiaryUpdatePresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_diary_update
    }

    override fun initView() {
        toolbar.setTitle(mTitle)
        // This sends the current editor text, not mContent, and the progress bar stays visible
        // until shareDiary hides it.
        toolbar.setRightText1OnClickListener {
            pb_diary_history.visibility = View.VISIBLE
            presenter.showShareInfo(mDiaryId, mCardId, mTitle, et_diary.text.toString())
        }
        toolbar.setBackButtonOnClickListener { onBackPressed() }
        toolbar.setRightText1Title("保存")
        // Save starts disabled for empty initial content, and the watcher re-enables it as soon as
        // the editor holds any text.
        toolbar.setRightText1TitleEnabled(!TextUtils.isEmpty(mContent))
        et_diary.setText(mContent)
        // The post defers focus, the cursor reset and the keyboard toggle through the view's
        // message queue, so they run after initView returns.
        et_diary.post {
            et_diary.requestFocus()
            et_diary.setSelection(0)
            val imm =
                this@DiaryUpdateActivity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        et_diary.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                this@DiaryUpdateActivity.toolbar.setRightText1TitleEnabled(editable.toString().length > 0)
                mChanged = true
                // Only growth past 5000 is rejected. For example, pasting 20 characters into 4990
                // gives 5010, which restores the 4990-character snapshot; a deletion that leaves
                // 5001 characters passes because the text got shorter.
                if (editable.toString().length > 5000 && editable.toString().length > (mLastText?.length ?: 0)) {
                    // The cursor position is copied to a local first, because setText re-enters
                    // beforeTextChanged, which overwrites mCursorPosition with 0. The re-entered
                    // afterTextChanged then sees 4990 characters and does not revert again.
                    val cursorPosition = mCursorPosition
                    val sb = java.lang.StringBuilder()
                    sb.append(String.format("最多输入%d个字", 5000))
                    ToastHelper.showToast(sb.toString())
                    et_diary.setText(mLastText)
                    et_diary.setSelection(cursorPosition)
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // This snapshot of the text and of the offset where the edit begins is what
                // afterTextChanged restores.
                mLastText = charSequence.toString()
                mCursorPosition = start
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_diary.setOnClickListener {
            ebv_diary.setVisibility(View.VISIBLE)
        }
        ebv_diary.bindEditText(et_diary, object : View.OnClickListener {
            override fun onClick(view: View?) {
                AppInfoUtils.hideSoftKeyboard(this@DiaryUpdateActivity)
            }
        })
        ebv_diary.setVoiceVisibility(View.GONE)

        // 当光标出现在键盘几面时，键盘遮挡光标，手动滚动光标到固定位置
        et_diary.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && !mKeyboardShown) {
                // rawY is a screen coordinate, compared with half the scroll view's height minus
                // 40dp. For a 1600px view at density 3, taps below 680px schedule a scroll.
                // Returning false lets the EditText still handle the touch itself.
                if (event.rawY > (sv_diary_update.height / 2) - DensityUtils2.dp2px(
                        this,
                        40f
                    ).toFloat()
                ) {
                    scrollToCursorDelayed()
                }
            }
            false
        }
        KeyboardUtil.attach(
            this,
            panel_root,
            KeyboardUtil.OnKeyboardShowingListener { isShowing ->
                if (isShowing) {
                    ebv_diary.setVisibility(View.VISIBLE)
                    mKeyboardShown = true
                    Logger.info("write", "show ")
                } else {
                    ebv_diary.setVisibility(View.GONE)
                    Logger.info("write", "hide ")
                    mKeyboardShown = false
                }
            }
        )
    }

    /**
     * After 600 ms this scrolls down by 50dp. Handler() binds to the looper of the calling thread,
     * here the main thread of the touch listener.
     */
    private fun scrollToCursorDelayed() {
        Handler().postDelayed({
            sv_diary_update.smoothScrollBy(0, DensityUtils2.dp2px(this, 50f))
        }, 600)
    }

    override fun initListener() {}

    /**
     * beforeTextChanged writes these two fields, and afterTextChanged reads them only to restore
     * the text.
     */
    private var mLastText: String? = null
    private var mCursorPosition = 0

    /**
     * Once any edit has happened, leaving needs the positive button, which calls
     * super.onBackPressed and drops the edits; cancel keeps the screen open.
     */
    override fun onBackPressed() {
        if (mChanged) {
            val build = MaterialDialog.Builder(this)
            build.title("未保存是否退出？")
            build.content("退出后，未保存的内容将丢失")
            build.negativeText(R.string.cancel)
            build.positiveText("退出")
            build.positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
            build.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                super@DiaryUpdateActivity.onBackPressed()
            })
            build.show()
        } else {
            super.onBackPressed()
        }
    }
}
