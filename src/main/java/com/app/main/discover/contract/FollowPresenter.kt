/*
 * Follow by model with list position and layout name, or follow and unfollow by id. Only unfollow
 * requires a non-null id.
 */
package com.app.main.discover.contract

import com.app.base.BasePresenter
import com.app.beans.me.FollowModel

interface FollowPresenter : BasePresenter {
    fun followUser(model: FollowModel?, position: Int, layout: String?)
    fun followUserById(id: String?)
    fun unfollowUserById(id : String )
}
