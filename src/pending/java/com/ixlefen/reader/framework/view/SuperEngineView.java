/*
 * Android view that hosts the reader's page-flip view, builds its content renderer and selection
 * controller, and relays load, flip and page events between the flip view, the page adapter and a
 * ReaderPresenter. Chapter loads arrive through the onChapter* callbacks, which install page lists
 * into pageAdapter keyed by buffer id, move to a jump location and then queue a delayed
 * per-chapter mark load. Page changes flow from the flip view into onPageChanging and
 * onPageChanged, which dispatch events, record the turn direction in pendingTurnForward, post a
 * notification and preload neighbouring buffers. Call order matters: setPresenter must come before
 * openBook, because openBook builds the flip view, and initFlipView2 returns early while presenter
 * or bookInfo is null. Most work runs on the engineHelper handler, and all pending messages and
 * runnables are dropped when the view is detached.
 */
package com.ixlefen.reader.framework.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ixlefen.reader.engine.QTextPosition;
import com.ixlefen.reader.framework.contract.IPageUnderLiner;
import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.controller.LocalTxtBookPresenter;
import com.ixlefen.reader.framework.controller.PageUnderLineController;
import com.ixlefen.reader.framework.selection.CompatSelectionController;
import com.ixlefen.reader.framework.selection.SelectionController;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.pageflip.AutoReadListener;
import com.ixlefen.reader.framework.view.pageflip.BaseFlipView;
import com.ixlefen.reader.framework.view.pageflip.DefaultPageBufferAdapter;
import com.ixlefen.reader.framework.view.pageflip.FlipDataListener;
import com.ixlefen.reader.framework.view.pageflip.FlipModeChangeListener;
import com.ixlefen.reader.framework.view.pageflip.FlipViewFactory;
import com.ixlefen.reader.framework.view.pageflip.FlipViewHost;
import com.ixlefen.reader.framework.view.pageflip.PageBufferAdapter;
import com.ixlefen.reader.framework.view.pageflip.PageLocation;
import com.ixlefen.reader.framework.view.pageflip.ScrollFlipHost;
import com.ixlefen.reader.framework.view.pageflip.scrollpage.ScrollFlipView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.Vector;

import chapter.ChapterManager;

import bookreader.BookReader;
import core.DebugConfig;

import epub.EpubAnnotationHelper;

import error.LoadError;

import format.epub.common.utils.RenderCacheUtils;

import header.HeaderFooterFactory;

import layout.LayoutConfig;

import line.LineLocation;

import listener.GestureRequestInfoRefreshParams;
import listener.ReaderEnvironment;
import listener.ReaderRenderContext;
import listener.ScanResult;

import app.reporter.log.Logger2;

import page.ReadPage;

import paraend.ParaEndController;

import preload.BufferPreloader;
import preload.BufferPreloaderImpl;

import presentation.ReaderPresenter;
import readerview.ReaderView;

import processor.ContentProcessor;

import render.ContentRenderer;
import render.ContentRendererImpl;
import render.RenderLayer;

import render.FlipRenderEvent;

import theme.ReaderTheme;

/**
 * Acts as the flip view's host, page-change listener, render context and scroll host all at once.
 * Callers swap in new flip views, adapters and selection controllers through initFlipView2. Any
 * setting that must outlive such a swap is stored in a field and applied again there.
 */
