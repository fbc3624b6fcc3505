package com.app.main.discover.base

import androidx.recyclerview.widget.RecyclerView

import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverFeedContentBean
import com.app.main.discover.viewholder.DefaultViewHolderFooter

/**
 * Footer and feed-content setters depend on state injected after construction.
 */
abstract class BaseDiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var footerHolder: DefaultViewHolderFooter? = null

    private var feedContent: DiscoverFeedContentBean? = null

    fun setFooterHolder(holder: DefaultViewHolderFooter) {
        footerHolder = holder
    }

    /**
     * Every footer call is a no-op until setFooterHolder has been called.
     */
    fun setFooterLoading(show: Boolean) {
        footerHolder?.setLoadingLayoutVisible(show)
    }

    fun setFooterEmpty(show: Boolean) {
        footerHolder?.setBottomProgressLayoutVisible(show)
    }

    fun setFooterError(show: Boolean) {
        footerHolder?.setProgressBarVisible(show)
    }

    /**
     * Empty by default; subclasses override it to react to footer visibility.
     */
    open fun onFooterChanged(show: Boolean) {

    }

    fun setFooterEnabled(enabled: Boolean) {
        footerHolder?.setContainerVisible(enabled)
    }

    fun setFeedContent(feedContent: DiscoverFeedContentBean?) {
        this.feedContent = feedContent
    }

    /**
     * Requires a non-null setFeedContent call first, otherwise this throws.
     */
    fun setLineLimit(limit: Int) {
        feedContent!!.lineLimit = limit
    }

    fun setTurnAdoptLimit(limit: Int) {
        feedContent!!.turnAdoptContentLimit = limit
    }

    abstract fun setBanners(banners: ArrayList<Banner>?)
}
