/*
 * Binds a nullable list of site beans into rows that show an icon, a name, an optional alias line
 * and a selected state. Row taps go to the one listener set through setListener. The adapter only
 * reads the beans: selection comes from each bean's isSelected, so a caller that changes selection
 * must update the beans and refresh the adapter before the rows redraw.
 */
package com.app.main.write.novel.create.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelStationBean
import com.app.utils.ImageLoadUtils
import com.app.view.MediumTextView
import com.ixlefen.authorapp.R

/**
 * 创建作品时相关站点适配器
 */
class NovelStationAdapter(private val sites: List<NovelStationBean.TargetChooseBean.SitesBean>?, mContext: Context) : RecyclerView.Adapter<NovelStationAdapter.NovelStationHolder>() {
    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private var listener: OnSiteClickListener? = null

    override fun onBindViewHolder(holder: NovelStationHolder, i: Int) {
        if (sites != null && !sites!!.isEmpty()) {
            // Selection is written on every bind so that a recycled row drops the state it showed
            // for its previous site.
            holder.item.isSelected = sites!![i].isSelected
            ImageLoadUtils.loadCenterCropImage(sites!![i].icon, holder.iconView)
            if (TextUtils.isEmpty(sites!![i].siteName)) {
                holder.title.text = ""
            } else {
                holder.title.text = sites!![i].siteName
            }
            // A missing alias hides the subtitle with GONE, which collapses the row to the title
            // only. The text is cleared too, so a recycled row keeps no old alias.
            if (!TextUtils.isEmpty(sites!![i].alisName)) {
                holder.subTitle.visibility = View.VISIBLE
                holder.subTitle.text = sites!![i].alisName
            } else {
                holder.subTitle.visibility = View.GONE
                holder.subTitle.text = ""
            }
            // The lambda captures i, the index at bind time, and reads the bean from the list
            // again when the tap happens.
            holder.item.setOnClickListener(View.OnClickListener { v: View? ->
                if (listener != null) {
                    listener!!.onSiteClick(i, sites!![i])
                }
            })
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): NovelStationHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.novel_station_item, null)
        return NovelStationHolder(view)
    }

    fun setListener(listener: OnSiteClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return if (sites == null) 0 else sites!!.size
    }


    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    inner class NovelStationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        val title: MediumTextView = itemView.findViewById(R.id.tv_title)
        val subTitle: TextView = itemView.findViewById(R.id.tv_subTitle)
        val item: LinearLayout = itemView.findViewById(R.id.ll_Item)

    }

    interface OnSiteClickListener {

        fun onSiteClick(position: Int, bean: NovelStationBean.TargetChooseBean.SitesBean?)
    }
}
