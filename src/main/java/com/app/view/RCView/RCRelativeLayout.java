/*
 * A RelativeLayout clipped, with its children, to the shared rounded outline; the one-argument
 * constructor delegates, so clipping is set up once.
 */
package com.app.view.RCView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角布局
 */
public class RCRelativeLayout extends RelativeLayout {

    public RCRelativeLayout(Context context) {
        this(context, null);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundCorners.clip(this);
    }
}
