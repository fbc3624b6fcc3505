/*
 * Declares the book-status operations on top of BasePresenter. They cover status dialogs and
 * popups, status submission, condition checks, URL jumps, and loading and finishing the guide.
 */
package com.app.activity.write.novel.novelBookStatus

import android.app.Activity
import android.widget.LinearLayout
import com.app.base.BasePresenter
import com.app.beans.bookstatusguide.BookStatusGuideBean
import com.app.beans.write.Novel
import com.app.view.LoadingPopupWindow

interface NovelBookStatusView : BasePresenter {
    fun showStatusDialog(activity: Activity?)

    fun openNovelStatus(novel: Novel?, activity: Activity?)

    fun showStatusPopup(
        novel: Novel?, activity: Activity?,
        mNovelShowStatusDialog: LoadingPopupWindow?,
        mNovelStatusView: LinearLayout?,
        statusType: Int,
        reason: String
    )

    fun jumpToUrl(url: String?, activity: Activity?)

    fun dismissDialog()

    /**
     * Takes a reason plus three integer codes, type, status and tag, along with the novel, the
     * activity and the popup views.
     */
    fun submitStatus(
        novel: Novel?, activity: Activity?,
        mNovelShowStatusDialog: LoadingPopupWindow?,
        mNovelStatusView: LinearLayout?,
        reason: String?,
        type: Int,
        status: Int,
        tag: Int
    )

    fun checkBookStatus(activity: Activity?, novel: Novel?)

    fun showStatusTip(novel: Novel?, activity: Activity?, mShowStatusPopupWindow: LoadingPopupWindow?, mNovelStatusView: LinearLayout?, i: Int)

    fun finishGuide(activity: Activity?)

    /**
     * Receives the guide activity itself, not a plain Activity, together with the novel and the
     * guide bean.
     */
    fun onGuideLoaded(
        novelBookStatusGuideActivity: NovelBookStatusGuideActivity?,
        novel: Novel?,
        bean: BookStatusGuideBean?
    )

    fun updateNovelStatus(novel: Novel?)

    /**
     * This is the only member here that returns a value: a Boolean for the given activity, novel
     * and tag.
     */
    fun checkCondition(activity: Activity?, novel: Novel?, tag: Int): Boolean
}
