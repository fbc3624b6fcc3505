/*
 * A bottom-sheet hint dialog with a fixed inflated layout, whose cancel icon and single button
 * both just dismiss it. The constructor sizes the window to full width and content height at the
 * bottom of the screen. Dismissal and show follow the same guarded steps as the description
 * dialog.
 */
package com.app.view.customview.view

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

class FlutterHintDialog(mActivity: Activity) : BottomSheetDialog(mActivity, R.style.MyDialog2) {

    private var cancelIcon: ImageView? = null
    private var button: TextView? = null

    init {
        val layoutParams: WindowManager.LayoutParams?
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.flutter_hint_dialog_view, null)
        setContentView(v)

        cancelIcon = findViewById(R.id.iv_cancel)
        button = findViewById(R.id.tv_button)

        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.Tips_Dialog_Anim)
        setCanceledOnTouchOutside(true) //点击dialog外面，dialog是否消失

        layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams

        cancelIcon?.setOnClickListener {
            dismissIfNotFinishing(activity = mActivity)
        }

        // The button has no action beyond dismissing, and the dialog takes no data to bind.
        button?.setOnClickListener {
            dismissIfNotFinishing(activity = mActivity)
        }

    }

    /**
     * Dismissal is skipped when the activity is null or already finishing.
     */
    private fun dismissIfNotFinishing(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            this@FlutterHintDialog.dismiss()
        }
    }

    /**
     * An exception while showing, for example when the activity's window is gone, is printed
     * instead of propagating to the caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


}
