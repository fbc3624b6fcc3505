/*
 * Shows history entries for a chapter as rows with a time, a word count and a source icon, and
 * passes row taps to an optional listener. A row reads its data from the entry's nested
 * historyChapter when that is present. Otherwise it reads from the entry itself, and the entry's
 * platform code then picks the icon. The selection flag sets the colour of both text views, but
 * only while an activity reference is held.
 */
package com.app.adapters.write

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.write.HistoryChapterListItemBean
import com.ixlefen.authorapp.R
import java.text.DecimalFormat

class HistoryChapterNewAdapter(
    private var activity: Activity?,
    private var items: List<HistoryChapterListItemBean>?
) : RecyclerView.Adapter<HistoryChapterNewAdapter.HistoryChapterNewHolder>() {

    /**
     * Read when a row is tapped, not when it is bound, so setting or clearing it later also
     * affects rows already on screen.
     */
    private var listener: OnChapterClickListener? = null
    /**
     * Holds the platform code of the last bound row that had no nested historyChapter, and each
     * such bind overwrites it.
     */
    private var platform: String = ""

    /**
     * 格式化字数显示
     */
    private fun formatWords(words: Int): String {
        // Below 10,000 the raw count is shown; otherwise it is shown in units of 万 with one
        // decimal, so 9999 gives "9999字", 10000 gives "1.0万字" and 12345 gives "1.2万字".
        return if (words < 10_000) {
            "${words}字"
        } else {
            val df = DecimalFormat("0.0")
            "${df.format(words / 10000.0)}万字"
        }
    }

    override fun onBindViewHolder(holder: HistoryChapterNewHolder, position: Int) {
        // Any RuntimeException thrown here is caught and ignored, and the row keeps whatever
        // values were already set on its views.
        try {
            if (!items.isNullOrEmpty()) {
                // A nested historyChapter takes precedence: its time and actual word count are
                // shown, and the icon is made INVISIBLE, so it still takes up its layout space.
                if (items!![position].historyChapter != null) {
                    holder.getDateView().setText(items!![position].historyChapter.getFormatTime())
                    holder.getCountView().setText(formatWords(items!![position].historyChapter.getActualWords()))
                    // 隐藏图标（占位）
                    holder.getSourceIcon().setVisibility(View.INVISIBLE)
                } else {
                    holder.getDateView().setText(items!![position].getFormatTime())
                    holder.getCountView().setText(formatWords(items!![position].getWords()))
                    
                    // 根据平台设置图标
                    holder.getSourceIcon().setVisibility(View.VISIBLE)
                    platform = items!![position].getPlatform()
                    // Codes "1" and "2" share the phone icon, and any code not listed gets the
                    // default server icon.
                    when (platform) {
                        "1", "2" -> {
                            // 手机图标
                            holder.getSourceIcon().setImageResource(R.drawable.ic_history_phone_server)
                        }
                        "4" -> {
                            // 网站图标
                            holder.getSourceIcon().setImageResource(R.drawable.ic_history_web_server)
                        }
                        "8" -> {
                            holder.getSourceIcon().setImageResource(R.drawable.ic_history_table_server)
                        }
                        else -> {
                            // 默认服务器图标
                            holder.getSourceIcon().setImageResource(R.drawable.ic_history_server)
                        }
                    }
                }
                
                // 设置选中状态的颜色
                activity?.let {
                    // Both branches set a colour, so a recycled holder does not keep the previous
                    // row's colour as long as an activity is held.
                    if (items!![position].isSelect()) {
                        holder.getDateView().setTextColor(it.resources.getColor(R.color.brand_sub_title))
                        holder.getCountView().setTextColor(it.resources.getColor(R.color.brand_sub_title))
                    } else {
                        holder.getDateView().setTextColor(it.resources.getColor(R.color.gray_4_5))
                        holder.getCountView().setTextColor(it.resources.getColor(R.color.gray_4_5))
                    }
                }
                
                // 点击回调
                holder.getMainLayout().setOnClickListener {
                    // The position is fixed at bind time, but the item is looked up in the list
                    // when the tap happens.
                    listener?.onChapterClick(items!![position], position)
                }
            }
        } catch (e: RuntimeException) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryChapterNewHolder {
        val mainView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history_chapter_new, parent, false)
        return HistoryChapterNewHolder(mainView)
    }

    /**
     * Finds the four child views once for each inflated row, so binding reuses them instead of
     * searching the view tree again.
     */
    inner class HistoryChapterNewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateView: TextView = itemView.findViewById(R.id.tv_date)
        private val countView: TextView = itemView.findViewById(R.id.tv_count)
        private val sourceIcon: ImageView = itemView.findViewById(R.id.iv_source)
        private val mainLayout: LinearLayout = itemView.findViewById(R.id.ll_main)

        fun getSourceIcon(): ImageView = sourceIcon
        fun getMainLayout(): LinearLayout = mainLayout
        fun getCountView(): TextView = countView
        fun getDateView(): TextView = dateView
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return position.toLong()
    }

    fun setOnChapterClickListener(listener: OnChapterClickListener?) {
        this.listener = listener
    }

    interface OnChapterClickListener {
        fun onChapterClick(item: HistoryChapterListItemBean, position: Int)
    }
}
