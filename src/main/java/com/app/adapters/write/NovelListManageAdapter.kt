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
 * Lists the author's novels with cover, title and status; a tap on a row reports the row view and
 * its position to the listener.
 */
class NovelListManageAdapter(private val context: Context, private val novels: List<Novel>) :
    RecyclerView.Adapter<NovelListManageAdapter.NovelHolder>() {

    private var listener: NovelItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelHolder {
        return NovelHolder(LayoutInflater.from(context).inflate(R.layout.item_novel_list_manage, parent, false))
    }

    override fun onBindViewHolder(holder: NovelHolder, position: Int) {
        val novel = novels[position]
        ImageLoader.loadImage(novel.coverUrl, holder.coverView)
        holder.titleView.text = novel.title
        holder.statusView.text = novel.statusTextNew
        holder.itemView.setOnClickListener { v -> listener?.onItemClick(v, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = novels.size

    fun setOnItemClickListener(listener: NovelItemClickListener?) {
        this.listener = listener
    }

    class NovelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_cover)
        val titleView: TextView = itemView.findViewById(R.id.tv_novel_title)
        val statusView: TextView = itemView.findViewById(R.id.tv_novel_status)
    }

    interface NovelItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
