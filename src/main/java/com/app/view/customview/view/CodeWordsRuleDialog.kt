/*
 * Shows a bottom-sheet dialog whose content comes entirely from dialog_code_words_rule. init
 * inflates the layout and finds the close icon and the confirm button. It then pins the window to
 * the bottom at full width and wires both buttons to the same dismiss path. Either tap closes the
 * dialog only while the given activity is not finishing.
 */
package com.app.view.customview.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

/**
 * 码字说明dialog
 */
class CodeWordsRuleDialog(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {
    private var cancelButton: ImageView? = null
    private var contentLayout: LinearLayout? = null
    private var confirmButton: TextView? = null
    private fun onCancelClicked(mActivity: Activity, view: View?) {
        dismissIfActive(mActivity)
    }

    private fun onConfirmClicked(mActivity: Activity, view: View?) {
        dismissIfActive(mActivity)
    }

    /**
     * Does nothing when the activity is null or already finishing.
     */
    private fun dismissIfActive(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            dismiss()
        }
    }

    init {
        val layoutInflater = LayoutInflater.from(context)
        val layoutParams: WindowManager.LayoutParams?
        setContentView(layoutInflater.inflate(R.layout.dialog_code_words_rule, null))
        cancelButton = findViewById(R.id.iv_cancel)
        contentLayout = findViewById(R.id.ll_content)
        confirmButton = findViewById(R.id.tv_button)
        val window = window
        if (null != window) {
            window.setGravity(Gravity.BOTTOM)
        }
        if (null != window) {
            window.setWindowAnimations(R.style.Tips_Dialog_Anim)
        }
        setCanceledOnTouchOutside(true)
        // Window attributes are copied out, changed, then assigned back. The new width and height
        // take effect only through that final assignment.
        layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
        cancelButton?.setOnClickListener { view: View? -> onCancelClicked(mActivity, view) }
        confirmButton?.setOnClickListener { view: View? -> onConfirmClicked(mActivity, view) }
    }
}
