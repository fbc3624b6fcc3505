/*
 * Shows a modal text-input screen configured from the launching intent: its title, placeholder,
 * maximum length and callback. onCreate wires the toolbar's close and publish actions and focuses
 * the field once it is laid out. A text watcher keeps the count label and the publish button in
 * step with each edit. Publishing rejects text longer than maxLength; otherwise it posts the
 * callback and content over EventBus and finishes. Slide animations are applied in onResume and
 * onPause.
 */
package com.app.activity.common

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.app.activity.base.BASEActivity
import com.app.beans.event.EventBusType
import app.ids.ViewIds
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus

/**
 * 输入。
 */
class InputModalPageActivity : BASEActivity() {
    /**
     * Limit used both by the publish check and by the counter; onCreate replaces this starting
     * value with the maxLength extra, or 140 if the extra is absent.
     */
    private var maxLength = 50
    /**
     * Set from onTextChanged on every edit.
     */
    private var currentText:CharSequence?= null
    private fun getMaxLength():Int{
        return maxLength
    }
    private fun setCurrentText(text:CharSequence?){
        this.currentText = text
    }
    private fun onBackButtonClick(view: View) {
        onBackPressed()
    }
    private fun onPublishClick(view: View) {
        // Text of exactly maxLength passes, so with a limit of 140, 140 characters publish and 141
        // show the toast.
        if (findViewById<EditText>(ViewIds.et_content).text.toString().length > maxLength) {
            ToastHelper.showToast("字数需在${maxLength}字以内")
            return
        }
        // The posted event carries the intent's callback extra next to the entered text, under the
        // keys callback and content.
        val map = HashMap<String, String>()
        map["callback"] = intent.getStringExtra("callback")
        map["content"] = findViewById<EditText>(ViewIds.et_content).text.toString()
        EventBus.getDefault().post(EventBusType(28729, map))
        finish()
    }

    private fun focusInputAndShowKeyboard(text:EditText) {
        text.requestFocus()
        findViewById<EditText>(ViewIds.et_content).hint = intent.getStringExtra("placeholder")
        text.setSelection(0)
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS) //切换显示键盘
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_modal_page)
        maxLength = intent.getIntExtra("maxLength", 140)
        var toolbar = findViewById<CustomToolBar>(ViewIds.toolbar)
        toolbar.setTitle(intent.getStringExtra("title"))
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert)
        toolbar.setBackButtonOnClickListener { view -> onBackButtonClick(view) }
        toolbar.setRightText4Title("发表")
        toolbar.setRightText4OnClickListener { view ->
            onPublishClick(view)
        }

        var et_content = findViewById<EditText>(ViewIds.et_content)
        // Posted so that focus and the keyboard request run after the field is attached, not
        // during onCreate.
        et_content.post {
            focusInputAndShowKeyboard(et_content)
        }

        et_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var length = s.length
                // For example, 150 characters against a limit of 140 renders 150 in the over-limit
                // color and /140 in grey.
                var showtext = if (length <= getMaxLength()) {
                    "<font color='#BFBFBF'>" + length + "</font>"
                } else {
                    "<font color='#F2463D'>" + length + "</font>"
                }
                findViewById<TextView>(ViewIds.tv_count).text =
                    Html.fromHtml(showtext + "<font color='#BFBFBF'>/" + getMaxLength() + "</font>")

                // Publish is enabled whenever the field is non-empty; over-limit text stays
                // enabled and is rejected in onPublishClick.
                findViewById<CustomToolBar>(ViewIds.toolbar).setRightText4TitleEnabled(length != 0)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                setCurrentText(s)
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

        })

        // The watcher fires only on edits, so the label starts at 0/max here.
        findViewById<TextView>(ViewIds.tv_count).text =
            Html.fromHtml("<font color='#BFBFBF'>0/" + maxLength + "</font>")
    }

    override fun onPause() {
        super.onPause()
        // Applies the bottom-out animation when this screen is leaving.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        // Applies the matching bottom-in animation when this screen comes to the front.
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }
}
