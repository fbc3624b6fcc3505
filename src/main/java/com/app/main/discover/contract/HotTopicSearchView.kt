/*
 * Screen side of the topic search, receiving a nullable result bean and a network-error flag.
 */
package com.app.main.discover.contract

import com.app.base.BaseView
import com.app.main.discover.networkbean.SearchHotTopicResultBean

interface HotTopicSearchView : BaseView<HotTopicSearchPresenter> {
    fun showNetError(show: Boolean)
 fun showSearchResult(bean: SearchHotTopicResultBean?)
}
