/*
 * Lists diaries in a RecyclerView with one footer row after the last item, used for loading and
 * end-of-list states. The footer holder is created once in init and handed out for the footer view
 * type. Because of that, the setFooter methods change the same holder whether or not its row is on
 * screen yet.
 */
package com.app.author.diary.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.author.diary.viewholder.DiaryHistoryViewHolder
import com.app.beans.diary.Diary
import com.app.main.discover.viewholder.DefaultViewHolderFooter
import com.ixlefen.authorapp.R

/**
 * 带尾部加载视图的日记列表适配器
 */
class DiaryHistoryListAdapter constructor(
    private val context: Activity,
    private val diaries: ArrayList<Diary>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var footerHolder :DefaultViewHolderFooter

    enum class ViewType(var type :Int) {
        HEADER(1),
        NORMAL(2),
        FOOTER(3)
    }

    /**
     * The footer starts with its container and its bottom progress layout both hidden.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_custom_bottom_progressbar_new,null)
        footerHolder = DefaultViewHolderFooter(view)
        footerHolder.setContainerVisible(false)
        footerHolder.setBottomProgressLayoutVisible(false)
    }

    fun hasData() : Boolean {
        return diaries.size > 0
    }

    fun setFooterVisible(show: Boolean) {
        footerHolder.setContainerVisible(show)
    }

    fun setFooterLoading(show :Boolean) {
        footerHolder.setLoadingLayoutVisible(show)
    }

    fun setFooterEnd(show :Boolean) {
        footerHolder.setBottomProgressLayoutVisible(show)
    }


    /**
     * Three enum values minus two gives one extra row. With 5 diaries the count is 6 and position
     * 5 is the footer, and an empty list still yields the footer row.
     */
    override fun getItemCount(): Int = diaries.size + ViewType.values().size - 2

    override fun getItemViewType(position: Int): Int {
        // Returns ordinals rather than the type fields, so NORMAL is 1 and FOOTER is 2.
        return if (position == diaries.size) ViewType.FOOTER.ordinal
        else ViewType.NORMAL.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Footer rows are not bound here because their state is set through the setFooter
            // methods.
            ViewType.NORMAL.ordinal -> {
                val diaryHolder = holder as DiaryHistoryViewHolder
                diaryHolder.bindDiary(diaries[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            ViewType.NORMAL.ordinal -> {
                val holder = DiaryHistoryViewHolder(context,LayoutInflater.from(context).inflate(R.layout.rv_item_diary,null))
                holder
            }
            ViewType.FOOTER.ordinal -> {
                footerHolder
            }
            else -> {
                // Any other view type gets a fresh footer holder that the setFooter methods do not
                // control.
                DefaultViewHolderFooter(LayoutInflater.from(context).inflate(R.layout.view_custom_bottom_progressbar_new,null))
            }
        }
    }
}
