/*
 * Provides the RecyclerView that scrolls pages. Fling speed is halved. Each touch event is offered
 * first to a parent ScrollFlipView, which can claim the whole gesture until it ends. Touches the
 * parent leaves alone drive scrolling only after setCanScroll(true), because canScroll starts
 * false.
 */
package com.ixlefen.reader.framework.view.pageflip.scrollpage;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.reporter.log.Logger2;

public class ReadPageRecyclerView extends RecyclerView {

    private boolean canScroll;
    private int headerMaskHeight;
    private boolean intercepted;

    public ReadPageRecyclerView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(true);
    }
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Halves vertical fling velocity, so a 4000 px/s fling travels as if it were 2000 px/s.
        // Horizontal velocity passes unchanged.
        return super.fling(velocityX, (int) (velocityY*0.5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() instanceof ScrollFlipView) {
            boolean b = ((ScrollFlipView) getParent()).onTouchEvent(event);
            // Once the parent has handled one event, intercepted keeps routing the rest of the
            // gesture here even if the parent returns false for later events.
            if (b || intercepted) {
                Logger2.info("ReadPageRecyclerView", "scrollFlipView handled!!!action:" + event.getAction() + ",intercepted:" + intercepted);
                // Stays true for down and move events and resets on up or cancel, so the next
                // gesture starts fresh.
                intercepted = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
                // the gesture ends here, so the RecyclerView still gets the up/cancel event
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    super.onTouchEvent(event);
                }
                return true;
            }
        }


        // Unclaimed events reach RecyclerView scrolling only when canScroll is set. Otherwise they
        // are reported as not handled.
        boolean result = false;
        if (canScroll) {
            result = super.onTouchEvent(event);
        }
        Logger2.info("ReadPageRecyclerView", "scrollFlipView don't handle it. action:" + event.getAction() + ",result:" + result);
        return result;

    }
    public int getHeaderMaskHeight() {
        return headerMaskHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 设置带行头的正文的头部 mask 高度
     */
    public void setHeaderMaskHeight(int headerMaskHeight) {
        // Only stores the value; getHeaderMaskHeight returns it unchanged.
        this.headerMaskHeight = headerMaskHeight;
    }
}
