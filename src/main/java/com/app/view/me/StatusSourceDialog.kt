/*
 * Shows a bottom-anchored, full-width dialog that lists the given ShowPositionBean items in a
 * RecyclerView and lets the user pick one. When a row is tapped, that bean becomes the only
 * selected one in the list, the list is redrawn, the registered OnItemClickListener gets the
 * chosen bean and the whole list, and the dialog closes. The list is the caller's own instance, so
 * the caller sees the selection flags changed here.
 */
package com.app.view.me

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.adapters.me.StatusSourceAdapter
import com.app.beans.me.EmotionStatusBean
import com.ixlefen.authorapp.R

class StatusSourceDialog(private val mActivity: Activity, private val mList: MutableList<EmotionStatusBean.ShowPositionBean>) : AppCompatDialog(mActivity, R.style.MyDialog4) {
    private var cancelView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: StatusSourceAdapter? = null
    private var onItemClickListener: OnItemClickListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        setContentView(inflater.inflate(R.layout.dialog_status_source, null))
        cancelView = findViewById(R.id.iv_cancel)
        recyclerView = findViewById(R.id.rv_data)
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.mystyle)

        setCanceledOnTouchOutside(true)

        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setDimAmount(0.4f)
        // Runs after the views are bound, because it attaches the adapter to the recyclerView
        // found above.
        setupRecyclerView()
        cancelView?.setOnClickListener {
            dismissSafely()
        }
    }

    private fun dismissSafely() {
        // Any throwable from dismiss is printed and swallowed, so both the close icon and an item
        // tap can call this without crashing.
        try {
            this.dismiss()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    private fun setupRecyclerView() {
        adapter = StatusSourceAdapter(mList, mActivity)
        // This has to come before the adapter is attached below, because RecyclerView rejects this
        // flag change once the adapter has observers.
        adapter!!.setHasStableIds(true)
        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener { position, itemBean->
            for ((index, bean) in mList.withIndex()) {
                bean.setSelected(index == position)
            }
            adapter?.notifyDataSetChanged()
            // The listener is read at tap time, so it may be registered after construction; if
            // none is set, the dialog still closes.
            onItemClickListener?.onItemClick(itemBean, mList)
            dismissSafely()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(item: EmotionStatusBean.ShowPositionBean, list: MutableList<EmotionStatusBean.ShowPositionBean>)
    }
}
