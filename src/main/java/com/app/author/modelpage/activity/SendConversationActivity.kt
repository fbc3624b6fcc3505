/*
 * A form for proposing a topic, with a title field and a content field. The title, the content and
 * the length limits are all checked before anything is submitted. `initListener` asks the
 * presenter for the author limits. `showAuthorInfo` then replaces the built-in defaults and
 * refreshes the hints and the shared `tv_content` counter. Two text watchers keep that counter and
 * the toolbar's submit button in step with the text. The `submitting` flag lets only one submit be
 * in flight: it is cleared when a request is sent, set again in `onFail`, and `onInfoSaved` closes
 * the screen.
 */
package com.app.author.modelpage.activity

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.app.author.base.KotlinBaseActivity
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.TextUtils2
import com.app.view.MediumEditText
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R

import app.author.contract.AuthorInfoPresenter
import app.author.contract.AuthorInfoView
import app.author.presenter.AuthorInfoPresenterImpl
import app.ids.ViewIds

import java.util.regex.Pattern

class SendConversationActivity : KotlinBaseActivity<AuthorInfoPresenter>(), AuthorInfoView {

    /**
     * Defaults used until `showAuthorInfo` supplies server values; hints, counters, toasts and the
     * button check all read these fields, so they always reflect the latest limits.
     */
    private var titleMinLength: Int = 5
    private var titleMaxLength: Int = 33
    private var contentMinLength: Int = 10
    private var contentMaxLength: Int = 1000

    /**
     * Called from `initView` and again after the limits arrive, so the hints never show stale
     * numbers.
     */
    private fun updateHints() {
        findViewById<MediumEditText>(ViewIds.et_title).hint = "秀出话题内核，${titleMinLength}-${titleMaxLength}字"
        findViewById<EditText>(ViewIds.et_content).hint = "对话题进行补充说明，笔给你，你就是焦点，${contentMinLength}-${contentMaxLength}字"
    }

    private var titleText: CharSequence = ""
    private var contentText: CharSequence = ""

    /**
     * True means a submit may be sent. A click sets it to false before calling the presenter, so
     * repeated taps send nothing until `onFail` sets it back.
     */
    private var submitting = true

    /**
     * The button is enabled only when the title is non-blank and the content is non-blank with an
     * untrimmed length inside contentMin..contentMax. For example, 9 content characters with a
     * minimum of 10 keep it disabled. The title's minimum length is not checked here but in the
     * click handler.
     */
    private fun updatePublishButtonState() {
        val tool_bar = findViewById<CustomToolBar>(ViewIds.toolbar)
        val enteredTitle = findViewById<MediumEditText>(ViewIds.et_title).text
        if (enteredTitle.trim().isNotEmpty()) {
            val enteredContent = findViewById<EditText>(ViewIds.et_content).text
            tool_bar.setRightText4TitleEnabled(
                enteredContent.trim().isNotEmpty() &&
                        findViewById<EditText>(ViewIds.et_content).text
                            .toString().length in contentMinLength..contentMaxLength
            )
        } else {
            tool_bar.setRightText4TitleEnabled(false)
        }
    }

    // Rejects input containing anything other than letters, digits, CJK characters, whitespace and '+'; strips line breaks
    private class SymbolFilter : InputFilter {
        /**
         * The pattern is searched over the whole `source` rather than only `start..end`, so a
         * single disallowed character rejects the entire inserted chunk, such as a paste. `\s`
         * matches line breaks, so they pass the check and are then removed by `replace`.
         */
        private val pattern = Pattern.compile(
            "[^a-zA-Z0-9\u4E00-\u9FA5\\s+]",
            Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        )

        override fun filter(
            source: CharSequence, start: Int, end: Int, dest: Spanned,
            dstart: Int, dend: Int
        ): CharSequence? {
            // Returning "" drops the insertion. Otherwise the accepted text comes back as a plain
            // string with no newline characters.
            return if (pattern.matcher(source).find()) "" else source.toString().replace("\n", "")
        }
    }

