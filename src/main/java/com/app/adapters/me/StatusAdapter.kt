/*
 * Shows each emotion status item as a row with its value text and a radio-style image chosen by
 * the item's selected flag, and passes row taps to a registered listener. The adapter only reads
 * the list and never changes selected, so the radio image moves only after the list is changed and
 * the rows are bound again.
 */
package com.app.adapters.me

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.beans.me.EmotionStatusBean
import com.ixlefen.authorapp.R

class StatusAdapter(
    private val beans: List<EmotionStatusBean.EmotionStatusItemBean>,
    private val activity: Activity?
) : RecyclerView.Adapter<StatusAdapter.StatusAdapterHolder>() {


    /**
     * Stays null until setOnItemClickListener is called, and taps before then do nothing because
     * of the safe call.
     */
    private var clickListener: StatusAdapterItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: StatusAdapterItemClickListener) {
        this.clickListener = onItemClickListener
    }

    override fun getItemCount() = beans.size

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusAdapterHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_status, parent, false)
        return StatusAdapterHolder(view)
    }

    override fun onBindViewHolder(holder: StatusAdapterHolder, position: Int) {
        val bean = this.beans[position]
        holder.statusText.text = bean.value
        // Both branches set a drawable, so a recycled holder never keeps the icon of the row it
        // showed before.
        if (bean.selected) {
            holder.statusImage.setImageResource(R.drawable.radio_button_selected2)
        } else {
            holder.statusImage.setImageResource(R.drawable.radio_button_unselected2)
        }

        // The listener field is read at tap time, so one set after binding still gets taps;
        // position and bean are the ones captured when this row was bound.
        holder.mainLayout.setOnClickListener { v ->
            clickListener?.onItemClick(position, bean)
        }
    }

    interface StatusAdapterItemClickListener {
        fun onItemClick(position: Int, bean: EmotionStatusBean.EmotionStatusItemBean)
    }

    inner class StatusAdapterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        //主布局
        val mainLayout: LinearLayout = itemView.findViewById(R.id.ll_main)

        //标题
        val statusText: TextView = itemView.findViewById(R.id.tv_status)

        //图片
        val statusImage: ImageView = itemView.findViewById(R.id.iv_status)
    }
}
