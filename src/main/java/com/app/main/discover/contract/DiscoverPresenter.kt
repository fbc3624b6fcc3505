/*
 * Presenter operations for loading tabs, loading the feed list and a feed-error path.
 */
package com.app.main.discover.contract

import com.app.base.BasePresenter

interface DiscoverPresenter : BasePresenter {
    fun loadTabs()
    fun loadFeedList()
    fun loadFeedError()
}
