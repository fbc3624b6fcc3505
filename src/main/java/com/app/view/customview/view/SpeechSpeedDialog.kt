/*
 * Shows a bottom sheet listing speech speed options and forwards the tapped option to a listener
 * set by the caller. onCreateDialog supplies a BottomSheetDialog, onCreateView makes its window
 * transparent and anchored at the bottom, and onViewCreated then binds the views, builds the
 * adapter over speedList and wires the close controls, in that order. A selection travels from
 * SpeechSpeedAdapter through a bridge in initData to listener. updateList swaps the options both
 * here and in the adapter once it exists.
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
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.write.SpeechSpeedAdapter
import com.app.beans.SpeechSpeedBean
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixlefen.authorapp.R

/**
 * 听书倍速弹窗
 */
class SpeechSpeedDialog(list: MutableList<SpeechSpeedBean> = mutableListOf()) : DialogFragment(),View.OnClickListener{

    /**
     * Holds the options from the constructor until updateList replaces them; initData hands
     * whichever list is current at that moment to the new adapter.
     */
    private var speedList : MutableList<SpeechSpeedBean> = list
    private var cancelIv: ImageView? = null
    private var rvData: RecyclerView? = null
    private var speedAdapter: SpeechSpeedAdapter? = null
    /**
     * The adapter bridge reads this field on every selection instead of capturing it, so a
     * listener set after the view is built still gets callbacks; while it is null, taps are
     * ignored.
     */
    private var listener : OnSpeedSelectedListener? = null
    private var tvCancel: TextView? = null

    private fun initComponent(view: View) {
        cancelIv = view.findViewById(R.id.iv_cancel)
        rvData = view.findViewById(R.id.rv_data)
        tvCancel = view.findViewById(R.id.tv_cancel)
    }


    private fun initListener() {
        cancelIv?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)
    }

    /**
     * Must run after initComponent, because rvData is null until then and the adapter would never
     * be attached to the list.
     */
    private fun initData() {
        speedAdapter = SpeechSpeedAdapter(speedList).apply {
            setListener(object : SpeechSpeedAdapter.SpeedSelectListener{
                override fun onSpeedSelected(speed: Int, speedBean: SpeechSpeedBean) {
                    // The adapter passes a non-null bean, and this dialog's interface widens it to
                    // nullable.
                    listener?.onSpeedSelected(speed, speedBean)
                }
            })
        }
        rvData?.layoutManager = LinearLayoutManager(context)
        rvData?.adapter = speedAdapter
    }

    /**
     * Before onViewCreated, speedAdapter is null, so only the field changes and initData later
     * builds the adapter from the new list; after that point the adapter is refreshed directly as
     * well.
     */
    fun updateList(list: MutableList<SpeechSpeedBean>) {
        this.speedList = list
        speedAdapter?.setSpeedList(list)
    }

    /**
     * Both the icon and the text dismiss the dialog; a click on any other view id does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_cancel ->{
                dismissDialog()
            }

            R.id.tv_cancel -> {
                dismissDialog()
            }
        }
    }

    /**
     * Any throwable from dismiss is printed instead of propagated, so a close tap cannot crash the
     * screen.
     */
    private fun dismissDialog() {
        try{
            dismiss()
        }catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    /**
     * With a context the dialog is a BottomSheetDialog in the bottom sheet style; without one it
     * falls back to DialogFragment's default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        context?.let {
            return BottomSheetDialog(it, R.style.bottom_sheet_dialog_style)
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs only when the dialog exists; ColorDrawable(0) is fully transparent, so the window
        // adds no background or padding around the inflated layout.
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
                // Dims the content behind the sheet by 36 percent.
                it.attributes.dimAmount = 0.36f
            }
        }

        return inflater.inflate(R.layout.dialog_speech_speed, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bottom sheet's own container is also cleared, so only the layout's drawables give
        // the sheet its look.
        val container = dialog?.findViewById<View>(com.zhihu.matisse.R.id.design_bottom_sheet)
        container?.background = ColorDrawable(0)

        initComponent(view)
        initData()
        initListener()
    }

    /**
     * Any throwable raised while showing is printed instead of reaching the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        }catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun setListener(listener: OnSpeedSelectedListener?){
        this.listener = listener
    }

    fun getListener(): OnSpeedSelectedListener? {
        return listener
    }

    interface OnSpeedSelectedListener{
        fun onSpeedSelected(speed: Int,speedBean: SpeechSpeedBean?)
    }
}
