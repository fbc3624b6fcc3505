/*
 * Shows a list of stations as RecyclerView rows, each with up to two site boxes, and marks the
 * site whose id matches a chosen value. setSelectedSite writes isSelected flags onto the beans'
 * sites and then rebinds every row. onBindViewHolder reads only those flags to set the check
 * icons, selected states and backgrounds, with different colours in dark mode. A click on either
 * box is passed to the listener with the row position and station bean, and the adapter does not
 * change any selection itself.
 */
package com.app.adapters.write

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.NovelStationNewBean
import com.app.utils.ImageLoader
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.AvatarImage
import com.ixlefen.authorapp.R

/**
 * The list may be null, and then getItemCount reports zero rows, but setSelectedSite and the click
 * handlers dereference it with !! and so need a non-null list.
 */
class NovelStationNewAdapter(private val stations: List<NovelStationNewBean>?, private val context: Context) :
        RecyclerView.Adapter<NovelStationNewAdapter.NovelStationHolder>() {

    private var selectedSite = 0
    fun setSelectedSite(selectedSite: Int) {
        this.selectedSite = selectedSite

        // Only the first two sites of each station are compared, so any further entries keep their
        // old flags. For example, with selectedSite 5 and sites with ids 3 and 5, the flags become
        // false and true.
        for (i in stations!!.indices) {
            val stationBean = stations[i]
            val sites = stationBean.sites
            if (sites.size > 1) {
                sites[0].isSelected = sites[0].site == selectedSite
                sites[1].isSelected = sites[1].site == selectedSite
            } else if (sites.size == 1) {
                sites[0].isSelected = sites[0].site == selectedSite
            }
        }
        // A full refresh is used because a flag can change in any row, not only in a known
        // position.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: NovelStationHolder, position: Int) {
        // Guards binding when the list is null or empty.
        if (stations == null || stations.isEmpty()) return
        if (ViewUtils.isDarkMode()) {
            ViewBackgroundUtils.setRoundBackground(holder.llStation, 0f, 4f, R.color.gray_1, R.color.dark_gray_1)
        } else {
            ViewBackgroundUtils.setRoundBackground(holder.llStation, 0f, 4f, R.color.gray_1, R.color.white)
        }
        val station = stations[position]
        holder.siteDesc.text = station.desc
        holder.siteName.text = station.name
        ImageLoader.display(station.url, holder.avatar, R.drawable.message_item_error)
        // The spacer between the two boxes is shown only when a station has more than one site.
        holder.space.visibility = if (station.sites.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val sites = station.sites
        // With exactly two sites, the first always drives rlSetMan and the second drives rlSetMen,
        // and both boxes are shown whatever their flags.
        if (sites.size == 2) {
            val site1 = sites[0]
            val site2 = sites[1]
            holder.rlSetMan.visibility = View.VISIBLE
            holder.rlSetMen.visibility = View.VISIBLE
            // Each box's selected state and check icon follow its own site's flag, so both can
            // appear checked if both sites carry the same id.
            holder.rlSetMen.isSelected = site2.isSelected
            holder.rlSetMan.isSelected = site1.isSelected
            holder.ivCheckMan.visibility = if (site1.isSelected) View.VISIBLE else View.GONE
            holder.ivCheckMen.visibility = if (site2.isSelected) View.VISIBLE else View.GONE
            // The selected/unselected choice changes both the first float and the first colour
            // passed to the background call, while the last colour stays fixed per box.
            if (ViewUtils.isDarkMode()) {
                ViewBackgroundUtils.setRoundBackground(holder.rlSetMan, if (site1.isSelected) 2f else 1f, 4f,
                        if (site1.isSelected) R.color.brand_1_1 else R.color.tv_color_5, R.color.brand_1_23)
            } else {
                ViewBackgroundUtils.setRoundBackground(holder.rlSetMan, if (site1.isSelected) 2f else 1f, 4f,
                        if (site1.isSelected) R.color.brand_1_1 else R.color.platinum_2_5, R.color.brand_1_23)
            }
            if (ViewUtils.isDarkMode()) {
                ViewBackgroundUtils.setRoundBackground(holder.rlSetMen, if (!site2.isSelected) 1f else 2f, 4f,
                        if (site2.isSelected) R.color.brand_1_1 else R.color.tv_color_5, R.color.error_1_23)
            } else {
                ViewBackgroundUtils.setRoundBackground(holder.rlSetMen, if (!site2.isSelected) 1f else 2f, 4f,
                        if (site2.isSelected) R.color.brand_1_1 else R.color.platinum_2_5, R.color.error_1_23)
            }
        } else if (sites.size == 1) {
            // With one site, freeType picks the box: 1 shows only rlSetMan, 2 shows only rlSetMen,
            // and any other value hides both. Values other than 1 still run the rlSetMen branch.
            val site = sites[0]
            holder.rlSetMan.visibility = if (site.freeType == 1) View.VISIBLE else View.GONE
            holder.rlSetMen.visibility = if (site.freeType == 2) View.VISIBLE else View.GONE
            if (site.freeType == 1) {
                holder.rlSetMan.isSelected = site.isSelected
                // The box that is not used is explicitly deselected so that a recycled row does
                // not keep the state from an earlier station.
                holder.rlSetMen.isSelected = false
                holder.ivCheckMan.visibility = if (site.isSelected) View.VISIBLE else View.GONE
                if (ViewUtils.isDarkMode()) {
                    ViewBackgroundUtils.setRoundBackground(holder.rlSetMan, if (!site.isSelected) 1f else 2f, 4f,
                            if (site.isSelected) R.color.brand_1_1 else R.color.tv_color_5, R.color.brand_1_23)
                } else {
                    ViewBackgroundUtils.setRoundBackground(holder.rlSetMan, if (!site.isSelected) 1f else 2f, 4f,
                            if (site.isSelected) R.color.brand_1_1 else R.color.platinum_2_5, R.color.brand_1_23)
                }
            } else {
                holder.rlSetMan.isSelected = false
                holder.rlSetMen.isSelected = site.isSelected
                holder.ivCheckMen.visibility = if (site.isSelected) View.VISIBLE else View.GONE
                if (ViewUtils.isDarkMode()) {
                    ViewBackgroundUtils.setRoundBackground(holder.rlSetMen, if (!site.isSelected) 1f else 2f, 4f,
                            if (site.isSelected) R.color.brand_1_1 else R.color.tv_color_5, R.color.error_1_23)
                } else {
                    ViewBackgroundUtils.setRoundBackground(holder.rlSetMen, if (!site.isSelected) 1f else 2f, 4f,
                            if (site.isSelected) R.color.brand_1_1 else R.color.platinum_2_5, R.color.error_1_23)
                }
            }
        }

        // Listeners are attached on every bind and capture this bind's position. Both handlers
        // send the same arguments, so the receiver can only tell the boxes apart by the clicked
        // view.
        holder.rlSetMan.setOnClickListener { v -> handleFirstSiteClick(position, v) }
        holder.rlSetMen.setOnClickListener { v -> handleSecondSiteClick(position, v) }

    }

    private fun handleFirstSiteClick(position: Int, v: View) {
        itemClickListener?.onItemClick(v, position, stations!![position])
    }

    private fun handleSecondSiteClick(position: Int, v: View) {
        itemClickListener?.onItemClick(v, position, stations!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelStationHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(
                R.layout.novel_station_select_item, null)
        return NovelStationHolder(rootView)
    }

    override fun getItemCount(): Int {
        return stations?.size ?: 0
    }

    /**
     * Each item's id is its position, so ids move when items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private var itemClickListener: OnSiteClickListener? = null
    fun setOnItemClickListener(itemClickListener: OnSiteClickListener?) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Looks up the row's child views once per inflated row, so binding can reuse them without
     * searching the layout again.
     */
    inner class NovelStationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivCheckMan = itemView.findViewById<ImageView>(R.id.iv_check_man)
        val ivCheckMen = itemView.findViewById<ImageView>(R.id.iv_check_men)
        val siteName = itemView.findViewById<TextView>(R.id.tv_site_name)
        val siteDesc = itemView.findViewById<TextView>(R.id.tv_site_desc)
        val rlSetMan = itemView.findViewById<RelativeLayout>(R.id.rl_set_man)
        val rlSetMen = itemView.findViewById<RelativeLayout>(R.id.rl_set_men)
        val avatar = itemView.findViewById<AvatarImage>(R.id.ai_site)
        val space = itemView.findViewById<View>(R.id.space)
        val llStation = itemView.findViewById<LinearLayout>(R.id.ll_station)
    }

    /**
     * The callback gets the clicked box view, the row position and the station bean. Updating the
     * selection, for example through setSelectedSite, is left to the caller.
     */
    interface OnSiteClickListener {
        fun onItemClick(view: View?, postion: Int, site: NovelStationNewBean?)
    }
}
