/*
 * Provides the base FrameLayout that hosts a single page view in the flip and scroll readers. A
 * selection mask and an underline renderer sit beneath it, and a layer container holds extra
 * overlay views. Most setters store a collaborator and forward it to the page view or to the
 * overlays, null-checking the page view because subclasses create it. The selection context
 * reaches the overlays only through setSelectionContext, because pageLoader is still null when the
 * constructor builds them. Touch dispatch can be switched off as a whole, and a per-type cache
 * lets subclasses reuse page views.
 */
package com.ixlefen.reader.framework.view.pager;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ixlefen.reader.framework.contract.IPageUnderLiner;
import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.controller.PageUnderLineController;
import com.ixlefen.reader.framework.mark.view.PageUnderLineRenderView;
import com.ixlefen.reader.framework.mark.view.SelectionMaskView;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.FlipViewHost;

import java.util.ArrayList;
import java.util.List;

import chapter.DrawStateManager;
import loader.PageLoader;
import page.ReadPage;
import config.FlipConfig;
import pd.PageViewCallBack;
import render.FlipRenderEvent;
import app.reporter.log.Logger2;
import paraend.ParaEndController;
import ve.HeaderFooterFactory;

/**
 * Subclasses supply setPageRect and setPageInfo and assign pageView. The base class routes
 * header/footer, render-event and selection calls through to it.
 */
public abstract class BaseFlipContainerView extends FrameLayout implements IPageUnderLiner {

    protected HeaderFooterFactory headerFooterFactory;
    protected EngineContext engineContext;
    protected BasePageView pageView;
    protected PageViewCallBack pageViewCallBack;
    protected ParaEndController paraEndController;
    protected SelectionController2 selectionController;
    protected FlipViewHost pageInfoExProvider;
    protected PageUnderLineController pageUnderLineController;
    protected String bookId;
    protected ReadPage readPage;
    protected int pageType;
    protected String bookName;
    protected boolean isCurrentPage;
    protected boolean isScrollFlip;
    protected final FlipConfig flipConfig;
    /**
     * Created only by resetLayerContainer, so that must run before addLayer.
     */
    protected FrameLayout layerContainer;
    protected PageUnderLineRenderView pageUnderLineRenderView;
    protected SelectionMaskView selectionMaskView;
    private PageLoader pageLoader;
    protected DrawStateManager drawStateManager;
    /**
     * When false, dispatchTouchEvent refuses every event, so neither this view nor its children
     * see touches.
     */
    private boolean dispatchEnabled = true;

    public BaseFlipContainerView(Context context, FlipConfig flipConfig, @NonNull DrawStateManager drawStateManager) {
        super(context);
        this.drawStateManager = drawStateManager;
        this.flipConfig = flipConfig;
        // The mask is added before the underline view, and FrameLayout draws later children on
        // top, so underlines paint over the selection mask. Both are created here, which is why
        // the later setters can use them without null checks.
        initSelectionMask();
        initUnderLineView();
        setClipChildren(false);
    }
    private void initSelectionMask() {
        if (selectionMaskView == null) {
            selectionMaskView = new SelectionMaskView(getContext());
            selectionMaskView.setSelectionViewDrawer(pageLoader);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(selectionMaskView, layoutParams);
        }
    }

    /**
     * 和划线渲染相关的初始化操作
     */
    private void initUnderLineView() {
        if (pageUnderLineRenderView == null) {
            pageUnderLineRenderView = new PageUnderLineRenderView(getContext());
            pageUnderLineRenderView.setSelectionContext(pageLoader);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(pageUnderLineRenderView, layoutParams);
        }

    }

    /**
     * Moves a view into the layer container at a fixed height, offset by topMargin, and detaches
     * it from any previous parent first so addView does not fail on a view that already has a
     * parent.
     */
    public void addLayer(View view, int viewHeight, int topMargin) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
        layoutParams.topMargin = topMargin;

