/*
 * Shows a progress layout in a DialogFragment whose window is borderless, full width and centred.
 * The dialog can optionally be undimmed and not cancelable by the user. These options come through
 * the two-argument constructor and are applied to the dialog in onCreateView. Show and dismiss
 * swallow any exception, so callers can call them without guarding.
 */
package com.app.view.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ixlefen.authorapp.R

class LoadingDialog : DialogFragment {

    private var transparent: Boolean = true//是否透明

    private var cancelable: Boolean = true//是否可取消

    constructor() : super()

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so after such a
     * recreation both options fall back to true.
     */
    constructor(isTransparent: Boolean, isCancelable: Boolean) : this() {
        transparent = isTransparent
        cancelable = isCancelable
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        try {
            //设置点击页面其他地方是否取消当前弹框
            this.isCancelable = cancelable
            dialog?.window?.apply {
                decorView?.background = ColorDrawable(0)
                decorView?.setPadding(0, 0, 0, 0)
                setBackgroundDrawable(ColorDrawable(0))
                attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
                attributes?.gravity = Gravity.CENTER
                setAttributes(attributes)
                attributes.dimAmount = if (transparent) 0.0f else 0.4f
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Returns early if this instance is already added or visible, so repeated show calls
            // do not add it twice.
            if (isAdded || isVisible) {
                return
            }
            super.show(manager, tag)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }



}
