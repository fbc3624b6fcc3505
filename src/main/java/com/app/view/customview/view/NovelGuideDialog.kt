/*
 * Builds a bottom-anchored dialog, as wide as the screen, that shows the novel's current and next
 * newcomer task. The constructor fills each task's name and intro from novel.newerTask. Both info
 * icons show the same inkTips text in a snackbar over the dialog's content view. The write button
 * has no handler until setWriteClickListener is called. Every call to show() also reports a
 * tracking click event.
 */
package com.app.view.customview.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.app.beans.write.Novel
import com.app.report.EventTracker
import com.app.utils.SnackbarUtils
import com.app.utils.DensityUtils
import com.ixlefen.authorapp.R
import com.app.utils.ImageLoader

/**
 * 新手任务引导弹窗，展示当前任务与下一个任务
 */
class NovelGuideDialog(context: Context, novel: Novel) : Dialog(context, R.style.MyDialog2) {
    /**
     * Alias of this dialog, used by the info-icon lambdas to find the android.R.id.content view
     * that hosts the snackbar.
     */
    private val dialog: Dialog

    init {
        dialog = this
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_novel_guide, null)
        // Taps outside the dialog do not close it, so the close icon's dismiss() is the on-screen
        // way out.
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.liveshowDialogAnim)
        window?.setGravity(Gravity.BOTTOM)

        // 设置宽度全屏
        val layoutParams = ViewGroup.LayoutParams(DensityUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Passing explicit layout params makes the content width equal the measured screen width,
        // while the height wraps the inflated layout.
        setContentView(view, layoutParams)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        ImageLoader.loadResource(R.drawable.inkfill, findViewById<View>(R.id.iv_cur_task) as ImageView)
        // The novel must already carry newerTask with curTask and nextTask filled, because these
        // fields are read here without null checks.
        findViewById<TextView>(R.id.tv_cur_task_name).text = novel.newerTask.curTask.taskName

        findViewById<TextView>(R.id.tv_cur_task_intro).text = novel.newerTask.curTask.intro

        // The current-task and next-task icons both show newerTask.inkTips, not text specific to
        // either task.
        findViewById<ImageView>(R.id.iv_intro).setOnClickListener { v -> SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content), novel.newerTask.inkTips, -1, -1) }


        findViewById<TextView>(R.id.tv_next_task_name).text = novel.newerTask.nextTask.taskName

        findViewById<TextView>(R.id.tv_next_task_intro).text = novel.newerTask.nextTask.intro
        findViewById<ImageView>(R.id.iv_next_intro).setOnClickListener { v -> SnackbarUtils.showSnackbar(dialog.findViewById(android.R.id.content), novel.newerTask.inkTips, -1, -1) }
    }

    fun setWriteClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_write).setOnClickListener(listener)
    }

    override fun show() {
        super.show()
        // The event is reported after super.show(), so it fires each time the dialog is shown,
        // including repeat calls.
        EventTracker.trackClick("ZJ_325_A5")
    }
}
