/*
 * Shows book pages as one vertical RecyclerView list, so reading scrolls continuously instead of
 * flipping, while keeping the base flip view's current page, header/footer overlays, selection and
 * underlines in step with the screen. Changes from the shared page adapter reach the list through
 * an observer that forwards each range notification to the list's own adapter, and a scroll
 * listener turns scroll deltas into page-change notifications and header/footer rebinding. Page
 * tops are copied from item views into their ReadPage objects after layout, on idle and on touch
 * down, and the line lookups measure against those tops, the list padding and the header mask. A
 * runnable driven on animation frames scrolls toward a chapter's first or last body line for
 * automated page turning and reports to a callback.
 */
package com.ixlefen.reader.framework.view.pageflip.scrollpage;

import com.ixlefen.authorapp.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixlefen.reader.engine.QTextPosition;
import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.entity.YWReadBookInfo;
import com.ixlefen.reader.framework.entity.reader.page.SpecialPage;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.pageflip.BaseFlipView;
import com.ixlefen.reader.framework.view.pageflip.PageLocation;
import com.ixlefen.reader.framework.view.pager.BasePageView;
import com.ixlefen.reader.framework.view.pager.FlipContainerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import chapter.DrawStateManager;

import gd.IllustrationContent;

import loader.PageLoader;

import core.DebugConfig;

import settings.ReadSettings;

import le.PageStyle;
import page.ReadPage;

import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;

import oe.PageContent;

import render.FlipRenderEvent;

import render.ContentRenderer;
import rd.FlipTouchPoint;

import re.TextPositionUtil;

import app.reporter.log.Logger2;

import headerfooter.HeaderFooterView;

import we.PageHolder;
import we.SpeedController;

import xc.LineContent;

import xd.LineBounds;

import line.LineLocation;

/**
 * 伪翻页方案：基于RecyclerView
 */
public class ScrollFlipView extends BaseFlipView {

    /**
     * Log tag shared by this view and its inner classes.
     */
    private static final String TAG = "ScrollFlipView";

