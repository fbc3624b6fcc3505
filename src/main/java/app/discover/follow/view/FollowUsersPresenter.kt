/*
 * Callbacks the follow screen implements, typed by BaseView over FollowUsersView; null data in the
 * two load callbacks signals a failed or empty load.
 */
package app.discover.follow.view

import com.app.base.BaseView
import com.app.beans.discover.DiscoverSearchUserBean
import com.app.beans.discover.FollowedUser
import com.app.beans.discover.RelationUsersBean

interface FollowUsersPresenter : BaseView<FollowUsersView> {
    /**
     * 加载关联作者结果
     */
    fun onRelationUsers(data: RelationUsersBean?)

    /**
     * 搜索作者结果
     */
    fun onSearchResult(data: DiscoverSearchUserBean?)

    /**
     * 关注作者后的回调
     */
    fun onFollowResult(user: FollowedUser)

}
