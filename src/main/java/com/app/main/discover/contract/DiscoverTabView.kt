/*
 * View contract bound to DiscoverPresenter. It receives a possibly null tab list and a has-new
 * model.
 */
package com.app.main.discover.contract

import com.app.base.BaseView
import com.app.beans.discover.DiscoverHasNewModel
import com.app.beans.discover.DiscoverTabListBean

interface DiscoverTabView : BaseView<DiscoverPresenter> {
    fun showTabList(discoverTabListBean: DiscoverTabListBean?)

    fun showHasNewTip(discoverHasNewModel: DiscoverHasNewModel)
}
