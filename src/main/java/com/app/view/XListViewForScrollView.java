/*
 * XListView that passes an almost unlimited height limit to its parent class's measuring.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;

public class XListViewForScrollView extends XListView{
	 
    public XListViewForScrollView(Context context) {
        super(context);
    }
 
    public XListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public XListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits; AT_MOST with it lets the list report the height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
