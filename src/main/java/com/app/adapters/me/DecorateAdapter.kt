/*
 * Shows decoration entries with an image, a name and flag text, highlights the selected ones, and
 * reports taps to an OnDecorateClickListener. The list comes from the constructor or from
 * setItems, which redraws every row. getItems returns the list currently backing the adapter.
 */
package com.app.adapters.me

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.me.DecorateInfo
import com.app.utils.ImageLoadUtils
import com.app.view.MediumTextView
import com.ixlefen.authorapp.R

class DecorateAdapter(list: MutableList<DecorateInfo.DecorateBean>?, mContext: Context) : RecyclerView.Adapter<DecorateAdapter.DecorateHolder>() {
    /**
     * Keeps a reference to the list that was passed in, not a copy. A null list gives zero rows.
     */
    private var items = list as MutableList<DecorateInfo.DecorateBean>?
    var listener: OnDecorateClickListener? = null
    
    interface OnDecorateClickListener{
        fun onDecorateSelected(position: Int,decorateBean: DecorateInfo.DecorateBean)
    }

    inner class DecorateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView : ImageView = itemView.findViewById(R.id.item_iv_decorate) as ImageView
        val nameView : MediumTextView = itemView.findViewById(R.id.item_tv_decorate_name) as MediumTextView
        val describeView : TextView = itemView.findViewById(R.id.item_tv_decorate_describe) as TextView
        val itemLayout : RelativeLayout = itemView.findViewById(R.id.rl_decorate_item_main) as RelativeLayout
        val flagLayout : RelativeLayout = itemView.findViewById(R.id.item_rl_flag) as RelativeLayout
        val flagContainer : LinearLayout = itemView.findViewById(R.id.item_ll_flag) as LinearLayout

    }

    override fun onBindViewHolder(holder: DecorateHolder, position: Int) {
        // An empty list returns before any view is touched.
        items?.let { list ->
            if(list.isEmpty()) return
            // One isSelected value drives three views: the row's selected state, the flag
            // container's selected state, and whether the flag block shows. For example, true
            // makes the flag VISIBLE and false makes it GONE.
            holder.itemLayout.isSelected = list[position].isSelected
            holder.flagContainer.isSelected = list[position].isSelected
            holder.flagLayout.visibility = if(list[position].isSelected) View.VISIBLE else View.GONE
            // The image is loaded from decoUrl with center-crop scaling into the icon view.
            ImageLoadUtils.loadCenterCropImage(list[position].decoUrl, holder.iconView)
            holder.nameView.text = list[position].decoName
            holder.describeView.text = list[position].decoFlag
            holder.itemLayout.setOnClickListener {
                // Passes the bind-time position and the bean found at that index in items when the
                // click happens.
                listener?.onDecorateSelected(position, items!![position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DecorateHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.decorate_item, parent, false)
        return DecorateHolder(v)
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun getItems() = items
    /**
     * Replaces the backing list and calls notifyDataSetChanged, so every visible row rebinds.
     * Passing null leaves the adapter with zero rows.
     */
    fun setItems(list: MutableList<DecorateInfo.DecorateBean>?){
        items = list
        notifyDataSetChanged()
    }
}
