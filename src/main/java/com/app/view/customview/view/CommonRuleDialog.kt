/*
 * Shows a bottom-sheet dialog with a title, a description and an optional row of two buttons, all
 * filled by updateContent. init stores the activity, inflates dialog_word_count_rule, finds the
 * child views, pins the window to the bottom at full width, and wires the close icon to
 * dismissIfActive. Each updateContent call overwrites the title, description and button labels,
 * but keeps earlier listeners unless new ones are passed.
 */
package com.app.view.customview.view

import android.app.Activity
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.utils.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

/**
 * 码字规则dialog
 */
class CommonRuleDialog(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {
    private var cancelButton: ImageView? = null
    private var contentLayout: LinearLayout? = null
    private var buttonLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var button1: TextView? = null
    private var button2: TextView? = null
    private var activity: Activity? = null
    private fun onCancelClicked(view: View?) {
        dismissIfActive()
    }

    /**
     * Closes the dialog unless the stored activity is null or finishing.
     */
    fun dismissIfActive() {
        if (activity != null && !activity!!.isFinishing) {
            dismiss()
        }
    }

    /**
     * 更新内容
     */
    fun updateContent(title: String = "", content: Any, isHtml: Boolean = false,
                      showButtonLayout: Boolean = false, button1Text: String = "", button2Text: String = "",
                      button1Listener: View.OnClickListener? = null,
                      button2Listener: View.OnClickListener? = null) {
        // An empty title hides the title view instead of leaving a blank row.
        if (!StringUtils.isEmpty(title)) {
            titleView?.visibility = View.VISIBLE
            titleView?.text = title
        } else {
            titleView?.visibility = View.GONE
        }

        // Only SpannableStringBuilder and String are handled, and any other type leaves the
        // previous description. A spannable gets LinkMovementMethod so its clickable spans respond
        // to taps.
        if (content is SpannableStringBuilder) {
            descView?.text = content
            descView?.movementMethod = LinkMovementMethod.getInstance()
        } else if (content is String) {
            // isHtml applies only to plain strings, and Html.fromHtml turns the markup into styled
            // text.
            descView?.text = if (isHtml) {
                Html.fromHtml(content)
            } else {
                content
            }
        }
        // A hidden button row uses INVISIBLE, so it still takes up its space in the layout.
        buttonLayout?.visibility = if (showButtonLayout) View.VISIBLE else View.INVISIBLE
        button1?.text = button1Text
        button2?.text = button2Text
        // A null listener leaves any listener set by an earlier call in place, so listeners are
        // never cleared here.
        if (button1Listener != null) {
            button1?.setOnClickListener(button1Listener)
        }
        if (button2Listener != null) {
            button2?.setOnClickListener(button2Listener)
        }
    }

    fun show(title: String, content: Any) {
        // Relies on the defaults: no HTML, an invisible button row and empty button labels.
        updateContent(title, content)
    }

    init {
        activity = mActivity
        val layoutInflater = LayoutInflater.from(context)
        val layoutParams: WindowManager.LayoutParams?
        setContentView(layoutInflater.inflate(R.layout.dialog_word_count_rule, null))
        titleView = findViewById(R.id.tv_title)
        cancelButton = findViewById(R.id.iv_cancel)
        contentLayout = findViewById(R.id.ll_content)
        descView = findViewById(R.id.tv_desc)
        buttonLayout = findViewById(R.id.ll_button)
        button1 = findViewById(R.id.tv_button_1)
        button2 = findViewById(R.id.tv_button_2)
        val window = window
        if (null != window) {
            window.setGravity(Gravity.BOTTOM)
        }
        if (null != window) {
            window.setWindowAnimations(R.style.Tips_Dialog_Anim)
        }
        setCanceledOnTouchOutside(true)
        // Window attributes are changed on a copy and then written back, which applies the
        // full-width, wrap-height size.
        layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        cancelButton?.setOnClickListener { view: View? -> onCancelClicked(view) }
    }
}
