/*
 * Shows a full-screen text entry page whose title, hint, limit and callback key come from intent
 * extras, and sends the typed text back through the default EventBus rather than as an activity
 * result. onCreate binds the views and reads the extras. It then wires the toolbar publish button,
 * a deferred focus-and-keyboard step, and a text watcher that keeps the count label and the
 * publish button's enabled state in step with the text. The publish handler checks the length
 * against maxLength before posting, so over-limit text can be typed but not sent.
 */
package com.app.main.common.activity

import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.beans.event.EventBusType
import com.app.activity.base.BASEActivity
import com.app.utils.ViewUtils
import android.widget.EditText
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus

class InputModalPageActivity : BASEActivity() {
    private lateinit var titleBar: CustomToolBar
    private lateinit var contentEditText: EditText
    private lateinit var countView: TextView
    private lateinit var toolbarShadow: RelativeLayout
    private lateinit var toolbarDivider: RelativeLayout

    private var content: CharSequence? = ""
    /**
     * The 50 here is always replaced in onCreate by the maxLength extra, which falls back to 140
     * when the starter passes none.
     */
    private var maxLength = 50
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_modal_page)
        titleBar = findViewById(R.id.toolbar)
        contentEditText = findViewById(R.id.et_content)
        countView = findViewById(R.id.tv_count)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
        maxLength = intent.getIntExtra("maxLength", 140)
        ViewUtils.setToolbarShadow(toolbarShadow, toolbarDivider)
        titleBar.setTitle(intent.getStringExtra("title"))
        titleBar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert)
        titleBar.setBackButtonOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        titleBar.setRightText4Title("发表")
        titleBar.setRightText4OnClickListener(View.OnClickListener {
            // The limit is inclusive and counts the characters of the text: with a limit of 140,
            // 140 characters publish and 141 show the toast and keep the page open.
            if (contentEditText.text.toString().length > maxLength) {
                ToastHelper.showToast("字数需在${maxLength}字以内")
                return@OnClickListener
            }
            val hashMap = HashMap<String, String?>()
            // The callback extra is passed back as given so the subscriber can match the reply; it
            // is null when the starter supplied none.
            hashMap["callback"] = intent.getStringExtra("callback")
            hashMap["content"] = contentEditText.text.toString()
            // finish runs after the post, so subscribers get the map while this page is closing.
            EventBus.getDefault().post(EventBusType(28729, hashMap))
            finish()
        })
        // Posting to the view runs this after the current message instead of inside onCreate, so
        // the focus, hint and forced keyboard are applied once the view is attached.
        contentEditText.post(Runnable {
            contentEditText.requestFocus()
            contentEditText.hint = intent.getStringExtra("placeholder")
            contentEditText.setSelection(0)
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        })
        contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                content = charSequence
            }

            override fun afterTextChanged(editable: Editable) {
                val length = editable.length
                // The current count takes the normal colour while length <= maxLength and the
                // alarm colour once over it, while the "/max" part always keeps the normal colour;
                // each pair is chosen by night mode. For example, 151 with a limit of 150 shows
                // "151" in the alarm colour followed by "/150".
                countView.text = Html.fromHtml(
                    ("<font color='" + (if (length <= maxLength) (if (ViewUtils.isNightMode()) "#666666" else "#B8B8B8") else (if (ViewUtils.isNightMode()) "#FB5E55" else "#F2463D")) + "'>$length</font>") + ("<font color='" + (if (ViewUtils.isNightMode()) "#666666" else "#B8B8B8") + "'>/$maxLength</font>")
                )
                // Publish is disabled only for empty text; the upper limit is enforced in the
                // click handler instead.
                titleBar.setRightText4TitleEnabled(length != 0)
            }
        })
        // The initial label is set by hand because the watcher only fires on later edits.
        countView.text = Html.fromHtml(
            ("<font color='" + (if (ViewUtils.isNightMode()) "#666666" else "#B8B8B8") + "'>0/$maxLength</font>")
        )
    }

    /**
     * Pairs with onResume so the page slides in from the bottom and out to the bottom.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }
}
