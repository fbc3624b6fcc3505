/*
 * Declares presenter calls to load a dynamic config by type and publish content with an image
 * size.
 */
package app.author.contract

import com.app.base.BasePresenter

interface AuthorDynamicPresenter
    : BasePresenter {
    fun fetchDynamicConfig(type: Int)

    fun publishDynamic(
        content: String,
        categoryId: Int,
        imgUrl: String,
        imageWidth: Int,
        imageHeight: Int
    )

}
