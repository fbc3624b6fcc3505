/*
 * BasePresenter contract for diary editing that declares only a title display.
 */
package app.diary.calendar

import com.app.base.BasePresenter

interface DiaryEditView : BasePresenter {
    /**
     * 展示标题
     */
    fun showTitle(title : String)

}
