/*
 * Draws a ghost as a circle for the head with a rectangle below it. An 800 ms animator, 0→1→0 and
 * repeating until stopLoading, moves the ghost up and down. The update listener stores the offset
 * and invalidates.
 */
package com.app.view.customview.view.viewpointwall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.authorapp.R;

/**
 * The pull-down refresh animation of SmartRefreshLayout: a ghost that floats up and down while
 * the refresh runs.
 */
public class GhostLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
    private float offset;

    public GhostLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.global_blue));
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        // Shifts the centre by radius*(0.5-offset). At 0 the ghost sits half a radius below the
        // middle; at 1 it sits half a radius above. In a 36 px view the radius is 9 and cy runs
        // from 22.5 to 13.5.
        float cy = getHeight() / 2f + radius * (0.5f - offset);
        canvas.drawCircle(cx, cy, radius, paint);
        // The body starts at the head's centre line, so the top half of the circle rounds it off.
        // It reaches 1.2 radii down, which makes the ghost 2.2 radii tall.
        canvas.drawRect(cx - radius, cy, cx + radius, cy + radius * 1.2f, paint);
    }

    public void startLoading() {
        animator.start();
    }

    public void stopLoading() {
        // Cancel leaves the offset at its last value, so the ghost stays where it was drawn.
        animator.cancel();
    }
}
