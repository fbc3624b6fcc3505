/*
 * Draws a horizontal line in one fixed color along the bottom edge of each child view the
 * RecyclerView currently has attached, painting it over the items after they have drawn. Item
 * offsets and the under-item draw pass keep their default behavior, so the line takes up no space
 * of its own and overlaps the bottom edge of each item.
 */
package com.ixlefen.pay.widget.listview;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item分割线
 */

@SuppressLint("ResourceAsColor")
public class RecyleViewItemDivider extends RecyclerView.ItemDecoration {

    /**
     * One Paint is reused for every frame; its color is set again on each onDrawOver call.
     */
    Paint paint = new Paint();
    private int mItemColor;


    /**
     * @param color 分割线颜色，-1 时使用默认颜色
     */
    public RecyleViewItemDivider(int color) {
        // -1 is the sentinel for the default color, and because opaque white is also the int -1,
        // asking for white gives the default color too.
        if (color == -1) {
            color = Color.parseColor("#dcdcdc");
        }
        mItemColor = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    // 该函数用于在Canvas上绘制元素，这些元素将位于itemView之上。
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        paint.setColor(mItemColor);

        // Only children that are attached right now get a line, and each line uses the child's
        // layout bounds from left to right at its bottom edge.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
        }
    }
}
