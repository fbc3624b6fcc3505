/*
 * Shows a text guide dialog built from a RegisterGuideBean, with a title, a guide message and a
 * sender line, a button that opens msgUrl in BaseWebViewActivity, and a close icon. Each button
 * logs its own click event and then dismisses. Dismiss posts an EventBus message with the same
 * code 28725 that ActivityGuideDialog uses, so a receiver tells the two dialogs apart by
 * REGISTER_GUIDE_TAG.
 */
package com.app.view.customview.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ids.ViewIds
import com.app.activity.base.BaseWebViewActivity
import com.app.beans.event.EventBusType
import com.app.beans.main.RegisterGuideBean
import com.app.fragment.main.Message3Fragment
import com.app.report.EventTracker
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus

class RegisterGuideDialog(context: Context, registerGuideBean: RegisterGuideBean) : Dialog(context, R.style.MyDialog2) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_register_guide, null)
        setContentView(view)
        view.findViewById<TextView>(ViewIds.tv_title).text = registerGuideBean.msgTo
        view.findViewById<TextView>(ViewIds.tv_content).text = registerGuideBean.guideMsg
        // Because toString is called, a null msgFrom is shown as the text null rather than left
        // blank.
        view.findViewById<TextView>(ViewIds.tv_end).text = registerGuideBean.msgFrom.toString()
        view.findViewById<TextView>(ViewIds.tv_look).setOnClickListener {
            onLookClicked(context, registerGuideBean, it)
        }
        view.findViewById<ImageView>(ViewIds.iv_close).setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onLookClicked(context: Context, registerGuideBean: RegisterGuideBean, it: View) {
        EventTracker.trackClick("ZJ_B51")
        val intent = Intent(context, BaseWebViewActivity::class.java)
        intent.putExtra("url", registerGuideBean.msgUrl)
        context.startActivity(intent)
        // The click is tracked before navigation, and the dialog closes only after the web screen
        // has been launched.
        dismiss()
    }

    private fun onCloseClicked(it: View) {
        EventTracker.trackClick("ZJ_B52")
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().post(EventBusType(28725, Message3Fragment.REGISTER_GUIDE_TAG))
    }
}