    /**
     * Mirrors every change from the shared page adapter onto the list adapter with one notify call
     * per callback, so list positions keep matching the page indexes that other methods take from
     * pageAdapter.getPages(). It is registered in setAdapter and removed in release.
     */
    private class ScrollAdapterObserver extends BaseFlipView.PageAdapterObserver {

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            ue.Logger2.debug(TAG, "onItemRangeInserted,positionStart:" + positionStart + ",itemCount:" + itemCount);
            // The position logged next is read before the list has run a new layout pass, so it
            // still reflects the old layout.
            pageAdapter2.notifyItemRangeInserted(positionStart, itemCount);
            ue.Logger2.debug(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            ue.Logger2.debug(TAG, "onItemRangeRemoved,positionStart:" + positionStart + ",itemCount:" + itemCount);
            pageAdapter2.notifyItemRangeRemoved(positionStart, itemCount);
            ue.Logger2.debug(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            ue.Logger2.debug(TAG, "onItemRangeChanged,positionStart:" + positionStart + ",itemCount:" + itemCount);
            pageAdapter2.notifyItemRangeChanged(positionStart, itemCount, payload);
            ue.Logger2.debug(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            ue.Logger2.debug(TAG, "onItemRangeChanged,positionStart:" + positionStart + ",itemCount:" + itemCount);
            // Plain range changes are sent with a non-null payload, so RecyclerView binds them
            // through the adapter's payload path instead of as full rebinds.
            pageAdapter2.notifyItemRangeChanged(positionStart, itemCount, "payload");
            ue.Logger2.debug(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        /**
         * Id changes are ignored; only positional and full-data notifications reach the list.
         */
        @Override
        public void onItemIdChanged(long pageId) {
        }

        @Override
        public void onChanged() {
            // A full data change rebinds every item in the list.
            pageAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Turns scroll callbacks into page-change notifications: it tracks the scroll direction,
     * notices when the first or last visible position moves, and re-picks the page shown in the
     * header and footer. It also ends touch-scroll mode when the list goes idle, and it forwards
     * every callback to onScrollListener.
     */
    class PageScrollListener extends RecyclerView.OnScrollListener {

        // 1: content moves towards later pages (dy > 0), 2: towards earlier pages (dy < 0)
        private int scrollDirection = 0;
        /**
         * True for a step in which the direction flipped, and also for the first step after idle,
         * since idle resets scrollDirection to 0; this forces a page check even when the edge
         * position did not move.
         */
        private boolean directionChanged = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            ue.Logger2.debug(TAG, "onScrollStateChanged,newState:" + newState);
            // Runs before the idle bookkeeping below, so page tops are already refreshed from the
            // item views when the outer listener hears about the idle state.
            handleScrollState(newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With the direction reset here, the next scroll after idle counts as a direction
                // change.
                scrollDirection = 0;
                // A drag that started during auto-scroll (see dispatchTouchEvent) ends here once
                // the fling settles. The pending reset is cleared unless an auto-read pause is
                // still pending.
                if (touchScrollMode) {
                    touchScrollMode = false;
                    if (!autoReadPending) {
                        clearPendingReset();
                    }
                }
            }
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Both positions are read after the scroll was applied, so they describe the new
            // layout.
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (dy > 0) {
                directionChanged = scrollDirection != 1;
                scrollDirection = 1;
                // Example: moving down from positions 4..5 to 4..6 changes the last position from
                // 5 to 6 and posts a check; further steps while 6 stays last post nothing unless
                // the direction just flipped.
                if (lastLastPosition != lastVisiblePosition || directionChanged) {
                    // The check runs later on the UI thread, outside this scroll callback, and
                    // reads the positions again at that time.
                    post(() -> notifyLastPageChanged());
                }
            } else if (dy < 0) {
                directionChanged = scrollDirection != 2;
                scrollDirection = 2;
                // When scrolling up, the page entering from the top becomes the candidate current
                // page.
                if (lastFirstPosition != firstVisiblePosition || directionChanged) {
                    post(() -> notifyFirstPageChanged());
                }
            }
            // This runs for every step, including a purely horizontal one, where scrollDirection
            // keeps its previous value.
            updateSelectedPage(scrollDirection, firstVisiblePosition, lastVisiblePosition);
            // Saved for the next comparison; the initial -2 matches neither a real position nor
            // the -1 reported when no item is laid out.
            lastFirstPosition = firstVisiblePosition;
            lastLastPosition = lastVisiblePosition;
            if (onScrollListener != null) {
                onScrollListener.onScrolled(ScrollFlipView.this, dx, dy);
            }
        }

        /**
         * Makes the first visible page current while scrolling up. If its location differs from
         * the current one, listeners get the before-change notice with the previous-page location,
         * the current index moves, and then the change itself is announced. Equal locations do
         * nothing, and a null location on either side is only logged.
         */
        private void notifyFirstPageChanged() {
            int firstVisiblePosition = getFirstVisiblePosition();
            ReadPage<?> firstVisiblePage = getFirstVisiblePage2(false);
            if (firstVisiblePage == null || firstVisiblePosition < 0) {
                return;
            }
            ue.Logger2.info(TAG, "firstVisiblePage:" + firstVisiblePage);
            PageLocation pageLocation = pageAdapter.getLocation(firstVisiblePage);
            PageLocation oldLocation = getCurPageLocation();
            ue.Logger2.info(TAG, "onVerticalScrolled(),oldLocation:" + oldLocation + ",pageLocation" + pageLocation);
            if (oldLocation != null && pageLocation != null && !pageLocation.equals(oldLocation)) {
                // Order matters: the before-change notice must go out while the current index
                // still points at the old page, because getPrePageLocation is read from that
                // index.
                notifyBeforePageChange(oldLocation, getPrePageLocation());
                setCurIndexInAdapter(firstVisiblePosition);
                notifyPageChanged(oldLocation, pageLocation);
            } else if (oldLocation == null || pageLocation == null) {
                ue.Logger2.error(TAG, "onVerticalScrolled() illegalState!!!,oldLocation:" + oldLocation + ",pageLocation" + pageLocation);
            }
        }

        /**
         * Counterpart used while scrolling down: the last visible page becomes current, and the
         * before-change notice carries the next-page location.
         */
        private void notifyLastPageChanged() {
            int lastVisiblePosition = getLastVisiblePosition();
            ReadPage<?> lastVisiblePage = getLastVisiblePage();
            if (lastVisiblePage == null || lastVisiblePosition < 0) {
                return;
            }
            ue.Logger2.info(TAG, "lastVisiblePage:" + lastVisiblePage);
            PageLocation pageLocation = pageAdapter.getLocation(lastVisiblePage);
            PageLocation oldLocation = getCurPageLocation();
            ue.Logger2.info(TAG, "onVerticalScrolled(),oldLocation:" + oldLocation + ",pageLocation" + pageLocation);
            if (oldLocation != null && pageLocation != null && !pageLocation.equals(oldLocation)) {
                notifyBeforePageChange(oldLocation, getNextPageLocation());
                setCurIndexInAdapter(lastVisiblePosition);
                notifyPageChanged(oldLocation, pageLocation);
            } else if (oldLocation == null || pageLocation == null) {
                ue.Logger2.error(TAG, "onVerticalScrolled() illegalState!!!,oldLocation:" + oldLocation + ",pageLocation" + pageLocation);
            }
        }
    }

    /**
     * View of headerPage, kept so resetPagers can find its child index and put the replacement in
     * the same place.
     */
    @Nullable
    protected View headerView;
    @Nullable
    protected View footerView;
    /**
     * Passed to the placeholder page that findTouchedPage returns when no item is hit.
     */
    protected YWReadBookInfo bookInfo;
    /**
     * Messages queued on this handler are removed when the view is detached.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the list is dragging or settling and false once it is idle; only
     * handleScrollState writes it.
     */
    private boolean scrolling = false;
    private TurnPageScrollRunner turnPageScroller = new TurnPageScrollRunner();
    /**
     * Created once by createCurrentPager and reused afterwards, so it is null until that method
     * (or prepareFlipView) has run.
     */
    public ReadPageRecyclerView pageRecyclerView;
    private ScrollLayoutManager layoutManager;
    /**
     * List adapter built over the shared pageAdapter; its positions are used as indexes into
     * pageAdapter.getPages() elsewhere.
     */
    private PageScrollAdapter pageAdapter2;
    private PageScrollListener scrollListener;
    /**
     * Y of the last ACTION_DOWN seen during auto-scroll; a move of at least 5 px from it starts
     * touch-scroll mode.
     */
    private int touchDownY;
    /**
     * Set when the user drags during auto-scroll. It is cleared on up or cancel if the list is
     * already idle, and otherwise when the scroll listener sees idle.
     */
    private boolean touchScrollMode;
    /**
     * While true, a drag does not call pauseAutoRead and ending a drag leaves the pending reset in
     * place; clearPendingReset sets it to false.
     */
    private boolean autoReadPending;
    private int lastFirstPosition = -2;
    private int lastLastPosition = -2;
    /**
     * updateSelectedPage skips the recompute when this equals the leading edge position; after
     * each recompute it becomes -1, and it starts at -2.
     */
    private int pendingSelectPosition = -2;
    /**
     * The line that onSelectionPositionChanged last scrolled to, compared by reference, so
     * repeated reports for the same line do not scroll again.
     */
    private LineLocation lastHighlightedLine = null;
    /**
     * Created by pageHeaderFooterFactory and null when there is no factory or the factory returns
     * null; every use checks for null.
     */
    private HeaderFooterView headerPage;
    private HeaderFooterView footerPage;
    /**
     * A single observer instance, so release can unregister exactly what setAdapter registered.
     */
    private final ScrollAdapterObserver adapterObserver2 = new ScrollAdapterObserver();

    /**
     * Only passes the arguments on to the base class; the list is built later by
     * createCurrentPager, and methods that touch pageRecyclerView without a null check must wait
     * until then.
     */
    public ScrollFlipView(Context context, FlipConfig flipConfig,
                          ContentRenderer contentRenderer,
                          FlipStyle pageViewGroup, PageCallback pagerFlipListener,
                          FlipViewHost listener, PageLoader pageLoader,
                          ReadSettings settings, DrawStateManager drawStateManager) {
        super(context, flipConfig, contentRenderer, pageViewGroup, pagerFlipListener, listener,
                pageLoader, settings, drawStateManager);
    }

    /**
     * Returns the last content line whose bottom (offsetY plus content height) is at or above
     * offset, in page coordinates, scanning from the end. Example: lines at offsetY 0, 40 and 80,
     * each 40 high, with offset 100 give the line at 40, because the line at 80 ends at 120. A
     * null page, a non-positive offset or a page without lines gives null.
     */
    @Nullable
    private LineLocation findLastLineBefore(@Nullable ReadPage page, int offset) {
        if (page == null || offset <= 0) {
            return null;
        }

        List<LineLocation> lineLocations = page.getLines();
        if (lineLocations == null || lineLocations.isEmpty()) {
            return null;
        }
        for (int i = lineLocations.size() - 1; i >= 0; i--) {
            LineLocation line = lineLocations.get(i);
            if (line.isContentLine() && line.getOffsetY() + line.getContent().getHeight() <= offset) {
                return line;
            }
        }
        return null;
    }

    /**
     * Height of the page's view that lies between the header mask and the list's bottom edge less
     * its padding. Example: view top -100, page height 600, list bottom 1000 with padding 50, mask
     * 80: min(950, 500) - max(80, -100) = 420. A view wholly outside that band gives a negative
     * result.
     */
    private int getPageVisibleHeight(ReadPage<?> fpPage, View view) {
        if (view == null){
            // no laid out view: report a height far below any real one
            return -1073741824;
        }
        int offset = view.getTop();
        int bottom = pageRecyclerView.getBottom() - pageRecyclerView.getPaddingBottom();
        return Math.min(bottom, offset + fpPage.getHeight()) - Math.max(getHeaderMaskHeight(), offset);
    }

    /**
     * Binds the header and footer to the visible page that shows the largest fraction of its
     * height. Scrolling up (2) scans from the first visible position down the list, and scrolling
     * down (1) scans from the last one back; only a strictly larger ratio replaces the best, so on
     * a tie the page met first in scan order wins. Direction 0 does nothing.
     */
    private void updateSelectedPage(int scrollDirection, int firstVisible, int lastVisible) {
        float maxVisibleRatio = -1;
        ReadPage<?> mostVisiblePage = null;
        if (scrollDirection == 2 && pendingSelectPosition != firstVisible) {
            // Clamped to the last adapter index in case the layout still reports a position past a
            // shrunken adapter.
            int maxPage = Math.min(pageAdapter2.getItemCount() - 1, lastVisible);
            for (int position = firstVisible; position <= maxPage; position++) {
                ReadPage<?> fpPage = pageAdapter2.getPage(position);
                View view = layoutManager.findViewByPosition(position);
                int visibleHeight = getPageVisibleHeight(fpPage, view);
                // Example: 420 of 600 px visible gives 0.7. A page without a view gets a huge
                // negative ratio, so it is picked only when nothing scores higher.
                float visibleRatio = visibleHeight * 1.0f / fpPage.getHeight();
                if (visibleRatio > maxVisibleRatio) {
                    maxVisibleRatio = visibleRatio;
                    mostVisiblePage = fpPage;
                }
            }
            // The header and footer are bound to null if the loop picked no page.
            updateHeaderFooterPage(mostVisiblePage);
            pendingSelectPosition = -1;
        } else if (scrollDirection == 1 && pendingSelectPosition != lastVisible) {
            int minPage = Math.max(0, firstVisible);
            // Starts at the last visible position clamped to the adapter size and goes no lower
            // than position 0.
            for (int position = Math.min(pageAdapter2.getItemCount() - 1, lastVisible); position >= minPage; position--) {
                ReadPage<?> fpPage = pageAdapter2.getPage(position);
                View view = layoutManager.findViewByPosition(position);
                int visibleHeight = getPageVisibleHeight(fpPage, view);
                float visibleRatio = visibleHeight * 1.0f / fpPage.getHeight();
                if (visibleRatio > maxVisibleRatio) {
                    maxVisibleRatio = visibleRatio;
                    mostVisiblePage = fpPage;
                }
            }
            updateHeaderFooterPage(mostVisiblePage);
            pendingSelectPosition = -1;
        }
    }

    /**
     * Asks the factory for a new footer and adds its view at index, or at the end when index is
     * negative; resetPagers passes the old footer's index so the new one keeps the same drawing
     * order among siblings.
     */
    private void addFooterView(int index) {
        if (pageHeaderFooterFactory != null) {
            footerPage = pageHeaderFooterFactory.createFooterView(getContext());
            if (footerPage != null) {
                footerView = footerPage.getView();
                if (index >= 0) {
                    addView(footerView, index);
                } else {
                    addView(footerView);
                }
            }
        }
    }

    /**
     * Header counterpart of addFooterView; without a factory, or when the factory returns null,
     * headerPage and headerView are left as they were.
     */
    private void addHeaderView(int index) {
        if (pageHeaderFooterFactory != null) {
            headerPage = pageHeaderFooterFactory.createHeaderView(getContext());
            if (headerPage != null) {
                headerView = headerPage.getView();
                if (index >= 0) {
                    addView(headerView, index);
                } else {
                    addView(headerView);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        // Builds the list with a fixed size, so adapter changes do not remeasure it, and lets
        // children draw outside their bounds. The list adapter wraps the shared pageAdapter and
        // the base view's providers and controllers as they are at this moment.
        pageRecyclerView = new ReadPageRecyclerView(getContext());
        pageRecyclerView.setHasFixedSize(true);
        pageRecyclerView.setClipChildren(false);
        layoutManager = new ScrollLayoutManager(getContext());
        pageRecyclerView.setLayoutManager(layoutManager);
        pageAdapter2 = new PageScrollAdapter(bookId, getPageBuilder(), backgroundProvider,
                this, pageInfoExProvider, null, pageAdapter,
                selectionContext, readerContext);
        pageAdapter2.setPageHeaderFooterFactory(getPageHeaderFooterFactory());
        pageAdapter2.setSelectionController(selectionController);
        pageAdapter2.setPageUnderLineController(pageUnderLineController);
        pageAdapter2.setParaEndSignatureController(paraEndSignatureController);
        // setEngineContext forwards later contexts to this adapter, so it does not keep this first
        // value.
        pageAdapter2.setEngineContext(engineContext);
        pageRecyclerView.setAdapter(pageAdapter2);
        scrollListener = new PageScrollListener();
        pageRecyclerView.addOnScrollListener(scrollListener);
        // With zero durations and change animations off, payload updates redraw items in place
        // without fades.
        disableItemAnimations(pageRecyclerView);
        // Asks the parent view not to intercept touch events for the current gesture.
        requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Does not stop auto-read itself; it only sets pendingReset while the base view reports
     * running, and clearPendingReset undoes that.
     */
    private void pauseAutoRead() {
        if (isRunning()) {
            pendingReset = true;
        }
    }

    /**
     * Only illustration lines that do not fill a whole page qualify here;
     * onSelectionPositionChanged also accepts line types 1 and 2 on its own.
     */
    private boolean isSelectableLine(LineLocation line) {
        LineContent lineContent = line.getContent();
        if (lineContent instanceof IllustrationContent) {
            return !((IllustrationContent) lineContent).isFullPage();
        }
        return false;
    }

    /**
     * Compares two lines by chapter and by the range that matches line1's position type: start and
     * end offsets for text positions, start and end points for point positions. Null on either
     * side gives false, so a missing visible line never matches a target.
     */
    private boolean isSameLine(LineLocation line1, LineLocation line2) {
        return line1 != null && line2 != null &&
                line1.getChapterIndex() == line2.getChapterIndex() &&
                ((QTextPosition.isTextType(line1.getPositionType()) && line1.getStartOffset() == line2.getStartOffset() &&
                        line1.getEndOffset() == line2.getEndOffset()) ||
                        (QTextPosition.isPointType(line1.getPositionType()) && line1.getStartPoint() == line2.getStartPoint() &&
                                line1.getEndPoint() == line2.getEndPoint()));
    }

    /**
     * Only items currently attached to the list receive the event.
     */
    private void dispatchToFlipContainers(FlipRenderEvent event) {
        for (int i = 0; i < pageRecyclerView.getChildCount(); i++) {
            View childView = pageRecyclerView.getChildAt(i);
            if (childView instanceof FlipContainerView) {
                ((FlipContainerView) childView).dispatchOverlayEvent(event);
            }
        }
    }

    /**
     * Rebinds every visible item with a payload. Example: first 3 and last 5 give three items
     * starting at 3; with nothing laid out, both positions are -1 and nothing is sent.
     */
    private void refreshVisibleItems() {
        // 获取当前可见的第一个和最后一个 item 的位置
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // 计算可见的 item 数量
        int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        // 确保有可见的 item
        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0 && visibleItemCount > 0) {
            // 批量刷新
            pageAdapter2.notifyItemRangeChanged(firstVisibleItemPosition, visibleItemCount, "payload");
        }
    }

    /**
     * Page tops are written back only when the list comes to rest with at least one laid-out item,
     * so ReadPage.getTop can lag behind the views during a scroll until the next layout pass.
     */
    private void handleScrollState(int newState) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (firstVisibleItemPosition >= 0) {
                updateLineOffsets();
            }
            scrolling = false;
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            scrolling = true;
        }
    }

    /**
     * Zeroes every animator duration so inserts, removals, moves and changes show at once.
     */
    private void disableItemAnimations(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // 禁用所有 ItemAnimator 动画
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            // 对于 SimpleItemAnimator，进一步禁用其他动画细节
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }
    }

    /**
     * The header and footer show one page at a time; a null page is passed through to both.
     */
    private void updateHeaderFooterPage(@Nullable ReadPage page) {
        if (headerPage != null) {
            headerPage.bindPage(page);
        }
        if (footerPage != null) {
            footerPage.bindPage(page);
        }
    }

    /**
     * Returns -1 unless the reported position has a laid-out view. If the layout manager still
     * reports a position past the end of an adapter that has already shrunk, the view's absolute
     * adapter position from its layout params is returned instead.
     */
    private int getFirstVisiblePosition() {
        int firstVisiblePosition = -1;
        try {
            // findFirstVisibleItemPosition() may throw a NullPointerException; fall back to -1
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        } catch (NullPointerException exception) {
        }

        // A -1 from the lookup above matches no child view, so it also ends in -1.
        View view = layoutManager.findViewByPosition(firstVisiblePosition);
        if (view == null) {
            return -1;
        }
        if (firstVisiblePosition > pageAdapter2.getItemCount() - 1) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            int absoluteAdapterPosition = param.getAbsoluteAdapterPosition();
            Logger2.info(TAG, "Adapter already updated,but get firstVisibleItemPosition before reLayout! Wrong pos:" + firstVisiblePosition + " AbsolutePos:" + absoluteAdapterPosition + " adapter size: " + pageAdapter2.getItemCount());
            firstVisiblePosition = absoluteAdapterPosition;
        }
        return firstVisiblePosition;
    }

    /**
     * Same checks as getFirstVisiblePosition, except that a NullPointerException from the layout
     * manager is not caught here.
     */
    private int getLastVisiblePosition() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        View view = layoutManager.findViewByPosition(lastVisibleItemPosition);
        if (view == null) {
            return -1;
        }
        if (lastVisibleItemPosition > pageAdapter2.getItemCount() - 1) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            int absoluteAdapterPosition = param.getAbsoluteAdapterPosition();
            Logger2.info(TAG, "Adapter already updated,but get lastVisibleItemPosition before reLayout! Wrong pos:" + lastVisibleItemPosition + " AbsolutePos: " + absoluteAdapterPosition + " adapter size: " + pageAdapter2.getItemCount());
            lastVisibleItemPosition = absoluteAdapterPosition;
        }
        return lastVisibleItemPosition;
    }

    /**
     * Copies each attached item view's top into the ReadPage held by its page view's tag;
     * ReadPage.getTop values used by collectCurrentPages and getFirstVisiblePage2 come from here.
     * It runs after each completed layout, when scrolling goes idle, and on touch down.
     */
    private void updateLineOffsets() {
        if (pageRecyclerView == null) {
            return;
        }
        for (int i = 0, size = pageRecyclerView.getChildCount(); i < size; i++) {
            View childAt = pageRecyclerView.getChildAt(i);
            int top = childAt.getTop();
            if (childAt instanceof ViewGroup) {
                ViewGroup parentPage = (ViewGroup) childAt;
                for (int j = 0, size2 = parentPage.getChildCount(); j < size2; j++) {
                    if (parentPage.getChildAt(j) instanceof BasePageView) {
                        // The page is reached through the PageHolder stored under this tag on the
                        // BasePageView child, not through the item's adapter position.
                        Object o = parentPage.getChildAt(j).getTag(R.id.read_page_config_content_tag);
                        if (o instanceof PageHolder) {
                            ReadPage readPage = ((PageHolder) o).getPage();
                            if (readPage != null) {
                                readPage.setTop(top);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Clears underlines only on containers that are attached right now.
     */
    private void resetFlipContainers() {
        ViewGroup group = pageRecyclerView;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof FlipContainerView) {
                ((FlipContainerView) childAt).clearUnderLines();
            }
        }
    }

    /**
     * Hands the new underline to every attached container so it shows without waiting for a
     * rebind.
     */
    private void notifyFlipContainers(String secText, QTextPosition startPoint, QTextPosition endPoint,
                                      @Nullable Object token, boolean saveAsParagraph) {
        ViewGroup group = pageRecyclerView;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof FlipContainerView) {
                ((FlipContainerView) childAt).addUnderLine(secText, startPoint, endPoint, token, saveAsParagraph);
            }
        }
    }

    /**
     * Finds the first line of the page at firstVisiblePosition + delta that starts at or below the
     * visible top edge, which is the larger of the top padding and the header mask, turned into
     * page coordinates by subtracting the item's top. Example: padding 0, mask 60 and item top
     * -300 give offset 360 within the page.
     */
    @Nullable
    private LineLocation findLineAtScrollOffset(int firstVisiblePosition, int delta) {
        int position = firstVisiblePosition + delta;
        if (position >= 0 && position < pageAdapter2.getItemCount()) {
            ReadPage page = pageAdapter2.getPage(position);
            LinearLayoutManager manager = layoutManager;
            // The view comes from the layout manager's current first visible position plus delta,
            // while the page comes from the position passed in.
            View view = manager.findViewByPosition(manager.findFirstVisibleItemPosition() + delta);
            if (page != null && view != null) {
                return findFirstLineAfter(page, Math.max(pageRecyclerView.getPaddingTop(), getHeaderMaskHeight()) - view.getTop());
            }
        }
        return null;
    }

    /**
     * Returns the first line whose offsetY is at or past offset. If none is, and the page has
     * exactly one line, that line still counts while offset is below a third of its top margin +
     * bottom margin + offsetY. Example: margins 12 and 18 with offsetY 30 give 60, so offsets
     * under 20 return the line.
     */
    @Nullable
    private LineLocation findFirstLineAfter(@Nullable ReadPage page, int offset) {
        LineLocation result = null;
        if (page == null) {
            return null;
        }
        List<LineLocation> lineLocations = page.getLines();
        if (lineLocations != null && !lineLocations.isEmpty()) {
            int size = lineLocations.size();
            for (int i = 0; i <= size - 1; i++) {
                LineLocation line = lineLocations.get(i);
                if (line.getOffsetY() >= offset) {
                    result = line;
                    break;
                }
            }
            // a single-line page still counts while less than a third of it is scrolled past
            if (result == null && page.getLines().size() == 1) {
                LineLocation firstLine = page.getFirstLine();
                if (offset < (firstLine.getContent().getMarginTop() + firstLine.getContent().getMarginBottom()
                        + firstLine.getOffsetY()) * 0.33333334F) {
                    return firstLine;
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Rewrites pageLocation's offset in place before moveToLocation2 scrolls. Pages whose type is
     * neither 3 nor 4 get offset 0 and are shown from their top; types 3 and 4, and a null page,
     * have the header mask taken off their offset. When the first line's top lies below the
     * requested offset, that top is first subtracted from the mask, not going below zero. Example:
     * offset 10, line top 30, mask 80: the mask becomes 50 and the offset -40.
     */
    private void adjustPageLocation(ReadPage page, PageLocation pageLocation) {
        int headerMaskHeight = getHeaderMaskHeight();
        int maskOffset = 0;
        if (page != null) {
            LineLocation firstLine = page.getFirstLine();
            if (firstLine != null) {
                int lineTop = firstLine.getBounds().getTop();
                if (lineTop > pageLocation.getOffset()) {
                    if (headerMaskHeight > lineTop) {
                        headerMaskHeight -= lineTop;
                    } else {
                        headerMaskHeight = 0;
                    }
                }
            }
        }
        if (page != null && page.getPageType() != 3 && page.getPageType() != 4) {
            pageLocation.setOffset(0);
        } else {
            maskOffset = headerMaskHeight;
        }
        if (maskOffset > 0) {
            pageLocation.setOffset(pageLocation.getOffset() - maskOffset);
        }
    }

    /**
     * Also clears autoReadPending, so afterwards a drag during auto-scroll pauses auto-read again.
     */
    @Override
    public void clearPendingReset() {
        super.clearPendingReset();
        autoReadPending = false;
    }

    /**
     * Keeps a moving selection point in view by scrolling so its line sits margin pixels below the
     * top padding. It acts only in flip mode 6, which this view reports, and only when both
     * completely visible edge lines can be found. The search stops at the first page that contains
     * the position.
     */
    @Override
    public void onSelectionPositionChanged(QTextPosition selectionPosition, int margin) {
        if (getFlipMode() != 6) {
            return;
        }
        List<ReadPage> pages = pageAdapter.getPages();
        if (pages.isEmpty()) {
            return;
        }
        LineLocation firstCompletelyVisibleLine = getFirstCompletelyVisibleLine();
        LineLocation lastCompletelyVisibleLine = getLastCompletelyVisibleLine();
        if (firstCompletelyVisibleLine == null || lastCompletelyVisibleLine == null) {
            return;
        }
        for (ReadPage page : pages) {
            if (TextPositionUtil.isInPage(selectionPosition, page)) {
                // 查找所属行
                List<LineLocation> lineLocations = page.getLines();
                for (LineLocation line : lineLocations) {
                    if (line != lastHighlightedLine && TextPositionUtil.isInLine(selectionPosition, line)) {
                        if (line.getLineType() == 1 ||
                                line.getLineType() == 2 ||
                                isSelectableLine(line)) {
                            lastHighlightedLine = line;
                            // offsetY is measured inside the page, not in list coordinates.
                            float scrollDistance = line.getOffsetY();
                            int index = pageAdapter.getPages().indexOf(page);
                            if (index < 0) {
                                continue;
                            }
                            //判断当前行所在页是否已布局, 是则直接滑动, 否则直接跳转
                            View view = layoutManager.findViewByPosition(index);
                            if (view != null) {
                                // With the page laid out, the line's top in list coordinates is
                                // offsetY plus the view top. Example: offsetY 200, view top -50,
                                // padding 100 and margin 20 give a smooth scroll of 30 px.
                                int totalDistance = (int) (scrollDistance + view.getTop() - getScrollPaddingTop() - margin);
                                pageRecyclerView.smoothScrollBy(0, totalDistance);
                            } else {
                                // Without a laid-out view there is nothing to measure against, so
                                // the page is jumped to with an offset instead of scrolled
                                // smoothly.
                                int totalDistance = (int) (scrollDistance - getScrollPaddingTop() - margin);
                                //使用偏移量滑动
                                layoutManager.scrollToPositionWithOffset(index, totalDistance);
                            }
                        }
                    }
                }
                // Reached after the whole matching page is scanned, so later pages are not
                // searched even when no line in this page qualified.
                return;
            }
        }
    }

    @Override
    public boolean isComputingLayout() {
        return pageRecyclerView.isComputingLayout();
    }

    /**
     * The two values become the list's top and bottom padding, which the padding getters report
     * and the line lookups treat as the edges of the visible band.
     */
    @Override
    public void onLayoutChanged(int maxScreenWidth, int screenHeight) {
        super.onLayoutChanged(maxScreenWidth, screenHeight);
        pageRecyclerView.setPadding(0, maxScreenWidth, 0, screenHeight);
    }

    /**
     * If the current adapter index lies in the visible range, every visible page is returned in
     * order; otherwise only the current page is returned, or an empty list with an error log when
     * that index is out of range. An empty list also results when either edge position has no
     * laid-out view.
     */
    @Override
    public List<ReadPage<?>> collectCurrentPages(boolean filterHeader) {
        List<ReadPage<?>> pages = new ArrayList<>();
        // 获得可见view的第一个和最后一个
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(firstVisible);
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        View lastVisibleView = layoutManager.findViewByPosition(lastVisible);
        if (firstVisibleView == null || lastVisibleView == null) {
            return pages;
        }
        int curIndexInAdapter = getCurIndexInAdapter();
        if (curIndexInAdapter >= firstVisible && curIndexInAdapter <= lastVisible) {
            while (firstVisible <= lastVisible) {
                if (firstVisible >= 0 && firstVisible < pageAdapter2.getItemCount()) {
                    ReadPage<?> page = pageAdapter2.getPage(firstVisible);
                    if (page != null) {
                        pages.add(page);
                    }
                }
                firstVisible++;
            }
        } else if (curIndexInAdapter >= 0 && curIndexInAdapter < pageAdapter2.getItemCount()) {
            ReadPage<?> page = pageAdapter2.getPage(curIndexInAdapter);
            if (page != null) {
                pages.add(page);
            }
        } else {
            Logger2.error(TAG, "getVisiblePages(),curIndexInAdapter:" + curIndexInAdapter + ",mAdapter.getItemCount():" + pageAdapter2.getItemCount());
        }
        if (filterHeader && getHeaderMaskHeight() > 0 && pages.size() > 0) {
            Iterator<ReadPage<?>> iterator = pages.iterator();
            while (iterator.hasNext()) {
                ReadPage<?> page = iterator.next();
                int top = page.getTop();
                // Example: top -700, height 600, padding 150 and mask 60 give -10, so that page is
                // hidden under the mask and is dropped.
                int pageTop = top + page.getHeight() + pageRecyclerView.getPaddingTop() - getHeaderMaskHeight();
                if (pageTop <= 0) {
                    iterator.remove();
                }
            }
        }
        return pages;
    }

    /**
     * Rebuilds the children in order: the list first, then the header and footer, so the overlays
     * come later in drawing order and draw over the list.
     */
    @Override
    public void prepareFlipView() {
        //初始化页面
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // 添加PageView
        createCurrentPager();

        addHeaderView(-1);
        addFooterView(-1);
    }

    /**
     * Creates and configures the list only on the first call; later calls re-add the same
     * instance, so it must not already have a parent, since adding a view that has one throws.
     */
    @Override
    protected void createCurrentPager() {
        if (pageRecyclerView == null) {
            initRecyclerView();
            pageRecyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            pageRecyclerView.setId(R.id.cvCurrentPager);
            pageRecyclerView.setTag("Current");
            pageRecyclerView.setCanScroll(true);
        }
        addView(pageRecyclerView);
    }

    /**
     * Element 0 of findTouchedPage is a placeholder page when no item contains the point.
     */
    @Override
    public ReadPage<?> getPageAt(PointF mStartPoint) {
        Object[] pageParam = findTouchedPage(mStartPoint.x, mStartPoint.y);
        return (ReadPage<?>) pageParam[0];
    }

    /**
     * During auto-scroll, a vertical move of at least 5 px from the down point starts touch-scroll
     * mode and, unless auto-read is pending, marks a pending reset. On up or cancel the mode ends
     * at once if the list is already idle; otherwise the scroll listener ends it when the fling
     * settles. Every event is still passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (autoScrollMode && !touchScrollMode) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownY = (int) event.getY();
                // Returning here keeps the down event itself from starting touch-scroll mode.
                return super.dispatchTouchEvent(event);
            }
            // Example: down at y 300; a move to 296 is 4 px and ignored, while 295 is 5 px and
            // switches the mode.
            if (action == MotionEvent.ACTION_MOVE && Math.abs((int) (event.getY() - touchDownY)) >= 5 && !touchScrollMode) {
                Logger2.info(TAG, "dispatchTouchEvent,ACTION_MOVE,change to AutoScrollMode,pauseAutoRead.");
                touchScrollMode = true;
                if (!autoReadPending) {
                    pauseAutoRead();
                }
            }
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && touchScrollMode) {
            int scrollState = pageRecyclerView.getScrollState();
            Logger2.info(TAG, "dispatchTouchEvent,getScrollState:" + scrollState + ",mAutoScrollMode:" + autoScrollMode
                    + ",mTouchScrollMode:" + touchScrollMode);
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                touchScrollMode = false;
                if (!autoReadPending) {
                    clearPendingReset();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Once the base class accepts the location, the matching page's offset is adjusted by
     * adjustPageLocation and the list jumps so that page's top sits -offset pixels from the list
     * top, after rebinding the header and footer to it. The base result is returned whether or not
     * a page was found.
     */
    @Override
    public boolean moveToLocation2(@NonNull PageLocation pageLocation) {
        boolean result = super.moveToLocation2(pageLocation);
        if (!result || layoutManager == null) {
            return result;
        }
        ReadPage readPage = pageAdapter.getPageByLocation(pageLocation);
        if (readPage != null) {
            adjustPageLocation(readPage, pageLocation);
            int index = pageAdapter.getPages().indexOf(readPage);
            if (index >= 0) {
                Logger2.info(TAG, "scrollToPositionWithOffset,index:" + index + ",pageLocation.getOffset():" + pageLocation.getOffset());
                updateHeaderFooterPage(readPage);
                layoutManager
                        .scrollToPositionWithOffset(index, -pageLocation.getOffset());
            }
        }
        return result;
    }

    /**
     * Tries the first visible page and then up to two following ones, stopping at the first line
     * found.
     */
    @Nullable
    @Override
    public LineLocation getFirstCompletelyVisibleLine() {
        //有可能当前刚好有一页只剩下最后一行，尝试找向后挪若干行
        LineLocation result = null;
        int firstVisiblePosition = getFirstVisiblePosition();
        for (int i = 0; i < 3 && result == null; i++) {
            result = findLineAtScrollOffset(firstVisiblePosition, i);
        }
        return result;
    }

    /**
     * Same search as findLastVisibleLine with no extra margin above the bottom padding.
     */
    @NonNull
    @Override
    public LineLocation getLastCompletelyVisibleLine() {
        return findLastVisibleLine(0);
    }

    @Override
    public int getScrollPaddingBottom() {
        return pageRecyclerView.getPaddingBottom();
    }

    @Override
    public int getScrollPaddingTop() {
        return pageRecyclerView.getPaddingTop();
    }

    /**
     * Same values as getScrollPaddingBottom and getScrollPaddingTop.
     */
    public int getPageBottomPadding() {
        return pageRecyclerView.getPaddingBottom();
    }

    public int getPageTopPadding() {
        return pageRecyclerView.getPaddingTop();
    }

    /**
     * The turn mode of the last startTurnPageScroll call, 0 before any call; it is not a
     * RecyclerView orientation.
     */
    public int getScrollOrientation() {
        return turnPageScroller.turnMode;
    }

    /**
     * The mask counts only while the header view is shown; otherwise 0, and lookups fall back to
     * the plain top padding.
     */
    @Override
    public int getHeaderMaskHeight() {
        if (headerPage != null && headerPage.getView().isShown()) {
            return pageRecyclerView.getHeaderMaskHeight();
        }
        return 0;
    }

    /**
     * Fixed value that onSelectionPositionChanged checks against, so that check passes for this
     * view.
     */
    @Override
    public int getFlipMode() {
        return 6;
    }

    /**
     * The flip-gesture hooks are empty here; movement comes from the list's own scrolling.
     */
    @Override
    protected void startScrollFlip(PointF mStartPoint, PointF mLastPoint) {
    }

    @Override
    protected void updateScrollFlip(PointF mStartPoint, PointF mLastPoint, float dx, float dy) {
    }

    /**
     * With firstFull, if the first page's bottom (top + height, as stored by updateLineOffsets) is
     * at or above the header mask, the next page is returned when there is one. Example: top -580,
     * height 600 and mask 40 give a bottom of 20, so the next page is used.
     */
    @Nullable
    public ReadPage<?> getFirstVisiblePage2(boolean firstFull) {
        int firstVisiblePosition = getFirstVisiblePosition();
        ue.Logger2.info(TAG, "getFirstVisiblePage(),firstVisiblePosition" + firstVisiblePosition);
        if (firstVisiblePosition >= 0 && firstVisiblePosition < pageAdapter2.getItemCount()) {
            ReadPage<?> firstVisiblePage = pageAdapter2.getPage(firstVisiblePosition);
            if (firstFull && firstVisiblePage != null) {
                int firstBottom = firstVisiblePage.getTop() + firstVisiblePage.getHeight();
                if (firstBottom <= getHeaderMaskHeight()) {
                    int nextIndex = firstVisiblePosition + 1;
                    if (nextIndex < pageAdapter2.getItemCount()) {
                        firstVisiblePage = pageAdapter2.getPage(nextIndex);
                    }
                }
            }
            return firstVisiblePage;
        }
        return null;
    }

    /**
     * Neither edge check reports true in this view, whatever the scroll position.
     */
    @Override
    protected boolean isFirstPage() {
        return false;
    }

    @Override
    protected boolean isLastPage() {
        return false;
    }

    /**
     * Searches from the last visible page back through up to two more pages for the last line that
     * ends above the bottom edge: view height minus bottom padding minus margin, turned into page
     * coordinates by subtracting the item top. Example: height 1000, padding 100, margin 0 and
     * item top 400 give offset 500.
     */
    public LineLocation findLastVisibleLine(int margin) {
        LineLocation result = null;
        int lastVisiblePosition = getLastVisiblePosition();
        //有可能当前刚好有一页只剩下第一行，尝试找向前挪若干行
        for (int i = 0; i < 3 && result == null; i++) {
            int position = lastVisiblePosition - i;
            if (position >= 0 && position < pageAdapter2.getItemCount()) {
                ReadPage fixStartPage = pageAdapter2.getPage(position);
                // As in findLineAtScrollOffset, the view comes from the layout manager's own last
                // position while the page uses the position computed above.
                View fixStartView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition() - i);
                if (fixStartPage != null && fixStartView != null) {
                    result = findLastLineBefore(fixStartPage, getHeight() - pageRecyclerView.getPaddingBottom() - fixStartView.getTop() - margin);
                }
            }
        }
        return result;
    }

    @Nullable
    public ReadPage<?> getLastVisiblePage() {
        int lastVisiblePosition = getLastVisiblePosition();
        ue.Logger2.info(TAG, "getLastVisiblePage(),lastVisiblePosition" + lastVisiblePosition);
        if (lastVisiblePosition >= 0 && lastVisiblePosition < pageAdapter2.getItemCount()) {
            return pageAdapter2.getPage(lastVisiblePosition);
        }
        return null;
    }

    /**
     * Records the underline through the controller for every visible page, without header
     * filtering, then hands it to the attached containers so it shows at once.
     */
    @Override
    public void addUnderLine(@NonNull String secText, @NonNull QTextPosition startPoint,
                             @NonNull QTextPosition endPoint, @Nullable Object token, boolean saveAsParagraph) {
        pageUnderLineController.addUnderLine(collectCurrentPages(false), secText, startPoint, endPoint, token, saveAsParagraph);
        notifyFlipContainers(secText, startPoint, endPoint, token, saveAsParagraph);
    }

    /**
     * Only the attached containers are cleared.
     */
    @Override
    public void clearUnderLines() {
        resetFlipContainers();
    }

    /**
     * An advance of 0 means one screen: the list height minus both paddings, floored at 0.
     * Example: height 1200 with paddings 100 and 80 gives 1020. It returns true whether or not the
     * list can scroll that far.
     */
    @Override
    public boolean flipNextByTap(int advanceHeight) {
        if (advanceHeight == 0) {
            advanceHeight = pageRecyclerView.getHeight() - pageRecyclerView.getPaddingTop() - pageRecyclerView.getPaddingBottom();
            if (advanceHeight < 0) {
                advanceHeight = 0;
            }
        }
        pageRecyclerView.smoothScrollBy(0, advanceHeight);
        return true;
    }

    /**
     * Mirror of flipNextByTap that scrolls upward by the same default distance.
     */
    @Override
    public boolean flipPrevByTap(int backHeight) {
        if (backHeight == 0) {
            backHeight = pageRecyclerView.getHeight() - pageRecyclerView.getPaddingTop() - pageRecyclerView.getPaddingBottom();
            if (backHeight < 0) {
                backHeight = 0;
            }
        }
        pageRecyclerView.smoothScrollBy(0, -backHeight);
        return true;
    }

    /**
     * Replaces the header and footer with new views from the factory, putting each at its old
     * child index when the old view is still attached and at the end otherwise, then re-picks the
     * page they show.
     */
    @Override
    public void resetPagers() {
        if (headerPage != null) {
            if (headerView != null) {
                int index = indexOfChild(headerView);
                if (index >= 0) {
                    removeView(headerView);
                    addHeaderView(index);
                } else {
                    addHeaderView(-1);
                }
            } else {
                addHeaderView(-1);
            }
        } else {
            addHeaderView(-1);
        }
        if (footerPage != null) {
            if (footerView != null) {
                int index = indexOfChild(footerView);
                if (index >= 0) {
                    removeView(footerView);
                    addFooterView(index);
                } else {
                    addFooterView(-1);
                }
            } else {
                addFooterView(-1);
            }
        } else {
            addFooterView(-1);
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // After idle, scrollDirection is 0, and updateSelectedPage then leaves the new views
        // unbound until the next scroll.
        updateSelectedPage(scrollListener.scrollDirection, firstVisiblePosition, lastVisiblePosition);
    }

    /**
     * Also empties the list adapter, so the list stays blank until pages are loaded into it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetAdapter();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The header is pinned at the top and the footer at the bottom at their measured sizes, and
     * the list covers the whole area under them; header and footer positions ignore the list
     * padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerPage != null) {
            View headerView = headerPage.getView();
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
        if (footerPage != null) {
            View footerView = footerPage.getView();
            footerView.layout(0, b - t - footerView.getMeasuredHeight(), footerView.getMeasuredWidth(), b - t);
        }
        pageRecyclerView.layout(0, 0, r - l, b - t);
    }

    /**
     * Refreshes page tops from the current item views, which otherwise change only after layout or
     * when scrolling stops, and returns false whatever the base class returned.
     */
    @Override
    public boolean onTouchDown(FlipTouchPoint touchPoint, ReadPage page) {
        super.onTouchDown(touchPoint, page);
        updateLineOffsets();
        return false;
    }

    /**
     * Removes the observer added in setAdapter, so the list adapter stops receiving forwarded
     * changes.
     */
    @Override
    public void release() {
        super.release();
        BaseFlipView.FlipPageAdapter<ReadPage> adapter = this.pageAdapter;
        if (adapter != null) {
            adapter.unregisterObserver(adapterObserver2);
        }
    }

    /**
     * Each call registers the same observer on the adapter passed in; release unregisters it only
     * from the adapter current at that time.
     */
    @Override
    public void setAdapter(@NonNull BaseFlipView.FlipPageAdapter adapter) {
        super.setAdapter(adapter);
        adapter.registerObserver(adapterObserver2);
    }

    /**
     * The region is decided from the touch point and this view's full width and height.
     */
    @Override
    protected ClickRegionType getClickRegionType(PointF touchPoint) {
        return pageLoader.getClickRegionType(touchPoint.x, touchPoint.y, getWidth(), getHeight());
    }

    /**
     * The page argument is not used; all visible items are rebound with a payload instead.
     */
    @Override
    public void setCurrentPageInfo(ReadPage page) {
        refreshVisibleItems();
    }

    /**
     * Reports no flip animation, since pages move by list scrolling.
     */
    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    /**
     * Colors the list, not this view; the call has no effect before the list exists.
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        if (pageRecyclerView != null) {
            pageRecyclerView.setBackgroundColor(bgColor);
        }
    }

    /**
     * Width and height are not used; the provider's drawable is set as this view's background,
     * behind the list.
     */
    @Override
    protected void updateBackgrounds(int width, int height) {
        ViewCompat.setBackground(this, backgroundProvider.getBackgroundDrawable());
    }

    /**
     * The gesture callbacks below return false or do nothing; scrolling and flinging are done by
     * the list itself.
     */
    @Override
    public boolean onFlingEnd(FlipTouchPoint start, FlipTouchPoint end,
                              float xVelocity, float yVelocity, ReadPage<?> flipToPage) {
        return false;
    }

    @Override
    public boolean onScrollMove(FlipTouchPoint start, FlipTouchPoint end,
                                float distanceX, float distanceY, ReadPage<?> flipToPage) {
        return false;
    }

    @Override
    protected void revertFlip(PointF mEndPoint) {
    }

    @Override
    protected void completeFlip(PointF mEndPoint) {
    }

    @Override
    public boolean onScrollEnd(FlipTouchPoint start, FlipTouchPoint end,
                               ReadPage<?> flipToPage) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Full list height, including its padding.
     */
    public int getContainerHeight() {
        return pageRecyclerView.getHeight();
    }

    /**
     * Also forwards the context to the list adapter; before the list exists only the base class is
     * updated.
     */
    @Override
    public void setEngineContext(EngineContext engineContext) {
        super.setEngineContext(engineContext);
        if (pageAdapter2 != null) {
            pageAdapter2.setEngineContext(engineContext);
        }
    }

    /**
     * Stored both in the base class and on the list, where getHeaderMaskHeight reads it back; the
     * list must exist before this call.
     */
    @Override
    public void setHeaderMaskHeight(int headerMaskHeight) {
        super.setHeaderMaskHeight(headerMaskHeight);
        pageRecyclerView.setHeaderMaskHeight(headerMaskHeight);
    }

    /**
     * Applies a style change to the background, the header, the footer and each attached page
     * container.
     */
    @Override
    public void setPageStyle(FlipRenderEvent renderEvent) {
        updateBackgrounds(getWidth(), getHeight());
        if (headerPage != null) {
            headerPage.applyStyle(renderEvent);
        }
        if (footerPage != null) {
            footerPage.applyStyle(renderEvent);
        }
        dispatchToFlipContainers(renderEvent);
    }

    /**
     * Empties the list adapter's pages and rebinds the whole list.
     */
    public void resetAdapter() {
        pageAdapter2.clearPages();
        pageAdapter2.notifyDataSetChanged();
    }

    /**
     * Finds the item whose bounds, in list coordinates, contain (x, y) and reads its page from the
     * BasePageView tag. Slot 1 is y minus the item top; example: item top 300 and touch y 450 give
     * 150. With no match, the placeholder page and zeros stay, and if several page views match,
     * the last one wins.
     */
    public Object[] findTouchedPage(float x, float y) {
        // [0]: touched page, [1]: y inside that page, [2]: top of the page view
        Object[] result = new Object[3];
        // A new placeholder page is built on every call.
        ReadPage emptyPage = new ReadPage<>(new PageContent(), new SpecialPage(),
                PageStyle.create(null, backgroundProvider), bookInfo);
        Integer zero = 0;
        result[0] = emptyPage;
        result[1] = zero;
        result[2] = zero;
        int childCount = pageRecyclerView.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < childCount; i++) {
            View childAt = pageRecyclerView.getChildAt(i);
            int left = childAt.getLeft();
            int right = childAt.getRight();
            int top = childAt.getTop();
            rect.set(left, top, right, childAt.getBottom());
            if (rect.contains((int) x, (int) y) && childAt instanceof ViewGroup) {
                ViewGroup parentPage = (ViewGroup) childAt;
                int childCount2 = parentPage.getChildCount();
                for (int j = 0; j < childCount2; j++) {
                    if (parentPage.getChildAt(j) instanceof BasePageView) {
                        Object tag = parentPage.getChildAt(j).getTag(R.id.read_page_config_content_tag);
                        if (tag instanceof PageHolder) {
                            result[0] = ((PageHolder) tag).getPage();
                            result[1] = (int) (y - top);
                            result[2] = top;
                            // In debug builds, logs the text of each line whose bounds strictly
                            // contain the in-page y.
                            if (DebugConfig.isDebug) {
                                ArrayList lines = ((ReadPage) result[0]).getLines();
                                if (lines != null && lines.size() > 0) {
                                    for (LineLocation line : (ArrayList<LineLocation>) lines) {
                                        LineBounds bounds = line.getBounds();
                                        int lineTop = bounds.getTop();
                                        int lineBottom = bounds.getBottom();
                                        if (lineTop < ((Integer) result[1]).intValue() && lineBottom > ((Integer) result[1]).intValue()) {
                                            Logger2.debug("findTouchedPageItem", line.getText());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * After the base class cancels, clears the selection on every visible container; nothing
     * happens if either edge position is -1 or outside the adapter.
     */
    @Override
    public void onSelectionCanceled() {
        super.onSelectionCanceled();
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getLastVisiblePosition();
        if (firstVisiblePosition >= 0 && firstVisiblePosition < pageAdapter2.getItemCount() && lastVisiblePosition >= 0
                && lastVisiblePosition < pageAdapter2.getItemCount()) {
            for (; firstVisiblePosition <= lastVisiblePosition; firstVisiblePosition++) {
                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                if (view instanceof FlipContainerView) {
                    ((FlipContainerView) view).setSelection(null);
                }
            }
        }
    }

    /**
     * True from the first frame of a turn run until it stops or reaches its goal.
     */
    public boolean isTurnPageScrolling() {
        return turnPageScroller.running;
    }

    /**
     * Returns true regardless; progress and the outcome come back through the callback.
     */
    public boolean startTurnPageScroll(int turnPageType, long pageId, TurnPageCallback callback) {
        turnPageScroller.startTurnPage(turnPageType, pageId, callback);
        return true;
    }

    public void stopTurnPageScroll() {
        turnPageScroller.stopTurnPage();
    }

    @Override
    public void onViewHidden() {

    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    /**
     * No turn type is derived from touch movement in this view.
     */
    @Override
    protected TurnPageType getTurnPageType(PointF startPoint, PointF curPoint) {
        return null;
    }

    /**
     * Any tap region is reported as a single tap; the region does not turn pages here.
     */
    @Override
    protected boolean handleSingleTap2(ClickRegionType clickRegionType) {
        pagerFlipListener.onSingleTap();
        return true;
    }
    /**
     * Hooks that TurnPageScrollRunner calls on the UI thread. getTargetLine is read every frame
     * and canContinueScroll decides whether to keep going; a run that ends by itself ends with
     * onTargetLineVisible, onTargetPageReached or onTurnPageStopped, and onScrollProgress fires
     * when the tracked edge line changes.
     */
    public interface TurnPageCallback {

        line.LineLocation getTargetLine();

        boolean canContinueScroll();

        void onTargetPageReached();

        void onTargetLineVisible();

        void onTurnPageStopped();

        void onScrollProgress();
    }

    /**
     * Scrolls the list a little on each animation frame toward a chapter edge. Each frame first
     * checks whether the chapter's first body line (mode 1) or last body line (mode 2) is visible,
     * then whether the callback's target line is in view, and then asks the callback whether to go
     * on.
     */
    class TurnPageScrollRunner implements Runnable {

        /**
         * Reset at the start of each run; computeStep gives the per-frame distance for the 700
         * minimum that run passes in.
         */
        private final SpeedController speedController = new SpeedController(1f);
        // 1: towards the previous chapter, 2: towards the next chapter
        private int turnMode = 0;
        /**
         * -1 scrolls toward earlier content (turn types up to 1) and +1 toward later content.
         */
        private int direction = 0;
        /**
         * Chapter id whose edge lines are cached in firstTurnLine and lastTurnLine; they are
         * searched again only when a different id is passed.
         */
        private long pageId = 0;
        private LineLocation firstTurnLine = null;
        private LineLocation lastTurnLine = null;
        private TurnPageCallback callback = null;
        boolean running = false;
        /**
         * Compared by reference, so onScrollProgress fires once per change of edge line and not on
         * every frame.
         */
        private LineLocation lastReportedFirstLine = null;
        private LineLocation lastReportedLastLine = null;

        /**
         * Scans the list adapter's pages from the front for the chapter's first body-text line and
         * from the back for its last one. Neither field is reset before the search.
         */
        private void findTurnTargetLines() {
            List<ReadPage> pages = pageAdapter2.getPages();
            //find first line
            pageLoop:
            for (int i = 0; i < pages.size(); i++) {
                ReadPage page = pages.get(i);
                if (page.getChapterId() == pageId) {
                    List<LineLocation> lines = page.getLines();
                    for (LineLocation line : lines) {
                        if (line.getContent().isBodyText()) {
                            firstTurnLine = line;
                            // The labeled break leaves both loops as soon as the first body line
                            // is found.
                            break pageLoop;
                        }
                    }
                }
            }
            //find last line
            for (int i = pages.size() - 1; i >= 0; i--) {
                ReadPage page = pages.get(i);
                if (page.getChapterId() == pageId) {
                    List<LineLocation> lines = page.getLines();
                    for (int j = lines.size() - 1; j >= 0; j--) {
                        if (lines.get(j).getContent().isBodyText()) {
                            lastTurnLine = lines.get(j);
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Mode 1 compares the first completely visible line with firstTurnLine, and mode 2
         * compares the last visible line with lastTurnLine, both through isSameLine.
         */
        private boolean isTargetLineVisible(int turnMode) {
            if (turnMode == 1) {
                LineLocation firstLine = getFirstCompletelyVisibleLine();
                boolean reach = isSameLine(firstLine, this.firstTurnLine);
                if (reach) {
                    return true;
                }
            }
            if (turnMode == 2) {
                // The 40 dp margin moves the bottom edge 40 dp above the padding edge for this
                // check.
                LineLocation lastLine = findLastVisibleLine(id.DensityUtil.dp2px(getContext(), 40.0F));
                boolean reach = isSameLine(lastLine, this.lastTurnLine);
                if (reach) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Mode 1 counts as reached once the target line starts at or after the start of the first
         * visible line; mode 2 once it ends at or before the end of the last visible line, using
         * the same 40 dp margin. A null target never counts.
         */
        private boolean isTargetPageReached() {
            LineLocation lastVisibleLine = null;
            LineLocation firstVisibleLine = null;
            LineLocation targetLine = callback.getTargetLine();
            if (targetLine == null) {
                return false;
            }
            if (turnMode == 1) {
                firstVisibleLine = getFirstCompletelyVisibleLine();
                if (firstVisibleLine != null && targetLine.getStartPosition() >= firstVisibleLine.getStartPosition()) {
                    return true;
                }
            }
            if (turnMode == 2) {
                lastVisibleLine = findLastVisibleLine(id.DensityUtil.dp2px(getContext(), 40.0F));
                if (lastVisibleLine != null && targetLine.getEndPosition() <= lastVisibleLine.getEndPosition()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removing first keeps at most one queued step of this runnable; the next step runs on the
         * next animation frame.
         */
        private void scheduleNextStep() {
            removeCallbacks(this);
            ViewCompat.postOnAnimation(ScrollFlipView.this, this);
        }

        /**
         * While a run is active, a new mode, direction and callback take effect on the next frame.
         * running becomes true only in the first frame, so two calls before that both schedule a
         * step, and scheduleNextStep keeps only one of them.
         */
        public void startTurnPage(int turnPageType, long pageId, @NonNull TurnPageCallback callback) {
            this.callback = callback;
            this.turnMode = turnPageType;
            if (pageId != this.pageId) {
                this.pageId = pageId;
                this.findTurnTargetLines();
            }
            // Example: turn type 1 gives -1 (up) and type 2 gives +1 (down).
            this.direction = turnPageType <= 1 ? -1 : 1;
            if (!this.running) {
                scheduleNextStep();
            }
        }

        /**
         * Stops without calling any callback.
         */
        public void stopTurnPage() {
            this.running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            if (isTargetLineVisible(turnMode)) {
                running = false;
                callback.onTargetLineVisible();
            } else if (isTargetPageReached()) {
                running = false;
                callback.onTargetPageReached();
            } else if (callback.canContinueScroll()) {
                // The controller is reset only when a run starts, so all frames of one run share
                // its state.
                if (!running) {
                    speedController.reset();
                    running = true;
                }
                int minSpeed = 700;
                // The sign comes from direction, and canScrollVertically checks that same
                // direction.
                int dy = speedController.computeStep(minSpeed * 1.0f) * direction;
                // At a list edge nothing scrolls, but the next frame is still scheduled, so the
                // run ends only through the checks or through canContinueScroll.
                if (pageRecyclerView.canScrollVertically(dy)) {
                    pageRecyclerView.scrollBy(0, dy);
                    LineLocation firstVisibleLine = getFirstCompletelyVisibleLine();
                    LineLocation lastVisibleLine = getLastCompletelyVisibleLine();
                    // Mode 1 reports when the first visible line changes, and mode 2 when the last
                    // one does.
                    if (turnMode == 1 && firstVisibleLine != lastReportedFirstLine) {
                        lastReportedFirstLine = firstVisibleLine;
                        callback.onScrollProgress();
                    } else if (turnMode == 2 && lastVisibleLine != lastReportedLastLine) {
                        lastReportedLastLine = lastVisibleLine;
                        callback.onScrollProgress();
                    }
                }
                scheduleNextStep();
                ue.Logger2.info(TAG, "TurnPageScrollRunnale scrolling:" + dy);
            } else {
                running = false;
                callback.onTurnPageStopped();
                ue.Logger2.info(TAG, "TurnPageScrollRunnale stop scrolling!");
            }
        }
    }

    /**
     * Linear layout manager that logs and swallows exceptions from layout and vertical scrolling,
     * and refreshes page tops after each completed layout.
     */
    class ScrollLayoutManager extends LinearLayoutManager {

        public ScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An exception is only logged, and the layout stays as far as the pass got.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                Logger2.printError(TAG, e);
            }
        }


        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            ue.Logger2.debug(TAG, "onLayoutCompleted,state:" + state);
            ue.Logger2.debug(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
            // Page tops are copied from the views after each layout, so ReadPage.getTop matches
            // the new positions.
            updateLineOffsets();
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int result = 0;
            // On an exception the step reports 0 px consumed, so RecyclerView sees no movement for
            // it.
            try {
                result = super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }
}
