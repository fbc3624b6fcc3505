/*
 * Slide-style page turn in which the turning page moves horizontally over the other pager, with a
 * thin gradient shadow following its right edge. NEXT drags the current pager left off the screen.
 * PREVIOUS places the other pager one width to the left, draws it on top and slides it in. Drags
 * run startScrollFlip and then updateScrollFlip, while taps go straight to completeFlip. The
 * Scroller animation, driven by onAnimationUpdate, ends in onScrollFinished, which swaps the
 * pagers' roles after a confirmed turn. Durations, the threshold and the progress hooks all come
 * from turnPageConfiguration, keyed on flip mode 2.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.PointF;

import androidx.core.view.ViewCompat;

import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.content.QShadowView;

import page.ReadPage;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;

import render.ContentRenderer;
import gesture.FlipTouchPoint;

import loader.PageLoader;

import settings.ReadSettings;

import chapter.DrawStateManager;

import util.SelectionGeometry;

import app.reporter.log.Logger2;

public class DragFlipView extends DoubleDeckerFlipView {
    protected QShadowView shadowView;

    @Override
    protected void onAnimationUpdate() {
        // The moving pager is the one on top: the current pager for NEXT, the other pager for
        // PREVIOUS. The shadow takes the same offset, so it stays on that pager's right edge.
        if (this.turnPageType == TurnPageType.NEXT) {
            this.currentPager.setTranslationX(this.scroller.getCurrX());
        } else {
            this.nextPager.setTranslationX(this.scroller.getCurrX());
        }
        this.shadowView.setTranslationX(this.scroller.getCurrX());
        // Schedules the next frame, which calls computeScroll again until the Scroller finishes.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onScrollFinished() {
        Logger2.info("DragFlipView", "finishScroll: mLoadType = " + this.turnPageType + ", isDrawReverse = " + this.isDrawReversed + ", mIsReturnBack = " + this.flipInProgress);
        // 8 is View.GONE, so the shadow is hidden and moved back to its rest position between
        // turns.
        this.shadowView.setVisibility(8);
        this.shadowView.setTranslationX(0.0f);
        // For a confirmed NEXT, the current pager reached -width and is put back to 0. The draw
        // order then flips so the other pager, which shows the new page, is on top, and the roles
        // are swapped. A rolled-back NEXT only resets the translation.
        if (this.turnPageType == TurnPageType.NEXT) {
            this.currentPager.setTranslationX(0.0f);
            if (!this.flipInProgress) {
                this.isDrawReversed ^= true;
                this.currentPager.markAsNext();
                this.nextPager.markAsCurrent();
                swapPagers();
            }
        } else if (this.turnPageType == TurnPageType.PREVIOUS) {
            this.nextPager.setTranslationX(0.0f);
            // startScrollFlip flipped the draw order for PREVIOUS. A rollback flips it back so the
            // current page is on top again. A confirmed turn keeps it, because the pager on top
            // now holds the new current page.
            if (this.flipInProgress) {
                this.isDrawReversed ^= true;
            } else {
                this.currentPager.markAsNext();
                this.nextPager.markAsCurrent();
                swapPagers();
            }
        }
        this.turnPageConfiguration.onFlipFinished(getFlipMode());
        this.pagerFlipListener.onFlipEnd();
        resetFlipState();
        Logger2.info("DragFlipView", "isOperatingTurnPage():" + isAnimationEnabled());
    }

    @Override
    public void onFlipScrollConfirmAnimation(PointF lastPos) {
        Logger2.info("DragFlipView", "onFlipScrollConfirmAnimation: ");
        this.isScrolling = true;
        int startX;
        int dx;
        // Confirm moves the dragged pager to its final place. Example with width 1080: NEXT at
        // -300 gets dx -780 and ends at -1080; PREVIOUS at -700 gets dx 700 and ends at 0.
        if (this.turnPageType == TurnPageType.NEXT) {
            float curX = this.currentPager.getTranslationX();
            startX = (int) curX;
            dx = (int) (-(getWidth() + curX));
        } else {
            float curX2 = this.nextPager.getTranslationX();
            startX = (int) curX2;
            dx = (int) (-curX2);
        }
        Logger2.info("DragFlipView", "startx = " + startX + ",dx = " + dx);
        this.scroller.startScroll(startX, 0, dx, 0, this.turnPageConfiguration.getConfirmDuration(getFlipMode()));
        this.pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    public void onFlipScrollRollbackAnimation(PointF lastPos) {
        Logger2.info("DragFlipView", "onFlipScrollRollbackAnimation: ");
        this.isScrolling = true;
        float startX;
        float dx;
        // Rollback returns the pager to where it started: NEXT goes back to 0, and PREVIOUS goes
        // back to -width. E.g. PREVIOUS at -400 on a 1080-wide view gets dx -680.
        if (this.turnPageType == TurnPageType.NEXT) {
            startX = this.currentPager.getTranslationX();
            dx = -startX;
        } else {
            startX = this.nextPager.getTranslationX();
            dx = (-startX) - getWidth();
        }
        Logger2.info("DragFlipView", "startx = " + startX + ",dx = " + dx);
        this.scroller.startScroll((int) startX, 0, (int) dx, 0, this.turnPageConfiguration.getRollbackDuration(getFlipMode()));
        this.pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    protected void addExtraViews() {
        this.shadowView = new QShadowView(getContext(), false);
        // The shadow is 20 px wide, and a height of -1 makes it as tall as the parent;
        // onLayoutExtra places it by hand.
        addView(this.shadowView, 20, -1);
    }

    /**
     * Example: a width of 1080 places the strip at 1079 to 1099, off screen until translated; at a
     * pager offset of -300 it shows at 779 to 799.
     */
    @Override
    protected void onLayoutExtra(boolean changed, int left, int top, int right, int bottom) {
        // The shadow strip sits just right of the dragged page's edge
        this.shadowView.layout((right - left) - 1, 0, ((right - left) - 1) + 20, bottom - top);
    }

    public DragFlipView(Context context, FlipConfig flipConfig, ContentRenderer renderer, FlipStyle style, PageCallback callback, FlipViewHost viewHost, PageLoader flipCallback, ReadSettings readSettings, DrawStateManager drawStateManager) {
        super(context, flipConfig, renderer, style, callback, viewHost, flipCallback, readSettings, drawStateManager);
    }

    @Override
    public int getFlipMode() {
        // This mode value keys this style's interpolator, durations, threshold and progress
        // callbacks.
        return 2;
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF lastPos) {
        return this.pageLoader.getClickRegion(lastPos.x, lastPos.y, getWidth(), getHeight());
    }

    @Override
    protected TurnPageType getTurnPageType(PointF firstDown, PointF pos) {
        int threshold = this.turnPageConfiguration.getTurnThreshold(getFlipMode());
        // Only the horizontal positions and the threshold are passed, so vertical movement plays
        // no part in choosing the direction.
        return SelectionGeometry.calcTurnPageType(firstDown.x, pos.x, threshold);
    }

    @Override
    public boolean onTouchDown(FlipTouchPoint point, ReadPage readPageInfo) {
        Logger2.debug("DragFlipView", "onDown: ");
        super.onTouchDown(point, readPageInfo);
        // Always reports the touch as handled, so the rest of the gesture keeps coming to this
        // view.
        return true;
    }

    @Override
    public boolean flipNextByTap(int guideLayoutVisibility) {
        Logger2.info("DragFlipView", "nextPage: ");
        // Ends any running animation first, so a tap during a turn finishes that turn before this
        // one starts.
        onViewHidden();
        if (!hasNextPage3()) {
            return false;
        }
        this.isTurning = true;
        this.turnPageType = TurnPageType.NEXT;
        // Starting from rest makes the confirm animation cover the full width, dx = -width from 0.
        this.currentPager.setTranslationX(0.0f);
        this.shadowView.setTranslationX(0.0f);
        if (!turnToNextPage()) {
            return false;
        }
        this.shadowView.setVisibility(0);
        // This view's confirm animation never reads the point; it starts from the pager's current
        // translation.
        completeFlip(new PointF(getWidth(), getHeight()));
        return true;
    }

    @Override
    protected void startScrollFlip(PointF downPos, PointF firstPos) {
        Logger2.info("DragFlipView", "onFlipScrollStart " + this.turnPageType);
        this.isTurning = true;
        this.turnPageConfiguration.onFlipStart(getFlipMode(), downPos, firstPos);
        if (this.turnPageType == TurnPageType.NEXT) {
            turnToNextPage();
        } else {
            // The previous page slides in from the left, drawn above the current one
            this.nextPager.setTranslationX(-getWidth());
            this.shadowView.setTranslationX(-getWidth());
            // Puts the other pager on top; onScrollFinished flips this back if the turn is rolled
            // back.
            this.isDrawReversed ^= true;
            turnToPrevPage();
        }
        this.shadowView.setVisibility(0);
        invalidate();
    }

    @Override
    protected void updateScrollFlip(PointF downPos, PointF currentPos, float deltaX, float deltaY) {
        float translationX;
        Logger2.info("DragFlipView", "onFlipScrolling ,mLoadType " + this.turnPageType + ", pos.x " + currentPos.x + ", distanceX " + deltaX);
        this.turnPageConfiguration.onFlipScrolling(getFlipMode(), downPos, currentPos, deltaX, deltaY, getWidth(), getHeight());
        if (this.turnPageType == TurnPageType.NEXT) {
            // The translation is shifted by the scroll delta and capped at 0, so the pager never
            // moves right of its rest position. E.g. at -100 a delta of -30 gives -70; at -10 it
            // would give 20 and is capped to 0.
            translationX = this.currentPager.getTranslationX() - deltaX;
            Logger2.info("DragFlipView", "onFlipScrolling translationX" + translationX);
            if (translationX > 0.0f) {
                translationX = 0.0f;
            }
            this.currentPager.setTranslationX(translationX);
            this.shadowView.setTranslationX(translationX);
        } else if (this.turnPageType == TurnPageType.PREVIOUS) {
            translationX = this.nextPager.getTranslationX() - deltaX;
            Logger2.info("DragFlipView", "onFlipScrolling translationX" + translationX);
            if (translationX > 0.0f) {
                translationX = 0.0f;
            }
            this.nextPager.setTranslationX(translationX);
            this.shadowView.setTranslationX(translationX);
        }
    }

    @Override
    public boolean flipPrevByTap(int regionType) {
        Logger2.info("DragFlipView", "prevPage: ");
        onViewHidden();
        if (!hasPrevPage3()) {
            return false;
        }
        this.isTurning = true;
        this.turnPageType = TurnPageType.PREVIOUS;
        this.nextPager.setTranslationX(-getWidth());
        this.shadowView.setTranslationX(-getWidth());
        this.isDrawReversed ^= true;
        // If no previous page was loaded, the setup above is undone and the flip state reset, so
        // the view stays on the current page.
        if (!turnToPrevPage()) {
            this.isDrawReversed ^= true;
            this.nextPager.setTranslationX(0.0f);
            this.shadowView.setTranslationX(0.0f);
            resetFlipState();
            return false;
        }
        this.shadowView.setVisibility(0);
        // The confirm animation starts from -width: on a 1080-wide view the other pager slides
        // from -1080 to 0.
        completeFlip(new PointF(0.0f, 0.0f));
        return true;
    }
}
