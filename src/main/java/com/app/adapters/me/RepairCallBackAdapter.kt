/*
 * Lists repair reports; each row shows the first reply's type text as a coloured status, the
 * report time, an optional description and a nested list of all its replies. The first time a
 * row's nested RecyclerView has no adapter, bindChildList builds a RepairCallBackChildAdapter for
 * it. When the view is recycled, the new reply list is swapped into that existing adapter. setList
 * replaces the outer data and redraws every row.
 */
package com.app.adapters.me

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.me.RepairCallBackBean
import com.app.main.discover.base.SpaceItemDecoration
import com.app.utils.DensityUtils
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R

class RepairCallBackAdapter

(private var list: List<RepairCallBackBean>?, private var activity: Activity?) : RecyclerView.Adapter<RepairCallBackAdapter.RepairCallBackHolder>() {
    // Holds only the child adapter created last; binding reads a nested view's own adapter, not
    // this field.
    private var childAdapter: RepairCallBackChildAdapter? = null

    override fun onBindViewHolder(holder: RepairCallBackHolder, position: Int) {
        try {
            if (list.isNullOrEmpty())
                return
            // Status comes from the first reply only: replytype 2 gets success_1, any other value
            // gets brand_sub_title.
            if (!list?.get(position)?.questionReply.isNullOrEmpty()) {
                holder.statusView.text = list?.get(position)?.questionReply!![0].replytypeText
                if (list?.get(position)?.questionReply!![0].replytype == 2) {
                    if (activity != null && activity!!.resources != null) {
                        val color = activity!!.resources.getColor(R.color.success_1)
                        holder.statusView.setTextColor(color)
                    }
                } else {
                    if (activity != null && activity!!.resources != null) {
                        val color = activity!!.resources.getColor(R.color.brand_sub_title)
                        holder.statusView.setTextColor(color)
                    }
                }
            } else {
                // With no replies the status text is blanked and the text colour is not set.
                holder.statusView.text = ""
            }
            holder.timeView.text = list?.get(position)?.reportTime
            // The description row is hidden for a null or empty questiondesc.
            if (!StringUtils.isEmpty(list?.get(position)?.questiondesc)) {
                holder.messageView?.visibility = View.VISIBLE
                holder.messageView?.text = list?.get(position)?.questiondesc
            } else {
                holder.messageView?.visibility = View.GONE
            }

            val recyclerView = holder.childRecyclerView
            // The nested list receives every reply, the first one included.
            bindChildList(recyclerView, list?.get(position)?.questionReply)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // The parameter list shadows the field of the same name; inside this method it means the
    // replies.
    @Suppress("NAME_SHADOWING")
    private fun bindChildList(view: RecyclerView?, list: List<RepairCallBackBean.QuestionBean>?) {
        if (view == null)
            return
        try {
            // First bind of this nested view: create the adapter, a vertical layout manager and an
            // 8dp gap. The count check keeps a second gap decoration from being added.
            if (view.adapter == null) {
                childAdapter = RepairCallBackChildAdapter(list)
                childAdapter!!.setHasStableIds(true)
                view.layoutManager = LinearLayoutManager(activity)
                if (view.itemDecorationCount == 0)
                    view.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(8f)))
                view.adapter = childAdapter
            } else {
                // A recycled nested view keeps its adapter and only gets the new list; an adapter
                // of any other type is left as it is.
                if (view.adapter is RepairCallBackChildAdapter)
                    (view.adapter as RepairCallBackChildAdapter).setList(list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepairCallBackHolder {
        // Inflating against the parent without attaching keeps the item root's layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_repair_call_back, parent, false)
        return RepairCallBackHolder(view)
    }

    // Replaces the reference and redraws every row.
    fun setList(list: List<RepairCallBackBean>?) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class RepairCallBackHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.tv_time)
        val messageView: TextView = itemView.findViewById(R.id.tv_problem_message)
        val childRecyclerView: RecyclerView
        val statusView: TextView

        init {
            this.childRecyclerView = itemView.findViewById(R.id.rv_child)
            this.statusView = itemView.findViewById(R.id.tv_status)
        }
    }

}
