/*
 * An image view that clips its drawn content to the shared rounded outline when it is constructed,
 * through either constructor.
 */
package com.app.view.RCView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class RCImageView extends AppCompatImageView {

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundCorners.clip(this);
    }
}
