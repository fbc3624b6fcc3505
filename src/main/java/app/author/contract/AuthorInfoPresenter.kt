/*
 * Declares presenter calls to load author info and submit two strings.
 */
package app.author.contract

import com.app.base.BasePresenter

interface AuthorInfoPresenter
    : BasePresenter {
    fun loadAuthorInfo()

    fun submitAuthorInfo(
        posters: String,
        info: String
    )

}
