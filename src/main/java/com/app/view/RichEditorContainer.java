/*
 * Lays out every child centred both horizontally and vertically in this container, ignoring
 * LinearLayout's orientation, so children overlap rather than stack.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RichEditorContainer extends LinearLayout {
    public RichEditorContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RichEditorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 遍历所有子视图
        for (int i = 0; i < getChildCount(); i++) {
            // 获取在onMeasure中计算的视图尺寸
            View child = getChildAt(i);
            int measuredWidth = child.getMeasuredWidth();
            int measuredHeight = child.getMeasuredHeight();

            //竖直方向居中, 水平方向居中
            int cl = (right - left - measuredWidth) / 2;
            // Offsets are relative to this container, hence right - left: a 300 px wide child in a
            // 400 px container gets cl 50 and cr 350. A child larger than the container gets a
            // negative offset and overflows equally on both sides.
            int ct = (bottom - top - measuredHeight) / 2;
            int cr = measuredWidth + cl;
            int cb = measuredHeight + ct;
            //调用子视图的layout()方法来设置其在父容器中的显示位置
            child.layout(cl, ct, cr, cb);
        }
    }
}
