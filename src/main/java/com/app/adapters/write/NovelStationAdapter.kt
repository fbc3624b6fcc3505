/*
 * Shows a list of sites, each with an icon, a name and an optional alias, and passes row taps to
 * an optional listener. Each site bean holds its own selection flag, and binding copies it onto
 * the row layout's selected state. The list reference is fixed at construction, and the adapter
 * has no method to replace it or to notify changes, so any change to the list's contents must be
 * announced by whoever changes it.
 */
package com.app.adapters.write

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
import com.app.utils.ImageLoader
import com.app.view.MediumTextView
import com.ixlefen.authorapp.R

class NovelStationAdapter(
    private val sites: MutableList<NovelStationBean.TargetChooseBean.SitesBean>?,
    private val context: Context
) :
    RecyclerView.Adapter<NovelStationAdapter.NovelStationHolder>() {

    private var listener: OnSiteClickListener? = null

    override fun onBindViewHolder(holder: NovelStationHolder, position: Int) {
        if (sites != null && sites.isNotEmpty()) {
            // Selection is set on every bind, true or false, so a recycled row does not keep the
            // previous site's selected state.
            holder.getItemLayout().setSelected(sites[position].isSelected)

            ImageLoader.loadImage(sites[position].icon, holder.getIconView())

            // TextUtils.isEmpty is true for both null and empty names, and in either case the
            // title is cleared so a recycled row does not show an old name.
            if (TextUtils.isEmpty(sites[position].siteName)) {
                holder.getTitleView().setText("")
            } else {
                holder.getTitleView().setText(sites[position].siteName)
            }

            // The subtitle appears only when an alias is present. Otherwise it is set to GONE,
            // which frees its layout space, and its text is cleared.
            if (!TextUtils.isEmpty(sites[position].alisName)) {
                holder.getSubTitleView().visibility = View.VISIBLE
                holder.getSubTitleView().setText(sites[position].alisName)
            } else {
                holder.getSubTitleView().visibility = View.GONE
                holder.getSubTitleView().setText("")
            }

            holder.getItemLayout().setOnClickListener {
                // The sites list is read when the tap happens, so the listener gets whatever bean
                // sits at the bound position at that moment.
                listener?.onSiteClick(position, sites[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelStationHolder {
        val mainView = LayoutInflater.from(parent.context)
            .inflate(R.layout.novel_station_item, null)
        return NovelStationHolder(mainView)
    }

    inner class NovelStationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
        private val titleView: MediumTextView = itemView.findViewById(R.id.tv_title)
        private val subTitleView: TextView = itemView.findViewById(R.id.tv_subTitle)
        private val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_Item)

        fun getIconView(): ImageView = iconView
        fun getTitleView(): MediumTextView = titleView
        fun getSubTitleView(): TextView = subTitleView
        fun getItemLayout(): LinearLayout = itemLayout
    }

    override fun getItemCount(): Int {
        return sites?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setOnSiteClickListener(listener: OnSiteClickListener?) {
        this.listener = listener
    }

    interface OnSiteClickListener {
        fun onSiteClick(position: Int, bean: NovelStationBean.TargetChooseBean.SitesBean)
    }

}
