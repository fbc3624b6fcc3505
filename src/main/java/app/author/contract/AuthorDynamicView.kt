/*
 * View callbacks for publish success, publish failure and showing a nullable dynamic config.
 */
package app.author.contract

import com.app.base.BaseView
import com.app.beans.AuthorDynamicConfigBean

interface AuthorDynamicView
    : BaseView<AuthorDynamicPresenter> {
    fun onSuccess()

    fun onFail()

    fun showDynamicConfig(dynamic: AuthorDynamicConfigBean?)

}
