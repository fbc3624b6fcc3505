/*
 * Draws a filled pie-shaped mouth left of centre and a small bean to its right. A ValueAnimator
 * drives the mouth angle 0→45→0 every 500 ms and repeats until stopLoading. Each update stores the
 * angle and invalidates, and onDraw reads it. The view does not start its own animation.
 */
package com.app.view.customview.view.viewpointwall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.authorapp.R;

/**
 * The pull-up load animation of SmartRefreshLayout: a mouth that opens and closes on a bean while
 * the next page loads.
 */
public class EatBeanLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    /**
     * The keyframes 0, 45, 0 make one cycle open the mouth and close it again.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 45f, 0f);
    private float angle;

    public EatBeanLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.global_blue));
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 36 dp; resolveSize honours an exact or at-most size from the parent.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the shorter side, and the mouth's centre is shifted left by
        // one radius. In a 36x36 px view the radius is 9, the mouth sits at (9, 18) and the bean
        // at x 27 with radius 2.25.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f - radius;
        float cy = getHeight() / 2f;
        mouth.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles grow clockwise from the right-hand axis. The pie starts at angle and
        // sweeps 360-2*angle, which leaves a wedge of 2*angle facing right. At 45 the opening is
        // 90 degrees; at 0 the circle is closed. Using the centre fills the pie shape.
        canvas.drawArc(mouth, angle, 360 - 2 * angle, true, paint);
        canvas.drawCircle(cx + radius * 2, cy, radius / 4, paint);
    }

    public void startLoading() {
        animator.start();
    }

    public void stopLoading() {
        // Cancel stops the animation on its current frame. The angle keeps its last value, so the
        // mouth stays as it was drawn.
        animator.cancel();
    }
}
