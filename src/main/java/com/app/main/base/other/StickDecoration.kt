/*
 * Draws sticky section headers for a RecyclerView whose adapter is a BaseStickRecyclerAdapter;
 * with any other adapter each callback only runs its default. getItemOffsets reserves a
 * stickHeight band above each section-header item. onDraw paints the section name into that band
 * beneath the items. onDrawOver pins the current section's band at the top padding and pushes it
 * up as the next header arrives. All three share stickHeight, the two paints and the reused
 * textBounds.
 */
package com.app.main.base.other

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.view.customview.view.stick.BaseStickRecyclerAdapter
import com.app.application.App
import com.ixlefen.authorapp.R
import com.app.utils.DensityUtils

class StickDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val stickHeight: Int // 吸附View高度
    private val bgPaint: Paint // 吸附View 背景笔刷
    private val textPaint: Paint // 吸附View 文字笔刷
    private val textBounds: Rect // 文字边界 复用旧对象减少内存损耗
    /**
     * Halves the usual dp conversion and truncates the result, so 100 dp at density 3 gives 150
     * px.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density * 0.5f).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter
            val itemPosition = parent.getChildLayoutPosition(view) // View 角标
            // A view with no layout position (-1) keeps the zero offsets set by super.
            if (itemPosition < 0) {
                return
            }
            if (adapter.isSectionHeader(itemPosition)) {
                outRect.set(0, stickHeight, 0, 0)
            } else {
                // Items that are not headers get a fixed 4 px gap, not a density-scaled one.
                outRect.set(0, 4, 0, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter
            val childCount = parent.childCount //获取可见范围内的总View
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            // 显示区域内的View 重复绘制
            for (i in 0 until childCount) {
                val view = parent.getChildAt(i) // 获取 View
                val position = parent.getChildLayoutPosition(view) // View 角标
                // A child without a layout position is skipped; the remaining children are still drawn.
                if (position < 0) {
                    continue
                }
                if (adapter.isSectionHeader(position)) {
                    // The band is drawn here only when it lies fully below the top padding. Bands
                    // partly scrolled past the top are left to the pinned band drawn in
                    // onDrawOver.
                    if (view.top - stickHeight - parent.paddingTop >= 0) {
                        c.drawRect(left.toFloat(), (view.top - stickHeight).toFloat(), right.toFloat(), view.top.toFloat(), bgPaint)

                        //绘制文字带布局居中偏移
                        val stickText = adapter.getSectionName(position) // 吸附文本
                        textPaint.getTextBounds(stickText, 0, stickText.length, textBounds)
                        // Text starts 20 dp from the left. The baseline is the band's centre plus
                        // half the text height plus 4 dp: with top 300, stickHeight 150 and text
                        // height 40, that is 300-75+20 = 245, plus 4 dp.
                        c.drawText(stickText, (left + DensityUtils.dip2px(App.getInstance(),20)).toFloat(), (view.top - stickHeight / 2 + textBounds.height() / 2).toFloat() + DensityUtils.dip2px(App.getInstance(),4), textPaint)
                    } else {
                        if (view.top - parent.paddingTop >= 0) {
                            // 走到这里说明View衔接 无需处理
                        }
                    }
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter
            // The layout manager must be a non-null LinearLayoutManager, or this cast or the !!
            // throws.
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            val position = layoutManager!!.findFirstVisibleItemPosition() // 获取首个可见View 角标
            if (position < 0) {
                return
            }
            val viewHolder = parent.findViewHolderForAdapterPosition(position) ?: return
            val view = viewHolder.itemView
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val top = parent.paddingTop // 顶部 padding
            // When the next item is a header, the band shrinks to the first visible view's bottom
            // minus the top padding, capped at stickHeight. With stickHeight 150 and 60 px
            // visible, the band is 60 px tall and the text moves up with it.
            if (adapter.isSectionHeader(position + 1)) {
                val bottom = Math.min(stickHeight, view.bottom - parent.paddingTop)
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + bottom).toFloat(), bgPaint)
                // Uses the section name of the first visible position, whether or not that item is
                // itself a header.
                val stickText = adapter.getSectionName(position) // 吸附文本 当前显示最顶部的文本
                textPaint.getTextBounds(stickText, 0, stickText.length, textBounds)
                c.drawText(stickText, (left + DensityUtils.dip2px(App.getInstance(),20)).toFloat(), (top + bottom - stickHeight / 2 + textBounds.height() / 2).toFloat() + DensityUtils.dip2px(App.getInstance(),4), textPaint)
            } else {
                // This is the full-height band fixed at the top padding. onDrawOver runs after the
                // children are drawn, so it covers the items scrolling beneath it.
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + stickHeight).toFloat(), bgPaint)
                val stickText = adapter.getSectionName(position)
                textPaint.getTextBounds(stickText, 0, stickText.length, textBounds)
                c.drawText(stickText, (left + DensityUtils.dip2px(App.getInstance(),20)).toFloat(), (top + stickHeight / 2 + textBounds.height() / 2).toFloat() + DensityUtils.dip2px(App.getInstance(),4), textPaint)
            }
        }
    }

    /**
     * The text size comes from DensityUtils through the App instance rather than the given
     * context. textBounds is created once and reused by every draw pass.
     */
    init {
        stickHeight = dpToPx(context, 100f)
        bgPaint = Paint()
        bgPaint.color = context.resources.getColor(R.color.gray_1)
        textPaint = Paint()
        textPaint.textSize = DensityUtils.dip2px(App.getInstance(), 14).toFloat()
        textPaint.color = context.resources.getColor(R.color.gray_4_5)
        textBounds = Rect()
    }
}
