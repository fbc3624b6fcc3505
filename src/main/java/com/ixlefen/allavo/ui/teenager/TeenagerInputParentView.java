/*
 * LinearLayout subclass whose only change in behavior is a native onInterceptTouchEvent. That
 * method decides whether this view takes a touch gesture away from its children. The three
 * constructors forward unchanged to LinearLayout, for creation in code and inflation from XML.
 */
package com.ixlefen.allavo.ui.teenager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import shellsuperv.vmppro;

public class TeenagerInputParentView extends LinearLayout {
    static {
        vmppro.init(816);
    }

    public TeenagerInputParentView(Context context) {
        super(context);
    }

    public TeenagerInputParentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagerInputParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public native boolean onInterceptTouchEvent(MotionEvent ev);
}