    private var initialTitle: String = ""

    /**
     * Called after a successful save: the submit button is disabled before the screen closes.
     */
    override public fun onInfoSaved() {
        val findViewById = findViewById<CustomToolBar>(ViewIds.toolbar)
        findViewById?.setRightText4TitleEnabled(false)
        finish()
    }

    override fun initParams() {
    }

    override fun initData() {
    }

    override fun initListener() {
        // Requests the server limits; the answer arrives in `showAuthorInfo`.
        presenter.loadAuthorInfo()
    }

    override fun createPresenter() = AuthorInfoPresenterImpl(this)

    override fun initView() {
        updateHints()
        findViewById<MediumEditText>(ViewIds.et_title).apply {
            // Posted so it runs after the view is attached. By then the `SymbolFilter` assigned
            // below is in place, so the preset title from the "title" extra also passes through
            // it. The cursor is placed at the end of the preset title.
            post {
                requestFocus()
                if (intent != null)
                    initialTitle = intent.getStringExtra("title") ?: ""
                findViewById<MediumEditText>(ViewIds.et_title).setText(initialTitle)
                setSelection(initialTitle.length)
                AppInfoUtils.toggleSoftKeyboard(this@SendConversationActivity)
            }
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Caches the current title so `afterTextChanged` can check its length.
                    titleText = s as CharSequence
                }

                override fun afterTextChanged(s: Editable) {
                    // A toast appears only when the title is over the maximum and still valid.
                    // Invalid or over-long titles are not trimmed here; the counter and button
                    // state are refreshed in every case.
                    if (titleText.length > titleMaxLength
                        || !TextUtils2.isInputValid(s.toString())
                    ) {
                        if (titleText.length > titleMaxLength
                            && TextUtils2.isInputValid(s.toString())
                        )
                            ToastHelper.showToast("话题标题字数需在${titleMinLength}-${titleMaxLength}字")
                    }
                    this@SendConversationActivity.findViewById<TextView>(ViewIds.tv_content).text =
                        s.length.toString() + "/" + titleMaxLength.toString()
                    updatePublishButtonState()
                }
            })
            // `tv_content` is one counter shared by both fields, so each field rewrites it with
            // its own count and maximum when it gains focus.
            onFocusChangeListener = View.OnFocusChangeListener { ptv, hasFocus ->
                if (hasFocus) {
                    this@SendConversationActivity.findViewById<TextView>(ViewIds.tv_content).text =
                        findViewById<MediumEditText>(ViewIds.et_title).length().toString() + "/" + titleMaxLength
                }
            }
            filters = arrayOf(SymbolFilter())
        }
        findViewById<CustomToolBar>(ViewIds.toolbar).apply {
            setTitle("发起话题")
            setLeftButtonIcon(R.drawable.ic_close_vert)
            setBackButtonOnClickListener { onBackPressed() }
            setRightText4Title("提交")
            setRightText4OnClickListener {
                EventTracker.trackClick("ZJ_B62")
                // Only the title's minimum is checked on click. For example, "abcd" with a minimum
                // of 5 shows the toast, and nothing is sent.
                val content = this@SendConversationActivity.findViewById<MediumEditText>(ViewIds.et_title).text.toString()
                if (content.length < titleMinLength) {
                    ToastHelper.showToast("话题标题字数需在${titleMinLength}-${titleMaxLength}字")
                } else if (submitting) {
                    submitting = false
                    presenter.submitAuthorInfo(
                        this@SendConversationActivity.findViewById<MediumEditText>(ViewIds.et_title).text.toString(),
                        this@SendConversationActivity.findViewById<EditText>(ViewIds.et_content).text.toString()
                    )
                }
            }
            // Disabled at start; `updatePublishButtonState` enables it once both fields qualify.
            setRightText4TitleEnabled(false)
        }
        findViewById<EditText>(ViewIds.et_content).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    contentText = s
                }

                // For over-long or invalid content, one character before the cursor is deleted.
                // For example, typing the 1001st character at the end with a maximum of 1000
                // deletes range 1000..1001. The edited text is then set back and the cursor
                // restored.
                override fun afterTextChanged(s: Editable) {
                    if (contentText.length > contentMaxLength
                        || !TextUtils2.isInputValid(s.toString())
                    ) {
                        if (contentText.length > contentMaxLength
                            && TextUtils2.isInputValid(s.toString())
                        )
                            ToastHelper.showToast("正文描述字数需在${contentMinLength}-${contentMaxLength}字")
                        s.delete(
                            findViewById<EditText>(ViewIds.et_content).selectionStart - 1,
                            findViewById<EditText>(ViewIds.et_content).selectionEnd
                        )
                        val selection: Int =
                            findViewById<EditText>(ViewIds.et_content).selectionEnd
                        // `setText` re-enters this watcher; once the text is in range the deletion
                        // branch is skipped and only the counter and button update.
                        findViewById<EditText>(ViewIds.et_content).setText(s)
                        findViewById<EditText>(ViewIds.et_content).setSelection(selection)
                    }
                    this@SendConversationActivity.findViewById<TextView>(ViewIds.tv_content).text =
                        s.length.toString() + "/" + contentMaxLength.toString()

                    updatePublishButtonState()
                }
            })
            onFocusChangeListener = View.OnFocusChangeListener { ptv, hasFocus ->
                if (hasFocus) {
                    this@SendConversationActivity.findViewById<TextView>(ViewIds.tv_content).text =
                        findViewById<EditText>(ViewIds.et_content).length().toString() + "/" + contentMaxLength
                }
            }
        }
    }

    /**
     * If either field has non-blank text, a confirmation dialog must be accepted before the
     * default back behaviour runs; otherwise the screen closes at once.
     */
    override fun onBackPressed() {
        EventTracker.trackClick("ZJ_B61")
        val enteredTitle = findViewById<MediumEditText>(ViewIds.et_title).text
        val enteredContent = findViewById<EditText>(ViewIds.et_content).text
        if (enteredTitle.trim().isNotEmpty() || enteredContent.trim().isNotEmpty()) {
            MaterialDialog.Builder(this).apply {
                title("确认退出")
                content("退出后内容会被清空，确认退出当前编辑页？")
                negativeText(R.string.cancel)
                positiveText("退出")
                onPositive{_, _ -> super.onBackPressed()}
                show()
            }
        } else super.onBackPressed()
    }

    /**
     * Re-enables submitting after a failed request so the user can try again.
     */
    override fun onFail() {
        submitting = true
    }

    override fun onResume() {
        super.onResume()
        // Recorded on every resume, not just the first display.
        EventTracker.trackClick("ZJ_topic_publish")
    }

    override fun showAuthorInfo(bean: HashMap<String, Any>?) {
        // A null result leaves the current limits in place.
        bean ?: return
        // Each value's string form must be an integer literal, such as "33"; otherwise `toInt`
        // throws.
        titleMinLength = bean["titleMin"].toString().toInt()
        titleMaxLength = bean["titleMax"].toString().toInt()
        contentMinLength = bean["contentMin"].toString().toInt()
        contentMaxLength = bean["contentMax"].toString().toInt()
        updateHints()
        // Rewrites the shared counter for whichever field has focus, using the new maximum.
        findViewById<TextView>(ViewIds.tv_content).text =
            if (findViewById<MediumEditText>(ViewIds.et_title).isFocused)
                findViewById<MediumEditText>(ViewIds.et_title).length().toString() + "/" + titleMaxLength
            else
                findViewById<EditText>(ViewIds.et_content).length().toString() + "/" + contentMaxLength
    }

    override fun getLayoutId() = R.layout.activity_send_conversation
}
