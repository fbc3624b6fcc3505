/*
 * Wraps a RecyclerView inside an AuthorCustomRefresh and an empty view, all inflated from one
 * layout, and turns gestures into refresh and load-more callbacks. A pull on the refresh layout
 * turns on its loading state and calls onEventListener.refresh. The touch listener records whether
 * the finger last moved down. When scrolling settles, the scroll listener calls
 * onNoCircleRefreshListener.refresh if the list is at its top after a downward move; otherwise it
 * calls loadMore on both listeners if the last item is visible. Every scroll frame reports an
 * estimated vertical offset to the function given by setFetchScrollYFun, so that function must be
 * set before the list can scroll.
 */
package com.app.view.customview.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.view.customview.utils.LinearLayoutManagerWithAccurateOffset
import com.app.view.customview.viewgroup.AuthorCustomRefresh
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

class NewRefreshAndLoadMoreView(mContext: Context, attrs: AttributeSet?) : FrameLayout(mContext, attrs) {
    /**
     * refresh is called from the refresh layout's pull gesture; loadMore is called when scrolling
     * settles with the last item visible.
     */
    interface OnEventListener {
        fun refresh()
        fun loadMore()
    }

    /**
     * Written only by handleTouch, from ACTION_DOWN and ACTION_MOVE; isMovingDown is never reset,
     * so the idle check reads the direction of the last move seen.
     */
    private var lastTouchY: Float = 0f
    private var isMovingDown: Boolean = false

    /**
     * Unlike OnEventListener, refresh here is driven by the scroll-state check at the top of the
     * list, not by the pull gesture.
     */
    interface OnNoCircleRefreshListener {
        fun refresh()
        fun loadMore()
    }
    /**
     * Overwritten on every onScrolled call, so it holds only the latest frame's delta, not a
     * running total.
     */
    var mDy: Int = 0
    var mACR: AuthorCustomRefresh
    val emptyView: DefaultEmptyView
    var onEventListener: OnEventListener? = null
    var onNoCircleRefreshListener: OnNoCircleRefreshListener? = null
    val recyclerView: RecyclerView
    /**
     * lateinit: if onScrolled runs before setFetchScrollYFun, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFetchScrollYFun: (Int) -> Unit
    private var enableLoadMore: Boolean = true
    init {
        View.inflate(mContext, R.layout.view_refresh_and_loadmore_new, this)
        mACR = findViewById<AuthorCustomRefresh>(R.id.acr_refresh_layout)
        emptyView = findViewById<DefaultEmptyView>(R.id.empty_view)
        mACR.setOnRefreshListener(object : AuthorCustomRefresh.OnRefreshListener {
            override fun onRefresh() {
                // With no onEventListener, the pull does nothing here, and the loading state is
                // not switched on by this code.
                if (onEventListener != null) {

                    setRefreshLoading(true)
                    onEventListener!!.refresh()
                }
            }

        })

        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        // onScrollStateChanged and getScollYDistance cast to LinearLayoutManager, so any
        // replacement passed to setLayoutManager must be one or a subclass of it.
        recyclerView.layoutManager =
            LinearLayoutManagerWithAccurateOffset(mContext)

        // handleTouch returns false, so the RecyclerView still receives the event and scrolls
        // normally.
        recyclerView.setOnTouchListener { v, event ->
            // 处理触摸事件以判断手势的方向
            handleTouch(v, event)

        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager!!
                val visibleItemCount = layoutManager.getChildCount()
                val totalItemCount = layoutManager.getItemCount()
                // Cleared on every state change, so it stays true only when the top-of-list branch
                // below sets it.
                mACR.setIsNeedRefresh(false)

                setScroll(newState != RecyclerView.SCROLL_STATE_IDLE)
                // Example: the finger drags downward while the list is already at item 0 and
                // scrolling stops; canScrollVertically(-1) is false and isMovingDown is true, so
                // refresh fires.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE && isMovingDown) {
                    mACR.setIsNeedRefresh(true)
                    onNoCircleRefreshListener?.refresh()
                } else if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= totalItemCount - 1
                    && enableLoadMore
                ) {
                    // This can fire again on each later idle state while the last item stays
                    // visible; it is gated only by enableLoadMore.
                    onEventListener?.loadMore()
                    onNoCircleRefreshListener?.loadMore()


                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                mDy =dy

                // Called every frame with the estimate from getScollYDistance, not with the dy
                // delta.
                mFetchScrollYFun.invoke(getScollYDistance())
            }

        })


    }

    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // 判断手势的方向
                val currentY = event.y
                // Compares only consecutive MOVE samples, so a small reverse jitter at the end
                // flips the result.
                isMovingDown = currentY > lastTouchY
                lastTouchY = currentY
            }
        }
        return false
    }

    fun setFetchScrollYFun(fetchScrollYFun: (Int) -> Unit) {
        mFetchScrollYFun = fetchScrollYFun
    }

    //获取RecyclerView当前y的偏移量
    fun getScollYDistance(): Int {
        // The result assumes every item is as tall as the first visible one. Example: position 3,
        // height 200, top -50 gives 3*200+50 = 650. On an empty list, findViewByPosition finds no
        // view, so the method returns 0.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisiableChildView = layoutManager.findViewByPosition(position) ?: return 0
        val itemHeight = firstVisiableChildView.getHeight()
        return position * itemHeight - firstVisiableChildView.getTop()
    }
    fun setScroll(scrolling: Boolean){

    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerView.adapter = adapter
    }

    fun setEmptyText(emptyText: String?) {
        // A null or empty value leaves the previous button text unchanged.
        if (!TextUtils.isEmpty(emptyText))
            emptyView.setErrorButtonText(emptyText)
    }

    fun setEnableLoadMore(isEnableLoadMore: Boolean) {
        enableLoadMore = isEnableLoadMore
    }

    //当前允许刷新显示刷新
    fun setIsNeedRefresh(isNeedRefresh: Boolean) {
        mACR.setIsNeedRefresh(isNeedRefresh)
    }

    fun setItemDecoration(decor: RecyclerView.ItemDecoration?) {
        // A null decor throws at the !!; each call adds another decoration rather than replacing
        // the last one.
        recyclerView.addItemDecoration(decor!!)
    }

    fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        recyclerView.layoutManager = layout
    }

    //刷新状态
    fun setRefreshLoading(isLoading: Boolean) {
        // Also called from the pull handler before onEventListener.refresh, so callers switch it
        // off when their data arrives.
        mACR.setRefreshing(isLoading)
    }




}
