/*
 * Adapter for managing the author's novels. Each bind loads the cover through ImageLoader, fills
 * the title and statusTextNew, and picks the state label. Both click handlers read the holder's
 * position at click time. A row tap calls the item listener first and then the child listener,
 * both with the row's view; the manage button calls only the child listener, with its own view.
 */
package com.app.adapters.write

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.write.Novel
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

/**
 * Lists the author's novels with cover, title, status and their mark on the desk (hidden or
 * pinned); a tap on a row, or on its manage button, reports the view and its position to the
 * listeners. The manage button shows only when a child listener is set.
 */
class NovelListManageAdapter(private val context: Context, private var novels: List<Novel>) :
    RecyclerView.Adapter<NovelListManageAdapter.NovelHolder>() {

    private var listener: NovelItemClickListener? = null
    private var childListener: OnChildClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {
        return NovelHolder(LayoutInflater.from(context).inflate(R.layout.item_novel_list_manage, parent, false))
    }

    override fun onBindViewHolder(holder: NovelHolder, position: Int) {
        val novel = novels[position]
        ImageLoader.loadImage(novel.coverUrl, holder.coverView)
        holder.titleView.text = novel.title
        holder.statusView.text = novel.statusTextNew
        // hideSign is checked first, so a novel both hidden and pinned shows only the hide label.
        // With neither flag at 1 the text is cleared, which a recycled row needs.
        holder.stateView.text = when {
            novel.hideSign == 1 -> context.getString(R.string.hide_from_desktop)
            novel.topSign == 1 -> context.getString(R.string.topped_state)
            else -> ""
        }
        // Read at bind time, so a child listener set later changes only rows bound after that,
        // unless the list is redrawn.
        holder.manageView.visibility = if (childListener == null) View.GONE else View.VISIBLE
        holder.manageView.setOnClickListener { v -> childListener?.onItemChildClick(v, holder.adapterPosition) }
        // The child listener hears row taps as well as button taps; it can tell them apart by the
        // view it gets.
        holder.itemView.setOnClickListener { v ->
            listener?.onItemClick(v, holder.adapterPosition)
            childListener?.onItemChildClick(v, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = novels.size

    fun setOnItemClickListener(listener: NovelItemClickListener?) {
        this.listener = listener
    }

    /** Shows another list; null shows none. */
    fun updateNovels(novels: List<Novel>?) {
        // Keeps the given list by reference, not a copy, and then redraws every row.
        this.novels = novels ?: ArrayList()
        notifyDataSetChanged()
    }

    fun setOnChildClickListener(listener: OnChildClickListener?) {
        this.childListener = listener
    }

    class NovelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        val titleView: TextView = itemView.findViewById(R.id.tv_novel_title)
        val statusView: TextView = itemView.findViewById(R.id.tv_novel_status)
        val stateView: TextView = itemView.findViewById(R.id.tv_novel_state)
        val manageView: ImageView = itemView.findViewById(R.id.iv_manage_novel)
    }

    interface NovelItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    interface OnChildClickListener {
        fun onItemChildClick(view: View?, position: Int)
    }
}
