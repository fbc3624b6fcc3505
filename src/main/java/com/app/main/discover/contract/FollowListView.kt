/*
 * View that receives an untyped follow list with its offset, and a follow count.
 */
package com.app.main.discover.contract

import com.app.base.BaseView

interface FollowListView : BaseView<FollowPresenter?> {
    fun showFollowList(list: List<*>, offset: Int)
    fun showFollowCount(count: Int)
}
