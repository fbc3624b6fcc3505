/*
 * Turns pages with no animation. A tap on either side, or a call to completeFlip, switches
 * straight to the next or previous page, chosen by turnPageType. mTurnPageConfiguration holds the
 * per-mode drag state, and startScrollFlip, updateScrollFlip, revertFlip and completeFlip feed it
 * through mode 0. flipScrolling is set when a drag starts and cleared whenever the state is reset.
 * While it is set, isAnimationEnabled reports true and onAdapterUpdated leaves the shown page
 * alone.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.PointF;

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
import util.SelectionGeometry;
import app.reporter.log.Logger2;

public class NoneFlipView extends BaseFlipView {

    /**
     * Set in startScrollFlip and cleared in resetFlipState; it is also the value
     * isAnimationEnabled returns.
     */
    protected boolean flipScrolling = false;

    public NoneFlipView(Context context, FlipConfig flipConfig, ContentRenderer contentRenderer, FlipStyle pageTurnStyle, PageCallback pageCallback, FlipViewHost readPageHost, PageLoader pageLoader, ReadSettings readSettings, DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, pageTurnStyle, pageCallback, readPageHost, pageLoader, readSettings, drawStateManager);
    }

    @Override
    public int getFlipMode() {
        // Every mTurnPageConfiguration call in this class passes this key, so state is started,
        // updated and reset under the same mode.
        return 0;
    }

    /**
     * Resets the shared per-mode configuration before the view's own state, so the next gesture
     * starts from a clean start point and direction.
     */
    private void resetFlipState2() {
        mTurnPageConfiguration.reset(getFlipMode());
        resetFlipState();
    }

    @Override
    protected void resetFlipState() {
        // The base state is cleared first, then the drag flag, which lets onAdapterUpdated refresh
        // pages again.
        super.resetFlipState();
        flipScrolling = false;
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF point) {
        return pageLoader.resolveClickRegion(point.x, point.y, getWidth(), getHeight());
    }

    @Override
    public boolean isAnimationEnabled() {
        return flipScrolling;
    }

    @Override
    public void prepareFlipView() {
        // Only a current pager is built; nothing here draws a second page.
        removeAllViews();
        createCurrentPager();
    }

    @Override
    protected TurnPageType getTurnPageType(PointF downPoint, PointF upPoint) {
        // The configured direction decides how the down and up x coordinates map to a next or
        // previous turn.
        int direction = mTurnPageConfiguration.getDirection(getFlipMode());
        return SelectionGeometry.resolveTurnPageType(downPoint.x, upPoint.x, direction);
    }

    @Override
    public void onViewHidden() {

    }

    @Override
    public boolean flipNextByTap(int type) {
        Logger2.debug("NoneFlipView", "nextPage: ");
        onViewHidden();
        boolean hasNext = hasNextPage3();
        if (hasNext) {
            turnPageType = TurnPageType.NEXT;
            // completeFlip in this class ignores its point and turns by turnPageType alone, so
            // this corner point and the origin below carry no position.
            PointF pointF = new PointF(getWidth(), getHeight());
            completeFlip(pointF);
        }
        return hasNext;
    }

    @Override
    public boolean flipPrevByTap(int type) {
        Logger2.debug("NoneFlipView", "prevPage: ");
        onViewHidden();
        boolean hasPrev = hasPrevPage3();
        if (hasPrev) {
            turnPageType = TurnPageType.PREVIOUS;
            PointF pointF = new PointF();
            completeFlip(pointF);
        }
        return hasPrev;
    }


    @Override
    protected void onAdapterUpdated() {
        // Skipped while a drag is active, so the shown page is not swapped in the middle of a
        // gesture.
        if (!isAnimationEnabled()) {
            ReadPage readPageInfo = pageAdapter.getPage(getCurIndexInAdapter());
            if (readPageInfo != null) {
                Logger2.debug("NoneFlipView", "readPageInfo:" + readPageInfo);
                setCurrentPageInfo(readPageInfo);
                resetCurrentPagerBounds();
            }
        }

    }

    @Override
    protected void startScrollFlip(PointF downPoint, PointF upPoint) {
        Logger2.debug("NoneFlipView", "onFlipScrollStart()," + "mLoadType:" + turnPageType);
        flipScrolling = true;
        mTurnPageConfiguration.startFlip(getFlipMode(), downPoint, upPoint);
    }


    @Override
    protected void updateScrollFlip(PointF downPoint, PointF upPoint, float offsetX, float offsetY) {
        mTurnPageConfiguration.updateFlip(getFlipMode(), downPoint, upPoint, offsetX, offsetY, getWidth(), getHeight());
    }

    @Override
    protected void revertFlip(PointF upPoint) {
        Logger2.debug("NoneFlipView", "onFlipTurnPageRollback()");
        // Unlike completeFlip, this marks flipInProgress true; the listener is told the direction
        // before the scroll finishes.
        flipInProgress = true;
        pagerFlipListener.setForward(this.turnPageType == TurnPageType.NEXT);
        pagerFlipListener.finishScroll();
        pagerFlipListener.release();

        resetFlipState2();
    }


    @Override
    protected void completeFlip(PointF upPoint) {
        Logger2.debug("NoneFlipView", "onFlipTurnPageConfirm()");

        // The page switch runs before the listener's finishScroll and release; the reset comes
        // last, so the next gesture starts fresh.
        flipInProgress = false;
        if (this.turnPageType == TurnPageType.NEXT) {
            turnToNextPage();
        } else {
            turnToPrevPage();
        }

        pagerFlipListener.finishScroll();
        pagerFlipListener.release();

        resetFlipState2();
    }


}
