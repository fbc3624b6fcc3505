package com.app.view.customview.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical LinearLayoutManager whose scroll offset is the real distance scrolled: the heights
 * of the items laid out so far are remembered, so rows of different heights add up exactly.
 */
class LinearLayoutManagerWithAccurateOffset(context: Context) : LinearLayoutManager(context) {

    private val heights = HashMap<Int, Int>()

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            heights[getPosition(child)] = child.height
        }
    }

    override fun layoutDecoratedWithMargins(child: View, left: Int, top: Int, right: Int, bottom: Int) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom)
        heights[getPosition(child)] = child.height
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) return 0
        val first = findFirstVisibleItemPosition()
        val firstView = findViewByPosition(first) ?: return 0
        var offset = -firstView.top
        for (i in 0 until first) {
            offset += heights[i] ?: 0
        }
        return offset
    }
}
