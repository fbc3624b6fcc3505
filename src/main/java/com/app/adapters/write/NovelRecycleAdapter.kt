/*
 * Shows recycled novel drafts as rows with a cover, title, status text and clear time, and passes
 * taps on each row's manage area to an optional listener. setData replaces the whole list and then
 * redraws every row. The adapter keeps the list reference it is given, not a copy, so changes made
 * to that list elsewhere show up on the next bind.
 */
package com.app.adapters.write

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.write.DraftRecycleBean
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

class NovelRecycleAdapter(private var items: MutableList<DraftRecycleBean.DraftRecycleBeanItem>?) :
    RecyclerView.Adapter<NovelRecycleAdapter.NovelRecycleHolder>() {

    private var listener: OnRecycleClickListener? = null

    override fun onBindViewHolder(holder: NovelRecycleHolder, position: Int) {
        if (!items.isNullOrEmpty()) {
            // ImageLoader fills the cover view from the item's cover value each time the row is
            // bound, which replaces the image left from the holder's previous row.
            ImageLoader.loadImage(items!![position].cover, holder.getCoverView())
            holder.getTitleView().setText(items!![position].title)
            holder.getStatusView().setText(items!![position].statusText)
            holder.getTimeView().setText(items!![position].clearTime)

            holder.getManageLayout().setOnClickListener {
                // The position is captured at bind time, but the item is read from the current
                // list when the tap happens, so after setData the item comes from the new list at
                // the old position.
                listener?.onRecycleClick(position, items!![position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelRecycleHolder {
        val mainView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_novel_recycle, parent, false)
        return NovelRecycleHolder(mainView)
    }

    fun setData(items: MutableList<DraftRecycleBean.DraftRecycleBeanItem>?) {
        this.items = items
        // notifyDataSetChanged rebinds all visible rows without per-item animations, because the
        // adapter is not told which items changed.
        notifyDataSetChanged()
    }

    inner class NovelRecycleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        private val titleView: TextView = itemView.findViewById(R.id.tv_novel_title)
        private val statusView: TextView = itemView.findViewById(R.id.tv_novel_status)
        private val timeView: TextView = itemView.findViewById(R.id.tv_clear_time)
        private val manageLayout: LinearLayout = itemView.findViewById(R.id.ll_manage)

        fun getCoverView(): ImageView = coverView
        fun getTitleView(): TextView = titleView
        fun getStatusView(): TextView = statusView
        fun getTimeView(): TextView = timeView
        fun getManageLayout(): LinearLayout = manageLayout
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give zero rows.
        return if (items.isNullOrEmpty()) {
            0
        } else {
            items!!.size
        }
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever its position changes.
        return position.toLong()
    }

    fun setOnRecycleClickListener(listener: OnRecycleClickListener?) {
        this.listener = listener
    }

    interface OnRecycleClickListener {
        fun onRecycleClick(position: Int, bean: DraftRecycleBean.DraftRecycleBeanItem)
    }

}
