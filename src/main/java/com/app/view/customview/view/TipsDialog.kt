/*
 * Bottom-sheet fragment that shows a list of tips and up to two buttons. onCreateDialog builds an
 * expanded sheet with transparent backgrounds, binds the views and click handlers, and computes a
 * height limit. onStart reads button texts, colours and backgrounds from arguments and attaches
 * the adapter. setAdapter therefore has to run before onStart to take effect, while the listener
 * is read at click time. Button 1 reports false and button 2 reports true through
 * TipsButtonListener; neither click closes the sheet.
 */
package com.app.view.customview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.adapters.TipsDialogAdapter
import com.app.utils.AppInfoUtils
import com.app.utils.WindowUtils
import com.app.utils.DensityUtils
import com.app.view.recyclerview.MaxHeightRecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixlefen.authorapp.R

/**
 * 底部弹出的提醒弹窗，带列表内容与两个按钮
 */
class TipsDialog : BottomSheetDialogFragment() {
    private var ivCancel: ImageView? = null
    private var button1: TextView? = null
    private var button2: TextView? = null

    private var context: Context? = null
    private var contentView: MaxHeightRecyclerView? = null

    //控制对话框的最大高度
    private var maxHeight: Int = 0
    private var dialog: BottomSheetDialog? = null

    private var button1Text: String? = null
    private var button2Text: String? = null
    private var listener: TipsButtonListener? = null
    private var adapter: TipsDialogAdapter? = null
    private var tipsLayout: RelativeLayout? = null
    /**
     * Hold colour and drawable resource ids from the arguments. 0 means none was supplied, since
     * Bundle.getInt returns 0 for a missing key.
     */
    private var textOneColor: Int? = 0
    private var textTwoColor: Int? = 0
    private var textOneBg: Int? = 0
    private var textTwoBg: Int? = 0

    private fun bindClickListeners() {
        // The close icon dismisses the BottomSheetDialog itself.
        ivCancel!!.setOnClickListener {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }

        button1!!.setOnClickListener {
            // Clicks are dropped when no listener is set or AppInfoUtils.isRapidClick() reports a
            // rapid repeat.
            if (listener == null || AppInfoUtils.isRapidClick()) {

            } else {
                listener!!.onButtonClick(false)
            }
        }

        button2!!.setOnClickListener {
            if (listener == null || AppInfoUtils.isRapidClick()) {

            } else {
                listener!!.onButtonClick(true)
            }
        }
    }

    private fun bindViews(view: View) {
        ivCancel = view.findViewById(R.id.iv_cancel)
        button1 = view.findViewById(R.id.tv_button_1)
        button2 = view.findViewById(R.id.tv_button_2)
        contentView = view.findViewById(R.id.rv_content)
        tipsLayout = view.findViewById(R.id.rl_tips_dialog)
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setTipsListener(tipsButtonListener: TipsButtonListener?): TipsDialog {
        this.listener = tipsButtonListener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an activity the default dialog is returned, bindViews never runs, and the view
        // fields stay null.
        if (activity == null)
            return super.onCreateDialog(savedInstanceState)
        context = activity
        dialog = BottomSheetDialog(activity!!, com.zhihu.matisse.R.style.Theme_MaterialComponents_BottomSheetDialog)
        //对话框内容视图
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.tips_dialog, null)
        dialog!!.setContentView(view)
        // Forces the expanded state so the sheet opens at full height instead of a partial peek.
        val bottomSheetInternal = dialog!!.delegate.findViewById<FrameLayout>(com.zhihu.matisse.R.id.design_bottom_sheet)
        if (bottomSheetInternal != null) {
            val behavior = BottomSheetBehavior.from(bottomSheetInternal)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        //Dialog最大高度
        val bchHeight = resources.displayMetrics.heightPixels - WindowUtils.getStatusBarHeight(context) - WindowUtils.getActionBarHeight(context)
        maxHeight = (bchHeight.toDouble() * 0.9).toInt()
        //UI绑定
        bindViews(view)
        bindClickListeners()
        val window = dialog!!.window

        // Clearing the window and sheet backgrounds lets the inflated layout's own background
        // show.
        window?.setBackgroundDrawableResource(com.zhihu.matisse.R.color.transparency)

        val bottomSheetBehavior = window?.findViewById<View>(com.zhihu.matisse.R.id.design_bottom_sheet)
        bottomSheetBehavior?.background = ColorDrawable(Color.TRANSPARENT)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.gravity = Gravity.BOTTOM

        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = attributes
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window?.navigationBarColor = Color.TRANSPARENT
        }
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        return dialog!!
    }

    /**
     * Clears child views and drops the references held by this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (contentView != null) {
            contentView!!.removeAllViews()
            contentView = null
        }
        if (tipsLayout != null) {
            tipsLayout!!.removeAllViews()
            tipsLayout = null
        }
    }

    override fun onStart() {
        super.onStart()
        val bundle = arguments
        // All setup below needs arguments; without them the buttons keep their layout defaults and
        // no adapter is attached.
        if (bundle != null) {
            //设置列表的最大高度
            val maxHeight = maxHeight
            if (maxHeight != 0) {
                contentView!!.setMaxHeight(maxHeight)
            }

            //设置button对应的文字和背景
            button1Text = bundle.getString("TIPS_DIALOG_BUTTON_ONE")
            button2Text = bundle.getString("TIPS_DIALOG_BUTTON_TWO")
            textOneColor = bundle.getInt("TIPS_DIALOG_TEXT_ONE_COLOR")
            textTwoColor = bundle.getInt("TIPS_DIALOG_TEXT_TWO_COLOR")
            textOneBg = bundle.getInt("TIPS_DIALOG_TEXT_ONE_BG")
            textTwoBg = bundle.getInt("TIPS_DIALOG_TEXT_TWO_BG")
            //button一文字为空处理
            if (button1Text != null) {
                button1!!.text = button1Text
                button1!!.visibility = View.VISIBLE
            } else {
                val params = button2!!.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = DensityUtils.dpToPx(context, 16)
                button2!!.layoutParams = params
            }
            if (button2Text != null) {
                button2!!.text = button2Text
                button2!!.visibility = View.VISIBLE
            }
            // Each colour or background is applied only when a nonzero resource id was supplied.
            if (textOneColor == null || textOneColor != 0)
                button1!!.setTextColor(context!!.resources.getColor(textOneColor!!))
            if (textTwoColor == null || textTwoColor != 0)
                button2!!.setTextColor(context!!.resources.getColor(textTwoColor!!))
            if (textOneBg == null || textOneBg != 0)
                button1!!.setBackgroundResource(textOneBg!!)
            if (textTwoBg == null || textTwoBg != 0)
                button2!!.setBackgroundResource(textTwoBg!!)
            contentView!!.layoutManager = LinearLayoutManager(context)
            // Only an adapter set before this onStart is attached to the list.
            if (adapter != null)
                contentView!!.adapter = adapter
        }

    }

    fun setAdapter(adapter: TipsDialogAdapter?) {
        this.adapter = adapter
    }

    /**
     * Callback for both buttons; the flag tells them apart.
     */
    interface TipsButtonListener {
        /**
         * 对话框按钮点击
         *
         * @param isButtonTwo 是否是button2点击。
         */
        fun onButtonClick(isButtonTwo: Boolean)
    }
}
