/*
 * Routes touches inside an ad container so that small touches reach its children as clicks, while
 * a drag past a small threshold is handed to page flipping. ACTION_DOWN records the start point.
 * On ACTION_MOVE, once either axis moves more than clickDistance, it turns on interception on the
 * bookReader's chapterContent and returns false without dispatching to children. ACTION_UP and
 * ACTION_CANCEL turn interception off again. onInterceptTouchEvent and onTouchEvent only log the
 * default results.
 */
package com.ixlefen.reader.framework.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import bookreader.BookReader
import com.app.utils.DensityUtils
import app.reporter.log.Logger2
import kotlin.math.abs

/**
 * 广告layout
 */
class AdLinerLayout(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    /**
     * While this is null, setFlipViewIntercept does nothing, so drags are never handed over.
     */
    var bookReader: BookReader? = null
    /**
     * Drag threshold in pixels for 2dp, e.g. 6px at density 3.
     */
    private var clickDistance = DensityUtils.dpToPx(context, 2f)
    /**
     * Set on ACTION_DOWN and read with !! on ACTION_MOVE, so a move must follow a down seen by
     * this view.
     */
    private var downX: Float?=null
    private var downY: Float?=null

    companion object


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val distanceX = abs(ev.x - downX!!)
                val distanceY = abs(ev.y - downY!!)
                Logger2.debug("AdLinerLayout", "ev.x:${ev.x},downX:${downX}")
                Logger2.debug("AdLinerLayout", "ev.y:${ev.y},downY:${downY}")
                Logger2.debug(
                    "AdLinerLayout",
                    "distanceX:$distanceX,distanceY:${distanceY},clickDistance:$clickDistance"
                )
                // 移动超过点击阈值时交给翻页处理
                if (distanceX > clickDistance || distanceY > clickDistance) {
                    // Example: with a 6px threshold, a 7px horizontal move hands the gesture to
                    // page flipping, while a 5px move still dispatches to the children.
                    setFlipViewIntercept(true)
                    Logger2.debug("AdLinerLayout", "dispatchTouchEvent,ev:${ev.action},return false")
                    return false
                }
            }
            // Turning interception off on cancel and up keeps the next gesture from starting as a
            // page flip.
            MotionEvent.ACTION_CANCEL -> {
                setFlipViewIntercept(false)
            }
            MotionEvent.ACTION_UP -> {
                setFlipViewIntercept(false)
            }
        }
        // Down, up, cancel and small moves all reach the default dispatch.
        val disPatchTouchEvent = super.dispatchTouchEvent(ev)
        Logger2.debug("AdLinerLayout", "dispatchTouchEvent,ev:${ev.action},result:$disPatchTouchEvent")
        return disPatchTouchEvent
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val interceptTouchEvent = super.onInterceptTouchEvent(ev)
        Logger2.info("AdLinerLayout", "onInterceptTouchEvent,ev:${ev?.action},result:$interceptTouchEvent")
        return interceptTouchEvent
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val touchEvent = super.onTouchEvent(event)
        Logger2.debug("AdLinerLayout", "onTouchEvent,ev:${event?.action},result:$touchEvent")
        return touchEvent
    }

    /**
     * The safe calls make this a no-op while bookReader or its chapterContent is null.
     */
    private fun setFlipViewIntercept(isNeedIntercept: Boolean) {
        bookReader?.chapterContent?.run {
            setIntercept(isNeedIntercept)
        }
    }


}
