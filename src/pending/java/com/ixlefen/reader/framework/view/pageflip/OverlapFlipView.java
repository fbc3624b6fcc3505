/*
 * Reads by moving a horizontal divider down the view. Only the part of the next pager above the
 * divider, at offsetHeight, is drawn. handleScrollFlip starts tracking once the finger has moved
 * at least 5 pixels vertically, then moves the divider with it. When the divider passes the bottom
 * edge, it turns to the next page once per drag and then either animates or reports that
 * auto-reading is complete. onScrollEnd and onFlingEnd end the drag and re-arm the turn. The base
 * flip hooks are empty, taps only reach pagerFlipListener.onTap, and a touch-down below the
 * divider is intercepted.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;
import chapter.DrawStateManager;
import loader.PageLoader;
import settings.ReadSettings;
import page.ReadPage;
import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;
import render.ContentRenderer;
import rd.FlipTouchPoint;
import app.reporter.log.Logger2;

public class OverlapFlipView extends BaseFlipView {

    /**
     * Starts at -1, where the clip rectangle is empty, so none of the next pager shows.
     */
    private int offsetHeight = -1;
    /**
     * Divider position when touchDownY was recorded; the target is offsetBase plus the finger's
     * travel since then.
     */
    private int offsetBase;
    private int touchDownY;
    /**
     * Set on the first move of at least 5 pixels and cleared at scroll or fling end; while set,
     * setOffsetHeight is ignored.
     */
    private boolean dragging;
    /**
     * Limits a drag to one page turn, even if the divider wraps past the bottom again.
     */
    private boolean pageTurnTriggered;
    private final Drawable dividerDrawable;

    public OverlapFlipView(Context context, FlipConfig flipConfig, ContentRenderer contentRenderer, FlipStyle pageTurnStyle, PageCallback pageCallback, FlipViewHost readPageHost, PageLoader pageLoader, ReadSettings appearance, DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, pageTurnStyle, pageCallback, readPageHost, pageLoader, appearance, drawStateManager);
        this.dividerDrawable = ParamEncryptor.createDividerDrawable(true);
    }

    @Override
    protected TurnPageType getTurnPageType(PointF downPoint, PointF upPoint) {
        // Always IDLE; in this class the turn is started from handleScrollFlip when the divider
        // crosses the bottom edge.
        return TurnPageType.IDLE;
    }

    /**
     * Re-anchors the drag so later moves are measured from the divider's current place. For
     * example, with offsetHeight 300 and the finger at 500, moving to 560 gives a target of 360.
     */
    private void recordTouchY(float eventY) {
        touchDownY = (int) eventY;
        offsetBase = offsetHeight;
    }

    @Override
    protected boolean turnToNextPage() {
        int nextIndex = getCurIndexInAdapter();
        // Refuses to turn on an invalid index or on the last adapter page. With 5 pages, index 4
        // returns false.
        if (nextIndex < 0 || nextIndex >= pageAdapter.getPages().size() - 1) {
            return false;
        }
        // The page at the current index is the one onAdapterUpdated gave the next pager; it now
        // becomes the current page.
        ReadPage readPageInfo = pageAdapter.getPage(getCurIndexInAdapter());
        Logger2.debug("OverlapFlipView", "switchToNextPage,curIndex:" + nextIndex + ",readPageInfo:" + readPageInfo);
        setCurrentPageInfo(readPageInfo);
        boolean hasNextInfo = hasNextPage3();
        if (hasNextInfo) {
            // The old location is captured before the index advances, so both notifications report
            // the same starting point.
            PageLocation oldLocation = getCurPageLocation();
            notifyBeforePageChange(oldLocation, getNextPageLocation());
            setNextPageInfo(pageAdapter.getPage(getCurIndexInAdapter() + 1));
            setCurIndexInAdapter(getCurIndexInAdapter() + 1);
            notifyPageChanged(oldLocation, getCurPageLocation());
        }
        return hasNextInfo;
    }

    @Override
    protected boolean handleScrollFlip(TurnPageType flipType, PointF downPoint, PointF upPoint, float velocityX, float velocityY, ReadPage readPageInfo) {
        Logger2.debug("OverlapFlipView", "handleFlipScroll");
        // Vertical distance from the down point; at least 5 pixels either way counts as a drag.
        int y = (int) (upPoint.y - downPoint.y);
        boolean intercept = Math.abs(y) >= 5;
        if (intercept && !dragging) {
            recordTouchY(upPoint.y);
            dragging = true;
        }
        // The divider follows the finger; passing the bottom edge turns to the next page once per drag.
        if (dragging) {
            int distantTouchMoveY = (int) (upPoint.y - touchDownY);
            int dividerTargetY = offsetBase + distantTouchMoveY;
            Logger2.debug("OverlapFlipView", "distantTouchMoveY:" + distantTouchMoveY + "," + "dividerTargetY:" + dividerTargetY);
            // Above the top edge, the divider is clamped to 0 and re-anchored, so reversing
            // direction moves it at once.
            if (dividerTargetY < 0) {
                offsetHeight = 0;
                recordTouchY(upPoint.y);
            } else if (dividerTargetY >= getHeight()) {
                // Past the bottom, the overshoot wraps to the top. With a height of 1000 and a
                // target of 1030, offsetHeight becomes 30.
                offsetHeight = dividerTargetY - getHeight();
                recordTouchY(upPoint.y);

                if (!pageTurnTriggered) {
                    pageTurnTriggered = true;
                    if (turnToNextPage()) {
                        animateToNextPage();
                    } else {
                        // turnToNextPage returned false, meaning no later page; the auto-read
                        // listener is told, when one is set.
                        if (autoReadListener != null) {
                            autoReadListener.onAutoReadComplete();
                        }
                    }
                }
            } else {
                offsetHeight = dividerTargetY;
            }
        }
        // Every scroll is consumed here, whether or not the threshold was reached.
        return true;
    }

    @Override
    public void prepareFlipView() {
        removeAllViews();
        createCurrentPager();
        createNextPager();
        currentPager.recycle();
        nextPager.resetContent();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A 20-pixel strip at the divider, drawn after the children so it sits on top of both
        // pages.
        dividerDrawable.setBounds(0, offsetHeight, getWidth(), offsetHeight + 20);
        dividerDrawable.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result;
        if (child == nextPager) {
            int saveCount = canvas.save();
            // Shows only rows 0 to offsetHeight of the next pager; with 400, the top 400 rows.
            // Saving and restoring keeps the clip off other children and the divider.
            canvas.clipRect(0, 0, getWidth(), offsetHeight);
            result = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(saveCount);
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        return result;
    }

    @Override
    public boolean moveToLocation2(@NonNull PageLocation pageLocation) {
        boolean moved = super.moveToLocation2(pageLocation);
        if (moved) {
            // After a jump, -1 hides the next pager again; this has no effect while dragging.
            setOffsetHeight(-1);
        }
        return moved;
    }

    @Override
    public boolean onFlingEnd(FlipTouchPoint downPoint, FlipTouchPoint upPoint, float velocityX, float velocityY, ReadPage readPageInfo) {
        // Ends the drag without calling the base class and re-arms the page turn for the next
        // drag.
        if (dragging) {
            dragging = false;
            pageTurnTriggered = false;
            return true;
        }
        return super.onFlingEnd(downPoint, upPoint, velocityX, velocityY, readPageInfo);
    }

    @Override
    public boolean onScrollEnd(FlipTouchPoint downPoint, FlipTouchPoint upPoint, ReadPage readPageInfo) {
        if (dragging) {
            dragging = false;
            pageTurnTriggered = false;
            return true;
        }
        return super.onScrollEnd(downPoint, upPoint, readPageInfo);
    }

    @Override
    protected void startScrollFlip(PointF downPoint, PointF upPoint) {

    }

    @Override
    protected void updateScrollFlip(PointF downPoint, PointF upPoint, float offsetX, float offsetY) {

    }

    @Override
    protected void revertFlip(PointF upPoint) {

    }

    @Override
    protected void completeFlip(PointF upPoint) {

    }

    @Override
    protected void onAdapterUpdated() {
        // The page at the current index goes to the next pager, not the current one, because the
        // divider reveals it from the top.
        ReadPage readPageInfo = pageAdapter.getPage(getCurIndexInAdapter());
        if (readPageInfo != null) {
            Logger2.debug("OverlapFlipView", "readPageInfo:" + readPageInfo);
            setNextPageInfo(readPageInfo);
            updateNextPagerBounds();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event below the divider is taken by this view, and one at or above it goes to
            // the base class. At -1, any down at y of 0 or more is taken.
            if (ev.getY() > offsetHeight) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public int getOffsetHeight() {
        return offsetHeight;
    }

    public void setOffsetHeight(int offsetHeight) {
        // Ignored during a drag, so outside updates cannot move the divider away from the finger.
        if (!dragging) {
            this.offsetHeight = offsetHeight;
        }
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF point) {
        return pageLoader.resolveClickRegion(point.x, point.y, getWidth(), getHeight());
    }

    @Override
    protected boolean handleSingleTap2(ClickRegionType regionType) {
        // A tap never turns a page here; it is always reported to the listener and consumed.
        pagerFlipListener.onTap();
        return true;
    }

    @Override
    public void onViewHidden() {

    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean flipNextByTap(int type) {
        // Taps never flip in this mode, in either direction.
        return false;
    }

    @Override
    public boolean flipPrevByTap(int type) {
        return false;
    }

    @Override
    public int getFlipMode() {
        // Mode key 7 for this style; no configuration call in this class uses it.
        return 7;
    }
}
