/*
 * Hosts an editor whose publish action calls favoritePost with the feed id and caid from the
 * launching intent, a "1" or "2" flag for whether any text was typed, and the editor's
 * getAtAuthorResult. onCreate reads those extras plus a content limit and preview text, choosing
 * what the preview label shows, and binds a DiscoverHotReplyPresenterImpl. A text watcher only
 * updates the count label; publishing stays enabled whatever the length. Results for request 153
 * add an author through the editor, back presses with non-blank text need confirmation, and the
 * presenter replies through onFail, which re-opens submission, or showError, which toasts and
 * finishes with RESULT_OK.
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
import android.view.View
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

class TurnAdoptVPActivity : BaseModelActivity<DiscoverHotReplyPresenter>(), DiscoverHotReplyView {
    /**
     * Each getter repeats findViewById on every access, so none caches its view and none works
     * before setContentView in onCreate.
     */
    private val et_turn_adopt: SupportATEditText get() = findViewById(R.id.et_turn_adopt)
    private val toolbar: IntellectToolBar get() = findViewById(R.id.toolbar)
    private val tv_count: TextView get() = findViewById(R.id.tv_count)
    private val tv_view_point: TextView get() = findViewById(R.id.tv_view_point)
    override fun showHotReplies(message: String?, bean: DiscoverHotReplyBean?) {
        TODO("Not yet implemented")
    }

    /**
     * Character limit from "content_limit"; a missing extra and an explicit 0 both end up as 140.
     */
    private var contentLimit = 0
    private var bottomText: String? = null
    /**
     * Kept nullable because the preview shows them only when both are non-null, otherwise falling
     * back to bottomText.
     */
    private var viewPointAuthorName: String? = ""
    private var viewPointContent: String? = ""
    /**
     * These two fall back to empty strings through the elvis operator in onCreate, so favoritePost
     * is never passed null for them.
     */
    private var viewPointFeedId = ""
    private var caid = ""
    /**
     * Cleared on a publish tap and restored only by onFail, so taps during a pending request send
     * nothing.
     */
    private var canSubmit = true


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            // Only a successful result with request code 153 is handled; its guid, authorId and
            // authorName extras go to the editor's insertAuthor.
            if (153 == requestCode) {
                data?.let {
                    val authorGuid = it.getStringExtra("guid")
                    val authorId = it.getStringExtra("authorId")
                    val authorName = it.getStringExtra("authorName")
                    et_turn_adopt.insertAuthor(authorGuid, authorId, authorName)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Trimming every char up to space treats text made only of whitespace or control
        // characters as empty, so it leaves without asking.
        if (et_turn_adopt.text.toString().trim { it <= ' ' }.isEmpty()) {
            super.onBackPressed()
        } else {
            MaterialDialog.Builder(this)
                    .title("确认退出")
                    .content("退出后，未保存的内容将丢失，确认退出当前编辑页面？")
                    .negativeText(R.string.cancel)
                    .positiveText("退出")
                    .positiveColor(resources.getColor(com.zhihu.matisse.R.color.global_red))
                    .onPositive { _, _ -> super.onBackPressed() }
                    .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_turn_adopt)
        bindPresenter(DiscoverHotReplyPresenterImpl(this@TurnAdoptVPActivity))

        val intent = intent
        if (intent != null) {
            viewPointAuthorName = intent.getStringExtra("view_point_author_name")
            viewPointContent = intent.getStringExtra("view_point_content")
            viewPointFeedId = intent.getStringExtra("view_point_feed_id") ?: ""
            caid = intent.getStringExtra("caid") ?: ""
            contentLimit = intent.getIntExtra("content_limit", 140)
            bottomText = intent.getStringExtra("bottom_text")
            // Example: an intent carrying content_limit 0 leaves contentLimit at 0 after
            // getIntExtra, and this line turns it into 140.
            if (contentLimit == 0) contentLimit = 140
            // Preview order: author name and content together as HTML when both exist, e.g. "Name:
            // text" with the name in its own color; else bottomText parsed as HTML; else the label
            // is hidden.
            if (viewPointAuthorName != null && viewPointContent != null) {
                val showContent = "<font color='#0067E5'>$viewPointAuthorName</font><font color='#292929'>: $viewPointContent</font>"
                tv_view_point.text = Html.fromHtml(showContent)
            } else {
                if (bottomText != null) {
                    tv_view_point.text = Html.fromHtml(bottomText)
                } else {
                    tv_view_point.visibility = View.GONE
                }
            }
            // Set as plain text, not HTML, so until the first edit it reads "0/140" in the label's
            // own color.
            tv_count.text = "0" + "/" + contentLimit
        }
        toolbar.setRightText4Title("发表")
        // Enabled from the start and never changed by the watcher, so empty or over-limit text can
        // still be published.
        toolbar.setRightText4TitleEnabled(true)
        (toolbar as IntellectToolBar).setBackButtonOnClickListener { onBackPressed() }
        toolbar.setRightText4OnClickListener{
            if (canSubmit) {
                canSubmit = false
                // Sends "2" when the editor is empty and "1" otherwise, so publishing with no text
                // is a separate case for the presenter.
                presenter!!.favoritePost(viewPointFeedId, caid, if (et_turn_adopt.text.isNullOrEmpty()) "2" else "1", et_turn_adopt.getAtAuthorResult())
            }
        }

        // Posted so focus, caret placement and the keyboard toggle run after onCreate returns and
        // the view is attached.
        et_turn_adopt.post {
            et_turn_adopt.requestFocus()
            et_turn_adopt.setSelection(0)
            val imm = this@TurnAdoptVPActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // 切换软键盘的显示状态
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        et_turn_adopt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable) {
                val len = editable.length
                var showCount = ""
                // Example: with a limit of 140, typing 141 characters shows 141 in the second
                // color followed by "/140"; only the label changes.
                if (len <= contentLimit) {
                    showCount = "<font color='#BFBFBF'>" + len + "</font>"
                } else {
                    showCount = "<font color='#F2463D'>" + len + "</font>"
                }
                tv_count.text = Html.fromHtml(showCount + "<font color='#BFBFBF'>" + "/" + contentLimit + "</font>")
            }
        })
    }

    override fun onFail() {
        // Re-arms the publish tap after a failed request.
        canSubmit = true
    }

    override fun showError(message: String?, detail: String?) {
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showLongToast(message)
        }
        // Every showError call closes the screen with RESULT_OK and the launching intent, after a
        // toast only when the message is non-empty.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
