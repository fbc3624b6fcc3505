// Stand-in for the pull-to-refresh library com.chanven.lib.cptr (not served by any registry):
// only the members that the app calls, written from its callers.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pulled down; a pull longer than the header's height, released,
 * starts a refresh when the handler allows it. The header shows while refreshing.
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrHandler handler;
    private float resistance = 1.7f;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    protected View headerView;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setPtrHandler(PtrHandler handler) {
        this.handler = handler;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh as if the user had pulled.
     */
    public void autoRefresh(boolean atOnce) {
        // The atOnce argument is ignored here. The handler is always called straight away and the
        // content is not moved, whereas the library scrolls the header into view and, when atOnce
        // is false, waits until it is there before calling the handler.
        if (refreshing) {
            return;
        }
        refreshing = true;
        onRefreshStateChanged(true);
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        onRefreshStateChanged(false);
        // The content jumps straight back to its place here, while the library scrolls it back
        // with an animation.
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    protected void onRefreshStateChanged(boolean refreshing) {
        if (headerView != null) {
            headerView.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    private View getContentView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    private boolean canPull() {
        return !refreshing && handler != null && handler.checkCanDoRefresh(this, getContentView(), headerView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
            View content = getContentView();
            boolean atTop = content == null || !content.canScrollVertically(-1);
            dragging = ev.getY() - downY > touchSlop && atTop && canPull();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (content != null) {
                    content.setTranslationY(Math.max(0, (ev.getY() - downY) / resistance));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int threshold = headerView == null ? 0 : Math.max(headerView.getHeight(), getHeight() / 8);
                if (content != null && content.getTranslationY() > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
                    autoRefresh(true);
                } else if (content != null && !refreshing) {
                    content.setTranslationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
