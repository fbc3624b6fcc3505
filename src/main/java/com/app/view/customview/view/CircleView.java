/*
 * Draws a progress ring: a full circle in the track paint and, on top of it, an arc that starts at
 * the top and sweeps clockwise in proportion to the clamped percent. The setters store their value
 * and invalidate, so onDraw repaints with the new state. Both paints share one stroke width, and
 * the arc bounds are recomputed from the current size on every draw.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a percentage (0 to 1) in the draw colour over a light track.
 */
public class CircleView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp in pixels, e.g. 6 px at density 3.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E6E7E9"));
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(stroke);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(Color.parseColor("#47CC6B"));
    }

    public void setPercent(float percent) {
        // Clamps the value to 0..1, so 1.5 draws a full ring and -0.2 draws no arc.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setDrawPaintColor(int color) {
        drawPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the bounds by half the stroke so that a stroke centred on the path is not clipped
        // at the edges. With a 6 px stroke the oval spans 3 to width-3.
        float half = drawPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, which is twelve o'clock. A percent of 0.25 sweeps 90
        // degrees to three o'clock. In a view that is not square the ring becomes an oval.
        canvas.drawArc(bounds, -90, 360 * percent, false, drawPaint);
    }
}
