/*
 * Handles a button click in the status tips dialog. It records an analytics event for the side
 * clicked, then asks for confirmation in a MaterialDialog. On confirm it records a second event,
 * closes the tips dialog and passes the chosen status to BookStatusPresenter.updateNovelStatus,
 * which finishes the activity on success.
 */
package com.app.main.write.pretener

import android.app.Activity

import com.afollestad.materialdialogs.MaterialDialog
import com.app.beans.bookstatusguide.BookStatusGuideBean
import com.app.beans.write.Novel
import com.app.report.ReportUtils
import com.app.view.customview.view.TipsDialog
import com.ixlefen.authorapp.R

class TipsChoiceListener(
    val activity: Activity,
    val bean: BookStatusGuideBean,
    val dialog: TipsDialog,
    val presenter: BookStatusPresenter,
    val novel: Novel
) : TipsDialog.TipsButtonListener {

    override fun onButtonClick(isLeftChoice: Boolean) {
        if (isLeftChoice) {
            ReportUtils.track(
                "ZJ_312_A17"
            )
        } else {
            ReportUtils.track(
                "ZJ_312_A19"
            )
        }
        // A left click reads sureTip and c_status from canChooseStatus entry 1, and a right click
        // reads them from the first entry. Both values are read with !!, so they must be present.
        val builder = MaterialDialog.Builder(activity)
            .content(if(!isLeftChoice)bean.statusGuide!!.canChooseStatus.first().sureTip!! else bean.statusGuide!!.canChooseStatus[1].sureTip!!)
            .negativeText(R.string.cancel)
            .positiveText("确认")
            .onPositive { _, _ ->
                if (isLeftChoice) {
                    ReportUtils.track(
                        "ZJ_312_A18"
                    )
                } else {
                    ReportUtils.track(
                        "ZJ_312_A20"
                    )
                }
                // dismissAllowingStateLoss lets the tips dialog close even after the activity has
                // saved its state.
                dialog.dismissAllowingStateLoss()
                val showStatus =
                    if (!isLeftChoice) bean.statusGuide!!.canChooseStatus.first().c_status.toString() else bean.statusGuide!!.canChooseStatus[1].c_status.toString()
                presenter.updateNovelStatus(activity, showStatus, novel)
            }
            .show()
        val window = builder.window
        // The animation style is set only when the dialog has a window; otherwise the default
        // animations stay.
        if (window != null) {
            window.setWindowAnimations(R.style.NullAnimationDialog)
        }
    }
}
