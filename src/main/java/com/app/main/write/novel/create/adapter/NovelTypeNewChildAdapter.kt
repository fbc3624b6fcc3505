/*
 * Shows sub-category labels whose selected state mirrors each bean's isSelected, and reports label
 * taps with their position and bean to one listener. NovelTypeNewAdapter creates one of these for
 * each open row and maps its callbacks to the parent category.
 */
package com.app.main.write.novel.create.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelTypeBean
import com.ixlefen.authorapp.R

class NovelTypeNewChildAdapter(// 子分类
        private var cates: List<NovelTypeBean>?) : RecyclerView.Adapter<NovelTypeNewChildAdapter.NovelTypeChildViewHolder>() {

    /**
     * Null until setListener is called; while it is null, taps are dropped. It is read at tap
     * time.
     */
    private var listener: OnChildItemClickListener? = null
    override fun onBindViewHolder(childHolder: NovelTypeChildViewHolder, position: Int) {
        if (cates == null) {
            return
        }
        // An empty or null list returns before any view is touched. getItemCount already reports 0
        // for null.
        if (cates!!.isEmpty()) {
            return
        }
        val cate = cates!![position]
        childHolder.label.isSelected = cate.isSelected
        // An empty or null name shows blank text, which also clears the old name from a recycled
        // label.
        if (TextUtils.isEmpty(cate.cateName)) {
            childHolder.label.text = ""
        } else {
            childHolder.label.text = cate.cateName
        }
        childHolder.label.setOnClickListener { v: View? ->
            if (null != listener) {
                // position is the index captured at bind time, and the bean is read from the list
                // again when the tap happens.
                listener!!.onChildItemClick(position, cates!![position])
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NovelTypeChildViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.novel_type_child_item, null)
        return NovelTypeChildViewHolder(view)
    }


    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    inner class NovelTypeChildViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val label: TextView = v.findViewById<TextView>(R.id.tv_novel_type)!!

    }

    interface OnChildItemClickListener {
        fun onChildItemClick(position: Int, data: NovelTypeBean?)
    }

    override fun getItemCount(): Int {
        return if (cates == null) 0 else cates!!.size
    }

    fun setListener(listener: OnChildItemClickListener?) {
        this.listener = listener
    }
}
