/*
 * Shows followed users as sticky-header sections, with one footer row after them for loading or
 * end state. Items are appended through addStick, and each row binds its user to an
 * AtAuthorStickViewHolder. A section header appears wherever an item's label differs from the one
 * before it. The footer holder is built once in init and reused, and the setFooter methods switch
 * its parts on and off.
 */
package com.app.author.atauthor.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.follow.FollowedUserItem
import app.discover.follow.view.FollowUsersView
import com.app.author.atauthor.viewholder.AtAuthorStickViewHolder
import com.app.main.discover.viewholder.DefaultViewHolderFooter
import com.app.utils.DensityUtils
import com.app.view.customview.view.stick.BaseStickRecyclerAdapter
import com.ixlefen.authorapp.R

class AtAuthorDiaplayAdapter(
        private val context: Activity,
        private var listener: FollowUsersView?
) : BaseStickRecyclerAdapter() {

    /**
     * Items in display order. Items that share a label must be adjacent, or a new section starts
     * each time the label changes back.
     */
    private var stickList: ArrayList<FollowedUserItem> = ArrayList()

    private var footer: DefaultViewHolderFooter? = null

    /**
     * The footer starts fully hidden with 16dp of top padding, and this single instance is
     * returned for every footer request.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_custom_bottom_progressbar_new, null)
        footer = DefaultViewHolderFooter(view)
        footer?.let {
            it.setBottomProgressLayoutVisible(false)
            it.setContainerVisible(false)
            it.setContainerPadding(0, DensityUtils.dpToPx(context, 16), 0, 0)
        }
    }

    /**
     * View types are the enum ordinals: NORMAL is 0 and FOOTER is 1.
     */
    private enum class View_Type(type: Int){
        NORMAL(2),
        FOOTER(1)
    }

    override fun getSectionName(position: Int): String {
        return if (getItemViewType(position) == View_Type.NORMAL.ordinal) {
            stickList[position].label
        } else {
            // The footer position takes the last item's label, so it joins the final section and
            // is never a header.
            stickList[stickList.size - 1].label
        }
    }

    override fun isSectionHeader(position: Int): Boolean {
        return position == 0 || getSectionName(position) != getSectionName(position - 1)
    }

    /**
     * The footer sits at index size, so with three users, positions 0 to 2 are NORMAL and 3 is
     * FOOTER.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == stickList.size) {
            View_Type.FOOTER.ordinal
        }else{
            View_Type.NORMAL.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == View_Type.NORMAL.ordinal && holder is AtAuthorStickViewHolder) {
            holder.bindBean(stickList[position].user)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == View_Type.NORMAL.ordinal) {
            val view = LayoutInflater.from(context).inflate(R.layout.rv_item_stick, null)
            AtAuthorStickViewHolder(context, view,listener)
        }else{
            footer!!
        }
    }

    /**
     * An empty list gets no footer row and so shows nothing. Otherwise there is one extra slot, so
     * three users give a count of four.
     */
    override fun getItemCount(): Int {
        return if (stickList.isEmpty()){
            0
        }else {
            stickList.size + 1
        }
    }

    /**
     * This does not notify the adapter, so the caller must refresh it after adding.
     */
    fun addStick(stickBean: FollowedUserItem) {
        stickList.add(stickBean)
    }

    fun getStickCount(): Int {
        return stickList.size
    }

    fun setFooterVisible(type: Boolean) {
        footer?.setContainerVisible(type)
    }

    fun setFooterEnd(type: Boolean) {
        footer?.setLoadingLayoutVisible(type)
    }

    fun setFooterLoading(isLoading: Boolean) {
        footer?.setBottomProgressLayoutVisible(isLoading)
    }
}
