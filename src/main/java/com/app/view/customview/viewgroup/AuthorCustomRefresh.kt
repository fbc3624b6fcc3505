/*
 * Pull-to-refresh container that passes each pull to one OnRefreshListener, and pulling can be
 * switched off. setRefreshing(true) starts a refresh after 150 ms. setRefreshing(false) hides the
 * header's progress bar at once and completes the refresh 1000 ms later.
 */
package com.app.view.customview.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.PtrHandler

class AuthorCustomRefresh(context: Context, attrs: AttributeSet) :
    PtrClassicFrameLayout(context, attrs) {

    //是否需要拉动
    private var isNeedRefresh = true

    private var refreshListener: OnRefreshListener? = null

    init {
        // A higher resistance makes the content move less than the finger does during a pull.
        setResistance(3.0f)


        setPtrHandler(object : PtrHandler {

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?
            ): Boolean {
                // When this is false, a pull gesture never begins a refresh.
                return isNeedRefresh
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // With no listener set, the header still enters the refreshing state, but nothing
                // loads until setRefreshing(false) is called.
                refreshListener?.onRefresh()
            }

        })

    }

    fun setIsNeedRefresh(isNeedRefresh: Boolean) {
        this.isNeedRefresh = isNeedRefresh
    }

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    /**
     * 开始刷新时延迟触发；结束时先隐藏进度条，再延迟完成刷新。
     */
    fun setRefreshing(isRefreshing: Boolean) {
        if (isRefreshing) {
            postDelayed({
                super.autoRefresh(isRefreshing)
            }, 150)
        } else {
            super.getHeader().setProgressBarVisibility(false)
            // The progress bar is hidden first, so for one second the header stays open without a
            // spinner.
            postDelayed({
                refreshComplete()
            }, 1000)
        }

    }

    interface OnRefreshListener {
        fun onRefresh()
    }
}
