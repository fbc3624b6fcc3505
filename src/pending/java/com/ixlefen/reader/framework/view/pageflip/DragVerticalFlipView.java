/*
 * Implements a vertical drag page turn in which one pager slides over the other along Y while a
 * thin shadow view follows its lower edge. A drag runs startScrollFlip, then updateScrollFlip on
 * each move, then the confirm or rollback animation. A tap enters flipNextByTap or flipPrevByTap
 * instead and hands off to completeFlip. The scroller drives onAnimationUpdate on every frame and
 * onScrollFinished at the end, which zeroes translations, swaps pagers only when flipInProgress is
 * false, and clears the flip state. On a next turn the current pager moves up off screen; on a
 * previous turn the next pager starts one height above the view and slides down into place.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.PointF;

import androidx.core.view.ViewCompat;

import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.content.QShadowView;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;
import chapter.DrawStateManager;
import loader.PageLoader;
import app.reporter.log.Logger2;
import render.ContentRenderer;
import settings.ReadSettings;
import util.SelectionGeometry;

public class DragVerticalFlipView extends DragFlipView {

    public DragVerticalFlipView(Context context, FlipConfig flipConfig, ContentRenderer contentRenderer,
                                FlipStyle flipStyle, PageCallback pageCallback, FlipViewHost flipViewHost,
                                PageLoader pageLoader, ReadSettings readSettings,
                                DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, flipStyle, pageCallback, flipViewHost,
                pageLoader, readSettings, drawStateManager);
    }

    @Override
    protected void onAnimationUpdate() {
        // The moving pager depends on direction. On a next turn the current pager lifts away; on a
        // previous turn the next pager, parked above the view, drops in. The shadow copies the
        // same Y so it stays under the moving edge.
        if (turnPageType == TurnPageType.NEXT) {
            currentPager.setTranslationY(scroller.getCurrY());
        } else {
            nextPager.setTranslationY(scroller.getCurrY());
        }

        shadowView.setTranslationY(scroller.getCurrY());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF clickPos) {
        return pageLoader.getVerticalClickRegion(clickPos.x, clickPos.y, getWidth(),
                getHeight());
    }

    @Override
    public int getFlipMode() {
        return 4;
    }

    @Override
    protected void onScrollFinished() {
        Logger2.info("DragVerticalFlipView", "finishScroll: mLoadType = " + turnPageType +
                ", isDrawReverse = " + isDrawReversed + ", mIsReturnBack = " + flipInProgress);
        // The shadow is hidden and the moved pager's translation is zeroed whether or not the turn
        // is kept, so the next turn starts with both pagers at rest.
        shadowView.setVisibility(GONE);
        shadowView.setTranslationY(0f);
        // isDrawReversed ends up toggled once for a turn that swaps pagers and unchanged for one
        // that does not. A next turn toggles here when it swaps. A previous turn already toggled
        // in startScrollFlip or flipPrevByTap, so it toggles back here only when it does not swap.
        if (turnPageType == TurnPageType.NEXT) {
            currentPager.setTranslationY(0f);
            if (!flipInProgress) {
                isDrawReversed = !isDrawReversed;
                currentPager.deactivate();
                nextPager.activate();
                swapPagers();
            }
        } else if (turnPageType == TurnPageType.PREVIOUS) {
            nextPager.setTranslationY(0f);
            if (flipInProgress) {
                isDrawReversed = !isDrawReversed;
            } else {
                currentPager.deactivate();
                nextPager.activate();
                swapPagers();
            }
        }

        // The finish callbacks run before resetFlipState, while turnPageType and flipInProgress
        // still hold this turn's values.
        turnPageConfiguration.onFlipFinish(getFlipMode());

        pagerFlipListener.onFlipEnd();
        resetFlipState();
    }

    @Override
    public void onFlipScrollConfirmAnimation(PointF pos) {
        Logger2.info("DragVerticalFlipView", "onFlipScrollConfirmAnimation: ");
        isScrolling = true;

        int startY;
        int dy;
        // NEXT scrolls the current pager from where the drag left it to minus the full height. For
        // example, height 2000 and translation -500 give startY -500 and dy -1500, ending at
        // -2000. The int casts drop any fraction of the translation.
        if (turnPageType == TurnPageType.NEXT) {
            float translationY = currentPager.getTranslationY();
            startY = (int) translationY;
            dy = (int) (-getHeight() - translationY);

        } else {
            // PREVIOUS brings the next pager down to 0, so a translation of -1200 yields dy 1200.
            float translationY = nextPager.getTranslationY();
            startY = (int) translationY;
            dy = (int) (-translationY);
        }
        Logger2.info("DragVerticalFlipView", "startY = " + startY + ",dy = " + dy);
        scroller.startScroll(0, startY, 0, dy,
                turnPageConfiguration.getConfirmDuration(getFlipMode()));
        pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    public void onFlipScrollRollbackAnimation(PointF pos) {
        Logger2.info("DragVerticalFlipView", "onFlipScrollRollbackAnimation: ");
        isScrolling = true;

        float startY;
        float dy;
        // Rollback returns the moving pager to where it started: the current pager to 0 on NEXT,
        // and the next pager back to -height on PREVIOUS. With height 2000 and translation -800,
        // dy is 800 - 2000 = -1200, ending at -2000.
        if (turnPageType == TurnPageType.NEXT) {
            startY = currentPager.getTranslationY();
            dy = -startY;
        } else {
            startY = nextPager.getTranslationY();
            dy = -startY - getHeight();
        }
        Logger2.info("DragVerticalFlipView", "starty = " + startY + ",dy = " + dy);
        scroller.startScroll(0, (int) startY, 0, (int) dy,
                turnPageConfiguration.getRollbackDuration(getFlipMode()));
        pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    protected void addExtraViews() {
        // The shadow spans the full width (-1 is MATCH_PARENT) and is 20 px tall.
        shadowView = new QShadowView(getContext(), true);
        addView(shadowView, -1, 20);
    }

    @Override
    protected void onLayoutExtra(boolean changed, int left, int top, int right, int bottom) {
        if (shadowView != null) {
            // The shadow rests one pixel above the bottom edge and reaches 19 px below it, so at
            // translation 0 it is almost entirely outside the view. When its translation follows
            // the moving pager, say -500 in a 2000 px view, its top lands at 1499, just under the
            // pager's lower edge at 1500.
            shadowView.layout(0, bottom - top - 1, right - left, bottom - top - 1 + 20);
        }
    }

    @Override
    protected TurnPageType getTurnPageType(PointF from, PointF to) {
        // Direction comes from the vertical travel between the two points, compared against this
        // mode's drag threshold.
        int dragPageThresold = turnPageConfiguration.getDragThreshold(getFlipMode());
        return SelectionGeometry.resolveTurnPageType(from.y, to.y, dragPageThresold);
    }

    @Override
    public boolean flipNextByTap(int keyCode) {
        Logger2.info("DragVerticalFlipView", "nextPage: ");
        onViewHidden();
        // If there is no next page, or if turnToNextPage fails, nothing is shown and false is
        // returned.
        if (hasNextPage3()) {
            isTurning = true;
            turnPageType = TurnPageType.NEXT;
            currentPager.setTranslationY(0f);
            shadowView.setTranslationY(0f);
            if (turnToNextPage()) {
                shadowView.setVisibility(VISIBLE);
                // completeFlip is given the bottom-right corner, but this view's confirm animation
                // ignores the point and works from the pagers' translations.
                completeFlip(new PointF(getWidth(), getHeight()));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void startScrollFlip(PointF from, PointF to) {
        Logger2.info("DragVerticalFlipView", "onFlipScrollStart, " + turnPageType);
        isTurning = true;
        turnPageConfiguration.onFlipStart(getFlipMode(), from, to);

        if (turnPageType == TurnPageType.NEXT) {
            turnToNextPage();
        } else {
            // For a previous turn the next pager and the shadow are parked one height above the
            // view before the page loads. The draw order is flipped here, and onScrollFinished
            // undoes that if the turn does not swap.
            nextPager.setTranslationY(-getHeight());
            shadowView.setTranslationY(-getHeight());
            isDrawReversed = !isDrawReversed;
            turnToPrevPage();
        }
        shadowView.setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void updateScrollFlip(PointF from, PointF to, float dx, float dy) {
        Logger2.info("DragVerticalFlipView", "onFlipScrolling ,mLoadType " + turnPageType + ", pos.x " + to.x + ", distanceX " + dx);
        turnPageConfiguration.onFlipScrolling(getFlipMode(), from, to, dx, dy, getWidth(), getHeight());
        if (turnPageType == TurnPageType.NEXT) {
            float translationY = currentPager.getTranslationY();
            // The moving pager follows the finger by subtracting the move delta and is capped at
            // 0, so it never slides below its resting position. For example, translation -100 with
            // dy -150 gives 50, which is clamped to 0.
            translationY -= dy;
            Logger2.info("DragVerticalFlipView", "onFlipScrolling translationY" + translationY);
            if (translationY > 0) {
                translationY = 0f;
            }
            currentPager.setTranslationY(translationY);
            shadowView.setTranslationY(translationY);
        } else if (turnPageType == TurnPageType.PREVIOUS) {
            float translationY = nextPager.getTranslationY();
            translationY -= dy;
            Logger2.info("DragVerticalFlipView", "onFlipScrolling translationY" + translationY);
            if (translationY > 0) {
                translationY = 0f;
            }
            nextPager.setTranslationY(translationY);
            shadowView.setTranslationY(translationY);
        }
    }

    @Override
    public boolean flipPrevByTap(int keyCode) {
        Logger2.info("DragVerticalFlipView", "prevPage: ");
        onViewHidden();
        if (hasPrevPage3()) {
            isTurning = true;
            turnPageType = TurnPageType.PREVIOUS;
            // As in startScrollFlip, the next pager and the shadow are parked one height above,
            // and the draw order is flipped before loading.
            nextPager.setTranslationY(-getHeight());
            shadowView.setTranslationY(-getHeight());
            isDrawReversed = !isDrawReversed;
            if (turnToPrevPage()) {
                shadowView.setVisibility(VISIBLE);
                completeFlip(new PointF(0, 0));
                return true;
            }
            // If the previous page cannot be loaded, the toggle, the parked translations and the
            // flip state are all undone before returning false.
            isDrawReversed = !isDrawReversed;
            nextPager.setTranslationY(0f);
            shadowView.setTranslationY(0f);
            resetFlipState();
        }
        return false;
    }
}
