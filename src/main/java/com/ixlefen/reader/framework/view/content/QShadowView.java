/*
 * Paints a two-color linear gradient that fills the whole view, which DragFlipView uses as a strip
 * following the moving page. The constructor picks the orientation and color order, onLayout sizes
 * the drawable to the view, and onDraw paints it. Before the first layout the drawable has empty
 * bounds and draws nothing.
 */
package com.ixlefen.reader.framework.view.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class QShadowView extends View {
    private int[] colors;
    private GradientDrawable gradientDrawable;
    private final Rect bounds = new Rect();

    public QShadowView(Context context, boolean invertColor) {
        super(context);
        setupGradient(invertColor);
    }

    private void setupGradient(boolean invertColor) {
        // Inverted mode runs the gradient top to bottom; otherwise it runs right to left with the
        // two colors in the opposite order.
        if (invertColor) {
            this.colors = new int[]{-2146365167, 1118481};
            this.gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.colors);
        } else {
            this.colors = new int[]{1118481, -2146365167};
            this.gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.colors);
        }
        this.gradientDrawable.setGradientType(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable gradientDrawable = this.gradientDrawable;
        if (gradientDrawable != null) {
            // Clearing the callback stops the drawable from keeping a reference to this view once
            // it is detached.
            gradientDrawable.setCallback(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.gradientDrawable.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds are in the view's own coordinates, so the origin is always 0,0 and only the
        // size comes from the layout edges.
        this.bounds.set(0, 0, right - left, bottom - top);
        this.gradientDrawable.setBounds(this.bounds);
    }
}
