/*
 * Implements a horizontal slide page turn in which the current and next pagers move together, with
 * the next pager always one full width beside the current one. A drag runs startScrollFlip, then
 * updateScrollFlip on each move, then the confirm or rollback animation. Taps use flipNextByTap or
 * flipPrevByTap and finish through completeFlip. onAnimationUpdate places both pagers from the
 * scroller's X on each frame. onScrollFinished swaps pagers only when flipInProgress is false,
 * then runs the finish callbacks and resetFlipState.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.PointF;

import androidx.core.view.ViewCompat;

import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;
import chapter.DrawStateManager;
import loader.PageLoader;
import app.reporter.log.Logger2;
import render.ContentRenderer;
import settings.ReadSettings;
import util.SelectionGeometry;

public class FlingFlipView extends SingleLayerFlipView {
    public FlingFlipView(Context context, FlipConfig flipConfig, ContentRenderer contentRenderer,
                         FlipStyle flipStyle, PageCallback pageCallback, FlipViewHost flipViewHost,
                         PageLoader pageLoader, ReadSettings readSettings,
                         DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, flipStyle, pageCallback, flipViewHost,
                pageLoader, readSettings, drawStateManager);
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF clickPos) {
        return pageLoader.getHorizontalClickRegion(clickPos.x, clickPos.y, getWidth(),
                getHeight());
    }

    @Override
    public int getFlipMode() {
        return 3;
    }

    @Override
    protected void onAnimationUpdate() {
        // The scroller's X is the current pager's translation, and the next pager is placed one
        // width to its right on NEXT or to its left on PREVIOUS, keeping the two edge to edge. For
        // example, width 1080 and currX -300 put the next pager at 780.
        if (turnPageType == TurnPageType.NEXT) {
            currentPager.setTranslationX(scroller.getCurrX());
            nextPager.setTranslationX(getWidth() + scroller.getCurrX());
        } else {
            currentPager.setTranslationX(scroller.getCurrX());
            nextPager.setTranslationX(-getWidth() + scroller.getCurrX());
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onScrollFinished() {
        Logger2.info("FlingFlipView", "finishScroll: mLoadType = " + turnPageType +
                ", mIsReturnBack = " + flipInProgress);
        // Only a kept turn swaps pagers. Otherwise the rollback animation has already returned the
        // current pager to 0, with the next pager one width off screen.
        if (!flipInProgress) {
            currentPager.deactivate();
            nextPager.activate();
            swapPagers();
        }

        turnPageConfiguration.onFlipFinish(getFlipMode());

        pagerFlipListener.onFlipEnd();
        resetFlipState();
    }

    @Override
    public void onFlipScrollConfirmAnimation(PointF pos) {
        Logger2.info("FlingFlipView", "onFlipScrollConfirmAnimation: ");

        isScrolling = true;

        int startx;
        int dx;
        // Confirm moves the current pager fully off screen: to -width on NEXT and to +width on
        // PREVIOUS. With width 1080 and translation -300, dx is -780 and the pager ends at -1080,
        // where the next pager sits at 0.
        if (turnPageType == TurnPageType.NEXT) {
            final float translationX = currentPager.getTranslationX();
            startx = (int) translationX;
            dx = (int) (-getWidth() - translationX);
        } else {
            final float translationX = currentPager.getTranslationX();
            startx = (int) translationX;
            dx = (int) (getWidth() - translationX);
        }

        Logger2.info("FlingFlipView", "startx = " + startx + ",dx = " + dx);
        scroller.startScroll(startx, 0, dx, 0, turnPageConfiguration.getConfirmDuration(getFlipMode()));

        pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    public void onFlipScrollRollbackAnimation(PointF pos) {
        Logger2.info("FlingFlipView", "onFlipScrollRollbackAnimation: ");
        isScrolling = true;

        // Rollback returns the current pager to 0 from wherever the drag left it.
        // onAnimationUpdate keeps the next pager one width away, so it goes back off screen.
        final float startx = currentPager.getTranslationX();

        final float dx = -startx;
        Logger2.info("FlingFlipView", "startx = " + startx + ",dx = " + dx);
        scroller.startScroll((int) startx, 0, (int) dx, 0,
                turnPageConfiguration.getRollbackDuration(getFlipMode()));
        pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    protected TurnPageType getTurnPageType(PointF from, PointF to) {
        int dragPageThresold = turnPageConfiguration.getDragThreshold(getFlipMode());
        // Direction comes from the horizontal travel between the two points, compared against this
        // mode's drag threshold.
        return SelectionGeometry.resolveTurnPageType(from.x, to.x, dragPageThresold);
    }

    @Override
    public boolean flipNextByTap(int keyCode) {
        Logger2.info("FlingFlipView", "nextPage: ");
        onViewHidden();
        if (hasNextPage3()) {
            isTurning = true;
            turnPageType = TurnPageType.NEXT;
            // Both pagers are set to their starting slots before loading, so the confirm animation
            // starts from 0 with the next page one width to the right.
            currentPager.setTranslationX(0);
            nextPager.setTranslationX(getWidth());
            if (turnToNextPage()) {
                completeFlip(new PointF(getWidth(), getHeight()));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void startScrollFlip(PointF from, PointF to) {
        Logger2.info("FlingFlipView", "onFlipScrollStart " + turnPageType);
        isTurning = true;

        turnPageConfiguration.onFlipStart(getFlipMode(), from, to);

        if (turnPageType == TurnPageType.NEXT) {
            // Each drag starts from fixed slots, with the current pager at 0 and the next one a
            // width to the side the new page comes from, whatever translations were left over.
            currentPager.setTranslationX(0);
            nextPager.setTranslationX(getWidth());
            turnToNextPage();
        } else {
            currentPager.setTranslationX(0);
            nextPager.setTranslationX(-getWidth());
            turnToPrevPage();
        }
        invalidate();
    }

    @Override
    protected void updateScrollFlip(PointF from, PointF to, float dx, float dy) {
        Logger2.info("FlingFlipView", "onFlipScrolling ,mLoadType " + turnPageType + ", pos.x " + to.x + ", distanceX " + dx);
        turnPageConfiguration.onFlipScrolling(getFlipMode(), from, to, dx, dy, getWidth(), getHeight());
        float curViewTranslationX = currentPager.getTranslationX();
        float nextViewTranslationX = nextPager.getTranslationX();
        // Both pagers shift by the same amount, opposite to dx. currentPager is clamped: on a
        // next turn it cannot move right of 0, and on a previous turn it cannot move left of 0.
        // nextPager then stays one width beside it.
        curViewTranslationX -= dx;
        nextViewTranslationX -= dx;
        if (turnPageType == TurnPageType.NEXT) {
            //1、当前页向左滑动
            if (curViewTranslationX > 0) {
                curViewTranslationX = 0;
            }
            nextViewTranslationX = curViewTranslationX + getWidth();
        } else if (turnPageType == TurnPageType.PREVIOUS) {
            // Example: on PREVIOUS with width 1080, current at 0 and dx 50, the current pager
            // would go to -50; it is clamped to 0, and the next pager stays at -1080.
            if (curViewTranslationX < 0) {
                curViewTranslationX = 0;
            }
            nextViewTranslationX = curViewTranslationX - getWidth();
        }
        Logger2.info("FlingFlipView", "onFlipScrolling(),curViewTranslationX:" + curViewTranslationX + ",nextViewTranslationX:" + nextViewTranslationX);
        currentPager.setTranslationX(curViewTranslationX);
        nextPager.setTranslationX(nextViewTranslationX);
    }

    @Override
    public boolean flipPrevByTap(int keyCode) {
        Logger2.info("FlingFlipView", "prevPage: ");
        onViewHidden();
        if (hasPrevPage3()) {
            isTurning = true;
            turnPageType = TurnPageType.PREVIOUS;
            // This mirrors the next tap, with the next pager one width to the left. It returns
            // false if there is no previous page or if turnToPrevPage fails.
            currentPager.setTranslationX(0);
            nextPager.setTranslationX(-getWidth());
            if (turnToPrevPage()) {
                // completeFlip is given the top-left corner, but the slide animations here read
                // the pagers' translations and ignore the point.
                completeFlip(new PointF(0, 0));
                return true;
            }
        }
        return false;
    }
}
