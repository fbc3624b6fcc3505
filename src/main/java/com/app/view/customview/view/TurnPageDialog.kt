/*
 * Lets the user pick between real and scroll page turning in a bottom sheet, highlighting the mode
 * that is currently stored. onCreateDialog supplies a BottomSheetDialog, and onCreateView makes
 * its window transparent and bottom-aligned. onViewCreated then binds the views, attaches click
 * handling, reads the saved mode from the config preferences under a key for each author, and
 * applies it. Each click goes first to the listener with the tapped view and then either dismisses
 * the sheet or moves the highlight; the fragment itself writes nothing back to preferences.
 */
package com.app.view.customview.view

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R
import com.app.utils.prefs.PreferenceUtils

class TurnPageDialog: DialogFragment(), View.OnClickListener {

    private var cancelIcon: ImageView? = null
    private var realLayout: RelativeLayout? = null
    private var realIcon: ImageView? = null
    private var scrollLayout: RelativeLayout? = null
    private var scrollIcon: ImageView? = null
    /**
     * Receives every click that onClick handles, including the close icon, before the fragment
     * reacts to it.
     */
    private var listener: OnPageItemClickListener? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(STYLE_NO_TITLE)?.let {
            dialog?.window?.let{
                it.decorView.background = ColorDrawable(0)
                it.decorView.setPadding(0,0, 0,0)
                it.setBackgroundDrawable(ColorDrawable(0))
                val windowManager = it.attributes
                windowManager?.width = ViewGroup.LayoutParams.MATCH_PARENT
                windowManager?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                windowManager?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                it.attributes = windowManager
                // A lighter dim than the speed dialog uses: only 10 percent behind the sheet.
                it.attributes.dimAmount = 0.1f
            }
        }

        return inflater.inflate(R.layout.dialog_turn_page, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom sheet container is made transparent so the layout's own background shapes the
        // sheet.
        val container = dialog?.findViewById<View>(com.zhihu.matisse.R.id.design_bottom_sheet)
        container?.background = ColorDrawable(0)
        initView(view)

        initListener()

        // The key joins TURN_PAGE_ARGUMENTS with the author id, so each author keeps a separate
        // mode. With nothing stored, the default 6 gives selected false, which highlights scroll.
        // The cast expects an Int under this key.
        val value = PreferenceUtils.getPreference(
            "config",
            PerManager.Key.TURN_PAGE_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance()),
            6
        ) as Int

        // 6 selects scroll paging, anything else real paging
        val selected = value != 6
        updateSelection(selected)
    }

    private fun initView(view: View) {
        cancelIcon = view.findViewById(R.id.iv_cancel)
        realLayout = view.findViewById(R.id.rl_real)
        scrollLayout = view.findViewById(R.id.rl_scroll)
        realIcon = view.findViewById(R.id.iv_real)
        scrollIcon = view.findViewById(R.id.iv_scroll)
    }

    private fun initListener() {
        cancelIcon?.setOnClickListener(this)
        realLayout?.setOnClickListener(this)
        scrollLayout?.setOnClickListener(this)
    }

    /**
     * True highlights the real layout and shows its icon, while false does the reverse, so exactly
     * one option appears selected at a time.
     */
    private fun updateSelection(selected: Boolean) {
        realLayout?.isSelected = selected
        scrollLayout?.isSelected = !selected
        realIcon?.visibility = if (selected) View.VISIBLE else View.GONE
        scrollIcon?.visibility = if (selected) View.GONE else View.VISIBLE
    }



    /**
     * The listener runs before the switch, so it sees the tapped view while the highlight still
     * shows the old choice. Acting on the new mode is left to the listener, because this method
     * only changes what is displayed.
     */
    override fun onClick(v: View?) {
        listener?.onItemClick(v)
        when(v?.id){
            R.id.iv_cancel ->{
                dismissDialog()
            }
            R.id.rl_real -> {
                updateSelection(true)
            }
            R.id.rl_scroll -> {
                updateSelection(false)
            }
        }
    }


    /**
     * Any throwable from dismiss is printed, so tapping the close icon never throws.
     */
    private fun dismissDialog() {
        try{
            dismiss()
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Uses a BottomSheetDialog in the shared bottom sheet style when a context is available, and
     * otherwise the default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            return BottomSheetDialog(it, R.style.bottom_sheet_dialog_style)
        }

        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * Any throwable raised while showing is printed instead of propagated.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        }catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Only clicks made after this call reach the listener; passing null stops the callbacks.
     */
    fun setListener(listener: OnPageItemClickListener?){
        this.listener = listener
    }

    interface OnPageItemClickListener{
        fun onItemClick(itemView: View?)
    }
}
