/*
 * Share-screen contract, parameterised by DiaryShareView, for sharing a diary by ID and content.
 */
package app.diary.calendar

import com.app.base.BaseView

interface DiarySharePresenter : BaseView<DiaryShareView> {
    /**
     * 分享日记
     */
    fun shareDiary(diaryId : String,diaryContent:String)
}
