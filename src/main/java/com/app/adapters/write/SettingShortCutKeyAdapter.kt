/*
 * Shows shortcut key icons in a RecyclerView, one ShortCutKeyIconBean per item. An item is drawn
 * as an icon when type is not 2 and iconAddress is either a Number, used as a drawable resource
 * id, or a String, loaded through ImageLoader. Otherwise the icon is hidden and a separator line
 * is shown instead. Taps on icons go to the listener with the bean and its position, and setItems
 * swaps the whole list and redraws every item.
 */
package com.app.adapters.write

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.write.ShortCutKeyIconBean
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

class SettingShortCutKeyAdapter(
        private var items: MutableList<ShortCutKeyIconBean>?) : RecyclerView.Adapter<SettingShortCutKeyAdapter.SettingShortCutKeyHolder>() {

    private var clickListener: OnShortCutKeyClickListener? = null

    inner class SettingShortCutKeyHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal val iconView: ImageView

        internal val lineView: View

        init {

            iconView = itemView.findViewById(R.id.iv_item)

            lineView = itemView.findViewById(R.id.v_line)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingShortCutKeyHolder {
        return SettingShortCutKeyHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_short_cut, parent, false))
    }

    override fun onBindViewHolder(holder: SettingShortCutKeyHolder, position: Int) {
        // Runtime exceptions during binding, for example from the Int cast below, are printed, and
        // the item keeps whatever its views showed before.
        try {
            if (items != null && !items!!.isEmpty()) {
                val bean = items?.get(position)
                val iconAddress = bean?.iconAddress
                val type = bean?.type
                // A null type counts as an icon item; only type 2 forces the separator.
                if (iconAddress is Number && (null == type || type != 2)) {
                    holder.iconView.setImageResource(iconAddress as Int)
                    holder.iconView.visibility = View.VISIBLE

                    holder.lineView.visibility = View.GONE

                    holder.iconView.setOnClickListener {
                        if (null != clickListener) {
                            clickListener!!.onShortCutClick(bean, position)
                        }
                    }
                } else if (iconAddress is String && (null == type || type != 2)) {
                    ImageLoader.load(iconAddress, holder.iconView)
                    holder.iconView.visibility = View.VISIBLE
                    holder.lineView.visibility = View.GONE

                    holder.iconView.setOnClickListener {
                        if (null != clickListener) {
                            clickListener!!.onShortCutClick(bean, position)
                        }
                    }
                } else {
                    // Items whose iconAddress is neither a Number nor a String, including null,
                    // also land here.
                    holder.iconView.visibility = View.GONE
                    holder.lineView.visibility = View.VISIBLE
                }
                // Selection is applied to the icon view for every item, separators included.
                holder.iconView.isSelected = bean?.isSelected == true
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        // Null and empty lists both report zero items.
        return if (null != items && !items!!.isEmpty()) {
            items!!.size
        } else {
            0
        }
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    interface OnShortCutKeyClickListener {
        fun onShortCutClick(bean: ShortCutKeyIconBean?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnShortCutKeyClickListener) {
        this.clickListener = onItemClickListener
    }

    /**
     * notifyDataSetChanged rebinds all items, since the new list may differ in both size and
     * content.
     */
    fun setItems(newItems: MutableList<ShortCutKeyIconBean>?) {
        items = newItems
        notifyDataSetChanged()
    }
}
