/*
 * Stacks two pagers, one for the current page and one for its neighbour, and controls which one is
 * on top by swapping their drawing positions rather than reordering children. prepareFlipView
 * rebuilds the children, records each pager's child index and resets the order. Subclasses toggle
 * isDrawReversed as turns start and end. They can also add extra views and lay them out after the
 * base layout.
 */
package com.ixlefen.reader.framework.view.pageflip;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.view.FlipViewHost;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;

import render.ContentRenderer;

import loader.PageLoader;

import settings.ReadSettings;

import chapter.DrawStateManager;

public abstract class DoubleDeckerFlipView extends BaseAnimatedFlipView {
    protected int backPageIndex;
    protected PageLoader flipCallback;
    protected int frontPageIndex;
    protected boolean isDrawReversed;

    protected void addExtraViews() {
    }

    protected void onLayoutExtra(boolean changed, int left, int top, int right, int bottom) {
    }

    public DoubleDeckerFlipView(Context context, FlipConfig flipConfig, @NonNull ContentRenderer renderer, FlipStyle style, @NonNull PageCallback callback, FlipViewHost viewHost, PageLoader flipCallback, ReadSettings readSettings, DrawStateManager drawStateManager) {
        super(context, flipConfig, renderer, style, callback, viewHost, flipCallback, readSettings, drawStateManager);
        this.isDrawReversed = false;
        this.flipCallback = flipCallback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onLayoutExtra(changed, left, top, right, bottom);
    }

    @Override
    public void prepareFlipView() {
        if (getChildCount() > 0) {
            // Rebuilding from scratch keeps the recorded indices in step with the actual children
            // each time the view is prepared.
            removeAllViews();
        }
        createNextPager();
        createCurrentPager();
        addExtraViews();
        this.frontPageIndex = indexOfChild(this.currentPager);
        this.backPageIndex = indexOfChild(this.nextPager);
        this.isDrawReversed = false;
        this.currentPager.markAsCurrent();
        this.nextPager.markAsNext();
        // Without this flag, ViewGroup ignores getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // When reversed, the two pagers swap their drawing positions
        if (this.isDrawReversed) {
            // Other children keep their place. E.g. with the next pager at child 0, the current
            // pager at 1 and a shadow at 2, reversed drawing goes 1, 0, 2: the next pager is drawn
            // above the current one and the shadow is still drawn last.
            if (drawingPosition == this.frontPageIndex) {
                return this.backPageIndex;
            }
            if (drawingPosition == this.backPageIndex) {
                return this.frontPageIndex;
            }
        }
        return super.getChildDrawingOrder(childCount, drawingPosition);
    }
}
