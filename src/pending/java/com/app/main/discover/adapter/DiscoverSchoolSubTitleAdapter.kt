/*
 * Shows a list of DiscoverSubTitle entries as selectable rows, each with the entry's name and its
 * isSelected flag applied to both the text and its container. The caller passes the list in and
 * can swap it later with setSubTitles. A registered ItemClickListener gets the tapped entry and
 * its position. The constructor flag picks one of two row layouts.
 */
package com.app.main.discover.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.DiscoverSchoolTopBean.DiscoverSubTitle
import com.ixlefen.authorapp.R

class DiscoverSchoolSubTitleAdapter(private var subTitles: List<DiscoverSubTitle>?, private var isFromStickView: Boolean) : RecyclerView.Adapter<DiscoverSchoolSubTitleAdapter.DiscoverSchoolSubTitleHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(subTitle: DiscoverSubTitle, position: Int)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(onItemClickListener: ItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Row state is read only while binding, so a changed isSelected on an entry shows once its row
     * is rebound, for example through this call.
     */
    fun setSubTitles(subTitles: List<DiscoverSubTitle>?) {
        this.subTitles = subTitles
        notifyDataSetChanged()
    }

    /**
     * A null list counts as zero rows, which is why onBindViewHolder is never asked for a position
     * in a missing list.
     */
    override fun getItemCount(): Int {
        return if (subTitles == null) {
            0
        } else subTitles?.size ?: 0
    }

    /**
     * Ids are just positions, so an entry that moves in a new list gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: DiscoverSchoolSubTitleHolder, position: Int) {

        if (!subTitles.isNullOrEmpty()) {
            holder.titleView.text = subTitles!![position].name
            holder.titleView.isSelected = subTitles!![position].isSelected
            holder.rootLayout.isSelected = subTitles!![position].isSelected
            // The click handler uses the position captured at bind time; with no listener
            // registered a tap does nothing.
            holder.rootLayout.setOnClickListener {
                if (onItemClickListener != null) onItemClickListener?.onItemClick(subTitles!![position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverSchoolSubTitleHolder {
        // isFromStickView is fixed at construction, so every row this adapter creates uses the
        // same layout.
        return if (isFromStickView) {
            DiscoverSchoolSubTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discover_sub_title_for_stick, null))
        } else {
            DiscoverSchoolSubTitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discover_sub_title, null))
        }
    }

    inner class DiscoverSchoolSubTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null when the layout lacks the id, and the !! then throws while the
         * holder is being built.
         */
        val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val rootLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_item)!!
    }
}
