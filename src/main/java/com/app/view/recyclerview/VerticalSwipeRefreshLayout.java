/*
 * Keeps pull-to-refresh from taking horizontal drags. A gesture whose sideways travel passes the
 * touch slop and exceeds its vertical travel is marked horizontal. From then until the finger
 * lifts, this layout declines to intercept and leaves the events to its children. All other events
 * go to SwipeRefreshLayout's own interception.
 */
package com.app.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 只响应竖直方向滑动的下拉刷新，横向滑动交给子控件
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The distance in pixels a finger may move before it counts as a drag, scaled for the screen.
     */
    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // Each new gesture starts undecided.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    // Once a gesture is judged horizontal, the rest of it stays with the child
                    // even if it turns vertical.
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // For example, with a slop of 16, dx 24 and dy 10 is horizontal, while dx 24 and
                // dy 30 is left to the refresh layout.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
