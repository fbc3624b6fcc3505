/*
 * Shows each reply's replycontent as one row of the nested list inside RepairCallBackAdapter. That
 * adapter creates it once per nested view and then passes later reply lists through setList, which
 * redraws every row. Item ids are positions.
 */
package com.app.adapters.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.me.RepairCallBackBean
import com.ixlefen.authorapp.R

class RepairCallBackChildAdapter

(private var list: List<RepairCallBackBean.QuestionBean>?) : RecyclerView.Adapter<RepairCallBackChildAdapter.RepairCallBackChildHolder>() {

    override fun onBindViewHolder(holder: RepairCallBackChildHolder, position: Int) {
        try {
            if (list.isNullOrEmpty())
                return
            // The view is kept nullable, so a layout without tv_callback_message leaves the row
            // blank instead of failing.
            if (holder.contentView != null)
                holder.contentView!!.text = list!![position].replycontent
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairCallBackChildHolder {
        // A null root drops the item layout's root layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_repair_call_back_child, null)
        return RepairCallBackChildHolder(view)
    }

    // Called for recycled parent rows; a null list makes the count 0.
    fun setList(list: List<RepairCallBackBean.QuestionBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class RepairCallBackChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView?

        init {
            contentView = itemView.findViewById(R.id.tv_callback_message)
        }
    }

}
