/*
 * Stand-in for chanven's pull-to-refresh frame (com.chanven.lib:cptr), which no registry serves.
 * Its content can be pulled down, slowed by the resistance; let go past the header's height, the
 * handler's onRefreshBegin starts a refresh, which refreshComplete ends. Only the members the app
 * calls.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PtrFrameLayout extends FrameLayout {

    private float resistance = 1.7f;
    private PtrHandler handler;
    private View header;
    private boolean refreshing;
    private float downY;
    private float offset;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    protected void setHeaderView(View header) {
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View getContent() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : header.getHeight();
    }

    private void moveTo(float y) {
        offset = Math.max(0, y);
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setTranslationY(offset - headerHeight());
        }
    }

    /** Starts a refresh as if the user had pulled; atOnce skips nothing here, the header shows at once. */
    public void autoRefresh(boolean atOnce) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        moveTo(headerHeight());
        if (handler != null) {
            handler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveTo(offset);
    }

    private boolean canPull() {
        View content = getContent();
        return !refreshing && content != null && !content.canScrollVertically(-1)
                && (handler == null || handler.checkCanDoRefresh(this, content, header));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > downY && canPull();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                moveTo((ev.getY() - downY) / resistance);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= headerHeight() && headerHeight() > 0) {
                    autoRefresh(true);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
