/*
 * Draws section header bars for a RecyclerView whose adapter is a BaseStickRecyclerAdapter, and
 * keeps the current section's bar pinned at the top. getItemOffsets reserves stickHeight pixels
 * above each header item and 4 px above other items. onDraw paints a white bar with the section
 * name into each reserved gap that lies fully below the top padding. onDrawOver then paints the
 * pinned bar over the children, shrinking it when the next item is a header. One background Paint,
 * one text Paint and one scratch Rect are shared by all three passes.
 */
package com.app.author.common.stick

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.utils.DensityUtils
import com.app.view.customview.view.stick.BaseStickRecyclerAdapter
import com.ixlefen.authorapp.R

/**
 * The context is used only to read the display density for stickHeight; text size and colour come
 * from App.getInstance().
 */
class StickDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * 悬浮栏高度
     */
    private val stickHeight: Int
    private val bgPaint: Paint
    private val textPaint: Paint
    private val textBounds: Rect
    /**
     * Scales dp by display density and then by half, so at density 3.0 the 100 dp from init
     * becomes 100 × 3 × 0.5 = 150 px; toInt truncates any fraction.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale * 0.5f).toInt()
    }

    /**
     * Header rows get a top inset of stickHeight, which is the gap onDraw fills; other rows get 4
     * px. With any other adapter type the offsets stay as super set them.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter?
            val pos = parent.getChildLayoutPosition(view)
            if (pos < 0) {
                return
            }
            if (adapter!!.isSectionHeader(pos)) {
                // Kotlin's index-set on Rect calls set(left, top, right, bottom), so this is
                // Rect.set(0, stickHeight, 0, 0).
                outRect[0, stickHeight, 0] = 0
            } else {
                outRect[0, 4, 0] = 0
            }
        }
    }

    /**
     * Runs before the children are drawn, so these bars fill the item gaps without covering item
     * content.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter?
            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            if (childCount <= 0) {
                return
            }
            for (index in 0 until childCount) {
                val view = parent.getChildAt(index)
                val position = parent.getChildLayoutPosition(view)
                // A child without a layout position is skipped; later children still get their bar.
                if (position < 0) {
                    continue
                }
                // A bar is drawn only if its whole height fits below the top padding; a header
                // closer to the top than stickHeight is covered by onDrawOver's pinned bar
                // instead.
                if (adapter!!.isSectionHeader(position)
                    && view.top - stickHeight - parent.paddingTop >= 0
                ) {
                    c.drawRect(
                        left.toFloat(),
                        view.top.toFloat() - stickHeight,
                        right.toFloat(),
                        view.top.toFloat(),
                        bgPaint
                    )
                    val title = adapter.getSectionName(position)
                    textPaint.getTextBounds(
                        title, 0, title.length,
                        textBounds
                    )
                    // Text starts 20 dp right of the left padding. The baseline is the bar's
                    // middle plus half the measured text height plus 4 dp: with stickHeight 150
                    // and text height 30 it is view.top − 75 + 15 + 4 dp. stickHeight / 2 is
                    // integer division.
                    c.drawText(
                        title,
                        left + DensityUtils.dpToPx(App.getInstance(), 20).toFloat(),
                        view.top - stickHeight / 2 + textBounds.height() / 2 + DensityUtils.dpToPx(
                            App.getInstance(),
                            4
                        ).toFloat(),
                        textPaint
                    )
                } else if (view.top > parent.paddingTop) {
                }
            }
        }
    }

    /**
     * Runs after the children, so the pinned bar covers whatever item is scrolled under the top
     * padding. It needs a LinearLayoutManager, because the cast fails with any other type.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.adapter is BaseStickRecyclerAdapter) {
            val adapter = parent.adapter as BaseStickRecyclerAdapter?
            val layoutManager = parent.layoutManager as LinearLayoutManager?
            //获取第一个可见
            val firstVisibleItemPosition = layoutManager!!.findFirstVisibleItemPosition()
            if (firstVisibleItemPosition < 0) {
                return
            }
            //获取第一个可见的view
            val firstView =
                parent.findViewHolderForLayoutPosition(firstVisibleItemPosition)?.itemView ?: return
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val top = parent.paddingTop
            //下一个是否是sticker(第一个view会被推出屏幕)
            if (adapter!!.isSectionHeader(firstVisibleItemPosition + 1)) { //推出效果，卡片的高度变小
                // Push-out effect: the bar is clipped to the part of the first view still below
                // the top padding. With stickHeight 150 and 60 px remaining, the bar is 60 px tall
                // and the title baseline moves up 90 px with it.
                val dHeight = Math.min(stickHeight, firstView.bottom - parent.paddingTop)
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dHeight).toFloat(), bgPaint)
                val title = adapter.getSectionName(firstVisibleItemPosition)
                textPaint.getTextBounds(title, 0, title.length, textBounds)
                c.drawText(
                    title,
                    left + DensityUtils.dpToPx(App.getInstance(), 20).toFloat(),
                    (top + dHeight - stickHeight / 2 + textBounds.height() / 2 + DensityUtils.dpToPx(
                        App.getInstance(), 4
                    )).toFloat(), textPaint
                )
            } else { //悬浮在顶部效果
                // Otherwise a full-height bar is pinned with the title of the first visible
                // position. Its baseline uses onDraw's formula with top + stickHeight as the bar
                // bottom, equal up to integer rounding.
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + stickHeight).toFloat(), bgPaint)
                val title = adapter.getSectionName(firstVisibleItemPosition)
                textPaint.getTextBounds(title, 0, title.length, textBounds)
                c.drawText(
                    title,
                    left + DensityUtils.dpToPx(App.getInstance(), 20).toFloat(),
                    (top + stickHeight / 2 + textBounds.height() / 2 + DensityUtils.dpToPx(
                        App.getInstance(), 4
                    )).toFloat(), textPaint
                )
            }
        }
    }

    /**
     * Properties declared without initializers are assigned here. The text size is 14 dp converted
     * through DensityUtils, not through the halving dpToPx above.
     */
    init {
        stickHeight = dpToPx(context, 100f)
        bgPaint = Paint()
        bgPaint.color = Color.WHITE
        textPaint = Paint()
        textPaint.textSize = DensityUtils.dpToPx(App.getInstance(), 14).toFloat()
        textPaint.color = App.getInstance().resources.getColor(R.color.gray_4_5)
        textBounds = Rect()
    }
}
