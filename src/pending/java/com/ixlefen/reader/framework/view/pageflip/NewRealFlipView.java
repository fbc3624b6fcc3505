/*
 * Implements a page-curl turn: a RealFlipImpl overlay is drawn over the two pagers and renders the
 * curl from a bitmap snapshot of a pager. pageCanvas writes into that bitmap, which is recreated
 * whenever the view size changes, and drawViewToCanvas copies a pager into it before the overlay
 * is shown. Touch and scroller positions are fed to the overlay as its touch point. Y is pinned to
 * the bottom edge for previous turns and for next turns begun in the middle third of the height.
 * onScrollFinished hides the overlay and swaps pagers only when flipInProgress is false, so
 * isDrawReversed ends up toggled once for each turn that swaps.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.pager.BaseFlipContainerView;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;
import chapter.DrawStateManager;
import render.FlipRenderEvent;
import loader.PageLoader;
import app.reporter.log.Logger2;
import page.ReadPage;
import render.ContentRenderer;
import render.FlipTouchPoint;
import settings.ReadSettings;
import util.BitmapZoom;
import util.SelectionGeometry;

public class NewRealFlipView extends DoubleDeckerFlipView {

    /**
     * This is the overlay view that draws the curl. It is created once in addExtraViews and laid
     * out to fill the container.
     */
    private RealFlipImpl realFlip;
    /**
     * This single drawable is set on both pagers and is rebuilt by initBackground at the view
     * size.
     */
    private Drawable background;
    @Nullable
    private Canvas pageCanvas;
    /**
     * This holds where the current press began. It is set on touch down and at drag start, and
     * resolveY reads it.
     */
    protected final PointF downPoint = new PointF();

    public NewRealFlipView(Context context, FlipConfig flipConfig, ContentRenderer contentRenderer,
                           FlipStyle flipStyle, PageCallback pageCallback, FlipViewHost flipViewHost,
                           PageLoader pageLoader, ReadSettings readSettings,
                           DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, flipStyle, pageCallback, flipViewHost,
                pageLoader, readSettings, drawStateManager);
    }

    private void drawViewToCanvas(BaseFlipContainerView containerView,Canvas canvas) {
        // Any draw taking more than 10 ms is logged with its duration.
        final long startTime = System.currentTimeMillis();
        if (canvas != null) {
            containerView.draw(canvas);
        }
        //耗时统计
        if (System.currentTimeMillis() - startTime > 10) {
            Logger2.info("NewRealFlipView", "drawView2Canvas time : " + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * This is a fixed X 0.09 px inside the left edge, used as the curl's start for previous turns.
     */
    private float getOriginX() {
        return 0.09f;
    }

    /**
     * The stationary X and Y give a point 0.09 px inside the bottom-right corner, which is where a
     * next tap flip starts. The Y is also the pinned Y that resolveY returns.
     */
    private float getStationaryX() {
        return getWidth() - 0.09f;
    }

    private float getStationaryY() {
        return getHeight() - 0.09f;
    }

    @Override
    protected ClickRegionType getClickRegionType(PointF clickPos) {
        return pageLoader.getHorizontalClickRegion(clickPos.x, clickPos.y, getWidth(),
                getHeight());
    }

    @Override
    public int getFlipMode() {
        return 1;
    }

    private float resolveY(float touchY) {
        // Previous turns always curl from the bottom edge. Next turns also pin Y there when the
        // press began in the middle third (both bounds exclusive); otherwise the curl follows the
        // finger's Y. Example: height 1800 gives a band of 600 to 1200, so a press at 900 uses Y
        // 1799.91, while a press at 300 uses the touch Y.
        if (turnPageType == TurnPageType.PREVIOUS) {
            return getStationaryY();
        } else if (turnPageType == TurnPageType.NEXT) {
            if (isInMiddleThird(downPoint.y)) {
                return getStationaryY();
            }
        }
        return touchY;
    }

    private void initBackground(int width, int height) {
        Logger2.info("NewRealFlipView", String.format("initBackground width = %s, height = %s", width, height));
        Drawable nightBackground = backgroundProvider.getBackgroundDrawable();
        // Without a positive size, the provider's drawable is used as is. A bitmap drawable is
        // scaled to the view size and falls back to the unscaled one if scaling returns null. Any
        // other drawable is used unscaled.
        if (width <= 0 || height <= 0) {
            background = nightBackground;
        } else if (nightBackground instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) nightBackground).getBitmap();
            Bitmap newBitmap = BitmapZoom.zoom(bitmap, width, height);
            if (newBitmap == null) {
                Logger2.warn("NewRealFlipView", "zoomBitmap failed");
                background = nightBackground;
            } else {
                background = new BitmapDrawable(newBitmap);
                Logger2.info("NewRealFlipView", String.format("zoomBitmap succeed , width = %s, height= %s", background.getIntrinsicWidth(), background.getIntrinsicHeight()));
            }
        } else {
            Logger2.info("NewRealFlipView", "initBackground ,not bitmapDrawable " + nightBackground);
            background = nightBackground;
        }
    }

    private boolean isInMiddleThird(float pos) {
        return (pos > ((float) getHeight()) / 3.0f) && (pos < ((float) getHeight()) * 2.0f / 3.0f);
    }

    private void createPageBitmap(int width, int height) {
        // A zero or negative size keeps the previous bitmap and canvas.
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            // ARGB_8888 uses four bytes per pixel, so a 1080x1920 view needs 8,294,400 bytes. If
            // this allocation fails, the catch leaves pageCanvas and realFlip on the previous
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap != null && !bitmap.isRecycled()) {
                pageCanvas = new Canvas(bitmap);
            }

            // The old bitmap is recycled only after the new one exists and pageCanvas already
            // points at it. realFlip is then handed the replacement.
            final Bitmap oldBitmap = realFlip.getBitmap();
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            realFlip.setBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            Logger2.warn("NewRealFlipView", "RealFlipView create page bitmap failed : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void updateNextPagerBounds() {
        super.updateNextPagerBounds();
        // The overlay is redrawn after the bounds change so the curl matches the new layout.
        realFlip.invalidate();
    }

    @Override
    public void resetFlipState() {
        Logger2.debug("NewRealFlipView", "resetStatus: ");
        super.resetFlipState();
        // Besides the base reset, the overlay's page flag and its curl geometry are cleared.
        realFlip.setExistPage(false);
        realFlip.resetFlip();
    }

    private void refreshPage() {
        // The next pager is snapshotted before the overlay becomes visible, so the curl shows that
        // pager's content.
        drawViewToCanvas(nextPager, pageCanvas);
        realFlip.invalidate();
        realFlip.setVisibility(VISIBLE);
    }

    @Override
    protected void updateBackgrounds(int width, int height) {
        // The background is rebuilt at the given size first, and then the same drawable is set on
        // each pager that exists.
        initBackground(width, height);
        if (nextPager != null) {
            ViewCompat.setBackground(nextPager, background);
        }
        if (currentPager != null) {
            ViewCompat.setBackground(currentPager, background);
        }
    }

    @Override
    protected void onAnimationUpdate() {
        // isRight here means a previous turn. When such a turn has flipInProgress set and the
        // overlay's cornerX has gone below 0, the scroller is aborted. Otherwise the scroller's
        // position becomes the curl's touch point.
        final boolean isRight = (turnPageType == TurnPageType.PREVIOUS);
        if (realFlip.cornerX < 0 && isRight && flipInProgress) {
            Logger2.info("NewRealFlipView", "onScrollAnimating,mScroller.abortAnimation()");
            scroller.abortAnimation();
        } else {
            realFlip.updateTouchPoint(scroller.getCurrX(), scroller.getCurrY());
        }
        // Both the overlay and this container are scheduled to redraw on the next animation frame.
        ViewCompat.postInvalidateOnAnimation(realFlip);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onScrollFinished() {
        realFlip.setVisibility(INVISIBLE);
        realFlip.setExistPage(false);
        // A next turn toggled isDrawReversed when it started, so the flag stays toggled when the
        // pagers swap and is toggled back when they don't. A previous turn toggles only here, on a
        // swap.
        if (turnPageType == TurnPageType.NEXT) {
            if (!flipInProgress) {
                currentPager.deactivate();
                nextPager.activate();
                swapPagers();
            } else {
                isDrawReversed = !isDrawReversed;
            }
        } else if (turnPageType == TurnPageType.PREVIOUS) {
            if (!flipInProgress) {
                isDrawReversed = !isDrawReversed;
                currentPager.deactivate();
                nextPager.activate();
                swapPagers();
            }
        }

        turnPageConfiguration.onFlipFinish(getFlipMode());

        pagerFlipListener.onFlipEnd();
        resetFlipState();
    }

    @Override
    protected void onFlipScrollConfirmAnimation(PointF curPout) {
        isScrolling = true;
        final boolean isNextFlip = (turnPageType == TurnPageType.NEXT);
        // The touch point is moved to the release position, with Y resolved as during the drag,
        // before realFlip is asked how far the scroller must travel from there to finish the curl.
        realFlip.updateTouchPoint(curPout.x, resolveY(curPout.y));

        final int[] distanceArr = realFlip.getConfirmScrollDistance(isNextFlip);
        final float startX = curPout.x;
        final float startY = resolveY(curPout.y);

        Logger2.info("NewRealFlipView", "onFlipScrollConfirmAnimation,startX:" + startX + ",startY:" + startY + ",distanceArr[0]:" + distanceArr[0] + ",distanceArr[1]:" + distanceArr[1] + ",resultX:" + (startX + distanceArr[0]) + ",resultY:" + (startY + distanceArr[1]));

        // Both pagers are deactivated while the overlay animates. onScrollFinished activates the
        // next pager if the turn swaps.
        realFlip.setExistPage(true);
        currentPager.deactivate();
        nextPager.deactivate();
        scroller.startScroll((int) startX, (int) startY, distanceArr[0],
                distanceArr[1], turnPageConfiguration.getConfirmDuration(getFlipMode()));
        pagerFlipListener.onFlipAnimationStart();
        invalidate();
    }

    @Override
    protected void onFlipScrollRollbackAnimation(PointF curPout) {
        Logger2.info("NewRealFlipView", "onFlipScrollRollbackAnimation: ");
        isScrolling = true;

        // Unlike in onAnimationUpdate, isRight here means a next turn. It selects which rollback
        // distance the overlay returns.
        final boolean isRight = turnPageType == TurnPageType.NEXT;
        Logger2.info("NewRealFlipView", "isNextFlip: " + isRight);
        realFlip.updateTouchPoint(curPout.x, resolveY(curPout.y));

        final int[] distanceArr = realFlip.getRollbackScrollDistance(isRight);
        realFlip.setExistPage(true);
        currentPager.deactivate();
        nextPager.deactivate();
        pagerFlipListener.onFlipAnimationStart();
        // The scroller starts at the release point with the same resolved Y that was given to the
        // touch point, so the first animated frame does not jump.
        scroller.startScroll((int) curPout.x, (int) resolveY(curPout.y),
                distanceArr[0], distanceArr[1], turnPageConfiguration.getConfirmDuration(getFlipMode()));
        invalidate();
    }

    @Override
    protected void addExtraViews() {
        // The overlay is created only once and then reused. It starts invisible and is shown only
        // when a flip draws into it.
        if (realFlip == null) {
            realFlip = new RealFlipImpl(getContext());
            realFlip.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            realFlip.setBgColor(backgroundProvider.getBackgroundColor());
        }
        addView(realFlip, -1, -1);
        realFlip.setVisibility(INVISIBLE);
    }

    @Override
    protected void onLayoutExtra(boolean changed, int left, int top, int right, int bottom) {
        if (realFlip != null) {
            // The overlay covers the whole container.
            realFlip.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected TurnPageType getTurnPageType(PointF downPoint, PointF upPoint) {
        int dragPageThresold = turnPageConfiguration.getDragThreshold(getFlipMode());
        // Direction is decided from the horizontal travel against the mode's drag threshold. The
        // downPoint parameter shadows the field of the same name.
        return SelectionGeometry.resolveTurnPageType(downPoint.x, upPoint.x, dragPageThresold);
    }

    @Override
    public boolean flipNextByTap(int keyCode) {
        Logger2.info("NewRealFlipView", "nextPage: ");
        onViewHidden();
        if (hasNextPage3()) {
            isTurning = true;
            // The tap curl starts near the bottom-right corner. The current pager is snapshotted
            // into the bitmap before completeFlip starts the animation from that same point.
            if (turnToNextPage()) {
                turnPageType = TurnPageType.NEXT;
                final float pointX = getStationaryX();
                final float pointY = getStationaryY();
                isDrawReversed = !isDrawReversed;
                realFlip.invalidate();
                realFlip.prepareTapFlip(pointX, pointY);
                realFlip.setVisibility(VISIBLE);
                drawViewToCanvas(currentPager, pageCanvas);
                completeFlip(new PointF(pointX, pointY));
                return true;
            }
        }
        return false;
    }

    @Override
    protected void startScrollFlip(PointF downPoint, PointF upPoint) {
        // The drag's start is stored in the field, so resolveY pins Y the same way for the whole
        // gesture.
        this.downPoint.set(downPoint);
        isTurning = true;
        turnPageConfiguration.onFlipStart(getFlipMode(), downPoint, upPoint);
        realFlip.setExistPage(true);
        if (turnPageType == TurnPageType.NEXT) {
            // On a next turn the current pager is captured after turnToNextPage, and the overlay
            // is shown at once, with the curl starting at the finger's position.
            isDrawReversed = !isDrawReversed;
            turnToNextPage();
            drawViewToCanvas(currentPager, pageCanvas);
            realFlip.invalidate();
            realFlip.prepareDragFlip(upPoint.x, resolveY(upPoint.y));
            realFlip.setVisibility(VISIBLE);
        } else if (turnPageType == TurnPageType.PREVIOUS) {
            turnToPrevPage();
            // A previous turn starts the curl at the left edge. The snapshot of the next pager and
            // showing the overlay are posted to run on a later main-thread pass rather than
            // immediately.
            realFlip.prepareDragFlip(getOriginX(), resolveY(upPoint.y));
            post(new Runnable() {
                @Override
                public void run() {
                    drawViewToCanvas(nextPager, pageCanvas);
                    realFlip.setVisibility(VISIBLE);
                    realFlip.invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The snapshot bitmap is recreated to match each new view size.
        createPageBitmap(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void updateScrollFlip(PointF downPoint, PointF curPoint, float distanceX, float distanceY) {
        turnPageConfiguration.onFlipScrolling(getFlipMode(), downPoint, curPoint, distanceX, distanceY,
                getWidth(), getHeight());
        // During a drag only the overlay's touch point changes; the pagers themselves do not move.
        realFlip.updateTouchPoint(curPoint.x, resolveY(curPoint.y));
        realFlip.invalidate();
    }

    @Override
    public boolean onTouchDown(FlipTouchPoint downPoint, ReadPage curReadPage) {
        Logger2.debug("NewRealFlipView", "onDown: ");
        super.onTouchDown(downPoint, curReadPage);
        PointF pos = downPoint.getPoint();
        // The press position is recorded for resolveY, and true is returned whatever the base
        // class returned.
        this.downPoint.set(pos);
        return true;
    }

    @Override
    public void setPageStyle(FlipRenderEvent flipRenderEvent) {
        // Backgrounds are rebuilt at the current size before the style is applied to both pagers.
        // The curl's background color follows the event's color.
        updateBackgrounds(getWidth(), getHeight());
        if (nextPager != null) {
            nextPager.applyStyle(flipRenderEvent);
        }
        if (currentPager != null) {
            currentPager.applyStyle(flipRenderEvent);
        }
        realFlip.setBgColor(flipRenderEvent.getBgColor());
    }

    @Override
    public boolean flipPrevByTap(int keyCode) {
        Logger2.info("NewRealFlipView", "prevPage: ");
        onViewHidden();
        if (hasPrevPage3()) {
            isTurning = true;
            if (turnToPrevPage()) {
                turnPageType = TurnPageType.PREVIOUS;
                final float pointX = getOriginX();
                final float pointY = getStationaryY();
                // The previous tap curl starts near the bottom-left corner. The snapshot and
                // showing the overlay are posted through refreshPage, while completeFlip starts
                // from the same point right away.
                realFlip.prepareTapFlip(pointX, pointY);
                post(() -> refreshPage());
                completeFlip(new PointF(pointX, pointY));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewHidden() {
        Logger2.info("NewRealFlipView", "stopAnimAndRefresh");
        // The curl's touch point is reset to the origin before the base class handles the hide.
        realFlip.updateTouchPoint(0, 0);
        super.onViewHidden();
    }

    @Override
    public void resetCurrentPagerBounds() {
        super.resetCurrentPagerBounds();
        // The overlay is redrawn after the bounds reset so the curl matches the new bounds.
        realFlip.invalidate();
    }
}
