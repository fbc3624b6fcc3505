/*
 * Searches topics for a possibly null keyword and a page number.
 */
package com.app.main.discover.contract

import com.app.base.BasePresenter

interface HotTopicSearchPresenter : BasePresenter {
    fun searchHotTopics(keyword: String?, pageIndex: Int)
}
