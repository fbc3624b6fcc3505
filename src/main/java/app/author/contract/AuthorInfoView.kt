/*
 * View callbacks for submit failure, saved info and showing a nullable info map.
 */
package app.author.contract

import com.app.base.BaseView
import java.util.HashMap

interface AuthorInfoView
    : BaseView<AuthorInfoPresenter> {
    fun onFail()

    fun onInfoSaved()

    fun showAuthorInfo(info: HashMap<String, Any>?)
}
