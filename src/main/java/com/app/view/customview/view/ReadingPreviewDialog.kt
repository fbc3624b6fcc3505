/*
 * A DialogFragment shown as a bottom sheet, with a close icon and three tabs of which one is
 * selected. onCreateDialog supplies the BottomSheetDialog. onCreateView makes the window
 * transparent, full width, bottom-aligned and lightly dimmed, then inflates the layout.
 * onViewCreated binds the views and the shared click listener, then selects the tab stored in
 * preferences for the current author. Every click is first passed to the optional
 * ItemClickListener, then either dismisses the sheet or moves the selection. Here the preference
 * is only read, so a change in selection is visual.
 */
package com.app.view.customview.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R
import com.app.utils.prefs.PreferenceUtils

class ReadingPreviewDialog : DialogFragment(), View.OnClickListener {

    private var closeView: ImageView ?= null
    private var signInTab: RelativeLayout ?= null
    private var qqTab: RelativeLayout ?= null
    private var noticeTab: RelativeLayout ?= null

    private var signInIcon: ImageView ?= null
    private var qqIcon: ImageView ?= null
    private var noticeIcon: ImageView ?= null

    /**
     * Receives every click, including the close icon; while it is null, clicks are only handled
     * internally.
     */
    private var itemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(itemView: View?)
    }

    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    private fun dismissSafely() {
        try {
            // Any Throwable from dismiss is printed and swallowed, so a tap on the close icon
            // cannot crash the host.
            dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // 绑定点击监听
    private fun bindClickListeners() {
        // The fragment itself is the single listener, and onClick dispatches by view id.
        closeView?.setOnClickListener(this)
        signInTab?.setOnClickListener(this)
        qqTab?.setOnClickListener(this)
        noticeTab?.setOnClickListener(this)
    }

    // 绑定控件
    private fun bindViews(view: View) {
        // 关闭图标
        closeView = view.findViewById(R.id.iv_cancel)
        // 三个 tab
        signInTab = view.findViewById(R.id.rl_qd)
        qqTab = view.findViewById(R.id.rl_qq)
        noticeTab = view.findViewById(R.id.rl_xx)
        // 三个 tab 的小图标
        signInIcon = view.findViewById(R.id.iv_qd)
        qqIcon = view.findViewById(R.id.iv_qq)
        noticeIcon = view.findViewById(R.id.iv_xx)
    }

    /**
     * Select a tab
     *
     * @param i 1-signIn,2-QQ,3-notice
     */
    @SuppressLint("NonConstantResourceId")
    private fun selectTab(i: Int) {
        // 选中背景色
        signInTab?.isSelected = (i == 1)
        // Exactly one tab and its icon are turned on for i from 1 to 3; any other value, such as a
        // stored 0 or 4, clears all three selections and hides all icons.
        qqTab?.isSelected = (i == 2)
        noticeTab?.isSelected = (i == 3)

        // 选中图标
        signInIcon?.visibility = if(i == 1) View.VISIBLE else View.GONE
        qqIcon?.visibility = if(i == 2) View.VISIBLE else View.GONE
        noticeIcon?.visibility = if(i == 3) View.VISIBLE else View.GONE
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View?) {
        // The listener is notified before the id is handled, so it sees a close click before the
        // sheet dismisses.
        itemClickListener?.onItemClick(v)
        when (v?.id) {
            R.id.iv_cancel -> {
                dismissSafely()
            }
            R.id.rl_qd -> {
                selectTab(1)
            }
            R.id.rl_qq -> {
                selectTab(2)
            }
            R.id.rl_xx -> {
                selectTab(3)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Before the fragment has a context, this falls back to the plain Dialog from
        // DialogFragment.
        return context?.let {
            BottomSheetDialog(it, R.style.bottom_sheet_dialog_style)
        } ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            //设置背景透明
            it.decorView.background = ColorDrawable(Color.TRANSPARENT)
            it.decorView.setPadding(0, 0, 0, 0)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The edited attributes are assigned back to the window so the width, height and
            // gravity take effect.
            it.attributes?.apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM or Gravity.CENTER
            }?.also { layoutParams -> it.attributes = layoutParams }
            // A dim amount of 0.1 leaves the content behind the sheet mostly visible.
            it.attributes.dimAmount = 0.1f //背景透明度为0.1
        }
        return inflater.inflate(R.layout.dialog_reading_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the default background of the bottom sheet container found by the
        // design_bottom_sheet id; it does nothing if the view is not found.
        dialog?.findViewById<View>(com.zhihu.matisse.R.id.design_bottom_sheet)?.background = ColorDrawable(Color.TRANSPARENT)
        bindViews(view)
        bindClickListeners()
        // The key appends the author id, so each author keeps a separate saved tab; the default of
        // 1 selects the first tab.
        val result = PreferenceUtils.getPreference("config",
                PerManager.Key.READ_PREVIEW_ARGUMENTS.toString() + UserInfo.getAuthorid(App.getInstance()),
                1) as Int
        selectTab(result)
    }

    /**
     * Exceptions from show, such as calling it after state is saved, are printed and swallowed,
     * and the sheet is then not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
