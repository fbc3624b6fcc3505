/*
 * Abstract page-turning surface for a reader. It holds two child page containers, a current one
 * and a next one, and keeps an index into a page adapter that says which page is shown. Touch
 * events go to a ContentRenderer, which calls back into the GestureCallback methods. The inner
 * GestureListener then decides whether a scroll may start, and handleScrollFlip and handleScrollUp
 * drive the subclass hooks startScrollFlip, updateScrollFlip, completeFlip and revertFlip.
 * curIndexInAdapter is the shared state: the turn methods, moveToLocation and the adapter observer
 * all change it, and page-change listeners hear about each move before and after it happens.
 * setAdapter must be called before most methods, since they read pageAdapter without a null check.
 */
package com.ixlefen.reader.framework.view.pageflip;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.database.Observable;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ixlefen.reader.engine.QTextPosition;
import com.ixlefen.reader.framework.anno.ClickRegionType;
import com.ixlefen.reader.framework.anno.TurnPageType;
import com.ixlefen.reader.framework.contract.IPageUnderLiner;
import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.controller.PageUnderLineController;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.OnScrollListener;
import com.ixlefen.reader.framework.view.pageflip.scrollpage.ScrollFlipView;
import com.ixlefen.reader.framework.view.pager.BaseFlipContainerView;
import com.ixlefen.reader.framework.view.pager.FlipContainerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import chapter.DrawStateManager;
import loader.PageLoader;
import ld.PagerFlipListener;
import settings.ReadSettings;
import page.ReadPage;
import me.BasePresenter;
import ne.BitmapLoader;
import config.FlipConfig;
import config.FlipStyle;
import config.PageCallback;
import pd.PageViewCallBack;
import render.FlipRenderEvent;
import render.ContentRenderer;
import rd.FlipTouchPoint;
import rd.GestureCallback;
import rd.SelectionHighlightState;
import app.reporter.log.Logger2;
import paraend.ParaEndController;
import ve.HeaderFooterFactory;
import line.LineLocation;

/**
 * Implements four callback contracts; the constructor registers this view with the renderer as
 * both its gesture callback and its selection highlight state.
 */
public abstract class BaseFlipView extends ViewGroup implements GestureCallback, IPageUnderLiner, PageViewCallBack, SelectionHighlightState {
    protected AutoReadListener autoReadListener;
    /**
     * Only cleared, by clearPendingReset; nothing in this class sets it to true.
     */
    protected boolean pendingReset;
    /**
     * True from an ACTION_DOWN until the matching ACTION_UP or ACTION_CANCEL, as tracked in
     * dispatchTouchEvent.
     */
    private boolean touchActive;
    private PageChangeListener pageChangeListener;
    /**
     * Decides whether a changed, inserted or removed range touches the current index; created in
     * the constructor through initUpdateHandler.
     */
    private UpdateHandler updateHandler;
    protected EngineContext engineContext;
    protected PagerFlipListener pagerFlipListener;
    protected ParaEndController paraEndSignatureController;
    protected SelectionController2 selectionController;
    protected OnScrollListener onScrollListener;
    protected PageUnderLineController pageUnderLineController;
    protected FlipListener flipListener;
    protected HeaderFooterFactory pageHeaderFooterFactory;
    /**
     * swapPagers exchanges these two references, so after a flip this may point at the container
     * first built as the next pager (id cvNextPager).
     */
    protected BaseFlipContainerView currentPager;
    protected BaseFlipContainerView nextPager;
    /**
     * Cleared by resetFlipState; subclasses are expected to set it.
     */
    protected boolean flipInProgress;
    protected PageAdapter<ReadPage> pageAdapter;
    /**
     * Volatile so a read from another thread sees the latest write; here it is only read, through
     * isRunning.
     */
    protected volatile boolean running;
    /**
     * Direction of the flip in progress. IDLE means no flip has started, and handleScrollFlip only
     * chooses a new direction while the value is IDLE.
     */
    protected TurnPageType turnPageType = TurnPageType.IDLE;
    protected String bookId = "";
    protected String bookName = "";
    /**
     * One instance is kept so the same object can be unregistered from an old adapter in
     * setAdapter and onFlipViewRemoved.
     */
    private final AdapterObserver adapterObserver = new AdapterObserver();
    /**
     * Notified by dispatchPageIdsChanged when a page change crosses into another chapter.
     */
    private final List<PageIdListener> scrollListeners = new ArrayList<>();
    /**
     * Index into pageAdapter.getPages(); -1 means no current page. Public, so code outside this
     * class can also move it.
     */
    public int curIndexInAdapter = -1;
    /**
     * Starts true, so every touch is swallowed until an adapter with at least one page is set.
     */
    private boolean emptyAdapter = true;
    @NonNull
    protected PageCallback turnPageConfiguration;
    protected FlipViewHost pageInfoExProvider;
    protected FlipConfig pageBuilder;
    @NonNull
    protected ContentRenderer gestureDetector;
    @NonNull
    protected FlipStyle pageLoader;
    protected DrawStateManager backgroundProvider;
    protected PageLoader selectionContext;
    /**
     * Holds the per-gesture scroll state; it is built once in the constructor and reused for every
     * gesture.
     */
    private final GestureListener gestureListener;
    protected ReadSettings readerContext;

    /**
     * The PageLoader argument is stored as selectionContext and the FlipStyle argument as
     * pageLoader; both pagers later receive selectionContext. The renderer starts sending
     * callbacks to this view from here on.
     */
    public BaseFlipView(Context context, FlipConfig flipConfig, @NonNull ContentRenderer contentRenderer, FlipStyle flipStyle, @NonNull PageCallback pageCallback, FlipViewHost flipViewHost, PageLoader pageLoader, ReadSettings readSettings, DrawStateManager drawStateManager) {
        super(context);
        this.turnPageConfiguration = pageCallback;
        this.pageInfoExProvider = flipViewHost;
        this.pageBuilder = flipConfig;
        this.gestureDetector = contentRenderer;
        this.pageLoader = flipStyle;
        this.backgroundProvider = drawStateManager;
        initUpdateHandler();
        this.selectionContext = pageLoader;
        setBackgroundColor(0);
        contentRenderer.setGestureCallback(this);
        contentRenderer.setSelectionHighlightState(this);
        this.gestureListener = new GestureListener();
        this.readerContext = readSettings;
    }

    /**
     * Selects the first page and pushes it into the current pager. With an empty adapter the index
     * is left as it was.
     */
    private void initCurrentPage() {
        if (this.pageAdapter.getPages().size() > 0) {
            ReadPage page = this.pageAdapter.getPage(0);
            this.curIndexInAdapter = 0;
            setCurrentPageInfo(page);
        }
    }

    /**
     * Builds a position at the end of the given line. If the line's type is both a point type and
     * a chapter-offset type, the position gets both the point and the offset. A null line yields
     * an empty position.
     */
    private QTextPosition buildLastLinePosition(LineLocation lineLocation) {
        QTextPosition position = new QTextPosition();
        if (lineLocation != null) {
            int positionType = lineLocation.getPositionType();
            if (QTextPosition.isPointType(positionType)) {
                position.setPoint(lineLocation.getEndPoint());
            }
            if (QTextPosition.isChapterOffsetType(positionType)) {
                position.setChapterOffset(lineLocation.getChapterId(), lineLocation.getEndOffset());
                if (lineLocation.getParagraph() != null) {
                    position.setParagraphIndex(lineLocation.getParagraph().getIndex());
                }
            }
        }
        return position;
    }