@SuppressLint("ViewConstructor")
public class SuperEngineView extends BaseEngineView implements
        ReaderView,
        IPageUnderLiner,
        FlipViewHost,
        ReaderEnvironment,
        BaseFlipView.PageChangeListener,
        BaseFlipView.PageIdListener,
        ReaderRenderContext,
        AutoReadListener, ScrollFlipHost {
    /**
     * 阅读页面
     */
    public BaseFlipView flipView;
    /**
     * 阅读页面的适配器
     */
    public PageBufferAdapter pageAdapter;
    /**
     * 页面交互控制器
     */
    @Nullable
    public SelectionController2 selectionController;
    /**
     * Rebuilt on every initFlipView2 and attached to the render processor manager there; detached
     * again in onDetachedFromWindow.
     */
    private ContentRenderer contentRenderer;
    private EngineContext engineContext;

    /**
     * Container for the flip view only; the magnifier is added to this view directly, so drawing
     * rootLayout into the magnifier canvas never draws the magnifier into itself.
     */
    private RelativeLayout rootLayout;
    /**
     * 预加载管理器
     */
    private BufferPreloader preloadManager;
    /**
     * Kept so that a flip view created later by initFlipView2 receives the same factory.
     */
    private HeaderFooterFactory headerFooterFactory;
    @Nullable
    private AutoReadListener autoReadListener;
    /**
     * One-shot action run at the next chapter load finish (success or error) and then cleared.
     */
    private Runnable actionAfterLoad;
    /**
     * Null until openBook; initFlipView2 and initSelectionController read bookId from it.
     */
    BookInfo bookInfo = null;
    /**
     * Set by setPresenter; most paging, preload and buffer-ordering methods dereference it without
     * a null check.
     */
    private ReaderPresenter presenter = null;
    /**
     * Wraps the presenter given to setPresenter; a flip view keeps the bridge it was handed in
     * initFlipView2, so replacing the presenter only reaches flip views built afterwards.
     */
    private PresenterBridge presenterBridge = null;
    private PageUnderLineController underlineController;
    private FlipModeChangeListener flipModeListener;
    /**
     * Notified after this view's own onSizeChanged has run.
     */
    private OnSizeChangedListener onSizeChangedListener;
    /**
     * 段末签名控制器
     */
    ParaEndController paraEndSignatureController = null;
    /**
     * Stored so it can be applied again to a recreated flip view.
     */
    private SelectionHighlightState onScrollListener;
    /**
     * Header mask height and view size are remembered here so initFlipView2 can push them into
     * each new flip view.
     */
    private int headerMaskHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Direction of the latest page turn: true for forward, false for backward, null when nothing
     * is pending. It is read by the runnable posted in notifyPageTurned when that runnable runs,
     * not when it is posted, and that runnable sets it back to null.
     */
    private Boolean pendingTurnForward = new Boolean(false);
    /**
     * 是否阅读内容加载完成
     */
    private boolean contentLoaded;
    /**
     * 动画后刷新
     */
    private boolean refreshAfterAnim;
    /**
     * 内容加载完成后重载
     */
    private boolean reloadAfterContentLoaded = false;

    /**
     * Single listener instance shared by every flip view and by the EPUB helper's click callback.
     */
    private final ScanResult flipListener = new SuperEngineView.FlipListener();

    /**
     * Chapter ids that have a mark load message queued.
     */
    private final Set<Long> pendingMarkChapterIds = new HashSet<>();

    /**
     * The flip view is not built here; openBook builds it. The preload manager is created here so
     * that createAdapter can bind it.
     */
    public SuperEngineView(Context context, BookReader reader) {
        // initRootLayout reads the theme from readerContext, so the base class must have set
        // readerContext by the time super returns.
        super(context, reader);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initRootLayout();
        initUnderlineController();
        initPreloadManager();
    }

    /**
     * Forwards every FlipDataListener query to the presenter captured at construction.
     */
    private class PresenterBridge implements FlipDataListener {
        ReaderPresenter presenter;

        public PresenterBridge(ReaderPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onBuffVisible(long bufferId) {
            presenter.onBuffVisible(bufferId);
        }

        @Override
        public boolean canFlipPrev(long bufferId) {
            return presenter.canFlipPrev(bufferId);
        }

        @Override
        public boolean isReady() {
            return presenter.isReady();
        }

        @Override
        public boolean canFlipNext(long bufferId) {
            return presenter.canFlipNext(bufferId);
        }

        @Override
        public boolean isFirstPage() {
            return presenter.isFirstPage();
        }

        @Override
        public boolean isLastPage() {
            return presenter.isLastPage();
        }
    }

    /**
     * 翻页过程的监听
     */
    private class FlipListener implements ScanResult {
        @Override
        public void onSetPageInfo(ReadPage oldPage, ReadPage newPage, boolean isForward) {
            // Only forward changes reach presenter.onPageChange and the dispatcher here; backward
            // changes are ignored by this callback.
            if (isForward) {
                presenter.onPageChange();
                long st = SystemClock.uptimeMillis();
                readerContext.getPageEventDispatcher().onPageChanged(oldPage, newPage);
                long cost = SystemClock.uptimeMillis() - st;
                // Dispatch time is logged only when it takes 10 ms or more, which keeps the log
                // quiet on normal turns.
                if (cost >= 10) {
                    Logger2.info("SuperEngineView", "timeCost : onSetPageInfo onPageChanged cost " + cost);
                }
            }
        }


        @Override
        public void onNoPrevPage() {
            if (viewActionCallback != null) {
                viewActionCallback.onNoPrevPage();
            }
        }

        @Override
        public void onBufferEmptyChanged(boolean buffIsEmpty) {
        }

        @Override
        public void onAnimEnd() {
            // 动画结束
            Logger2.info("SuperEngineView", "onAnimEnd,refreshAfterAnim:" + refreshAfterAnim);
            // The flag is cleared before refreshAfterAnimation runs, because that method sets it
            // again if the view is still animating; otherwise a stale true would trigger another
            // refresh at the next animation end.
            if (refreshAfterAnim) {
                refreshAfterAnim = false;
                refreshAfterAnimation();
            }
            readerContext.getFlipAnimListener().onAnimEnd();
            final SelectionController2 selCon = selectionController;
            // Assumes a selection controller exists; initFlipView2 always creates one before it
            // builds the flip view that sends this callback.
            selCon.onPageAnimEnd();
        }

        @Override
        public void onNoNextPage() {
            if (viewActionCallback != null) {
                viewActionCallback.onNoNextPage();
            }
        }

        @Override
        public void onTextPositionClicked(QTextPosition position) {
            presenter.jumpToPosition(position);
        }

        @Override
        public void onFlipStart() {
            if (viewActionCallback != null) {
                viewActionCallback.onFlipStart();
            }
        }

        @Override
        public void onAnimStart() {
            readerContext.getFlipAnimListener().onAnimStart();
        }
    }

    /**
     * Cancels any text selection, then refreshes pages, either now or at the end of the running
     * flip animation.
     */
    private void dismissSelection() {
        if (selectionController != null) {
            selectionController.cancelSelection();
        }
        refreshAfterAnimation();
    }

    /**
     * Layers are added in a fixed order: the custom layers first, then the EPUB annotation helper
     * when the format equals "epub" exactly (the check is case-sensitive), then the selection
     * controller, then each non-null content processor in the map's iteration order. The renderer
     * is finally attached to the processor manager, which lets onDetachedFromWindow detach it.
     * Requires bookInfo and selectionController to be set, which is why initFlipView2 calls
     * initSelectionController first.
     */
    private ContentRenderer createContentRenderer(Context context, List<RenderLayer> customRenders, @NonNull ReaderTheme theme, ScanResult l) {
        ContentRenderer contentRenderer = new ContentRendererImpl(context, theme);
        for (RenderLayer renderer : customRenders) {
            contentRenderer.addLayer(renderer);
        }
        if (bookInfo.format.equals("epub")) {
            contentRenderer.addLayer(createEpubHelper(l));
        }
        final SelectionController2 sel = selectionController;
        contentRenderer.addLayer(sel);
        for (Map.Entry<Integer, ContentProcessor> processor : readerContext.getRenderProcessorManager().getProcessors().entrySet()) {
            ContentProcessor pro = processor.getValue();
            if (pro != null) {
                contentRenderer.addLayer(pro);
            }
        }
        readerContext.getRenderProcessorManager().attachRenderer(contentRenderer);
        return contentRenderer;
    }

    /**
     * The view's context is cast to Activity, so this path requires the view to be created with an
     * Activity context. readerContext.prepare() runs before the helper is initialised. Text clicks
     * go to the given listener, which hands them to presenter.jumpToPosition.
     */
    private EpubAnnotationHelper createEpubHelper(ScanResult l) {
        EpubAnnotationHelper helper = new EpubAnnotationHelper();
        Activity ctx = (Activity) getContext();
        readerContext.prepare();
        helper.init(ctx, null, readerContext, new EpubAnnotationHelper.Callback() {

            @Override
            public void onPositionClicked(QTextPosition location) {
                l.onTextPositionClicked(location);
            }


            @Override
            public View getView() {
                return SuperEngineView.this;
            }
        });
        return helper;
    }

    /**
     * Passed to the flip view factory as a method reference so flip views can ask for a buffer's
     * chapter title.
     */
    private String getChapterName(long buffId) {
        return readerContext.getChapterProvider().getChapterName(buffId);
    }

    /**
     * 刷新FlipView
     */
    @Override
    public void refreshFlipView() {
        if (flipView != null) {
            flipView.clearUnderLines();
        }
    }

    /**
     * Replaces the current flip view with one built for the configured flip mode. It keeps the old
     * page location and mode, detaches the old view, rebuilds the selection controller and
     * renderer, wires the listeners and stored settings into the new view and restores the
     * location. It then adds the view to rootLayout, with flipModeListener told before and after
     * the change.
     */
    private void initFlipView2() {
        if (presenter == null || bookInfo == null) {
            return;
        }

        // Default used when no flip view existed before; it only affects the flipModeListener
        // calls and the serial check below.
        int oldPageMode = 2;
        PageLocation oldLocation = null;
        if (flipView != null) {
            // The location has to be read before the old view is released and removed, since it is
            // used to restore the position in the new view.
            oldLocation = flipView.getCurPageLocation();//获取当前页的定位
            oldPageMode = flipView.getFlipMode();
            Logger2.info("SuperEngineView", "initFlipView() remove old flipView " + flipView + ",oldLocation:" + oldLocation
                    + ",oldFlipMode:" + oldPageMode);
            flipView.onFlipViewRemoved();
            rootLayout.removeView(flipView);
            flipView = null;
        }
        initSelectionController();
        contentRenderer = createContentRenderer(context, readerContext.getCustomRenderLayers(), readerContext.getTheme(), flipListener);
        if (flipModeListener != null) {
            flipModeListener.onFlipModeChanging(oldPageMode, readerContext.getFlipConfig().getFlipMode());
        }
        flipView = FlipViewFactory.INSTANCE.create(context, readerContext.getFlipConfig().getFlipMode(), readerContext.getPageConfig(), contentRenderer, readerContext.getDrawConfig(), readerContext
                .getFlipAnimListener(), this::getChapterName, readerContext.getInteractionConfig(), readerContext.getMarkConfig(), readerContext
                .getRenderProcessorManager());
        flipView.setEngineContext(engineContext);
        Logger2.info("SuperEngineView", "initFlipView(),flipMode:" + flipView.getFlipMode() + ",isMainThread:" + (Thread
                .currentThread() == Looper.getMainLooper().getThread()));
        flipView.setPagerFlipListener(flipListener);
        flipView.setListener(presenterBridge);
        flipView.setPageChangeListener(this);
        flipView.addScrollListener(this);
        flipView.setParaEndSignatureController(paraEndSignatureController);

        int flipMode = flipView.getFlipMode();
        // When either the old or the new mode is 6 (the mode whose view the code treats as a
        // ScrollFlipView), a fresh adapter is built instead of rebinding the existing one. For
        // example, 2 → 6 gives serial = true and a new adapter, while 2 → 3 rebinds.
        boolean serial = oldPageMode == 6 || flipMode == 6;
        flipView.setAdapter(createAdapter(serial));
        flipView.setCurBookID(bookInfo.bookId);
        flipView.setCurBookName(bookInfo.bookName);
        flipView.setPageHeaderFooterFactory(headerFooterFactory);

        //页面互动相关设置
        flipView.setSelectionController(selectionController);//设置划词的控制器
        flipView.setPageUnderLineController(underlineController);//设置下划线的控制器
        flipView.setAutoReadListener(this);//设置自动阅读的监听
        if (onScrollListener != null) {
            flipView.setOnScrollListener(onScrollListener);
        }
        flipView.prepareFlipView();
        // Reapplies the remembered size, which calls onLayoutChanged on the new view after
        // prepareFlipView.
        this.setViewSize(viewWidth, viewHeight);
        flipView.setHeaderMaskHeight(headerMaskHeight);
        if (oldLocation != null) {
            // The old location is restored only when neither mode is 6, matching the case in which
            // the adapter was rebound rather than recreated.
            if (!(oldPageMode == 6 || flipView.getFlipMode() == 6)) {
                flipView.moveToLocation2(oldLocation);//同bookid页面跳转
            }
        }
        // A newly built flip view should have no parent. In debug builds this throws; otherwise
        // the view is detached from that parent so that addView below does not fail.
        ViewParent parent = flipView.getParent();
        if (parent != null) {
            Logger2.error("SuperEngineView", "new flipView parent not null , flipView = " + flipView + ", parent = " + parent + ", " +
                    "engineRootView = " + rootLayout);
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(flipView);
            }
            if (DebugConfig.DEBUG) {
                throw new IllegalStateException("new flipView's parent not null");
            }
        }
        rootLayout.addView(flipView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (flipModeListener != null) {
            flipModeListener.onFlipModeChanged(oldPageMode, readerContext.getFlipConfig().getFlipMode());
        }
    }

    /**
     * The magnifier is added to this view at full size, on top of rootLayout, and is styled from
     * renderConfig.
     */
    private void addMagnifier() {
        if (selectionController != null && selectionController.getMagnifierView() != null) {
            MagnifierView magnifierView = selectionController.getMagnifierView();
            magnifierView.bindStyle(renderConfig, this);
            addView(magnifierView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Any previous controller is destroyed before it is replaced. The simple-selection setting
     * decides between the compat and the full implementation. bookInfo must already be set, since
     * its bookId is passed on.
     */
    private void initSelectionController() {
        if (selectionController != null) {
            selectionController.destroy();
            selectionController = null;
        }
        if (readerContext.getInteractionConfig().isSimpleSelection()) {
            selectionController = new CompatSelectionController(getContext());
        } else {
            selectionController = new SelectionController(getContext());
        }
        selectionController.init(readerContext.getSelectionStyle(), this, paraEndSignatureController, readerContext.getChapterProvider(), readerContext
                .getInteractionConfig(), this, renderConfig, readerContext.getRenderProcessorManager());
        selectionController.setBookId(bookInfo.bookId);
        addMagnifier();
    }

    /**
     * 获取所有可见页面的Buff id
     */
    private List<Long> getVisibleBuffIds() {
        List<Long> visibleBuffIdList = new ArrayList<>();
        if (flipView != null && pageAdapter != null) {
            for (ReadPage readPage : flipView.getVisiblePageList(false)) {
                PageLocation pageLocation = pageAdapter.getPageLocation(readPage);
                if (pageLocation != null && !visibleBuffIdList.contains(pageLocation.getBuffId())) {
                    visibleBuffIdList.add(pageLocation.getBuffId());
                }
            }
        }
        return visibleBuffIdList;
    }

    /**
     * Clipping is turned off so that children of the root layout may draw outside its bounds.
     */
    private void initRootLayout() {
        setBackgroundFromTheme();
        rootLayout = new RelativeLayout(getContext());
        rootLayout.setClipToPadding(false);
        rootLayout.setClipChildren(false);
        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Common tail of chapter load success and error. It queues a mark load, tells the data
     * callback, runs the one-shot action and, if a reload was deferred, posts it to engineHelper
     * so it runs after the current callback returns.
     */
    private void onChapterLoadFinish(boolean firstLoad, long chapterId) {
        Logger2.info("SuperEngineView", "loadChapterFinish,chapterId:" + chapterId);

        sendChapterMarkMessage(chapterId);
        if (dataActionCallback != null) {
            dataActionCallback.onDataChanged(firstLoad);
        }

        if (actionAfterLoad != null) {
            actionAfterLoad.run();
            actionAfterLoad = null;
        }
        if (reloadAfterContentLoaded) {
            Logger2.info("SuperEngineView", "isReloadAfterContentLoaded ： chapterId  = " + chapterId);
            engineHelper.post(() -> reloadPresenter());
            reloadAfterContentLoaded = false;
        }
    }

    /**
     * Duplicate requests for a chapter already in pendingMarkChapterIds are dropped, and the 200
     * ms delay lets a load followed quickly by a preload of the same chapter end up as one mark
     * load.
     */
    private void sendChapterMarkMessage(long chapterId) {
        Message msg = engineHelper.obtainMessage(MSG_LOAD_SINGLE_CHAPTER_MARK);
        if (!pendingMarkChapterIds.add(chapterId)) {
            //同一章节已有待处理的消息时不再重复发送
            return;
        }
        msg.obj = chapterId;
        engineHelper.sendMessageDelayed(msg, 200);
    }

    /**
     * For a LocalTxtBookPresenter, marks are loaded for all pages across every non-empty buffer at
     * once. For other presenters only the pages stored under this chapter id are used, and an
     * empty or missing list is just logged.
     */
    private void loadChapterMarks(long chapterId) {
        if (selectionController != null && pageAdapter != null) {
            Map<Long, List<ReadPage>> allCurrentChapterMap = pageAdapter.getAllBuffPages();
            List<ReadPage> allCurrentChapterList = new ArrayList<>();
            for (Map.Entry<Long, List<ReadPage>> listEntry : allCurrentChapterMap.entrySet()) {
                List<ReadPage> pageList = listEntry.getValue();
                if (pageList != null && pageList.size() > 0) {
                    allCurrentChapterList.addAll(pageList);
                }
            }
            if (presenter instanceof LocalTxtBookPresenter) {
                selectionController.loadAllMarks(allCurrentChapterList);
            } else {
                List<ReadPage> pageList = allCurrentChapterMap.get(chapterId);
                if (pageList != null && pageList.size() > 0) {
                    selectionController.loadChapterMarks(chapterId, pageList);
                } else {
                    Logger2.info("SuperEngineView", "load chapterMark empty " + chapterId);
                }
            }
        }
    }

    /**
     * Each check is independent, so one page can trigger several events; they fire in the order
     * cover, last, end, first.
     */
    private void dispatchPresenterState(ReaderPresenter presenter) {
        if (presenter.isCoverPage()) {
            readerContext.getPageEventDispatcher().onCoverPage();
        }
        if (presenter.isLastPage()) {
            readerContext.getPageEventDispatcher().onLastPage();
        }
        if (presenter.isEndPage()) {
            readerContext.getPageEventDispatcher().onEndPage();
        }
        if (presenter.isFirstPage()) {
            readerContext.getPageEventDispatcher().onFirstPage();
        }
    }


    /**
     * Returns early when there is no adapter or the new page has no location. If the dispatcher
     * intercepts the turn, pendingTurnForward is cleared so that no onPageTurned is sent.
     * Otherwise a runnable is posted that dispatches presenter state and, if a direction is still
     * pending, sends onPageTurned and refreshes every loaded buffer through the presenter. When
     * two turns are posted before either runs, the first runnable uses the latest direction and
     * clears it, and the second only dispatches presenter state.
     */
    private void notifyPageTurned(final ReadPage oldPage, final ReadPage newPage) {
        if (pageAdapter == null) {
            return;
        }
        final PageLocation pageLocation = pageAdapter.getPageLocation(newPage);
        if (pageLocation == null) {
            return;
        }
        if (readerContext.getPageEventDispatcher().interceptPageTurn(newPage, new GestureRequestInfoRefreshParams() {})) {
            pendingTurnForward = null;
            return;
        }
        engineHelper.post(new Runnable() {
            @Override
            public void run() {
                dispatchPresenterState(presenter);
                if (pendingTurnForward != null) {
                    if (pageAdapter != null) {
                        boolean forward = pendingTurnForward.booleanValue();

                        long st = SystemClock.uptimeMillis();
                        readerContext.getPageEventDispatcher().onPageTurned(forward, oldPage, newPage);
                        long cost = SystemClock.uptimeMillis() - st;
                        if (cost >= 10) {
                            Logger2.info("SuperEngineView", "timeCost : onPageTurned cost " + cost);
                        }
                        List<Long> bufferIds = pageAdapter.getLoadedBuffIds();
                        for (Long buffId : bufferIds) {
                            presenter.updateBuff(buffId);
                        }
                        pendingTurnForward = null;
                    }
                }
            }
        });
    }

    private void reloadPresenter() {
        presenter.reload();
    }

    @Override
    public void onChapterLoadStart(long chapterId, ReadPage rawReadPage, @Nullable PageLocation jumpLocation) {
        Logger2.info("SuperEngineView", "onChapterLoadStart,chapterId:" + chapterId);
        List<Long> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);
        preloadManager.setVisibleBuffIds(chapterIds);

        if (flipView != null && pageAdapter != null) {
            List<ReadPage> pageList = pageAdapter.getPageList(chapterId);
            if (pageList == null || pageList.isEmpty() || pageList.size() == 1) {
                Vector<ReadPage> rawData = new Vector<>();
                rawData.add(rawReadPage);
                pageAdapter.setPageList(chapterId, rawData);
                if (jumpLocation != null) {
                    flipView.moveToLocation2(jumpLocation);
                }
            }
        }
    }

    @Override
    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    @Override
    public void openBook(String bookId, String bookName, String format, boolean isLocalFile) {
        bookInfo = new BookInfo(bookId, bookName, format, isLocalFile);
        underlineController.setBookId(bookId);
        final SelectionController2 selCon = selectionController;
        if (selCon != null) {
            selCon.setBookId(bookId);
        }
        initFlipView2();
        if (isLocalFile) {
            preloadManager.setEnabled(true);
        } else if (!"txt".equalsIgnoreCase(format)) {
            preloadManager.setEnabled(true);
        }
    }

    /**
     * Has no effect until the first flip view, and with it the renderer, has been built.
     */
    public void setReaderEnabled(boolean enabled) {
        if (contentRenderer != null) {
            contentRenderer.setEnabled(enabled);
        }
    }

    @Override
    public void onChapterLoadError(long chapterId, List<ReadPage> rawPages, @Nullable PageLocation jumpLocation, @Nullable LoadError error) {
        Logger2.info("SuperEngineView", "onChapterLoadError,chapterId:" + chapterId);
        // True only for the first load to finish since the view was created, whether it succeeded
        // or failed.
        boolean afterLoad = !contentLoaded;
        contentLoaded = true;
        if (flipView != null && pageAdapter != null) {
            Vector<ReadPage> rawData = new Vector<>();
            rawData.addAll(rawPages);
            pageAdapter.setPageList(chapterId, rawData);
            if (jumpLocation != null) {
                flipView.moveToLocation2(jumpLocation);
            }
        }
        onChapterLoadFinish(afterLoad, chapterId);
    }

    @Override
    public void onChapterLoadSuccess2(long chapterId, Vector<ReadPage> rawData, @Nullable PageLocation jumpLocation) {
        boolean afterLoad = !contentLoaded;
        contentLoaded = true;
        if (flipView != null && pageAdapter != null && rawData != null) {
            Logger2.info("SuperEngineView", "onChapterLoadSuccess(),size:" + rawData.size() + ",chapterId:" + chapterId + ",jumpLocation:" +
                    jumpLocation);
            pageAdapter.setPageList(chapterId, rawData);
            if (jumpLocation != null) {
                flipView.moveToLocation2(jumpLocation);
            }
        }
        onChapterLoadFinish(afterLoad, chapterId);
    }

    @Override
    public void onRawPage(@NonNull LoadError error) {

    }

    @Override
    public void onChapterLoadIdle() {

    }

    @Override
    public void onChapterPreLoadStart(long chapterId, ReadPage rawReadPage) {
        Logger2.info("SuperEngineView", "onChapterPreLoadStart,chapterId:" + chapterId);

        if (flipView != null && pageAdapter != null) {
            Vector<ReadPage> rawData = new Vector<>();
            rawData.add(rawReadPage);
            pageAdapter.setPageList(chapterId, rawData);
        }
    }

    @Override
    public void onChapterPreLoadSucceed(long chapterId, Vector<ReadPage> rawData, @Nullable PageLocation jumpLocation) {
        if (flipView != null && pageAdapter != null) {
            preloadManager.setEnabled(true);
            pageAdapter.updateBuffState();
            if (rawData != null) {
                Logger2.info("SuperEngineView", "onChapterPreLoadSucceed,chapterId:" + chapterId + ",size:" + rawData.size());
                pageAdapter.setPageList(chapterId, rawData);
                if (jumpLocation != null) {
                    flipView.moveToLocation2(jumpLocation);
                }
            }
        }
        sendChapterMarkMessage(chapterId);
    }

    @Override
    public void onChapterPreLoadError(long chapterId, Vector<ReadPage> rawData) {
        if (flipView != null && pageAdapter != null) {
            preloadManager.setEnabled(true);
            pageAdapter.updateBuffState();
            Logger2.info("SuperEngineView", "onChapterPreLoadError,chapterId:" + chapterId);
            pageAdapter.setPageList(chapterId, rawData);
        }
    }

    /**
     * 获取已加载的页面列表
     */
    public Map<Long, List<ReadPage>> getAllBuffPage() {
        return pageAdapter.getAllBuffPages();
    }

    /**
     * 获取当前已加载的页面列表
     */
    public Vector<ReadPage> getCurBuffPageList() {
        if (flipView != null) {
            Vector<ReadPage> bufferPageList = flipView.getCurrentPageList();
            return bufferPageList;
        }
        return null;
    }


    /**
     * 创建页面内容适配器
     */
    public BaseFlipView.PageAdapter<ReadPage> createAdapter(boolean reloadAdapter) {
        if (pageAdapter == null || reloadAdapter) {
            Logger2.info("SuperEngineView", "create new adapter");
            pageAdapter = new DefaultPageBufferAdapter(this, this);
            pageAdapter.setPreloader(preloadManager);//绑定预加载管理器
        } else {
            pageAdapter = pageAdapter.rebind();
        }
        return pageAdapter;
    }

    @Override
    public void onPageChanging(PageLocation oldPageLocation, PageLocation newPageLocation) {
        long st = SystemClock.uptimeMillis();
        final PageBufferAdapter adapter = pageAdapter;
        if (adapter != null) {
            final ReadPage oldPage = adapter.getPage(oldPageLocation);
            final ReadPage newPage = adapter.getPage(newPageLocation);

            if (oldPage != null && newPage != null) {
                int oChapterComp = compareBuffId(oldPageLocation.getBuffId(), newPageLocation.getBuffId());
                if (oChapterComp < 0) {
                    readerContext.getPageEventDispatcher().beforePageChange(true, oldPage, newPage);
                } else if (oChapterComp > 0) {
                    readerContext.getPageEventDispatcher().beforePageChange(false, oldPage, newPage);
                } else {
                    final boolean isForward = oldPageLocation.getPageIndex() < newPageLocation.getPageIndex();
                    readerContext.getPageEventDispatcher().beforePageChange(isForward, oldPage, newPage);
                }
            }
        }
        long cost = SystemClock.uptimeMillis() - st;
        if (cost >= 10) {
            Logger2.info("SuperEngineView", "timeCost : beforePageChange total cost " + cost);
        }
    }


    /**
     * 页面发生切换之后
     */
    @Override
    public void onPageChanged(PageLocation oldPageLocation, PageLocation newPageLocation) {
        long st = SystemClock.uptimeMillis();
        Logger2.info("SuperEngineView", "onPageChanged,oldPageLocation:" + oldPageLocation + ",newPageLocation:" +
                newPageLocation);
        if (pageAdapter != null) {
            presenter.onPageChange();
            final ReadPage oldPage = pageAdapter.getPage(oldPageLocation);
            final ReadPage newPage = pageAdapter.getPage(newPageLocation);
            if (oldPage == null || newPage == null) {
                return;
            }

            long localSt = SystemClock.uptimeMillis();
            readerContext.getPageEventDispatcher().onPageChanged(oldPage, newPage);
            long localStCost = SystemClock.uptimeMillis() - localSt;
            if (localStCost >= 10) {
                Logger2.info("SuperEngineView", "timeCost : outer onPageChanged cost " + localStCost);
            }
            preloadManager.setVisibleBuffIds(getVisibleBuffIds());
            pageAdapter.updateBuffState();
            long oldChapId = oldPageLocation.getBuffId();
            long newChapId = newPageLocation.getBuffId();
            // Same direction rule as onPageChanging: buffer order first, then page index within
            // one buffer.
            if (compareBuffId(oldChapId, newChapId) < 0) {
                pendingTurnForward = true;
                notifyPageTurned(oldPage, newPage);
            } else if (compareBuffId(oldChapId, newChapId) > 0) {
                pendingTurnForward = false;
                notifyPageTurned(oldPage, newPage);
            } else {
                pendingTurnForward = oldPageLocation.getPageIndex() < newPageLocation.getPageIndex();
                notifyPageTurned(oldPage, newPage);
            }
            preloadAround(newPageLocation.getBuffId());
        }
        long cost = SystemClock.uptimeMillis() - st;
        if (cost >= 10) {
            Logger2.info("SuperEngineView", "timeCost : onPageChanged total cost " + cost);
        }
        if (flipView.getFlipMode() != 6) {
            refreshFlipView();
        }
    }

    /**
     * Buffer发生改变
     */
    @Override
    public void onPageIdsChanged(long oldBuffId, long newBuffId) {
        Logger2.info("SuperEngineView", "buffChanged,oldBuffId:" + oldBuffId + ",newBuffId" + newBuffId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        engineHelper.removeCallbacksAndMessages(null);
        pendingMarkChapterIds.clear();
        readerContext.getRenderProcessorManager().detachRenderer(contentRenderer);
    }

    @Override
    public void onJumpPosition() {
        Logger2.debug("SuperEngineView", "onJumpPosition => setBuffId");

        disablePreloadIfTxt();
    }

    /**
     * Counterpart of the check in openBook: only a non-local book whose format is "txt", ignoring
     * case, has preloading turned off.
     */
    private void disablePreloadIfTxt() {
        if (bookInfo == null) {
            return;
        }
        if (!bookInfo.local && "txt".equalsIgnoreCase(bookInfo.format)) {
            //不是本地文件   是txt
            preloadManager.setEnabled(false);
        }
    }

    private void initPreloadManager() {
        preloadManager = new BufferPreloaderImpl(this);
    }

    private void initUnderlineController() {
        underlineController = new PageUnderLineController();
    }


    /**
     * 释放flipView
     */
    public void releaseFlipView() {
        if (flipView != null) {
            flipView.release();
        }
    }

    public void jumpToPosition(QTextPosition position, int offset) {
        if (flipView != null) {
            flipView.jumpToPosition(position, offset);
        }
    }

    /**
     * Stored even when no flip view exists, so initFlipView2 can apply the size to the next one.
     */
    public void setViewSize(int w, int h) {
        viewWidth = w;
        viewHeight = h;
        if (flipView != null) {
            flipView.onLayoutChanged(w, h);
        }
    }

    @Override
    public void reInit() {
        Logger2.error("onSizeChanged", "reInit");
        if (flipView != null && flipView.getFlipMode() != readSetting.getFlipMode()) {
            initFlipView2();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Message codes handled in handleMessage; MSG_LOAD_SINGLE_CHAPTER_MARK carries the chapter id
     * as a boxed Long in msg.obj.
     */
    private final static int MSG_LOAD_ALL_MARK = 1000000;
    private final static int MSG_LOAD_SINGLE_CHAPTER_MARK = 1000001;

    /**
     * For a LocalTxtBookPresenter, all loaded pages go to loadAllMarks together. For other
     * presenters, marks are loaded buffer by buffer, keyed by each buffer id.
     */
    private void loadAllChapterMarks() {
        if (selectionController != null && pageAdapter != null) {
            Map<Long, List<ReadPage>> allCurrentChapterMap = pageAdapter.getAllBuffPages();
            List<ReadPage> allCurrentChapterList = new ArrayList<>();
            for (Map.Entry<Long, List<ReadPage>> listEntry : allCurrentChapterMap.entrySet()) {
                allCurrentChapterList.addAll(listEntry.getValue());
            }
            if (presenter instanceof LocalTxtBookPresenter) {
                selectionController.loadAllMarks(allCurrentChapterList);
            } else {
                for (Map.Entry<Long, List<ReadPage>> listEntry : allCurrentChapterMap.entrySet()) {
                    selectionController.loadChapterMarks(listEntry.getKey(), listEntry.getValue());
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handleMessage = super.handleMessage(msg);
        switch (msg.what) {
            case MSG_LOAD_ALL_MARK: {
                loadAllChapterMarks();
                return true;
            }
            case MSG_LOAD_SINGLE_CHAPTER_MARK: {
                long cid = (long) msg.obj;
                // The id is removed before loading so that a chapter reloaded during this work can
                // queue a new mark message.
                pendingMarkChapterIds.remove(cid);
                loadChapterMarks(cid);
                return true;
            }
            default:
                return handleMessage;
        }
    }

    @Override
    public void setPresenter(@NonNull ReaderPresenter presenter) {
        this.presenter = presenter;
        presenterBridge = new PresenterBridge(presenter);
    }

    @Override
    public void updatePageInfoStyle(final FlipRenderEvent info) {
        RenderCacheUtils.clear();
        if (flipView != null) {
            flipView.setPageStyle(info);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 绘制放大镜
        final SelectionController2 sel = selectionController;
        if (sel != null && sel.isInEditMode() && sel.getMagnifierView().getVisibility() == View.VISIBLE) {
            MagnifierView magnifierView = sel.getMagnifierView();
            Canvas canvasCache = magnifierView.getMagnifierCanvas();
            rootLayout.draw(canvasCache);
            magnifierView.updateMagnifier();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((flipView != null)) {
                // 当前处于UI选择状态时，取消UI选择状态
                if (flipView != null && selectionController.isInEditMode()) {
                    dismissSelection();
                    return true;
                }
                // 优先将按键事件传递给BaseFlipView处理,不消费则继续由自身处理
                if (flipView != null && flipView.onKeyDown(keyCode, event)) {
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public FlipModeChangeListener getOnFlipModeChangeListener() {
        return flipModeListener;
    }

    public void setOnFlipModeChangeListener(FlipModeChangeListener modeChangeListener) {
        this.flipModeListener = modeChangeListener;
    }

    /**
     * 清空当前页面
     */
    public void clearFlipPage() {
        if (flipView != null) {
            flipView.onFlipViewAttached();
        }
    }


    /**
     * 标头 mask View 的高度
     */
    public int getHeaderMaskHeight() {
        return headerMaskHeight;
    }

    /**
     * Stored for future flip views as well as applied to the current one.
     */
    public void setHeaderMaskHeight(int height) {
        headerMaskHeight = height;
        if (flipView != null) {
            flipView.setHeaderMaskHeight(height);
        }
    }

    @Nullable
    public AutoReadListener getOnAutoReadListener() {
        return autoReadListener;
    }

    /**
     * 设置自动阅读监听器
     */
    public void setOnAutoReadListener(@Nullable AutoReadListener autoReadListener) {
        this.autoReadListener = autoReadListener;
    }

    @Override
    public void onAutoReadResume() {
        if (autoReadListener != null) {
            autoReadListener.onAutoReadResume();
        }
    }


    /**
     * Replaces any action not yet run; it runs after the next chapter load success or error, but
     * not after a preload.
     */
    public void setActionAfterLoadFinished(Runnable runnable) {
        actionAfterLoad = runnable;
    }

    @Override
    public void setEngineContext(EngineContext context) {
        this.engineContext = context;
        if (flipView != null) {
            flipView.setEngineContext(context);
        }
    }

    /**
     * Returns PointLocation.ERROR_POS when no flip view exists.
     */
    public IPageUnderLiner.PointLocation getPointLocation(String text, QTextPosition position) {
        if (flipView == null) {
            return PointLocation.ERROR_POS;
        }
        return flipView.getUnderLineLocation(text, position);
    }

    /**
     * 设置页眉页脚工厂
     */
    public void setHeaderFooterFactory(HeaderFooterFactory headerFootFactory) {
        this.headerFooterFactory = headerFootFactory;
        if (flipView != null) {
            flipView.setPageHeaderFooterFactory(headerFooterFactory);
        }
    }

    @Override
    public void setOnScrollListener(SelectionHighlightState listener) {
        this.onScrollListener = listener;
        if (flipView != null) {
            flipView.setOnScrollListener(listener);
        }
    }

    /**
     * Takes effect when initFlipView2 or initSelectionController next runs.
     */
    public void setParaEndSignatureController(ParaEndController baseController) {
        paraEndSignatureController = baseController;
    }

    @Override
    public void onParaEndSignaturesRefreshed(long chapterId, Vector<ReadPage> rawData) {
        if (flipView != null && rawData != null && pageAdapter != null) {
            Logger2.info("SuperEngineView", "onParaEndSignaturesRefreshed,chapterId:" + chapterId + ",size:" +
                    rawData.size());
            pageAdapter.setPageList(chapterId, rawData);
        }
    }


    /**
     * 控件实现钩子接口 章节偏移内容高亮
     */
    @Override
    public void highlightText(@NonNull String chapterid, @NonNull QTextPosition start, @NonNull QTextPosition end, @Nullable Object underline,
                              boolean isCache) {
        if (flipView != null) {
            flipView.addUnderLine(chapterid, start, end, underline, isCache);
        }
    }

    /**
     * Same as getVisiblePageList(false); returns an empty list without a flip view.
     */
    public List<ReadPage<?>> getVisiblePages() {
        if (flipView != null) {
            return flipView.getVisiblePageList(false);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ReadPage<?>> getVisiblePageList(boolean singleContentOnly) {
        if (flipView != null) {
            return flipView.getVisiblePageList(singleContentOnly);
        }
        return new ArrayList<>();
    }

    @Override
    public List<ReadPage> getPageBuff() {
        if (pageAdapter != null) {
            return pageAdapter.getAllPages();
        }
        return new ArrayList<>();
    }

    @Override
    public View getSelPopHolder() {
        return this;
    }

    /**
     * The flip is refused when the presenter reports the first page (viewActionCallback is told),
     * when there is no current location, or when the flip view ignores the previous-page action
     * for the current buffer. After a successful flip the last-page flag is cleared, because the
     * reader has moved off the last page, and a backward turn is notified. Exceptions are logged
     * and reported as false.
     */
    public boolean prevPage(int index) {
        Logger2.info("SuperEngineView", "prevPage");
        if (presenter != null && flipView != null) {
            if (presenter.isFirstPage()) {
                if (viewActionCallback != null) {
                    viewActionCallback.onNoPrevPage();
                }
                return false;
            }
            PageLocation pageLocation = flipView.getCurPageLocation();//需要获取当前bufferId进行校验
            if (pageLocation == null) {
                return false;
            }
            long curBuffId = pageLocation.getBuffId();
            if (flipView != null && flipView.ignorePrevPageAction(curBuffId)) {
                //已被拦截
                return false;
            }
            try {
                ReadPage oldPage = flipView.getCurrentPage();
                boolean success = flipView.flipToPrev(index);
                if (success) {
                    if (presenter.isLastPage()) {
                        presenter.setLastPage(false);
                    }
                    pendingTurnForward = false;
                    notifyPageTurned(oldPage, flipView.getCurrentPage());
                }
                return success;
            } catch (Exception ex) {
                Logger2.printException("SuperEngineView", ex);
            }
        }
        return false;
    }

    /**
     * Mirror of prevPage: refused on the last page or when the flip view ignores the next-page
     * action. After success it clears the first-page flag and notifies a forward turn.
     */
    public boolean nextPage(int index) {
        Logger2.info("SuperEngineView", "nextPage");
        if (presenter != null && flipView != null) {
            if (presenter.isLastPage()) {
                if (viewActionCallback != null) {
                    viewActionCallback.onNoNextPage();
                }
                return false;
            }
            PageLocation pageLocation = flipView.getCurPageLocation();//需要获取当前bufferId进行校验
            if (pageLocation == null) {
                return false;
            }
            long curBuffId = pageLocation.getBuffId();
            if (flipView.ignoreNextPageAction2(curBuffId)) {
                //已被拦截
                return false;
            }
            try {
                ReadPage oldPage = flipView.getCurrentPage();
                boolean success = flipView.flipToNext(index);
                if (success) {
                    if (presenter.isFirstPage()) {
                        presenter.setFirstPage(false);
                    }
                    pendingTurnForward = true;
                    notifyPageTurned(oldPage, flipView.getCurrentPage());
                }
                return success;
            } catch (Exception ex) {
                Logger2.printException("SuperEngineView", ex);
            }
        }
        return false;
    }

    @Override
    public boolean isScrollAtEdge() {
        if (flipView.getFlipMode() == 6) {
            boolean isTurning = ((ScrollFlipView) flipView).isTurnPageScrolling();
            return isTurning;
        }
        return false;
    }

    @Override
    public int getPageTopPadding() {
        if (flipView instanceof ScrollFlipView) {
            return ((ScrollFlipView) flipView).getPageTopPadding();
        }
        return 0;
    }

    @Override
    public int getPageBottomPadding() {
        if (flipView instanceof ScrollFlipView) {
            return ((ScrollFlipView) flipView).getPageBottomPadding();
        }
        return 0;
    }

    @Override
    public int getScrollOrientation2() {
        if (flipView.getFlipMode() == 6) {
            return ((ScrollFlipView) flipView).getScrollOrientation();
        }
        return 0;
    }

    @Override
    public void refreshScrollMode() {
        if (flipView.getFlipMode() == 6) {
            ((ScrollFlipView) flipView).stopTurnPageScroll();
        }
    }

    @Override
    public void scrollToPage(int offset, long duration, ScrollFlipView.TurnPageCallback turnPageCallback) {
        if (flipView.getFlipMode() == 6) {
            if (flipView.getCurrentPageList() != null) {
                ((ScrollFlipView) flipView).startTurnPageScroll(offset, duration, turnPageCallback);
            }
        }
    }

    @Override
    public boolean isScrollFlip() {
        return flipView != null && flipView.getFlipMode() == 6;
    }

    @Override
    public void setLayoutConfig(final LayoutConfig config) {
        if (flipView != null) {
            flipView.applyLayoutConfig(config);
        }
    }

    /**
     * Uses the background of the theme that is current now; changing the theme later does not
     * update it through this method.
     */
    private void setBackgroundFromTheme() {
        ViewCompat.setBackground(this, readerContext.getThemeManager().getCurrentTheme().getBackground());
    }

    @Override
    public void clearBackground() {
        ViewCompat.setBackground(this, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean toBeContinued = super.dispatchTouchEvent(ev);
        return toBeContinued;
    }

    /**
     * 延迟刷新FlipView
     */
    @Override
    public void refreshDelayed() {
        engineHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (flipView != null) {
                    flipView.refreshPages();
                }
            }
        }, 0);
    }

    /**
     * 重新加载内容
     */
    public void reloadBook() {
        Logger2.info("SuperEngineView", "reload");
        disablePreloadIfTxt();
        final ReadPage curPage = getCurrentPage();
        if (reloadAfterContentLoaded == false && curPage != null) {
            Logger2.info("SuperEngineView", "reload direct : isReloadAfterContentLoaded = " + reloadAfterContentLoaded + " , " +
                    "currentPage : " + curPage);
            presenter.reload();
        } else {
            Logger2.info("SuperEngineView", "reload afterContentLoad : isReloadAfterContentLoaded = " + reloadAfterContentLoaded);
            reloadAfterContentLoaded = true;
        }
    }

    @Nullable
    @Override
    public ReadPage getPageAt(PointF pos) {
        return flipView.getPageAt(pos);
    }

    public OnSizeChangedListener getOnSizeChangedListener() {
        return onSizeChangedListener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener l) {
        onSizeChangedListener = l;
    }

    /**
     * 重置所有页面缓存区域
     */
    @Override
    public void resetBuffers() {
        if (pageAdapter != null) {
            pageAdapter.clearBuffs();
            preloadManager.setVisibleBuffIds(new ArrayList<>());
            pageAdapter.notifyBuffsChanged();
        }
    }

    /**
     * 预加载前后章节
     */
    private void preloadAround(long buffId) {
        preloadNext(buffId);
        preloadPrev(buffId);
    }

    /**
     * Gets the next buffer id from the presenter; an id equal to the current one is logged and
     * skipped. It preloads only if that id is among the preloader's ids and holds no pages yet,
     * using the last page of the current buffer as the anchor. Example: current 12, next 13 in the
     * ids and not loaded → presenter.preloadNext(last page of 12).
     */
    private void preloadNext(long buffId) {
        Logger2.debug("SuperEngineView", "preloadNextIfNecessary,curBuffId:" + buffId);
        if (pageAdapter == null || preloadManager == null || !preloadManager.isEnabled()) {
            return;
        }
        List<Long> preloadIds = preloadManager.getPreloadIds();
        if (preloadIds == null || preloadIds.size() <= 0) {
            return;
        }
        long nextBuffId = getNextBuffId(buffId);
        if (nextBuffId == buffId) {
            Logger2.error("SuperEngineView", "preloadNextIfNecessary(),nextBuffId：" + nextBuffId + " 和 currentId 相同");
            return;
        }
        if (preloadIds.contains(nextBuffId)) {
            List<ReadPage> nextBuffPageList = pageAdapter.getPageList(nextBuffId);
            if (nextBuffPageList == null || nextBuffPageList.isEmpty()) {
                Logger2.info("SuperEngineView", "preloadNextIfNecessary(),nextBuffId：" + nextBuffId + "需要预加载");
                List<ReadPage> curBuffPageList = pageAdapter.getPageList(buffId);
                if (curBuffPageList != null && curBuffPageList.size() > 0) {
                    ReadPage lastPageInCurBuff = curBuffPageList.get(curBuffPageList.size() - 1);
                    presenter.preloadNext(lastPageInCurBuff);
                } else {
                    Logger2.error("SuperEngineView", "preloadNextIfNecessary(), curBuffPageList is empty!!!");
                }
            }
        }
    }

    /**
     * Same rule as preloadNext, applied to the previous buffer and anchored on the first page of
     * the current buffer.
     */
    private void preloadPrev(long buffId) {
        Logger2.debug("SuperEngineView", "preloadPreIfNecessary,curBuffId:" + buffId);
        if (pageAdapter == null || preloadManager == null || !preloadManager.isEnabled()) {
            return;
        }
        List<Long> preloadIds = preloadManager.getPreloadIds();
        if (preloadIds == null || preloadIds.size() <= 0) {
            return;
        }
        long preBuffId = getPrevBuffId(buffId);
        if (preBuffId == buffId) {
            Logger2.error("SuperEngineView", "preloadPreIfNecessary(),prevBuffId：" + preBuffId + " 和 currentId 相同");
            return;
        }
        if (preloadIds.contains(preBuffId)) {
            List<ReadPage> prevBuffPageList = pageAdapter.getPageList(preBuffId);
            if (prevBuffPageList == null || prevBuffPageList.isEmpty()) {
                Logger2.info("SuperEngineView", "preloadPreIfNecessary(),prevBuffId：" + preBuffId + "需要预加载");
                List<ReadPage> curBuffPageList = pageAdapter.getPageList(buffId);
                if (curBuffPageList != null && curBuffPageList.size() > 0) {
                    ReadPage firstPageInCurBuff = curBuffPageList.get(0);
                    presenter.preloadPrev(firstPageInCurBuff);
                } else {
                    Logger2.error("SuperEngineView", "preloadPreIfNecessary(),curBuffPageList is empty!!!");
                }
            }
        }
    }

    @Override
    public long getPrevBuffId(long currentId) {
        return presenter.getPrevBuffId(currentId);
    }

    @Override
    public long getNextBuffId(long currentId) {
        return presenter.getNextBuffId(currentId);
    }

    @Override
    public int compareBuffId(long buffId1, long buffId2) {
        return presenter.compareBuffId(buffId1, buffId2);
    }

    @Override
    public LineLocation getLastCompletelyVisibleLine() {
        return flipView != null ? flipView.getLastCompletelyVisibleLine() : null;
    }

    @Override
    public LineLocation getFirstCompletelyVisibleLine() {
        return flipView != null ? flipView.getFirstCompletelyVisibleLine() : null;
    }

    @Override
    public long getFirstVisibleChapterId() {
        if (flipView != null) {
            List<ReadPage<?>> pageList = flipView.getVisiblePageList(true);
            if (pageList != null && !pageList.isEmpty()) {
                return pageList.get(0).getChapterId();
            }
        }
        return ChapterManager.INVALID_ID;
    }

    @Override
    public long getFirstChapterId() {
        if (flipView != null) {
            List<ReadPage<?>> pageList = flipView.getVisiblePageList(false);
            if (pageList != null && !pageList.isEmpty()) {
                return pageList.get(0).getChapterId();
            }
        }
        return ChapterManager.INVALID_ID;
    }

    @Override
    public int getContainerHeight() {
        if (flipView instanceof ScrollFlipView) {
            return ((ScrollFlipView) flipView).getContainerHeight();
        }
        return this.getHeight();
    }

    /**
     * While the flip view is animating, the refresh is deferred to onAnimEnd; otherwise pages are
     * refreshed at once.
     */
    public void refreshAfterAnimation() {
        if (flipView != null) {
            if (flipView.isAnimating()) {
                refreshAfterAnim = true;
            } else {
                flipView.refreshPages();
            }
        }
    }

    /**
     * The scroll top offset is the header mask height.
     */
    public int getScrollTopOffset() {
        return getHeaderMaskHeight();
    }

    @Nullable
    @Override
    public ReadPage getCurrentPage() {
        if (flipView != null)
            return flipView.getCurrentPage();
        return null;
    }

    @Nullable
    public ReadPage getNextPage() {
        if (flipView != null)
            return flipView.getNextPage();
        return null;
    }

    @Override
    public boolean hasNextPage2(final ReadPage curPage) {
        Logger2.info("SuperEngineView", "nextPageInChapter");
        if (flipView == null) {
            return false;
        }
        Vector<ReadPage> curPageList = flipView.getCurrentPageList();
        if (null != curPageList) {
            int curPageIndex = curPageList.indexOf(curPage);
            if (curPageIndex < curPageList.size() - 1) {
                return nextPage(0);
            }
        }
        return false;
    }

    @Override
    public boolean hasPrevPage2(final ReadPage curPage) {
        Logger2.info("SuperEngineView", "nextPageInChapter");
        if (flipView == null) {
            return false;
        }
        ReadPage target = curPage;
        if (curPage == null) {
            target = flipView.getCurrentPage();
        }
        if (target == null) {
            return false;
        }
        Vector<ReadPage> curPageList = flipView.getCurrentPageList();
        if (null != curPageList) {
            int curPageIndex = curPageList.indexOf(target);
            if (curPageIndex > 0) {
                return prevPage(0);
            }
        }
        return false;
    }

    @Override
    public void onPauseFlip() {
        if (flipView != null) {
            flipView.pauseFlip();
        }
    }

    @Override
    public void onResumeFlip() {
        if (flipView != null) {
            flipView.resumeFlip();
        }
    }

    /**
     * local decides preloading for txt books. format is matched against "epub" exactly and against
     * "txt" ignoring case.
     */
    class BookInfo {
        String bookId;
        String bookName;
        String format;
        boolean local;

        public BookInfo(String bookId, String bookName, String format, boolean local) {
            this.bookId = bookId;
            this.bookName = bookName;
            this.format = format;
            this.local = local;
        }
    }
}
