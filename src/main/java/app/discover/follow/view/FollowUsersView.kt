/*
 * Actions the follow screen can trigger: paged related-user loading, keyword search and following.
 */
package app.discover.follow.view

import com.app.base.BasePresenter
import com.app.beans.discover.FollowedUser

interface FollowUsersView : BasePresenter {
    /**
     * 获取关联用户信息
     */
    fun loadNextPage()

    fun searchUsers(keywords: String)

    fun followUser(user: FollowedUser)
}
