/*
 * Screen contract, typed by BaseView over BookLabelView, that receives the label list and total
 * tag count.
 */
package app.main.booklabel.view

import com.app.base.BaseView
import com.app.beans.main.BookLabelListBean

interface BookLabelPresenter : BaseView<BookLabelView> {
    /**
     * 展示标签列表
     */
    fun showLabels(data : BookLabelListBean?)

    /**
     * 展示标签总个数
     */
    fun showTagCount(tagNum : Int)
}
