/*
 * BasePresenter contract for a book's labels: load the list by cbid and submit tags.
 */
package app.main.booklabel.view

import com.app.base.BasePresenter
import com.app.beans.main.BookTag

interface BookLabelView : BasePresenter {
    /**
     * 加载标签列表
     */
    fun loadLabels(cbid: String)
    /**
     * 添加标签
     */
    fun loadTags(cbid: String,list : ArrayList<BookTag>)
}
