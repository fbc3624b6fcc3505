/*
 * Measures a GridView to its full content height so it can sit inside another scrolling container,
 * by replacing the height spec in onMeasure with a very large AT_MOST limit.
 */
package com.ixlefen.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class YWPayNestedGridView extends GridView {
    public YWPayNestedGridView(Context context) {
        super(context);
    }

    public YWPayNestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YWPayNestedGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使嵌套时展开全部内容
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
