/*
 * Presents the book's pages as a vertically scrolling list by adapting the page adapter's page
 * list to RecyclerView items. Each item is a FlipContainerView. It is built once in
 * onCreateViewHolder, where it takes the selection, underline, paragraph-end and header/footer
 * collaborators. onBindViewHolder then resizes it to the page's height and gives it the page
 * content. Call the setters before the RecyclerView creates its first holders, because
 * onCreateViewHolder copies the values in place at that moment and later setter calls do not reach
 * holders that already exist.
 */
package com.ixlefen.reader.framework.view.pageflip.scrollpage;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.controller.PageUnderLineController;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.pageflip.BaseFlipView;
import com.ixlefen.reader.framework.view.pager.BasePageView;
import com.ixlefen.reader.framework.view.pager.FlipContainerView;

import java.util.List;

import chapter.DrawStateManager;
import loader.PageLoader;
import core.DebugConfig;
import settings.ReadSettings;
import page.ReadPage;
import config.FlipConfig;
import ne.TurnPageConfig;
import pd.PageViewCallBack;
import app.reporter.log.Logger2;
import paraend.ParaEndController;
import ve.HeaderFooterFactory;
import we.PageHolder;

public class PageScrollAdapter extends RecyclerView.Adapter<PageScrollAdapter.ScrollViewHolder> {

    /**
     * Source of truth for both the item count and the per-position page, so positions here are
     * indices into pageAdapter.getPages().
     */
    private final BaseFlipView.PageAdapter<ReadPage> pageAdapter;
    private final FlipConfig flipConfig;
    private final ReadSettings readSettings;
    private final String bookId;
    private final DrawStateManager drawStateManager;
    private final PageViewCallBack pageViewCallBack;
    private final PageLoader pageLoader;
    /**
     * These collaborators are injected after construction through setters, and engineContext is
     * re-applied on every bind. The other injected values are read only when a holder is created.
     */
    private EngineContext engineContext;
    private HeaderFooterFactory headerFooterFactory;
    private SelectionController2 selectionController;
    private PageUnderLineController pageUnderLineController;
    private ParaEndController paraEndController;
    private final FlipViewHost flipViewHost;

    public PageScrollAdapter(String bookId, FlipConfig flipConfig, @NonNull DrawStateManager drawStateManager, PageViewCallBack pageViewCallBack, FlipViewHost flipViewHost, TurnPageConfig turnPageConfig, BaseFlipView.PageAdapter pageAdapter, PageLoader pageLoader, ReadSettings settings) {
        this.bookId = bookId;
        this.drawStateManager = drawStateManager;
        this.pageViewCallBack = pageViewCallBack;
        this.flipConfig = flipConfig;
        this.flipViewHost = flipViewHost;
        this.pageAdapter = pageAdapter;
        this.pageLoader = pageLoader;
        readSettings = settings;
    }

    @Override
    public void onBindViewHolder(final ScrollViewHolder holder, int position) {
        // The position comes from the same list that getItemCount sizes, so it stays in range only
        // while that list is unchanged between count and bind.
        final ReadPage readPage = pageAdapter.getPages().get(position);
        FlipContainerView flipContainerView = holder.flipContainerView;
        flipContainerView.setEngineContext(engineContext);
        flipContainerView.setPageInfo(readPage);
        BasePageView basePageView = flipContainerView.getPageView();
        // A page whose own height is zero falls back to its layout's height. For example, a page
        // reporting 0 with a layout of 1800 gets an item 1800 px tall.
        int height = readPage.getHeight();
        if (height == 0) {
            height = readPage.getPageLayout().getHeight();
            Logger2.info("PageScrollAdapter", "page height error ,height = " + readPage);
        }
        // The item fills the list's width and is exactly one page tall, which replaces the
        // WRAP_CONTENT params given at creation.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        flipContainerView.setLayoutParams(layoutParams);
        // With layout debugging on, each bind adds a one-pixel red strip at the top of the
        // container to mark page boundaries.
        if (DebugConfig.enableLayoutDebug) {
            View view = new View(flipContainerView.getContext());
            flipContainerView.setMinimumHeight(1);
            view.setBackgroundColor(Color.parseColor("#FF0000"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            flipContainerView.addView(view, lp);
        }
        // Wraps the page with the book id and callback so the page view can take its book name,
        // id, page and callback from a single setContent call.
        final PageHolder pageHolder = new PageHolder(holder.itemView.getContext(), bookId, null, readPage, pageViewCallBack);
        // The container binds its page view before the content is pushed into the page view
        // fetched above.
        flipContainerView.bindPageView();
        basePageView.setContent(pageHolder);
    }

    @Override
    public ScrollViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FlipContainerView view = new FlipContainerView(parent.getContext(), flipConfig, drawStateManager, null, readSettings);
        view.setScrollMode(true);
        view.setEngineContext(engineContext);
        view.setPageInfoExProvider(flipViewHost);
        view.setSelectionController(selectionController);
        view.setParaEndController(paraEndController);
        view.setPageUnderLineController(pageUnderLineController);
        view.setSelectionContext(pageLoader);
        view.setPageHeaderFooterFactory(getHeaderFooterFactory());
        // Runs the container's layout-preparation hook only after all collaborators are set.
        view.prepareLayout();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return new ScrollViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return pageAdapter.getPages().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item shares one view type, so any recycled holder can be rebound to any page.
        return 1;
    }

    /**
     * Only refreshes the page adapter's data. Nothing here notifies the RecyclerView, so the
     * caller must still signal item changes.
     */
    public void refreshData() {
        pageAdapter.refreshData();
    }

    public ReadPage getPage(int index) {
        return pageAdapter.getPage(index);
    }

    public HeaderFooterFactory getHeaderFooterFactory() {
        return headerFooterFactory;
    }

    public List<ReadPage> getPages() {
        return pageAdapter.getPages();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ScrollViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setEngineContext(EngineContext engineContext) {
        this.engineContext = engineContext;
    }

    public void setHeaderFooterFactory(HeaderFooterFactory headerFooterFactory) {
        this.headerFooterFactory = headerFooterFactory;
    }

    public void setPageUnderLineController(PageUnderLineController pageUnderLineController) {
        this.pageUnderLineController = pageUnderLineController;
    }

    public void setParaEndController(ParaEndController paraEndController) {
        this.paraEndController = paraEndController;
    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
    }

    static class ScrollViewHolder extends RecyclerView.ViewHolder {
        FlipContainerView flipContainerView;

        public ScrollViewHolder(View view) {
            super(view);
            flipContainerView = (FlipContainerView) view;
        }

    }
}
