/*
 * Hosts a reply editor: onCreate reads the length limit, bottom text and four ids from the
 * launching intent, binds a DiscoverHotReplyPresenterImpl and wires the toolbar's publish action
 * to reportReply with the editor's getAtAuthorResult. A text watcher keeps the count label and the
 * publish button's enabled state in step with the limit. Results for request 153 add an author
 * through the editor, and a back press with non-blank text asks for confirmation first. The
 * presenter answers through onFail, which re-opens submission, or showError, which toasts and
 * closes the screen with RESULT_OK.
 */
package com.app.author.modelpage.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import com.afollestad.materialdialogs.MaterialDialog
import com.app.author.base.BaseModelActivity
import app.author.contract.DiscoverHotReplyPresenter
import app.author.contract.DiscoverHotReplyView
import app.author.presenter.DiscoverHotReplyPresenterImpl
import com.app.main.discover.networkbean.DiscoverHotReplyBean
import com.app.view.ToastHelper
import com.app.view.customview.view.IntellectToolBar
import android.widget.TextView
import com.app.view.customview.view.SupportATEditText
import com.ixlefen.authorapp.R

/**
 * 回复页面
 */
class SendReplyActivity : BaseModelActivity<DiscoverHotReplyPresenter>(), DiscoverHotReplyView {
    /**
     * Each of these getters runs findViewById on every access, so none caches its view and none
     * can be used before setContentView in onCreate.
     */
    private val et_turn_adopt: SupportATEditText get() = findViewById(R.id.et_turn_adopt)
    private val toolbar: IntellectToolBar get() = findViewById(R.id.toolbar)
    private val tv_count: TextView get() = findViewById(R.id.tv_count)
    private val tv_view_point: TextView get() = findViewById(R.id.tv_view_point)

    /**
     * Set from the "max_length" extra, defaulting to 140; it drives both the counter text and
     * whether publishing is allowed.
     */
    private var maxLength = 0
    private var bottomText: String? = null
    private var sourceId = ""
    private var reviewId = ""
    private var repRid = ""
    private var repGuid = ""

    /**
     * Cleared when publish is tapped and set again only by onFail, so further taps while a report
     * is pending send nothing.
     */
    private var canSubmit = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK ==resultCode){
            // Only a successful result with request code 153 is handled; its guid, authorId and
            // authorName extras are handed to the editor's insertAuthor.
            if (153 == requestCode){
                data?.let {
                    val authorGuid = it.getStringExtra("guid")
                    val authorId = it.getStringExtra("authorId")
                    val authorName = it.getStringExtra("authorName")
                    et_turn_adopt.insertAuthor(authorGuid,authorId,authorName)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Trimming every char up to space means text made only of whitespace or control characters
        // counts as empty and leaves without the dialog.
        if (et_turn_adopt.text.toString().trim { it <= ' ' }.isEmpty()) {
            super.onBackPressed()
        } else {
            // Any other text is kept until the user confirms in this dialog; cancelling it leaves
            // the editor as it is.
            MaterialDialog.Builder(this)
                    .title("确认退出")
                    .content("退出后，未保存的内容将丢失，确认退出当前编辑页面？")
                    .negativeText(R.string.cancel)
                    .positiveText("退出")
                    .positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
                    .onPositive { _ , _ -> super.onBackPressed() }
                    .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply)
        bindPresenter(DiscoverHotReplyPresenterImpl(this@SendReplyActivity))

        if (intent != null) {
            maxLength = intent.getIntExtra("max_length", 140)
            bottomText = intent.getStringExtra("bottom_text")
            sourceId = intent.getStringExtra("source_id")
            reviewId = intent.getStringExtra("review_id")
            repRid = intent.getStringExtra("rep_rid")
            repGuid = intent.getStringExtra("rep_guid")
            if (bottomText != null) {
                tv_view_point.text = Html.fromHtml(bottomText)
            }
            // Before any typing the counter reads zero over the limit, e.g. "0/140".
            tv_count.text = Html.fromHtml("<font color='#BFBFBF'>" + "0" + "/" + maxLength + "</font>")
        }

        toolbar.setRightText4Title("发表")
        toolbar.setRightText4OnClickListener{
            if (canSubmit) {
                canSubmit = false
                // The fourth argument is always "0" here, and the text sent comes from
                // getAtAuthorResult rather than the raw editable.
                presenter!!.reportReply(sourceId, reviewId, repRid, "0"
                        , et_turn_adopt.getAtAuthorResult(), repGuid)
            }
        }
        // Disabled at start because the editor is empty; from then on afterTextChanged decides it
        // after every edit.
        toolbar.setRightText4TitleEnabled(false)
        (toolbar as IntellectToolBar).setBackButtonOnClickListener { onBackPressed() }


        // Posted so that focus, caret placement and the keyboard toggle run after onCreate returns
        // and the view is attached.
        et_turn_adopt.post {
            et_turn_adopt.requestFocus()
            et_turn_adopt.setSelection(0)
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 切换软键盘的显示状态
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        et_turn_adopt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                val len = editable.length
                val showCount: String
                // Publish is enabled only for 1 to maxLength characters; e.g. with 140, typing 150
                // shows 150 in the second color followed by "/140" and disables publish, while 140
                // keeps the grey count and stays enabled.
                if (len <= maxLength) {
                    showCount = "<font color='#BFBFBF'>" + len + "</font>"
                } else {
                    showCount = "<font color='#F2463D'>" + len + "</font>"
                }
                tv_count.text = Html.fromHtml(showCount + "<font color='#BFBFBF'>" + "/" + maxLength + "</font>")

                (toolbar as IntellectToolBar).setRightText4TitleEnabled(len != 0 && len <= maxLength)
            }
        })
    }

    /**
     * Left empty: this screen never displays replies.
     */
    override fun showHotReplies(message: String?, bean: DiscoverHotReplyBean?) {

    }

    override fun onFail() {
        // Re-arms the publish tap after a failed request so the user can try again.
        canSubmit = true
    }

    override fun showError(message: String?, detail: String?) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showLongToast(message)
        }
        // Every showError call ends the screen with RESULT_OK and the launching intent, after a
        // toast only when the message is non-empty.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
