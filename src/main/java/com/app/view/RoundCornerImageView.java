/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view, with the corner
 * radius read from XML.
 */
package com.app.view;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;


public class RoundCornerImageView extends ImageView {

    private int cornerRadius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software layer on API 15 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // Index 0 of the styleable, read as pixels; without it the radius is 0 and the corners
        // stay square.
        cornerRadius = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override protected void onDraw(Canvas canvas) {
        // Builds the rounded rectangle from the full view size on each draw, padding included, and
        // clips before the superclass draws so the image is cut at the corners; the view
        // background is drawn outside onDraw and is not clipped.
        Path clippingPath = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        clippingPath.addRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius,
                Path.Direction.CW);
        canvas.clipPath(clippingPath);
        super.onDraw(canvas);
    }
}