    /**
     * Mirror of buildLastLinePosition that uses the line's start point and start offset instead of
     * its end values.
     */
    private QTextPosition buildFirstLinePosition(LineLocation lineLocation) {
        QTextPosition position = new QTextPosition();
        if (lineLocation != null) {
            int positionType = lineLocation.getPositionType();
            if (QTextPosition.isPointType(positionType)) {
                position.setPoint(lineLocation.getStartPoint());
            }
            if (QTextPosition.isChapterOffsetType(positionType)) {
                position.setChapterOffset(lineLocation.getChapterId(), lineLocation.getStartOffset());
                if (lineLocation.getParagraph() != null) {
                    position.setParagraphIndex(lineLocation.getParagraph().getIndex());
                }
            }
        }
        return position;
    }

    /**
     * Integer.MIN_VALUE is MeasureSpec.AT_MOST and 1073741824 is MeasureSpec.EXACTLY. For either
     * mode the spec size is used, so EXACTLY 1920 gives 1920; UNSPECIFIED gives 0.
     */
    private int resolveHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        return mode != Integer.MIN_VALUE && mode != 1073741824 ? 0 : size;
    }

    /**
     * Same rule as resolveHeight: AT_MOST 1080 gives 1080, UNSPECIFIED gives 0.
     */
    private int resolveWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        return mode != Integer.MIN_VALUE && mode != 1073741824 ? 0 : size;
    }

    /**
     * The next pager gets an explicit rect the size of this view, while updateCurrentPagerBounds
     * gives the current pager a null rect.
     */
    protected void updateNextPagerBounds() {
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.setPageRect(new Rect(0, 0, getWidth(), getHeight()));
        }
    }

    public void refreshViews() {
        Logger2.info("BaseFlipView", "refreshViews: ");
        updateCurrentPagerBounds();
        updateNextPagerBounds();
    }

    /**
     * Marked CallSuper so an override still returns the direction to IDLE; otherwise the next
     * handleScrollFlip would keep updating the old flip instead of choosing a new direction.
     */
    @CallSuper
    protected void resetFlipState() {
        this.turnPageType = TurnPageType.IDLE;
        this.flipInProgress = false;
        Logger2.debug("BaseFlipView", "resetStatus");
    }

    /**
     * Both locations must be non-null. A move from or to an invalid index is not announced, but
     * the move itself still happens in the callers.
     */
    protected void notifyBeforePageChange(PageLocation curLocation, PageLocation nextLocation) {
        if (curLocation != null && nextLocation != null) {
            Logger2.debug("BaseFlipView", "beforePageChange(),curPageLocation:" + curLocation + ",nextPageLocation:" + nextLocation);
            PageChangeListener pageChangeListener = this.pageChangeListener;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanging(curLocation, nextLocation);
            }
        }
    }

    /**
     * Every call gives each existing pager a drawable from backgroundProvider; it runs on size
     * changes and in setPageStyle.
     */
    protected void updateBackgrounds(int width, int height) {
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            ViewCompat.setBackground(nextPager, this.backgroundProvider.getBackgroundDrawable());
        }
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            ViewCompat.setBackground(currentPager, this.backgroundProvider.getBackgroundDrawable());
        }
    }

    /**
     * Only exchanges the two references. Child order, page info and bounds are not touched here.
     */
    protected void swapPagers() {
        BaseFlipContainerView nextPager = this.nextPager;
        this.nextPager = this.currentPager;
        this.currentPager = nextPager;
    }

    /**
     * The old location is captured before the index moves, so both listeners get the right pair.
     * With 10 pages and the index at 3, this notifies with the location of page 4, moves to 4,
     * shows that page, then notifies with the old and new locations. At index 9 it returns false
     * and notifies no one.
     */
    protected boolean turnToNextPage() {
        if (hasNextPage()) {
            PageLocation curPageLocation = getCurPageLocation();
            notifyBeforePageChange(curPageLocation, getNextPageLocation());
            int index = ++this.curIndexInAdapter;
            ReadPage page = this.pageAdapter.getPage(index);
            Logger2.debug("BaseFlipView", "readPageInfo:" + page);
            setCurrentPageInfo(page);
            notifyPageChanged(curPageLocation, getCurPageLocation());
            return true;
        }
        return false;
    }

    /**
     * In this class the list holds at most the current page, and is empty when there is no valid
     * current page.
     */
    public List<ReadPage<?>> collectCurrentPages(boolean includeAll) {
        List<ReadPage<?>> list = new ArrayList<>();
        ReadPage currentPage = getCurrentPage();
        if (currentPage != null) {
            list.add(currentPage);
        }
        return list;
    }

    /**
     * Same sequence as turnToNextPage but moving the index down; at index 0 it returns false
     * without any notification.
     */
    protected boolean turnToPrevPage() {
        if (hasPrevPage()) {
            PageLocation curPageLocation = getCurPageLocation();
            notifyBeforePageChange(curPageLocation, getPrePageLocation());
            int index = --this.curIndexInAdapter;
            ReadPage page = this.pageAdapter.getPage(index);
            Logger2.debug("BaseFlipView", "readPageInfo:" + page);
            setCurrentPageInfo(page);
            notifyPageChanged(curPageLocation, getCurPageLocation());
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no flip listener or when loading blocks the move; otherwise it
     * returns true, even if no flip could start because there is no page in that direction.
     */
    protected boolean handleScrollFlip(TurnPageType type, PointF startPoint, PointF point, float distanceX, float distanceY, ReadPage page) {
        FlipListener flipListener = this.flipListener;
        if (flipListener == null) {
            return false;
        }
        // While a page is loading, only flips into an already cached chapter may go on
        if (flipListener.isLoadingPage()) {
            // If a flip has started, its own direction is checked; otherwise the requested one is.
            // An IDLE request while loading counts as blocked.
            TurnPageType currentType = this.turnPageType == TurnPageType.IDLE ? type : this.turnPageType;
            boolean blocked;
            if (currentType == TurnPageType.NEXT) {
                blocked = !this.flipListener.hasNextChapterCache(getCurPageLocation().getChapterId());
            } else if (currentType != TurnPageType.PREVIOUS) {
                blocked = true;
            } else {
                blocked = !this.flipListener.hasPrevChapterCache(getCurPageLocation().getChapterId());
            }
            if (blocked) {
                return false;
            }
        }
        TurnPageType currentType = this.turnPageType;
        TurnPageType idle = TurnPageType.IDLE;
        // With no flip underway, a direction is taken only if a page exists that way. Any non-IDLE
        // type other than NEXT is handled as previous. updateScrollFlip follows startScrollFlip at
        // once so the first movement is drawn.
        if (currentType == idle) {
            if (type != idle) {
                if (type == TurnPageType.NEXT) {
                    if (hasNextPage()) {
                        this.turnPageType = type;
                        startScrollFlip(startPoint, point);
                        updateScrollFlip(startPoint, point, distanceX, distanceY);
                    }
                } else if (hasPrevPage()) {
                    this.turnPageType = type;
                    startScrollFlip(startPoint, point);
                    updateScrollFlip(startPoint, point, distanceX, distanceY);
                }
            }
        } else {
            // A flip already underway keeps its direction; the type passed in is ignored, so
            // reversing the finger only moves the same flip back.
            updateScrollFlip(startPoint, point, distanceX, distanceY);
        }
        return true;
    }

    /**
     * Called when a scroll gesture ends. Scrolling is switched off on both pagers, and
     * handleScrollEnd runs only if the stored direction still has a page to go to. turnPageType is
     * not reset here; resetFlipState does that. The result is always true.
     */
    protected boolean handleScrollUp(PointF startPoint, PointF point) {
        Logger2.info("BaseFlipView", "handleScrollUp,point:" + point + ",turnPageType:" + this.turnPageType);
        TurnPageType turnPageType = this.turnPageType;
        setPagersScrolling(false);
        if (turnPageType == TurnPageType.NEXT) {
            if (hasNextPage()) {
                setPagersScrolling(false);
                handleScrollEnd(startPoint, point);
            }
        } else if (turnPageType == TurnPageType.PREVIOUS && hasPrevPage()) {
            setPagersScrolling(false);
            handleScrollEnd(startPoint, point);
        }
        return true;
    }

    /**
     * The tap is always consumed, whatever happens. With no valid current page it does nothing.
     */
    protected boolean handleSingleTap(ClickRegionType clickRegionType) {
        Logger2.info("BaseFlipView", "handleSingleTap(),touchType:" + clickRegionType);
        if (getCurPageLocation() == null) {
            return true;
        }
        switch (clickRegionType) {
            case PREVIOUS:
                // Checks run in this order: click turning is enabled for the mode; the move is not
                // blocked by loading without a cached chapter; then, at the first page as reported
                // by flipListener, the pager listener is told instead of flipping.
                if (this.turnPageConfiguration.isClickTurnPageEnabled(getFlipMode())) {
                    if (!ignorePrePageAction(getCurPageLocation().getChapterId())) {
                        if (!isFirstPage()) {
                            flipPrevByTap(0);
                            break;
                        }
                        Logger2.debug("BaseFlipView", "handleSingleTap(),isFirstPage,so triggerFirstPageFlipPrev");
                        triggerFirstPageFlipPrev();
                        break;
                    }
                    Logger2.debug("BaseFlipView", "handleSingleTap(),is loadingpage and no cache");
                    break;
                }
                Logger2.debug("BaseFlipView", "handleSingleTap(),turnPageConfiguration cannot clickTurnPage");
                break;
            case NEXT:
                // Same checks as the PREVIOUS case, but against the next-chapter cache and the
                // last page.
                if (this.turnPageConfiguration.isClickTurnPageEnabled(getFlipMode())) {
                    if (!ignoreNextPageAction(getCurPageLocation().getChapterId())) {
                        if (!isLastPage()) {
                            flipNextByTap(0);
                            break;
                        }
                        Logger2.debug("BaseFlipView", "handleSingleTap(),isLastPage,so triggerLastPageFlipNext");
                        triggerLastPageFlipNext();
                        break;
                    }
                    Logger2.debug("BaseFlipView", "handleSingleTap(),is loadingpage and no cache");
                    break;
                }
                Logger2.debug("BaseFlipView", "handleSingleTap(),turnPageConfiguration cannot clickTurnPage");
                break;
            case CENTER:
                // pagerFlipListener must be set before a center tap arrives.
                this.pagerFlipListener.onCenterTap();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Checks index + 1 against the adapter size. With 5 pages, index -1 gives 0 (true) and index 4
     * gives 5 (false).
     */
    protected boolean hasNextPage() {
        int nextIndex = this.curIndexInAdapter + 1;
        boolean hasNext = true;
        if (nextIndex < 0 || nextIndex >= this.pageAdapter.getPages().size()) {
            hasNext = false;
        }
        Logger2.debug("BaseFlipView", "hasNextPage():" + hasNext);
        return hasNext;
    }

    public void releasePagers() {
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.release();
        }
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.release();
        }
    }

    /**
     * Checks index - 1; index 0 gives -1, so there is no previous page.
     */
    protected boolean hasPrevPage() {
        int prevIndex = this.curIndexInAdapter - 1;
        boolean hasPrev = true;
        if (prevIndex < 0 || prevIndex >= this.pageAdapter.getPages().size()) {
            hasPrev = false;
        }
        Logger2.debug("BaseFlipView", "hasPrevPage():" + hasPrev);
        return hasPrev;
    }

    /**
     * True only when a listener exists, a page is loading, and no next-chapter cache exists for
     * chapterId. With no listener nothing is ever ignored.
     */
    public boolean ignoreNextPageAction(long chapterId) {
        FlipListener flipListener = this.flipListener;
        if (flipListener != null) {
            boolean loadingPage = flipListener.isLoadingPage();
            Logger2.debug("BaseFlipView", "ignoreNextPageAction(),isLoadingPage:" + loadingPage);
            if (loadingPage && !this.flipListener.hasNextChapterCache(chapterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as ignoreNextPageAction, using the previous-chapter cache.
     */
    public boolean ignorePrePageAction(long chapterId) {
        FlipListener flipListener = this.flipListener;
        if (flipListener != null) {
            boolean loadingPage = flipListener.isLoadingPage();
            Logger2.debug("BaseFlipView", "ignorePrePageAction(),isLoadingPage:" + loadingPage);
            if (loadingPage && !this.flipListener.hasPrevChapterCache(chapterId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The container is built only once, but addView runs on every call. Calling this while the
     * pager still has a parent would make ViewGroup.addView throw, since a view can have only one
     * parent.
     */
    protected void createCurrentPager() {
        if (this.currentPager == null) {
            this.currentPager = new FlipContainerView(getContext(), this.pageBuilder, this.backgroundProvider, null, this.readerContext);
            this.currentPager.setEngineContext(this.engineContext);
            // -1 is MATCH_PARENT for both width and height.
            this.currentPager.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            this.currentPager.setId(R.id.cvCurrentPager);
            this.currentPager.setTag("Current");
            this.currentPager.setIsCurrentPage(true);
            this.currentPager.setBookName(this.bookName);
            this.currentPager.setBookId(this.bookId);
            this.currentPager.setPageViewCallBack(this);
            this.currentPager.setParaEndController(this.paraEndSignatureController);
            this.currentPager.setPageInfoExProvider(this.pageInfoExProvider);
            // isScrollFlip is read once here, when the container is created.
            this.currentPager.setIsScrollFlip(isScrollFlip());
            this.currentPager.setPageHeaderFooterFactory(getPageHeaderFooterFactory());
            this.currentPager.setSelectionController(this.selectionController);
            this.currentPager.setPageUnderLineController(this.pageUnderLineController);
            this.currentPager.setSelectionContext(this.selectionContext);
            // Reloads only after every collaborator above has been set, so the load can use them.
            this.currentPager.reloadPage();
        }
        addView(this.currentPager);
    }

    /**
     * Built like the current pager, except that it is not marked as the current page.
     */
    protected void createNextPager() {
        if (this.nextPager == null) {
            this.nextPager = new FlipContainerView(getContext(), this.pageBuilder, this.backgroundProvider, null, this.readerContext);
            this.nextPager.setEngineContext(this.engineContext);
            this.nextPager.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            this.nextPager.setId(R.id.cvNextPager);
            this.nextPager.setTag("Next");
            this.nextPager.setBookName(this.bookName);
            this.nextPager.setBookId(this.bookId);
            this.nextPager.setPageViewCallBack(this);
            this.nextPager.setParaEndController(this.paraEndSignatureController);
            this.nextPager.setPageInfoExProvider(this.pageInfoExProvider);
            this.nextPager.setIsScrollFlip(isScrollFlip());
            this.nextPager.setPageHeaderFooterFactory(getPageHeaderFooterFactory());
            this.nextPager.setSelectionController(this.selectionController);
            this.nextPager.setPageUnderLineController(this.pageUnderLineController);
            this.nextPager.setSelectionContext(this.selectionContext);
            this.nextPager.reloadPage();
        }
        addView(this.nextPager);
    }

    @Override
    public void onPageIdChanged(long pageId) {
        FlipListener flipListener = this.flipListener;
        if (flipListener != null) {
            flipListener.onPageIdChanged(pageId);
        }
    }

    /**
     * Clears underlines on the pagers only; pageUnderLineController is not told here.
     */
    @Override
    public void clearUnderLines() {
        IPageUnderLiner currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.clearUnderLines();
        }
        IPageUnderLiner nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.clearUnderLines();
        }
    }

    /**
     * Returns the current page whatever the point, or null when there is no adapter or the index
     * is out of range.
     */
    @Override
    public ReadPage getPageAt(PointF point) {
        PageAdapter<ReadPage> pageAdapter = this.pageAdapter;
        if (pageAdapter != null) {
            int index = this.curIndexInAdapter;
            if (index >= 0 && index < pageAdapter.getPages().size()) {
                return this.pageAdapter.getPage(this.curIndexInAdapter);
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // While the adapter is empty, every event is consumed without dispatching, so neither the
        // children nor the renderer see it.
        if (this.emptyAdapter) {
            return true;
        }
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL.
        if (action != 0) {
            if (action == 1 || action == 3) {
                this.touchActive = false;
            }
        } else {
            this.touchActive = true;
        }
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        Logger2.debug("BaseFlipView", "dispatchTouchEvent(),event:" + motionEvent + ",result:" + dispatchTouchEvent);
        return dispatchTouchEvent;
    }

    /**
     * The index comes from indexOf on the adapter's list, and listeners receive the requested
     * location rather than one read back from the adapter. If no page matches, nothing changes and
     * the result is false.
     */
    public boolean moveToLocation(@NonNull PageLocation pageLocation) {
        Logger2.info("BaseFlipView", "try moveToLocation(),pageLocation:" + pageLocation);
        PageLocation curPageLocation = getCurPageLocation();
        ReadPage pageByLocation = this.pageAdapter.getPageByLocation(pageLocation);
        if (pageByLocation != null) {
            int indexOf = this.pageAdapter.getPages().indexOf(pageByLocation);
            // If there is no valid current page yet, curPageLocation is null and both
            // notifications are skipped, but the move still happens.
            notifyBeforePageChange(curPageLocation, pageLocation);
            this.curIndexInAdapter = indexOf;
            Logger2.info("BaseFlipView", "moveToLocation succee : readPageInfo:" + pageByLocation);
            setCurrentPageInfo(pageByLocation);
            notifyPageChanged(curPageLocation, pageLocation);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when there is no valid current page.
     */
    public int getCurChapterListSize() {
        PageLocation curPageLocation = getCurPageLocation();
        if (curPageLocation != null) {
            return this.pageAdapter.getChapterPageCount(curPageLocation.getChapterId());
        }
        return 0;
    }

    /**
     * Outside the valid range, including -1 before any page is chosen, this logs an error and
     * returns null. Callers such as the tap and scroll handlers check for that null.
     */
    public PageLocation getCurPageLocation() {
        Logger2.debug("BaseFlipView", "getCurPageLocation(),curIndexInAdapter:" + this.curIndexInAdapter);
        int index = this.curIndexInAdapter;
        if (index >= 0 && index < this.pageAdapter.getPages().size()) {
            ReadPage page = this.pageAdapter.getPage(this.curIndexInAdapter);
            PageLocation pageLocation = this.pageAdapter.getLocation(page);
            Logger2.debug("BaseFlipView", "getCurPageLocation(),pageLocation:" + pageLocation);
            return pageLocation;
        }
        Logger2.error("BaseFlipView", "getCurPageLocation() illeageState!!!,curIndexInAdapter:" + this.curIndexInAdapter + ",data size:" + this.pageAdapter.getPages().size());
        return null;
    }

    @Nullable
    public ReadPage getCurrentPage() {
        PageAdapter<ReadPage> pageAdapter = this.pageAdapter;
        if (pageAdapter != null) {
            int index = this.curIndexInAdapter;
            if (index >= 0 && index < pageAdapter.getPages().size()) {
                return this.pageAdapter.getPage(this.curIndexInAdapter);
            }
        }
        return null;
    }

    /**
     * Only a ChapterPageAdapter can answer; any other adapter gives an empty vector. Each chapter
     * group that contains a current page is added whole, so a current page in a 12-page chapter
     * yields those 12 pages.
     */
    @Override
    public Vector<ReadPage> getCurrentPageList() {
        Vector<ReadPage> vector = new Vector<>();
        List<ReadPage<?>> currentPages = collectCurrentPages(false);
        if (currentPages != null && currentPages.size() > 0) {
            PageAdapter<ReadPage> pageAdapter = this.pageAdapter;
            if (pageAdapter instanceof ChapterPageAdapter) {
                Map<Long, List<ReadPage>> pageGroups = ((ChapterPageAdapter) pageAdapter).getPageGroups();
                for (Map.Entry<Long, List<ReadPage>> entry : pageGroups.entrySet()) {
                    List<ReadPage> value = entry.getValue();
                    for (ReadPage<?> page : currentPages) {
                        if (value.contains(page)) {
                            vector.addAll(value);
                            break;
                        }
                    }
                }
            }
        }
        return vector;
    }

    /**
     * Takes the first entry of the current page's line list; null when there is no page or the
     * list is empty.
     */
    @Nullable
    public LineLocation getFirstCompletelyVisibleLine() {
        ReadPage currentPage = getCurrentPage();
        if (currentPage != null) {
            List lines = currentPage.getLines();
            if (lines != null && !lines.isEmpty()) {
                return (LineLocation) lines.get(0);
            }
        }
        return null;
    }

    /**
     * Takes the last entry of the current page's line list, under the same null rules as the
     * first-line lookup.
     */
    @Nullable
    public LineLocation getLastCompletelyVisibleLine() {
        ReadPage currentPage = getCurrentPage();
        if (currentPage != null) {
            List lines = currentPage.getLines();
            if (lines != null && !lines.isEmpty()) {
                return (LineLocation) lines.get(lines.size() - 1);
            }
        }
        return null;
    }

    /**
     * Unlike getNextPageLocation, this checks for a null adapter.
     */
    @Nullable
    public ReadPage getNextPage() {
        int nextIndex = this.curIndexInAdapter + 1;
        PageAdapter<ReadPage> pageAdapter = this.pageAdapter;
        if (pageAdapter != null && nextIndex >= 0 && nextIndex < pageAdapter.getPages().size()) {
            return this.pageAdapter.getPage(nextIndex);
        }
        return null;
    }

    /**
     * Null at the last page. When this feeds notifyBeforePageChange, the null makes that call skip
     * the listener.
     */
    protected PageLocation getNextPageLocation() {
        int nextIndex = this.curIndexInAdapter + 1;
        Logger2.debug("BaseFlipView", "getNextPageLocation(),nextIndex:" + nextIndex);
        if (nextIndex >= 0 && nextIndex < this.pageAdapter.getPages().size()) {
            ReadPage page = this.pageAdapter.getPage(nextIndex);
            PageLocation pageLocation = this.pageAdapter.getLocation(page);
            Logger2.debug("BaseFlipView", "getNextPageLocation(),pageLocation:" + pageLocation);
            return pageLocation;
        }
        return null;
    }

    /**
     * Null at index 0 or below.
     */
    protected PageLocation getPrePageLocation() {
        int preIndex = this.curIndexInAdapter - 1;
        Logger2.debug("BaseFlipView", "getPrePageLocation(),preIndex:" + preIndex);
        if (preIndex >= 0 && preIndex < this.pageAdapter.getPages().size()) {
            ReadPage page = this.pageAdapter.getPage(preIndex);
            PageLocation pageLocation = this.pageAdapter.getLocation(page);
            Logger2.debug("BaseFlipView", "getPrePageLocation(),pageLocation:" + pageLocation);
            return pageLocation;
        }
        return null;
    }

    public void dispatchPageIdsChanged(long previousPageId, long newPageId) {
        // The size is read once, so a listener added during dispatch is not called in this pass.
        int size = this.scrollListeners.size();
        for (int index = 0; index < size; index++) {
            this.scrollListeners.get(index).onPageIdsChanged(previousPageId, newPageId);
        }
    }

    public void refreshPagers() {
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.refresh();
        }
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.refresh();
        }
    }

    /**
     * Makes no null check itself; notifyPageChanged checks both locations before calling it.
     */
    protected void notifyAfterPageChange(PageLocation curLocation, PageLocation newLocation) {
        PageChangeListener pageChangeListener = this.pageChangeListener;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(curLocation, newLocation);
        }
    }

    @Override
    public boolean onSingleTap(FlipTouchPoint touchPoint, ReadPage page, Vector<ReadPage> pages) {
        // The subclass maps the touch point to a region, and handleSingleTap acts on that region.
        return handleSingleTap(getClickRegionType(touchPoint.getPoint()));
    }

    protected void handleScrollEnd(PointF startPoint, PointF point) {
        // The configuration judges the start and end points against this view's size and flip
        // mode, and the result picks completeFlip or revertFlip.
        if (this.turnPageConfiguration.shouldTurnPage(getFlipMode(), startPoint, point, getWidth(), getHeight())) {
            completeFlip(point);
        } else {
            revertFlip(point);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When the renderer intercepts, ViewGroup sends the rest of the gesture to this view's
        // onTouchEvent instead of to the pagers.
        boolean intercept = this.gestureDetector.interceptTouchEvent(motionEvent);
        Logger2.debug("BaseFlipView", "onInterceptTouchEvent,result:" + intercept);
        return intercept;
    }

    @Override
    @CallSuper
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child positions are relative to this view, so the pagers are placed at the origin with
        // this view's size.
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.layout(0, 0, right - left, bottom - top);
        }
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with the parent's specs unchanged. The size that super sets is
        // then replaced with the resolved spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = resolveWidth(widthMeasureSpec);
        int height = resolveHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        Logger2.info("BaseFlipView", String.format("onSizeChanged, w = %s, h = %s, oldw = %s, oldh = %s", Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(oldWidth), Integer.valueOf(oldHeight)));
        // Backgrounds are refreshed on each size change.
        updateBackgrounds(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Logger2.debug("BaseFlipView", "onTouchEvent(),event:" + motionEvent.getAction());
        // The renderer sees the event first; super.onTouchEvent still runs even when the renderer
        // handled it, and either one consuming the event makes the result true.
        boolean processed = this.gestureDetector.processTouchEvent(motionEvent);
        boolean onTouchEvent = super.onTouchEvent(motionEvent);
        Logger2.debug("BaseFlipView", "onTouchEvent(),processTouchEvent:" + processed + ",superOnTouchEvent:" + onTouchEvent);
        if (processed || onTouchEvent) {
            return true;
        }
        return false;
    }

    /**
     * After this, adapter notifications stop reaching this view; only setAdapter registers it
     * again.
     */
    public void onFlipViewRemoved() {
        Logger2.info("BaseFlipView", "onFlipViewRemoved " + this);
        PageAdapter<ReadPage> pageAdapter = this.pageAdapter;
        if (pageAdapter != null) {
            pageAdapter.unregisterObserver(this.adapterObserver);
        }
    }

    public void setPagersScrolling(boolean scrolling) {
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.setScrolling(scrolling);
        }
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.setScrolling(scrolling);
        }
    }

    /**
     * Order matters: the old adapter is detached before the new one is attached. The first page is
     * then selected, so a non-empty new adapter resets the index to 0. Last, the empty flag that
     * gates touch dispatch is updated.
     */
    public void setAdapter(@NonNull PageAdapter pageAdapter) {
        PageAdapter<ReadPage> oldAdapter = this.pageAdapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterObserver(this.adapterObserver);
        }
        this.pageAdapter = pageAdapter;
        if (pageAdapter != null) {
            pageAdapter.registerObserver(this.adapterObserver);
        }
        syncCurrentPage();
        updateEmptyState();
    }

    /**
     * Forwards the color to the pagers only; this override does not set this view's own
     * background.
     */
    @Override
    public void setBackgroundColor(int color) {
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.setBackgroundColor(color);
        }
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.setBackgroundColor(color);
        }
    }

    /**
     * No bounds check, and no page is pushed to the pager; callers must keep the index in range
     * and update the pager themselves.
     */
    protected void setCurIndexInAdapter(int index) {
        Logger2.info("BaseFlipView", "setCurIndexInAdapter,curIndexInAdapter:" + index);
        this.curIndexInAdapter = index;
    }

    /**
     * Does nothing when there is no current pager. The old page is read before being replaced, so
     * the listener gets both pages. readPage must be non-null, since its chapter id is read for
     * the log, and pagerFlipListener must be set.
     */
    public void setCurrentPageInfo(ReadPage readPage) {
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            ReadPage pageInfo = currentPager.getPageInfo();
            Logger2.info("BaseFlipView", "setCurrentPageInfo，pageInfo.getChapterId:" + readPage.getChapterId() + ",oldPage:" + (pageInfo == null ? "" : Integer.valueOf(pageInfo.getPageViewType())) + ",newPageInfo.getPageViewType():" + readPage.getPageViewType());
            this.currentPager.setPageInfo(readPage);
            this.pagerFlipListener.onPageInfoChanged(pageInfo, readPage, true);
            updateCurrentPagerBounds();
        }
    }

    /**
     * Stored for pagers created later and pushed to the ones that already exist.
     */
    public void setEngineContext(EngineContext engineContext) {
        this.engineContext = engineContext;
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.setEngineContext(engineContext);
        }
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.setEngineContext(engineContext);
        }
    }

    /**
     * Same as setCurrentPageInfo for the next pager; the false flag tells the listener which pager
     * changed.
     */
    protected void setNextPageInfo(ReadPage readPage) {
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            ReadPage pageInfo = nextPager.getPageInfo();
            Logger2.info("BaseFlipView", "setNextPageInfo，pageInfo.getChapterId:" + readPage.getChapterId() + ",oldPage:" + (pageInfo == null ? "" : Integer.valueOf(pageInfo.getPageViewType())) + ",newPageInfo.getPageViewType():" + readPage.getPageViewType());
            this.nextPager.setPageInfo(readPage);
            this.pagerFlipListener.onPageInfoChanged(pageInfo, readPage, false);
            updateNextPagerBounds();
        }
    }

    /**
     * Refreshes the backgrounds first, then passes the render event to both pagers.
     */
    public void setPageStyle(FlipRenderEvent flipRenderEvent) {
        updateBackgrounds(getWidth(), getHeight());
        BaseFlipContainerView nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.dispatchOverlayEvent(flipRenderEvent);
        }
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.dispatchOverlayEvent(flipRenderEvent);
        }
    }

    @Override
    public void addUnderLine(@NonNull String id, @NonNull QTextPosition startPosition, @NonNull QTextPosition endPosition, @Nullable Object extra, boolean refresh) {
        // The controller is updated first with the current pages, then each pager draws the
        // underline itself.
        this.pageUnderLineController.addUnderLine(collectCurrentPages(false), id, startPosition, endPosition, extra, refresh);
        IPageUnderLiner currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.addUnderLine(id, startPosition, endPosition, extra, refresh);
        }
        IPageUnderLiner nextPager = this.nextPager;
        if (nextPager != null) {
            nextPager.addUnderLine(id, startPosition, endPosition, extra, refresh);
        }
    }

    /**
     * Runs only when both locations exist. The after-change listener always hears; page-id
     * listeners hear only on a chapter change, so moving from chapter 5 to 6 dispatches (5, 6) and
     * a move within chapter 5 dispatches nothing.
     */
    protected void notifyPageChanged(PageLocation curLocation, PageLocation newLocation) {
        if (curLocation != null && newLocation != null) {
            Logger2.debug("BaseFlipView", "pageChanged(),curPageLocation:" + curLocation + ",nextPageLocation:" + newLocation);
            notifyAfterPageChange(curLocation, newLocation);
            if (isPageIdChanged(curLocation, newLocation)) {
                dispatchPageIdsChanged(curLocation.getChapterId(), newLocation.getChapterId());
            }
        }
    }

    /**
     * The first and last lines of the current page bound the page, and the controller places the
     * requested position relative to those bounds.
     */
    public IPageUnderLiner.PointLocation getUnderLineLocation(String id, QTextPosition position) {
        QTextPosition firstLinePosition = buildFirstLinePosition(getFirstCompletelyVisibleLine());
        QTextPosition lastLinePosition = buildLastLinePosition(getLastCompletelyVisibleLine());
        return this.pageUnderLineController.getPointLocation(id, position, firstLinePosition, lastLinePosition);
    }

    /**
     * Gives the current pager a null rect, unlike the explicit full-size rect given to the next
     * pager.
     */
    public void updateCurrentPagerBounds() {
        BaseFlipContainerView currentPager = this.currentPager;
        if (currentPager != null) {
            currentPager.setPageRect(null);
        }
    }

    /**
     * A count of 0 sets the flag, and dispatchTouchEvent then swallows all touches.
     */
    private void updateEmptyState() {
        this.emptyAdapter = this.pageAdapter.getPages().size() <= 0;
    }

    private void triggerFirstPageFlipPrev() {
        this.pagerFlipListener.onFirstPageFlipPrev();
    }

    private void triggerLastPageFlipNext() {
        this.pagerFlipListener.onLastPageFlipNext();
    }

    private void syncCurrentPage() {
        initCurrentPage();
    }

    public void clearPendingReset() {
        this.pendingReset = false;
    }

    /**
     * Null is ignored. Duplicates are kept, and each registration is called once per dispatch.
     */
    public void addScrollListener(@NonNull PageIdListener pageIdListener) {
        if (pageIdListener != null) {
            this.scrollListeners.add(pageIdListener);
        }
    }

    public void onSelectionPositionChanged(QTextPosition position, int type) {
    }

    public void onLayoutChanged(int oldWidth, int oldHeight) {
    }

    /**
     * Maps a tap point to PREVIOUS, NEXT, CENTER or another region for handleSingleTap.
     */
    protected abstract ClickRegionType getClickRegionType(PointF point);

    /**
     * Hands the presenter the adapter's own page list.
     */
    public void bindPageData(BasePresenter basePresenter) {
        basePresenter.setPages(this.pageAdapter.getPages());
    }

    public abstract void prepareFlipView();

    void initUpdateHandler() {
        this.updateHandler = new UpdateHandler();
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Compares chapter ids; a null location counts as a change.
     */
    protected boolean isPageIdChanged(PageLocation curLocation, PageLocation newLocation) {
        return curLocation == null || newLocation == null || curLocation.getChapterId() != newLocation.getChapterId();
    }

    /**
     * Returns false in this class, so assertNotInLayoutOrScroll only logs if a subclass overrides
     * this.
     */
    public boolean isComputingLayout() {
        return false;
    }

    /**
     * False when no flip listener is set, so taps and scrolls then fall through to the normal page
     * checks.
     */
    protected boolean isFirstPage() {
        FlipListener flipListener = this.flipListener;
        return flipListener != null && flipListener.isFirstPage();
    }

    protected boolean isLastPage() {
        FlipListener flipListener = this.flipListener;
        return flipListener != null && flipListener.isLastPage();
    }

    @Override
    public boolean onScrollCancel(FlipTouchPoint startPoint, FlipTouchPoint touchPoint, ReadPage page) {
        return this.gestureListener.onCancel(startPoint, touchPoint, page);
    }

    public abstract boolean isAnimationEnabled();

    /**
     * A plain type check against ScrollFlipView.
     */
    @Deprecated
    public boolean isScrollFlip() {
        return this instanceof ScrollFlipView;
    }

    /**
     * Turns a scroll from startPoint to point into a direction; called on every scroll event of a
     * gesture.
     */
    protected abstract TurnPageType getTurnPageType(PointF startPoint, PointF point);

    @Override
    public boolean onLongPress(FlipTouchPoint touchPoint, ReadPage page) {
        return false;
    }

    public AutoReadListener getAutoReadListener() {
        return this.autoReadListener;
    }

    protected int getCurIndexInAdapter() {
        return this.curIndexInAdapter;
    }

    public abstract int getFlipMode();

    public int getHeaderMaskHeight() {
        return 0;
    }

    public OnScrollListener getOnScrollListener() {
        return this.onScrollListener;
    }

    public FlipConfig getPageBuilder() {
        return this.pageBuilder;
    }

    public HeaderFooterFactory getPageHeaderFooterFactory() {
        return this.pageHeaderFooterFactory;
    }

    public int getScrollPaddingBottom() {
        return 0;
    }

    public int getScrollPaddingTop() {
        return 0;
    }

    @Override
    public boolean onFlingEnd(FlipTouchPoint startPoint, FlipTouchPoint touchPoint, float velocityX, float velocityY, ReadPage page) {
        return this.gestureListener.onFlingEnd(startPoint, touchPoint, velocityX, velocityY, page);
    }

    public abstract boolean flipNextByTap(int delay);

    @Override
    public boolean onScrollEnd(FlipTouchPoint startPoint, FlipTouchPoint touchPoint, ReadPage page) {
        return this.gestureListener.onScrollEnd(startPoint, touchPoint, page);
    }

    /**
     * Called by the adapter observer after it has realigned the index, only while attached and
     * only with a valid index.
     */
    protected void onAdapterUpdated() {
    }

    public void onScrollStopped() {
    }

    @Override
    public boolean onScrollFlip(@Nullable FlipTouchPoint startPoint, FlipTouchPoint touchPoint, float distanceX, float distanceY, ReadPage page) {
        return this.gestureListener.onScroll(startPoint, touchPoint, distanceX, distanceY, page);
    }

    /**
     * Called once, when a scroll flip picks its direction; updateScrollFlip follows at once.
     */
    protected abstract void startScrollFlip(PointF startPoint, PointF point);

    /**
     * Called for each scroll event while a flip is underway, including the first.
     */
    protected abstract void updateScrollFlip(PointF startPoint, PointF point, float distanceX, float distanceY);

    /**
     * Returning true claims the gesture from its first touch.
     */
    @Override
    @CallSuper
    public boolean onTouchDown(FlipTouchPoint touchPoint, ReadPage page) {
        return true;
    }

    /**
     * Called when the configuration rejects the released scroll, so the page should return to
     * where it was.
     */
    protected abstract void revertFlip(PointF point);

    @Override
    public boolean onTouchUp(FlipTouchPoint touchPoint, ReadPage page) {
        return false;
    }

    public void setAutoReadListener(AutoReadListener autoReadListener) {
        this.autoReadListener = autoReadListener;
    }

    public void setBitmapLoader(BitmapLoader bitmapLoader) {
    }

    public void setCurBookID(String bookId) {
        this.bookId = bookId;
    }

    public void setCurBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setHeaderMaskHeight(int height) {
    }

    public void setListener(FlipListener flipListener) {
        this.flipListener = flipListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setPageHeaderFooterFactory(HeaderFooterFactory headerFooterFactory) {
        this.pageHeaderFooterFactory = headerFooterFactory;
    }

    public void setPageUnderLineController(PageUnderLineController pageUnderLineController) {
        this.pageUnderLineController = pageUnderLineController;
    }

    public void setPagerFlipListener(PagerFlipListener pagerFlipListener) {
        this.pagerFlipListener = pagerFlipListener;
    }

    public void setParaEndSignatureController(ParaEndController paraEndController) {
        this.paraEndSignatureController = paraEndController;
    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
    }

    @Override
    public boolean onFlingTap(FlipTouchPoint touchPoint, ReadPage page) {
        return true;
    }

    /**
     * Called when the configuration accepts the released scroll, so the turn should finish.
     */
    protected abstract void completeFlip(PointF point);

    @Override
    public boolean onDoubleTapEvent(FlipTouchPoint touchPoint, ReadPage page) {
        return false;
    }

    @Override
    public boolean onLongPressed(FlipTouchPoint touchPoint, ReadPage page) {
        return false;
    }

    public abstract boolean flipPrevByTap(int delay);

    public void onFlipViewAttached() {
    }

    /**
     * Keeps curIndexInAdapter aligned with adapter edits and refreshes the empty flag on every
     * notification.
     */
    private class AdapterObserver extends PageAdapterObserver {
        @Override
        public void onChanged() {
            // In this class this only logs, and only when isComputingLayout returns true.
            assertNotInLayoutOrScroll(null);
            BaseFlipView.this.updateEmptyState();
            triggerUpdateProcessor();
        }

        @Override
        public void onItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            assertNotInLayoutOrScroll(null);
            BaseFlipView.this.updateEmptyState();
            Logger2.info("BaseFlipView", "onItemRangeChanged,curIndexInAdapter:" + BaseFlipView.this.curIndexInAdapter);
            BaseFlipView view = BaseFlipView.this;
            // With no current page, every change runs the update, which can select page 0.
            if (view.curIndexInAdapter < 0) {
                triggerUpdateProcessor();
            } else if (view.updateHandler.shouldUpdateOnChanged(BaseFlipView.this.curIndexInAdapter, positionStart, itemCount, payload)) {
                triggerUpdateProcessor();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            assertNotInLayoutOrScroll(null);
            BaseFlipView.this.updateEmptyState();
            Logger2.info("BaseFlipView", "onItemRangeInserted,curIndexInAdapter:" + BaseFlipView.this.curIndexInAdapter);
            BaseFlipView view = BaseFlipView.this;
            if (view.curIndexInAdapter < 0) {
                triggerUpdateProcessor();
            } else if (view.updateHandler.shouldUpdateOnInserted(BaseFlipView.this.curIndexInAdapter, positionStart, itemCount)) {
                // When the handler decides the insertion affects the current position, the index
                // moves forward by the inserted count so the same page stays current: index 4 plus
                // 3 inserted pages becomes 7.
                BaseFlipView.this.curIndexInAdapter += itemCount;
                triggerUpdateProcessor();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            assertNotInLayoutOrScroll(null);
            BaseFlipView.this.updateEmptyState();
            Logger2.info("BaseFlipView", "onItemRangeRemoved,curIndexInAdapter:" + BaseFlipView.this.curIndexInAdapter);
            BaseFlipView view = BaseFlipView.this;
            if (view.curIndexInAdapter < 0) {
                triggerUpdateProcessor();
            } else if (view.updateHandler.shouldUpdateOnRemoved(BaseFlipView.this.curIndexInAdapter, positionStart, itemCount)) {
                BaseFlipView flipView = BaseFlipView.this;
                int currentIndex = flipView.curIndexInAdapter;
                // Shift the current index back past the removed range, clamped to the last page
                if (currentIndex > positionStart + itemCount) {
                    flipView.curIndexInAdapter = currentIndex - itemCount;
                } else {
                    flipView.curIndexInAdapter = positionStart;
                }
                // After the removal the list may be shorter than the new index. An empty list
                // clamps to -1, which triggerUpdateProcessor keeps.
                if (flipView.curIndexInAdapter >= flipView.pageAdapter.getPages().size()) {
                    BaseFlipView clampedView = BaseFlipView.this;
                    clampedView.curIndexInAdapter = clampedView.pageAdapter.getPages().size() - 1;
                }
                triggerUpdateProcessor();
            }
        }

        void assertNotInLayoutOrScroll(String message) {
            if (BaseFlipView.this.isComputingLayout()) {
                Logger2.error("BaseFlipView", "assertNotInLayoutOrScroll,Cannot call this method while FlipView is computing a layout or scrolling.message:" + (message == null ? "" : message));
            }
        }

        /**
         * With pages present, -1 becomes 0 and any other out-of-range index becomes -1. With no
         * pages the index is -1. For example, 3 pages and index 5 give -1 and no hook. The page
         * itself is not pushed to the pager here.
         */
        void triggerUpdateProcessor() {
            if (BaseFlipView.this.pageAdapter.getPages().size() > 0) {
                BaseFlipView view = BaseFlipView.this;
                int currentIndex = view.curIndexInAdapter;
                if (currentIndex == -1) {
                    view.curIndexInAdapter = 0;
                } else if (currentIndex < 0 || currentIndex >= view.pageAdapter.getPages().size()) {
                    BaseFlipView.this.curIndexInAdapter = -1;
                }
            } else {
                BaseFlipView.this.curIndexInAdapter = -1;
            }
            // The hook runs only when the view is attached to a window and a valid index exists.
            if (BaseFlipView.this.isAttachedToWindow() && BaseFlipView.this.curIndexInAdapter != -1) {
                Logger2.info("BaseFlipView", "triggerUpdateProcessor(),curIndexInAdapter:" + BaseFlipView.this.curIndexInAdapter + ", 执行 onAdapterUpdateProcessor");
                BaseFlipView.this.onAdapterUpdated();
            }
        }

        public AdapterObserver() {
        }
    }

    /**
     * flipScrollEnabled is decided once per gesture, on its first scroll event, and both flags are
     * reset by the end, cancel and fling-end callbacks.
     */
    private class GestureListener {
        private boolean flipScrollEnabled = true;
        private boolean flipScrolling = false;

        /**
         * Returns false with no valid current page. An IDLE direction is allowed. At the first or
         * last page it tells the pager listener and refuses, so the gesture produces no flip.
         */
        private boolean canStartScroll(TurnPageType turnPageType) {
            if (BaseFlipView.this.getCurPageLocation() == null) {
                return false;
            }
            if (turnPageType != TurnPageType.IDLE) {
                long chapterId = BaseFlipView.this.getCurPageLocation().getChapterId();
                if (turnPageType == TurnPageType.NEXT) {
                    boolean ignoreNext = BaseFlipView.this.ignoreNextPageAction(chapterId);
                    Logger2.info("BaseFlipView", "onScrollStart,ignoreNextPageAction():" + ignoreNext + ",curId:" + chapterId);
                    if (ignoreNext) {
                        return false;
                    }
                    if (BaseFlipView.this.isLastPage()) {
                        BaseFlipView.this.triggerLastPageFlipNext();
                        return false;
                    }
                    return BaseFlipView.this.hasNextPage();
                }
                if (turnPageType == TurnPageType.PREVIOUS) {
                    boolean ignorePrev = BaseFlipView.this.ignorePrePageAction(chapterId);
                    Logger2.info("BaseFlipView", "onScrollStart,ignorePrePageAction():" + ignorePrev + ",curId:" + chapterId);
                    if (ignorePrev) {
                        return false;
                    }
                    if (BaseFlipView.this.isFirstPage()) {
                        BaseFlipView.this.triggerFirstPageFlipPrev();
                        return false;
                    }
                    return BaseFlipView.this.hasPrevPage();
                }
            }
            return true;
        }

        /**
         * A cancelled gesture is treated like a lifted finger, so any flip underway completes or
         * reverts.
         */
        public boolean onCancel(FlipTouchPoint startTouchPoint, FlipTouchPoint touchPoint, ReadPage page) {
            Logger2.info("BaseFlipView", "onCancel()");
            PointF startPoint = startTouchPoint.getPoint();
            PointF point = touchPoint.getPoint();
            BaseFlipView view = BaseFlipView.this;
            // If scroll turning is disabled or the gesture was refused, it returns true without
            // touching the flip.
            boolean handled = view.turnPageConfiguration.isScrollTurnPageEnabled(view.getFlipMode()) && this.flipScrollEnabled ? BaseFlipView.this.handleScrollUp(startPoint, point) : true;
            this.flipScrolling = false;
            this.flipScrollEnabled = true;
            return handled;
        }

        /**
         * Ends the same way as onCancel; the velocity values do not affect the decision here.
         */
        public boolean onFlingEnd(FlipTouchPoint startTouchPoint, FlipTouchPoint touchPoint, float velocityX, float velocityY, ReadPage page) {
            PointF startPoint = startTouchPoint.getPoint();
            PointF point = touchPoint.getPoint();
            BaseFlipView view = BaseFlipView.this;
            boolean handled = view.turnPageConfiguration.isScrollTurnPageEnabled(view.getFlipMode()) && this.flipScrollEnabled ? BaseFlipView.this.handleScrollUp(startPoint, point) : true;
            this.flipScrolling = false;
            this.flipScrollEnabled = true;
            return handled;
        }

        /**
         * The direction is recomputed on each event, but handleScrollFlip keeps the first one
         * taken. If canStartScroll refuses, later events in the gesture return true and do nothing
         * until an end callback resets the flags.
         */
        public boolean onScroll(FlipTouchPoint startTouchPoint, FlipTouchPoint touchPoint, float distanceX, float distanceY, ReadPage page) {
            Logger2.debug("BaseFlipView", "onScroll(),isFlipScrollEnable:" + this.flipScrollEnabled + ",isFlipScrolling:" + this.flipScrolling);
            PointF startPoint = startTouchPoint.getPoint();
            PointF point = touchPoint.getPoint();
            BaseFlipView view = BaseFlipView.this;
            if (view.turnPageConfiguration.isScrollTurnPageEnabled(view.getFlipMode()) && this.flipScrollEnabled) {
                TurnPageType turnPageType = BaseFlipView.this.getTurnPageType(startPoint, point);
                if (!this.flipScrolling) {
                    this.flipScrollEnabled = canStartScroll(turnPageType);
                }
                if (this.flipScrollEnabled) {
                    BaseFlipView.this.setPagersScrolling(true);
                    boolean handled = BaseFlipView.this.handleScrollFlip(turnPageType, startPoint, point, distanceX, distanceY, page);
                    this.flipScrolling = true;
                    return handled;
                }
            }
            return true;
        }

        /**
         * Ends the gesture through handleScrollUp and re-arms the flags for the next gesture.
         */
        public boolean onScrollEnd(FlipTouchPoint startTouchPoint, FlipTouchPoint touchPoint, ReadPage page) {
            PointF startPoint = startTouchPoint.getPoint();
            PointF point = touchPoint.getPoint();
            BaseFlipView view = BaseFlipView.this;
            boolean handled = view.turnPageConfiguration.isScrollTurnPageEnabled(view.getFlipMode()) && this.flipScrollEnabled ? BaseFlipView.this.handleScrollUp(startPoint, point) : true;
            this.flipScrolling = false;
            this.flipScrollEnabled = true;
            return handled;
        }
    }

    /**
     * onPageChanging is called before the index moves and onPageChanged after it, both with
     * non-null locations.
     */
    public interface PageChangeListener {
        void onPageChanged(PageLocation location, PageLocation nextLocation);

        void onPageChanging(PageLocation curLocation, PageLocation nextLocation);
    }

    /**
     * Receives the old and new chapter ids when a page change crosses chapters.
     */
    public interface PageIdListener {
        void onPageIdsChanged(long previousPageId, long newPageId);
    }

    /**
     * Subclasses supply the page data. The notify methods are final and only forward to the
     * registered observers, so callers must change the data before notifying.
     */
    public abstract static class PageAdapter<T extends ReadPage> {
        private final PageObservable observable = new PageObservable();

        public abstract void refreshData();

        public abstract T getPage(int index);

        public abstract T getPageByLocation(@NonNull PageLocation pageLocation);

        public abstract int getChapterPageCount(long chapterId);

        @NonNull
        public abstract List<T> getPages();

        @Nullable
        public abstract PageLocation getLocation(T page);

        public final void notifyChanged() {
            this.observable.notifyChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            this.observable.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            this.observable.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            this.observable.notifyItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemIdChanged(long id) {
            this.observable.notifyItemIdChanged(id);
        }

        public void registerObserver(@NonNull PageAdapterObserver pageAdapterObserver) {
            this.observable.registerObserver(pageAdapterObserver);
        }

        public void unregisterObserver(@NonNull PageAdapterObserver pageAdapterObserver) {
            this.observable.unregisterObserver(pageAdapterObserver);
        }
    }

    /**
     * Every callback is a no-op by default. The payload variant falls back to the payload-less
     * range-changed call.
     */
    public abstract static class PageAdapterObserver {
        public void onItemIdChanged(long id) {
        }

        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /**
     * Calls observers from the last registered to the first, so an observer that unregisters
     * itself during a callback does not cause another to be skipped.
     */
    static class PageObservable extends Observable<PageAdapterObserver> {
        public void notifyChanged() {
            for (int index = this.mObservers.size() - 1; index >= 0; index--) {
                this.mObservers.get(index).onChanged();
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            for (int index = this.mObservers.size() - 1; index >= 0; index--) {
                this.mObservers.get(index).onItemRangeChangedWithPayload(positionStart, itemCount, payload);
            }
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int index = this.mObservers.size() - 1; index >= 0; index--) {
                this.mObservers.get(index).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int index = this.mObservers.size() - 1; index >= 0; index--) {
                this.mObservers.get(index).onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public void notifyItemIdChanged(long id) {
            for (int index = this.mObservers.size() - 1; index >= 0; index--) {
                this.mObservers.get(index).onItemIdChanged(id);
            }
        }
    }
}
