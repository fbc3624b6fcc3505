/*
 * Screen-side contract for diary editing, parameterised by DiaryEditView.
 */
package app.diary.calendar

import com.app.base.BaseView

interface DiaryEditPresenter : BaseView<DiaryEditView> {
    /**
     * 保存日记
     */
    fun saveDiary()
}
