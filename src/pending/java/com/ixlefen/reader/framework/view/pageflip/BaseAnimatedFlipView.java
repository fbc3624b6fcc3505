/*
 * Adds Scroller-driven animation to a flip view. A drag or tap starts a confirm or rollback
 * animation, and computeScroll advances it each frame through onAnimationUpdate. When the Scroller
 * finishes, finishFlip clears the flags and calls onScrollFinished. isScrolling marks a running
 * animation and isTurning a turn in progress; together they form isAnimationEnabled, which decides
 * whether page refreshes may run. An adapter update during a turn defers the current-page refresh
 * until the animation ends and refills the next pager at once. Drag handling starts, updates or
 * interrupts a flip depending on turnPageType.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.PointF;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;

import page.ReadPage;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;

import render.ContentRenderer;

import loader.PageLoader;

import settings.ReadSettings;

import chapter.DrawStateManager;

import app.reporter.log.Logger2;

public abstract class BaseAnimatedFlipView extends BaseFlipView {
    protected boolean isScrolling;
    protected boolean isTurning = false;
    protected Scroller scroller;
    private RefreshCurPageTask pendingRefresh = null;

    protected abstract void onAnimationUpdate();

    protected abstract void onFlipScrollConfirmAnimation(PointF pointF);

    protected abstract void onFlipScrollRollbackAnimation(PointF pointF);

    protected abstract void onScrollFinished();

    public BaseAnimatedFlipView(Context context, FlipConfig flipConfig, @NonNull ContentRenderer contentRenderer, FlipStyle flipStyle, @NonNull PageCallback callback, FlipViewHost flipViewHost, PageLoader pageLoader, ReadSettings readSettings, DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, flipStyle, callback, flipViewHost, pageLoader, readSettings, drawStateManager);
        // The interpolator depends on the subclass's flip mode, so getFlipMode must already work
        // while the base constructor runs.
        Interpolator interpolator = callback.getInterpolator(getFlipMode());
        this.scroller = new Scroller(context, interpolator);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll is driven by drawing, so the subclass's update has to request another
        // frame to keep the animation going. The else branch fires only once, because finishFlip
        // clears isScrolling.
        if (this.scroller.computeScrollOffset()) {
            onAnimationUpdate();
        } else if (this.isScrolling) {
            finishFlip();
        }
    }

    private void finishFlip() {
        // Both flags are cleared before onScrollFinished and the deferred refresh run, so both see
        // isAnimationEnabled() as false and the queued refresh actually refreshes.
        this.isScrolling = false;
        this.isTurning = false;
        onScrollFinished();
        RefreshCurPageTask pendingRefresh = this.pendingRefresh;
        if (pendingRefresh != null) {
            pendingRefresh.run();
            this.pendingRefresh = null;
        }
    }

    @Override
    public boolean isAnimationEnabled() {
        return this.isScrolling || this.isTurning;
    }

    /** Refreshes the current page once no page turn is running any more. */
    class RefreshCurPageTask implements Runnable {
        @Override
        public void run() {
            // The flags are re-checked at run time, so a refresh queued during a turn is skipped
            // if another turn is still under way.
            if (!BaseAnimatedFlipView.this.isAnimationEnabled()) {
                BaseAnimatedFlipView.this.refreshCurPage();
            }
        }

        public RefreshCurPageTask() {
        }
    }

    @Override
    protected void onAdapterUpdated() {
        if (!isAnimationEnabled()) {
            refreshCurPage();
        } else {
            Logger2.debug("BaseAnimatedFlipView", "isOperatingTurnPage，暂不刷新cur内容");
            // Only the latest deferred refresh is kept; a second update during the same turn
            // replaces the first.
            this.pendingRefresh = new RefreshCurPageTask();
            prepareNextPage();
        }
    }

    private void prepareNextPage() {
        ReadPage readPageInfo;
        int adapterPos = -1;
        // While an animation runs, the current index is used as it is. completeFlip starts the
        // confirm animation and then moves the index, so the index already points at the page in
        // the next pager. During a drag, the neighbour is used instead: index 5 turning NEXT
        // refills the next pager from page 6. IDLE leaves the index at -1, so nothing is set.
        if (this.isScrolling) {
            adapterPos = getCurIndexInAdapter();
        } else if (this.turnPageType == TurnPageType.NEXT) {
            adapterPos = getCurIndexInAdapter() + 1;
        } else if (this.turnPageType == TurnPageType.PREVIOUS) {
            adapterPos = getCurIndexInAdapter() - 1;
        }
        if (adapterPos >= 0 && adapterPos < this.pageAdapter.getPages().size() && (readPageInfo = this.pageAdapter.getPage(adapterPos)) != null) {
            Logger2.info("BaseAnimatedFlipView", "readPageInfo:" + readPageInfo);
            setNextPageInfo(readPageInfo);
            updateNextPagerBounds();
        }
    }

    private void refreshCurPage() {
        int adapterPos = getCurIndexInAdapter();
        // Out-of-range indexes and null pages leave the current pager untouched.
        if (adapterPos < 0) {
            return;
        }
        if (adapterPos >= this.pageAdapter.getPages().size()) {
            return;
        }
        ReadPage readPageInfo = this.pageAdapter.getPage(adapterPos);
        if (readPageInfo == null) {
            return;
        }
        Logger2.info("BaseAnimatedFlipView", "resetCurPage()，readPageInfo.getChapterId():" + readPageInfo.getChapterId() + ",readPageInfo:" + readPageInfo);
        setCurrentPageInfo(readPageInfo);
    }

    @Override
    protected void resetFlipState() {
        super.resetFlipState();
        this.isTurning = false;
    }

    @Override
    @CallSuper
    public void onViewHidden() {
        // Aborting the Scroller and calling finishFlip applies the end-of-flip state at once, as
        // if the animation had run to its end.
        if (!this.scroller.isFinished() || this.isScrolling) {
            Logger2.warn("BaseAnimatedFlipView", "abortAnimation");
            this.scroller.abortAnimation();
            this.isTurning = false;
            finishFlip();
        }
        this.isScrolling = false;
    }

    @Override
    protected boolean turnToNextPage() {
        if (!hasNextPage3()) {
            return false;
        }
        // Listeners hear of the change before the next pager is filled with the page at the
        // current index plus one.
        notifyBeforePageChange(getCurPageLocation(), getNextPageLocation());
        ReadPage readPageInfo = this.pageAdapter.getPage(getCurIndexInAdapter() + 1);
        setNextPageInfo(readPageInfo);
        return true;
    }

    @Override
    protected boolean turnToPrevPage() {
        if (!hasPrevPage3()) {
            return false;
        }
        notifyBeforePageChange(getCurPageLocation(), getPrePageLocation());
        ReadPage readPageInfo = this.pageAdapter.getPage(getCurIndexInAdapter() - 1);
        setNextPageInfo(readPageInfo);
        return true;
    }

    @Override
    protected boolean handleScrollFlip(TurnPageType newScrollType, PointF downPos, PointF pos, float distanceX, float distanceY, ReadPage readPageInfo) {
        if (this.flipListener == null) {
            return false;
        }
        boolean isLoadingPage = this.flipListener != null && this.flipListener.isLoadingPage();
        Logger2.debug("BaseAnimatedFlipView", "handleFlipScroll,isLoadingPage:" + isLoadingPage);
        if (isLoadingPage) {
            // While loading, only allow scrolling towards a page that is already cached
            boolean hasPage;
            // Starts true, so a drag with no direction (IDLE) is refused while a page is loading.
            boolean isNoCache = true;
            if (newScrollType == TurnPageType.NEXT) {
                hasPage = this.flipListener.hasNextCache(getCurPageLocation().getIndex());
                isNoCache = !hasPage;
            } else if (newScrollType == TurnPageType.PREVIOUS) {
                hasPage = this.flipListener.hasPrevCache(getCurPageLocation().getIndex());
                isNoCache = !hasPage;
            }
            Logger2.info("BaseAnimatedFlipView", "handleFlipScroll,isLoadingPage:" + isLoadingPage + ",isNoCache:" + isNoCache);
            if (isNoCache) {
                return false;
            }
        }
        if (newScrollType == TurnPageType.NEXT && !hasNextPage3()) {
            return false;
        }
        if (newScrollType == TurnPageType.PREVIOUS && !hasPrevPage3()) {
            return false;
        }
        // There are three cases. An idle view starts a new flip, a running animation is cut short
        // and replaced, and an ongoing drag is just updated. An IDLE direction with no flip under
        // way does nothing but still returns true.
        if (this.turnPageType == TurnPageType.IDLE) {
            if (newScrollType != TurnPageType.IDLE) {
                this.turnPageType = newScrollType;
                Logger2.info("BaseAnimatedFlipView", "onFlipScrollStart,newScrollType:" + newScrollType);
                startScrollFlip(downPos, pos);
                updateScrollFlip(downPos, pos, distanceX, distanceY);
            }
        } else if (this.isScrolling) {
            // A new drag interrupts the running animation and starts a fresh flip
            if (newScrollType != TurnPageType.IDLE) {
                onViewHidden();
                this.turnPageType = newScrollType;
                startScrollFlip(downPos, pos);
                updateScrollFlip(downPos, pos, distanceX, distanceY);
            }
        } else {
            updateScrollFlip(downPos, pos, distanceX, distanceY);
        }
        return true;
    }

    @Override
    protected void completeFlip(PointF lastPos) {
        // False marks the turn as confirmed; DragFlipView's onScrollFinished reads it to decide
        // whether to swap the pagers.
        this.flipInProgress = false;
        // The animation starts from the current translation before the index moves, so
        // prepareNextPage sees the new index during the animation.
        onFlipScrollConfirmAnimation(lastPos);
        PageLocation curLocation = getCurPageLocation();
        if (this.turnPageType == TurnPageType.NEXT) {
            setCurIndexInAdapter(getCurIndexInAdapter() + 1);
            notifyPageChanged(curLocation, getCurPageLocation());
        } else if (this.turnPageType == TurnPageType.PREVIOUS) {
            setCurIndexInAdapter(getCurIndexInAdapter() - 1);
            notifyPageChanged(curLocation, getCurPageLocation());
        }
    }

    @Override
    protected void revertFlip(PointF lastPos) {
        // True marks a rollback, the opposite of completeFlip; the cancel callback receives
        // whether the abandoned turn was forward.
        this.flipInProgress = true;
        this.pagerFlipListener.onFlipCancel(this.turnPageType == TurnPageType.NEXT);
        onFlipScrollRollbackAnimation(lastPos);
    }
}
