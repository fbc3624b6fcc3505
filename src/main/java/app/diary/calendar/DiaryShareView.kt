/*
 * BasePresenter contract that hands a share title, content, image and link over for display.
 */
package app.diary.calendar

import com.app.base.BasePresenter

interface DiaryShareView : BasePresenter {
    /**
     * 展示分享信息
     */
    fun showShareInfo(title : String, content : String, imgUrl : String, sharedUrl : String)
}