        layerContainer.addView(view, layoutParams);
        layerContainer.setClipChildren(false);
        // The view is still added, but a warning is logged when it cannot show fully. For example,
        // topMargin 500 plus height 200 against a 600 px container logs, as do a non-positive
        // height and an invisible view.
        if (viewHeight <= 0 || view.getVisibility() != VISIBLE || topMargin + viewHeight >= getHeight()) {
            Logger2.warn("BaseFlipContainerView", " add layer exception height=" + viewHeight + " view=" + view + " topMargin=" + topMargin + " height=" + getHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.info("BaseFlipContainerView", "dispatchTouchEvent(),isDispatchEnable:"+dispatchEnabled);
        // Returning false for the down event tells the parent this view takes no part in the
        // gesture.
        if (!dispatchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void rebuildHeaderFooter() {
        if (pageView != null) {
            pageView.rebuildHeaderFooter();
        }
    }

    public void setPageSelected(boolean isCurrentPage) {
        if (pageView != null) {
            pageView.setPageSelected(isCurrentPage);
        }
    }

    public void dispatchRenderEvent(FlipRenderEvent renderEvent) {
        if (pageView != null) {
            pageView.dispatchRenderEvent(renderEvent);
        }
    }

    /**
     * Swaps in a fresh, empty layer container, which drops every layer added so far. It is
     * appended last, so it draws above the mask and underline views.
     */
    public void resetLayerContainer() {
        removeView(layerContainer);
        layerContainer = new FrameLayout(getContext());
        addView(layerContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void rebindPage() {
        if (pageView != null) {
            pageView.rebindPage();
        }
    }

    public void setEngineContext(EngineContext engineContext) {
        this.engineContext = engineContext;
        if (pageView != null) {
            pageView.setEngineContext(engineContext);
        }
    }

    public void setPageUnderLineController(PageUnderLineController pageUnderLineController) {
        this.pageUnderLineController = pageUnderLineController;
        pageUnderLineRenderView.setPageUnderLineControl(pageUnderLineController);
    }

    /**
     * The only path by which the page loader reaches the selection mask and underline renderer,
     * because both are built while pageLoader is still null.
     */
    public void setSelectionContext(PageLoader pageLoader){
        this.pageLoader = pageLoader;
        if (selectionMaskView!=null){
            selectionMaskView.setSelectionViewDrawer(pageLoader);
        }
        if (pageUnderLineRenderView!=null){
            pageUnderLineRenderView.setSelectionContext(pageLoader);
        }

    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
        selectionMaskView.setSelectionController(selectionController);
    }

    public void disableDispatch(){
        dispatchEnabled = false;
    }

    public void enableDispatch(){
        dispatchEnabled = true;
    }

    /**
     * Keeps reusable page views grouped by page type. Within each type they are handed out in the
     * order they were added.
     */
    static class PageViewCache {
        private final SparseArray<List<BasePageView>> pages = new SparseArray<>();

        public void addPage(int pageType, BasePageView pageView) {
            List<BasePageView> buffer = pages.get(pageType);
            if (buffer == null) {
                buffer = new ArrayList<>();
                pages.put(pageType, buffer);
            }
            buffer.add(pageView);
        }

        /**
         * Returns the oldest cached view of that type and removes it from the cache, or null when
         * none is cached.
         */
        public BasePageView takePage(int pageType) {
            List<BasePageView> buffer = pages.get(pageType);
            if (buffer != null && buffer.size() > 0) {
                return buffer.remove(0);
            }
            return null;
        }

    }

    /**
     * Empty hook that PageScrollAdapter calls once after configuring a new container. Subclasses
     * may override it.
     */
    public void prepareLayout() {

    }

    protected PageViewCache pageViewCache = new PageViewCache();

    public HeaderFooterFactory getPageHeaderFooterFactory() {
        return headerFooterFactory;
    }

    public ReadPage getPageInfo() {
        return readPage;
    }

    public BasePageView getPageView() {
        return pageView;
    }

    public abstract void setPageRect(Rect rect);

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }


    public void setIsCurrentPage(boolean isCurrentPage) {
        this.isCurrentPage = isCurrentPage;
    }

    public void setIsScrollFlip(boolean isScrollFlip) {
        this.isScrollFlip = isScrollFlip;
    }

    public void setPageHeaderFooterFactory(HeaderFooterFactory factory) {
        this.headerFooterFactory = factory;
    }

    public abstract void setPageInfo(ReadPage pageInfo);

    public void setPageInfoExProvider(FlipViewHost provider) {
        pageInfoExProvider = provider;
    }

    public void setPageViewCallBack(PageViewCallBack pageViewCallBack) {
        this.pageViewCallBack = pageViewCallBack;
    }

    public void setParaEndController(ParaEndController paraEndDrawer) {
        paraEndController = paraEndDrawer;
    }

    protected boolean scrollMode = false;

    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

}
