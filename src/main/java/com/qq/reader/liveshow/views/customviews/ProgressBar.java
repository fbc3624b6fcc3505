/*
 * Draws a horizontal progress bar as a rounded rectangle filled with a two-colour linear gradient,
 * its width a percentage of the clip bounds. setProgress and setColor store a value and request a
 * redraw through postInvalidate, and onDraw rebuilds the cached gradient only when needed.
 */
package com.qq.reader.liveshow.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBar extends View {
    private double mProgress;
    private int mColorStart = 0xff00b386;
    private int mColorEnd = 0xffffa421;
    private int mColor = 0xff00b386;
    private final float ROUND = 2;
    private float round = 1;

    /**
     * Gradient kept between draws; rightEdge holds the right coordinate it was built for, so a new
     * shader is made only when the filled width changes or setColor clears it.
     */
    private LinearGradient mLinearGradient = null;
    private float rightEdge = 0;

    public ProgressBar(Context context) {
        super(context);
        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        round = ROUND;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Progress above 100 draws nothing at all rather than a full bar.
        if (mProgress > 100) {
            return;
        }

        Rect rect = canvas.getClipBounds();

        Paint paint = new Paint();
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);

        // The clip width is scaled by the percentage; e.g. a 300 px clip at progress 40 gives 120.
        double widthProgress = (rect.right - rect.left) * mProgress / 100;
        rectf.right = (float) widthProgress;

        if (mLinearGradient == null || rightEdge != rectf.right) {
            mLinearGradient = new LinearGradient(rect.left, rect.top, rectf.right, rect.bottom, new int[]{mColorEnd, mColor}, null, Shader.TileMode.REPEAT);
            rightEdge = rectf.right;
        }

        paint.setShader(mLinearGradient);
        canvas.drawRoundRect(rectf, round, round, paint);

        canvas.save();
        canvas.restore();
    }

    public void setProgress(double progress) {
        this.mProgress = progress;
        postInvalidate();
    }

    public void setColor(int color) {
        this.mColor = color;
        // Clearing the cache makes the next onDraw build a gradient with the new colour even if
        // the width is unchanged.
        mLinearGradient = null;
        postInvalidate();
    }
}
