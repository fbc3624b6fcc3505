/*
 * A bottom-sheet dialog that shows a title and a body text with optional tappable highlighted
 * ranges, plus a cancel icon and two buttons, all configured from a DescBean. The constructor
 * inflates the layout, caches the views, sizes the window and wires the cancel icon and left
 * button to dismiss. bindBean then applies the bean's visibility and position rules and builds the
 * spanned body text, and setRightButtonClickListener supplies the only right-button action. Each
 * tapped range dismisses the dialog and opens an ActionPopup with the URL at that range's index.
 */
package com.app.view.customview.view

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.beans.common.DescBean
import com.app.beans.common.PositionTag
import com.app.utils.ActionPopup
import com.app.utils.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

class DescCommonDialog(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {
    /**
     * Kept so the span callbacks and colour lookups in bindBean can reach resources and build the
     * popup after the constructor has run.
     */
    private var activity: Activity? = null

    private var topLayout: RelativeLayout? = null
    private var titleView: TextView? = null


    private var cancelIcon: ImageView? = null

    private var contentLayout: LinearLayout? = null
    private var contentView: TextView? = null

    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    /**
     * The view ids must exist in the inflated layout; a missing one leaves its field null, and
     * later safe calls on it then do nothing.
     */
    init {
        activity = mActivity
        val layoutParams: WindowManager.LayoutParams?
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val v =
            inflater.inflate(R.layout.dialog_history_verion_desc, null)
        setContentView(v)

        topLayout = findViewById(R.id.rl_top)
        titleView = findViewById(R.id.tv_title)
        cancelIcon = findViewById(R.id.iv_cancel)
        contentLayout = findViewById(R.id.ll_content)
        contentView = findViewById(R.id.tv_content)

        leftButton = findViewById(R.id.tv_button_left)
        rightButton = findViewById(R.id.tv_button_right)

        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        setCanceledOnTouchOutside(true) //点击dialog外面，dialog是否消失

        // The attributes are read, edited and written back so the sheet spans the full screen
        // width and is only as tall as its content.
        layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams

        cancelIcon?.setOnClickListener {
            dismissIfNotFinishing(mActivity)
        }

        // The left button only dismisses; the right button has no action until
        // setRightButtonClickListener is called.
        leftButton?.setOnClickListener {
            dismissIfNotFinishing(mActivity)
        }

    }

    /**
     * Dismissal is skipped when the activity is null or already finishing.
     */
    private fun dismissIfNotFinishing(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            this@DescCommonDialog.dismiss()
        }
    }

    private fun applyLayoutRules(bean: DescBean) {
        try {
            // 是否显示
            if (!bean.leftButtonIsShow) {
                leftButton?.visibility = View.GONE
            }
            rightButton?.visibility =
                if (bean.rightButtonIsShow) View.VISIBLE else View.GONE

            // If either view is missing, casting null to a non-null type throws
            // NullPointerException; the catch below prints it, and the remaining position rules
            // are not applied.
            val titleParams = titleView?.layoutParams as RelativeLayout.LayoutParams
            val cancelIconParams = cancelIcon?.layoutParams as RelativeLayout.LayoutParams
            //标题位置
            when (bean.titlePosition) {
                PositionTag.LEFT -> titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                PositionTag.CENTER -> titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                PositionTag.RIGHT -> titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            //返回键位置
            when (bean.iconBackPosition) {
                PositionTag.LEFT -> cancelIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                PositionTag.CENTER -> cancelIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                PositionTag.RIGHT -> cancelIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }

    }

    /**
     * 将bean数据设置到ui
     */
    fun bindBean(bean: DescBean?) {
        if (bean == null) {
            return
        }
        try {
            applyLayoutRules(bean)

            val builder = SpannableStringBuilder()
            builder.append(bean.content)

            if (!StringUtils.isEmpty(bean.leftButtonText)) {
                leftButton?.text = bean.leftButtonText
            }

            if (!StringUtils.isEmpty(bean.rightButtonText)) {
                rightButton?.text = bean.rightButtonText
            }

            cancelIcon?.visibility = if (bean.iconBackIsShow) View.VISIBLE else View.GONE
            //标题
            titleView?.text = bean.title
            titleView?.setTextColor(activity!!.resources.getColor(bean.titleColorRes))

            // Without this movement method, taps on the ClickableSpan ranges would not reach
            // onClick.
            contentView?.movementMethod = LinkMovementMethod.getInstance()
            contentView?.setTextColor(activity!!.resources.getColor(bean.contentColorRes))
            //内容中有高亮文字，检测是否有传递
            if (bean.listRange != null) {

                val listRange = bean.listRange

                // Each index i needs matching entries in listAction and listColorRes. For content
                // "Tap here now" with a range of start 4 and end 8, both spans cover "here", and
                // the exclusive flags keep text inserted at either edge outside them.
                for (i in listRange!!.indices) {
                    builder.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            //关闭dialog
                            dismissIfNotFinishing(activity)
                            val tipPopup = ActionPopup(activity)
                            // The URL is looked up only when the range is tapped, so the list is
                            // read at click time, not while binding.
                            tipPopup.setUrl(bean.listAction!![i])
                            tipPopup.show()
                        }
                    }, listRange[i]!!.startIndex(), listRange[i]!!.endIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    builder.setSpan(object : UnderlineSpan() {
                        //设置高亮颜色和下划线
                        override fun updateDrawState(tp: TextPaint) {
                            // Read on every draw of the span, so the colour entry for index i must
                            // stay valid while the text is shown.
                            tp.color =
                                activity!!.resources.getColor(bean.listColorRes!![i])
                            tp.isUnderlineText = bean.clickTextHasUnderline
                        }
                    }, listRange[i]!!.startIndex(), listRange[i]!!.endIndex(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            contentView?.text = builder

        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces any earlier right-button listener. The listener does not dismiss the dialog on its
     * own.
     */
    fun setRightButtonClickListener(listener: View.OnClickListener) {
        rightButton?.setOnClickListener(listener)
    }


    /**
     * An exception while attaching the window, for example when the host activity is gone, is
     * printed instead of reaching the caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


}
