/*
 * Clips this image view to the oval inside its bounds with an outline provider, after the picture
 * is scaled to fill the view.
 */
package com.app.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像
 */
public class AvatarImage extends AppCompatImageView {

    public AvatarImage(Context context) {
        this(context, null);
    }

    public AvatarImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        // The oval is taken from the view's size when the outline is asked for, so a square view
        // gives a circle.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this the outline only shapes the shadow, and the picture would not be clipped.
        setClipToOutline(true);
    }
}
