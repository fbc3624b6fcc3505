/*
 * Lists the sub-categories of one category as text cells, one per NovelTypeBean. Each cell's
 * selected state comes from its bean, and a null or empty cateName is shown as blank text. Taps go
 * to the listener set through setItemClickListener, which is read when the tap happens, so it can
 * be attached after the adapter is put on a RecyclerView.
 */
package com.app.adapters.write

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelTypeBean
import com.ixlefen.authorapp.R

/**
 * 作家版本小说分类
 */
class NovelTypeNewChildAdapter constructor(private var novelTypeNoChildBeans: List<NovelTypeBean>?) : RecyclerView.Adapter<NovelTypeNewChildAdapter.NovelTypeChildViewHolder>() {

    inner class NovelTypeChildViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cateText: TextView

        init {
            cateText = itemView.findViewById<TextView>(R.id.tv_novel_type)!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelTypeChildViewHolder {
        return NovelTypeChildViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.novel_type_child_item, null))
    }

    override fun onBindViewHolder(holder: NovelTypeChildViewHolder, position: Int) {
        if (novelTypeNoChildBeans != null) {
            if (!novelTypeNoChildBeans!!.isEmpty()) {
                holder.cateText.isSelected = novelTypeNoChildBeans!![position].isSelected
                if (TextUtils.isEmpty(novelTypeNoChildBeans!![position].cateName)) {
                    holder.cateText.text = ""
                } else {
                    holder.cateText.text = novelTypeNoChildBeans!![position].cateName
                }
                // The click passes the position captured at bind time and the bean at that index
                // in the list.
                holder.cateText.setOnClickListener {
                    if (itemClickListener != null) {
                        itemClickListener!!.onChildClick(position, novelTypeNoChildBeans!![position])
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero items, so no cell is bound for it.
        return if (novelTypeNoChildBeans != null) {
            novelTypeNoChildBeans!!.size
        } else 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnChildClickListener {
        fun onChildClick(position: Int, bean: NovelTypeBean?)
    }

    fun setItemClickListener(itemClickListener: OnChildClickListener?) {
        this.itemClickListener = itemClickListener
    }

    private var itemClickListener: OnChildClickListener? = null
}
