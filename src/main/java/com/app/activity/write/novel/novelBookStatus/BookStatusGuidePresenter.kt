/*
 * Adds two callbacks, a guide bean with a book status or an error message, to
 * BaseView<NovelBookStatusView>.
 */
package com.app.activity.write.novel.novelBookStatus

import com.app.base.BaseView
import com.app.beans.bookstatusguide.BookStatusGuideBean

interface BookStatusGuidePresenter : BaseView<NovelBookStatusView> {

    fun showGuideBean(bean: BookStatusGuideBean?, bookStatus: Int)
    fun showError(message: String)

}
