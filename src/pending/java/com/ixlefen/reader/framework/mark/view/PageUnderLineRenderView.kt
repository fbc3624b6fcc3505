/*
 * Draws the underline rectangles the controller holds for the current page, above sibling views.
 * Each onDraw rebuilds render data from the controller's per-page map. In highlight mode it stores
 * that data as the shown highlight, otherwise as pending data, and hands the rects to the
 * selection context to paint. Drawing needs a selection context, and nothing new is built unless
 * the controller and current page are also set.
 */
package com.ixlefen.reader.framework.mark.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.ixlefen.reader.framework.controller.PageUnderLineController
import highlight.HighlightRenderInfo
import highlight.UnderlineRect
import settings.PageInfo
import selection.SelectionContext
import util.RectUtils
import java.util.ArrayList

/**
 * 划线渲染可绘制View
 */
class PageUnderLineRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var pageUnderLineController : PageUnderLineController ?= null

    private var curPageInfo: PageInfo<*> ?= null

    private var selectionContext : SelectionContext ?= null

    private var highlightRenderInfo: HighlightRenderInfo?= null

    private var pendingRenderInfo: HighlightRenderInfo?= null

    /**
     * Reused buffer that drawRects clears and refills on each call, so it only holds the rects of
     * the most recent draw.
     */
    private val rects = ArrayList<UnderlineRect>()

    private val paint: Paint = TextPaint().apply {
        isAntiAlias = true
    }

    /**
     * Empties the shown highlight's rects and redraws; pending data is left untouched.
     */
    private val clearRectsRunnable = Runnable {
        clearRenderList()
    }

    private val bringToFrontRunnable = Runnable {
        // 覆盖在最上层
        parent?.bringChildToFront(this)
        // Invalidate after reordering so the view is redrawn at its new place in the child order.
        invalidate()
    }

    private fun clearRenderList() {
        highlightRenderInfo?.let {
            it.getRects()?.clear()
        }
        invalidate()
    }

    /**
     *  刷新渲染内容的显示
     */
    private fun refreshRenderData() {
        // Empties the previous highlight's list first; if the lookup below finds no entry, that
        // empty info stays, so no stale highlight is drawn.
        highlightRenderInfo?.let {
            it.getRects()?.clear()
        }
        pageUnderLineController?.let { pageUnderLineController ->
            curPageInfo?.let { curPageModel ->
                val underlineRectList = pageUnderLineController.getUnderlineRectMap()[curPageModel]
                val highlightRenderInfo = HighlightRenderInfo(
                    curPageModel,
                    (underlineRectList as List<UnderlineRect>? ?: return).toMutableList(),
                    pageUnderLineController.getRenderData()
                )
                // Only one slot is replaced per draw; e.g. in highlight mode pendingRenderInfo
                // keeps whatever was built earlier.
                if (pageUnderLineController.isHighlightMode()){
                    this.highlightRenderInfo = highlightRenderInfo
                } else {
                    this.pendingRenderInfo = highlightRenderInfo
                }
            }
        }
    }

    fun setCurPageInfo(curPageInfo: PageInfo<*>?) {
        this.curPageInfo = curPageInfo
        invalidate()
    }

    fun setPageUnderLineControl(controller : PageUnderLineController?) {
        this.pageUnderLineController = controller
    }

    fun setSelectionContext(selectionContext : SelectionContext?) {
        this.selectionContext = selectionContext
    }

    fun runClearRectsTask() {
        // Runs synchronously on the calling thread rather than being posted.
        clearRectsRunnable.run()
    }

    fun runBringToFrontTask() {
        bringToFrontRunnable.run()
    }

    fun drawRects(canvas: Canvas, rectList: List<UnderlineRect>?, drawData: Any?) {
        rectList ?: return
        // Save/restore keeps canvas state changed by drawUnderline from leaking into later
        // drawing.
        canvas.save()
        rects.clear()
        RectUtils.collectRects(rectList, rects)
        selectionContext?.drawUnderline(canvas, rects, drawData)
        canvas.restore()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any posts of these runnables still queued on this view so they do not run after
        // detach.
        removeCallbacks(clearRectsRunnable)
        removeCallbacks(bringToFrontRunnable)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        selectionContext ?: return
        canvas ?: return
        // Rebuilt on every draw, so controller changes show on the next invalidate.
        refreshRenderData()
        // 渲染已有高亮数据
        highlightRenderInfo?.let {
            if (it.getRects().isNotEmpty()) {
                drawRects(canvas, it.getRects(), it.getRenderData())
            }
        }
        // 渲染待新增高亮数据
        pendingRenderInfo?.let {
            // Pending data is drawn only when it was built for the same PageInfo object as the
            // current page (identity, not equality). Data from any other page stays hidden.
            if (it.getPageInfo() === curPageInfo && it.getRects().isNotEmpty()) {
                drawRects(canvas, it.getRects(), it.getRenderData())
            }
        }
    }

}
