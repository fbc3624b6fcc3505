/*
 * Bottom sheet for uncovering a book so that it appears under the author's real pen name. It shows
 * the book name and either an uncover button or a tips text. The constructor inflates the layout,
 * caches the views, anchors the window full-width at the bottom and wires the cancel and button
 * clicks. updateContent fills the name and picks between the two states. The button opens a
 * MaterialDialog whose positive action only posts an event on the default EventBus, and each step
 * reports a code through ReportUtils.
 */
package com.app.view.customview.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.beans.event.EventBusType
import com.app.report.ReportUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R
import org.greenrobot.eventbus.EventBus

class UnCoverFaceDialog : BottomSheetDialog {
    /**
     * Set in the constructor before any click listener can fire, so showConfirmDialog and
     * dismissIfActive always find it initialised.
     */
    private lateinit var activity: Activity
    private var cancelIcon: ImageView? = null
    private var nameView: TextView? = null
    private var tipsView: TextView? = null
    private var buttonView: TextView? = null
    private var uncoverLayout: LinearLayout? = null
    /**
     * Used only in the confirmation title; it is replaced on each updateContent call.
     */
    private var faceName: String? = ""

    /**
     * The views are cached in the constructor, so this works before or after show. When canUnCover
     * is true, the button and layout are shown and the tips are hidden. When false, the tips are
     * shown, the button turns invisible but keeps its space, and the layout is removed. Each call
     * reports the code for the state it shows.
     */
    fun updateContent(bookName: String?, canUnCover: Boolean, faceName: String?) {
        this.faceName = faceName
        nameView?.text = bookName
        if(canUnCover) {
            ReportUtils.report("ZJ_386_A35")
            tipsView?.visibility = View.GONE
            buttonView?.visibility = View.VISIBLE
            uncoverLayout?.visibility = View.VISIBLE
        }else {
            ReportUtils.report("ZJ_386_A40")
            tipsView?.visibility = View.VISIBLE
            buttonView?.visibility = View.INVISIBLE
            uncoverLayout?.visibility = View.GONE
        }
    }

    constructor(mActivity: Activity): super(mActivity, R.style.MyDialog2) {
        activity = mActivity
        val mInflater = LayoutInflater.from(context)
        val root: View = mInflater.inflate(R.layout.dialog_uncover_face, null)
        // The view lookups below depend on this call coming first, since before it findViewById
        // finds nothing.
        setContentView(root)

        cancelIcon = findViewById(R.id.iv_cancel)
        nameView = findViewById(R.id.tv_name)
        tipsView = findViewById(R.id.tv_tips)
        buttonView = findViewById(R.id.tv_button)
        uncoverLayout = findViewById(R.id.ll_can_uncover_layout)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        setCanceledOnTouchOutside(true)
        val window = window
        val parms = window?.attributes
        parms?.width = WindowManager.LayoutParams.MATCH_PARENT
        parms?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Writes the full-width, content-height size back so the sheet spans the screen width at
        // the bottom.
        window?.setAttributes(parms)

        cancelIcon?.setOnClickListener {
            dismissIfActive()
        }

        buttonView?.setOnClickListener {
            ReportUtils.report("ZJ_386_A36")
            showConfirmDialog()
        }
    }

    /**
     * Dismisses only while the activity is not finishing; any throwable is printed.
     */
    private fun dismissIfActive() {
        try {
            if(activity != null && !activity.isFinishing) {
                dismiss()
            }
        }catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * The confirmation text warns that uncovering is a single, irreversible step that moves the
     * work under the real pen name and switches it to the default cover.
     */
    private fun showConfirmDialog() {
        ReportUtils.report("ZJ_386_A37")
        MaterialDialog.Builder(activity)
            .titleColor(activity.resources.getColor(com.zhihu.matisse.R.color.gray_6))
            .title("即将为《$faceName》揭面")
            .content(
                 "揭面操作仅1次机会，揭面后作品将以真实作家笔名对读者呈现，生效后不可撤回，请谨慎操作。" +
                         "（确认揭面后该作品将迁移到真实笔名下，同时书封会替换为默认书封，" +
                         "迁移过程略有延迟，烦请耐心等待。）"
            )
            .positiveText("确认揭面")
            .positiveColor(activity.resources.getColor(R.color.brand_1_1))
            .negativeText("取消")
            .negativeColor(activity.resources.getColor(com.zhihu.matisse.R.color.gray_6))
            .onPositive { dialog: MaterialDialog, _: DialogAction ->
                ReportUtils.report("ZJ_386_A38")
                // The event carries only its type code, so a subscriber elsewhere performs the
                // uncovering; this sheet stays open and only the confirmation dialog closes.
                EventBus.getDefault().post(EventBusType<Any>(28770))
                dialog.dismiss()
            }
            .onNegative { dialog: MaterialDialog, _: DialogAction ->
                ReportUtils.report("ZJ_386_A39")
                // Cancelling closes only the confirmation dialog and leaves the bottom sheet
                // showing.
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Any throwable raised while showing is printed instead of propagated.
     */
    override fun show() {
        try {
            super.show()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
