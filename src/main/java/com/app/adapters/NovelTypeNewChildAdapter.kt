/*
 * Shows NovelTypeBean entries as selectable text rows and reports taps to an OnItemClickListener.
 * While items is null the adapter reports no rows. Each bind copies the bean's selection flag and
 * name onto the TextView and wires a click that passes the position and the bean back out.
 */
package com.app.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelTypeBean
import com.ixlefen.authorapp.R

class NovelTypeNewChildAdapter() : RecyclerView.Adapter<NovelTypeNewChildAdapter.NovelTypeChildViewHolder>() {
    private var items: MutableList<NovelTypeBean>? = null
    private var listener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemSelected(position: Int, oldPos: NovelTypeBean)
    }

    inner class NovelTypeChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_novel_type) as TextView
    }

    override fun onBindViewHolder(holder: NovelTypeChildViewHolder, position: Int) {
        items?.let {
            if(it.isNotEmpty()){
                holder.textView.isSelected = it[position].isSelected
                // A null or empty cateName writes an empty label, so a reused view never keeps the
                // previous row's text.
                if(TextUtils.isEmpty(it[position].cateName)){
                    holder.textView.text = ""
                }else{
                    holder.textView.text = it[position].cateName
                }
                holder.textView.setOnClickListener{
                    // The position is the one captured at bind time, and the bean is read from
                    // items when the click happens.
                    listener?.onItemSelected(position, items!![position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelTypeChildViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.novel_type_child_item, null)
        return NovelTypeChildViewHolder(v)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
