/*
 * Shows draft novel covers at a fixed width with a taller four-by-three box, marks selected covers
 * with a flag, and reports cover taps to one listener. The box size is set once per holder from
 * itemWidth. Binding loads the image from coverUrl and applies isSelected to both the flag and the
 * main layout's selected state.
 */
package com.app.adapters.write

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.app.beans.write.DraftNovelCoverBean
import com.app.utils.ImageLoader
import com.ixlefen.authorapp.R

class DraftNovelCoverAdapter(private var list: MutableList<DraftNovelCoverBean>?, private var itemWidth: Int) : RecyclerView.Adapter<DraftNovelCoverAdapter.DraftNovelCoverHolder>() {
    private var listener: CoverClickListener? = null

    inner class DraftNovelCoverHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.item_cover)
        val flagLayout: RelativeLayout = itemView.findViewById(R.id.item_flag)
        val mainLayout: RelativeLayout = itemView.findViewById(R.id.rl_cover_main)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DraftNovelCoverHolder {
        val rootView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_cover_item, null)

        // The height is itemWidth / 3 * 4 in integer arithmetic, dividing first: itemWidth 300
        // gives 400, and itemWidth 100 gives 132.
        val layoutParams = rootView.findViewById<RelativeLayout?>(R.id.rl_cover_main)!!.getLayoutParams()
        layoutParams.width = itemWidth
        layoutParams.height = itemWidth / 3 * 4
        rootView.findViewById<RelativeLayout?>(R.id.rl_cover_main)!!.layoutParams = layoutParams

        return DraftNovelCoverHolder(rootView)
    }

    override fun onBindViewHolder(holder: DraftNovelCoverHolder, position: Int) {
        if (!list.isNullOrEmpty()) {
            ImageLoader.loadImage(list!![position].coverUrl, holder.coverImage)
            holder.flagLayout.visibility =
                if (list!![position].isSelected) View.VISIBLE else View.GONE
            // The flag's visibility and the layout's selected state both follow the same
            // isSelected value.
            holder.mainLayout.isSelected = list!![position].isSelected
            // The adapter never changes isSelected itself, so a new selection only shows after the
            // list is updated and the row is bound again.
            holder.mainLayout.setOnClickListener { v ->
                    if (listener != null) listener!!.onCoverClick(position, list!![position])
                }
        }
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int {
        return if (list != null) list!!.size else 0
    }

    /**
     * The id equals the position, so it changes whenever items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setListener(clickListener: CoverClickListener?) {
        this.listener = clickListener
    }

    interface CoverClickListener {
        fun onCoverClick(position: Int, bean: DraftNovelCoverBean?)
    }
}
