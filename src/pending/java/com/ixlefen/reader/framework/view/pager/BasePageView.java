/*
 * Provides the base page view, a RelativeLayout that holds a page's content view plus an optional
 * header and footer built by a HeaderFooterFactory. rebuild creates the content first and then
 * appends the header and footer, which are skipped in scroll-flip mode or when no factory is set.
 * The current ReadPage is bound to the header and footer and is re-bound whenever they are
 * rebuilt. Render events are forwarded to the header and footer and then invalidate every child.
 * setContent is the entry that takes a PageHolder and ends with the onPageBound hook.
 */
package com.ixlefen.reader.framework.view.pager;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.reader.framework.controller.EngineContext;
import com.ixlefen.reader.framework.selection.SelectionController2;
import com.ixlefen.reader.framework.view.FlipViewHost;
import com.ixlefen.reader.framework.view.content.BaseContentView;


import page.ReadPage;

import settings.PageInfo;

import pd.PageViewCallBack;

import render.FlipRenderEvent;

import app.reporter.log.Logger2;

import ve.HeaderFooterFactory;
import headerfooter.HeaderFooterView;

import paraend.ParaEndController;

import we.PageHolder;

public abstract class BasePageView extends RelativeLayout {

    protected String bookId;
    protected String bookName;
    /**
     * Supplied at construction and used by subclasses for themed content.
     */
    @NonNull
    protected PageInfo pageInfo;
    protected EngineContext engineContext;
    @Nullable
    protected HeaderFooterFactory headerFooterFactory;
    @Nullable
    protected HeaderFooterView headerView;
    @Nullable
    protected View headerRoot;
    @Nullable
    protected View footerRoot;
    @Nullable
    protected HeaderFooterView footerView;
    protected FlipViewHost flipViewHost;
    protected PageViewCallBack pageViewCallBack;

    protected int pageViewType;
    protected boolean isScrollFlip;

    protected ReadPage readPage;

    protected SelectionController2 selectionController;

    public BasePageView(Context context, int pageViewType, @NonNull PageInfo info) {
        super(context);
        this.pageViewType = pageViewType;
        this.pageInfo = info;
    }

    /**
     * Content comes first so the header and footer are appended after it and draw on top. The
     * factory and scroll-flip flag must be set before this runs, because they are read here.
     */
    public final void rebuild() {
        createContent();
        addHeader(-1);
        addFooter(-1);
    }
    protected abstract void createContent();
    protected void addFooter(int index) {
        // No footer is built in scroll-flip mode or without a factory. A null result from the
        // factory leaves the previous footer fields as they were.
        if (headerFooterFactory != null && !isScrollFlip) {
            HeaderFooterView footerView = headerFooterFactory.createFooter(getContext(), pageViewType);
            if (footerView != null) {
                this.footerView = footerView;
                this.footerRoot = this.footerView.getView();
                // A non-negative index puts the footer back at an earlier child position. -1
                // appends it.
                if (index >= 0) {
                    addView(footerRoot, index);
                } else {
                    addView(footerRoot);
                }
            }
        }
    }

    protected void addHeader(int index) {
        if (headerFooterFactory != null && !isScrollFlip) {
            HeaderFooterView headerView = headerFooterFactory.createHeader(getContext(), pageViewType);
            if (headerView != null) {
                this.headerView = headerView;
                this.headerRoot = this.headerView.getView();

                if (index >= 0) {
                    addView(headerRoot, index);
                } else {
                    addView(headerRoot);
                }
            }
        }
    }

    /**
     * Replaces the header and footer at their old child positions so the drawing order is kept.
     * When a view is missing or no longer attached, the new one is appended instead. The stored
     * page is then re-bound to the new views.
     */
    public void rebuildHeaderFooter() {
        if (headerView != null && headerRoot != null) {
            int index = indexOfChild(headerRoot);
            if (index >= 0) {
                removeView(headerRoot);
                addHeader(index);
            } else {
                addHeader(-1);
            }

        } else {
            addHeader(-1);
        }

        if (footerView != null && footerRoot != null) {
            int index = indexOfChild(footerRoot);
            if (index >= 0) {
                removeView(footerRoot);
                addFooter(index);
            } else {
                addFooter(-1);
            }
        } else {
            addFooter(-1);
        }
        setPageInfo(readPage);
    }


    /**
     * Subclasses that scroll their content return true. The base page view does not.
     */
    public boolean isScrollView() {
        return false;
    }

    public void onPageBound() {

    }

    public void dispatchRenderEvent(FlipRenderEvent renderEvent) {
        if (headerView != null) {
            headerView.onRenderEvent(renderEvent);
        }
        if (footerView != null) {
            footerView.onRenderEvent(renderEvent);
        }
        // Invalidating every child with a null rect redraws the page without changing any content
        // rect.
        updateContentRect(null);
    }

    /**
     * Does nothing while detached. A non-null rect is pushed to each BaseContentView child, and
     * every child is invalidated either way.
     */
    public void updateContentRect(Rect rectF) {
        if (!isAttachedToWindow()) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (rectF != null) {
                if (view instanceof BaseContentView) {
                    ((BaseContentView) view).setContentRect(rectF);
                }
            }
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public ReadPage getPageInfo() {
        return readPage;
    }

    public int getPageViewType() {
        return pageViewType;
    }

    /**
     * The page is stored even when null, but header and footer bind only a non-null page.
     */
    public void setPageInfo(ReadPage pageInfo) {
        this.readPage = pageInfo;
        if (headerView != null && pageInfo != null) {
            headerView.bindPage(pageInfo);
        }
        if (footerView != null && readPage != null) {
            footerView.bindPage(readPage);
        }
    }

    /**
     * Re-binds the stored page, for example after its data changed in place, without replacing it.
     */
    public void rebindPage() {
        if (footerView != null) {
            footerView.bindPage(readPage);
        }
        if (headerView != null) {
            headerView.bindPage(readPage);
        }
    }

    public void setPageSelected(boolean isSelected) {

    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setEngineContext(EngineContext engineContext) {
        this.engineContext = engineContext;
    }

    public void setHeaderFooterFactory(HeaderFooterFactory headerFooterFactory) {
        this.headerFooterFactory = headerFooterFactory;
    }

    public void setIsScrollFlip(boolean isScrollFlip) {
        this.isScrollFlip = isScrollFlip;
    }

    public void setPageInfoExProvider(FlipViewHost flipViewHost) {
        this.flipViewHost = flipViewHost;
    }

    public void setPageViewCallBack(PageViewCallBack pageViewCallBack) {
        this.pageViewCallBack = pageViewCallBack;
    }

    /**
     * No-op here. Only subclasses with text content use the controller.
     */
    public void setParaEndController(ParaEndController paraEndController){

    }

    public void setSelectionController(SelectionController2 selectionController) {
        this.selectionController = selectionController;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            Logger2.debug("BasePageView", String.format("header : width = %s, height = %s; location : l = %s, t = %s, r = %s, b = %s",
                    headerView.getView().getWidth(), headerView.getView().getHeight(), l, t, r, b));
        }
        if (footerView != null) {
            Logger2.debug("BasePageView", String.format("footer : width = %s, height = %s; location : l = %s, t = %s, r = %s, b = %s",
                    footerView.getView().getWidth(), footerView.getView().getHeight(), l, t, r, b));
        }
        Logger2.info("BasePageView", "left=" + l + ",top=" + t + ",right=" + r + ",bottom=" + b + " height=" + getHeight() + " width=" + getWidth());

    }

    /**
     * A null holder is ignored. The page is set before the tag and callback, and onPageBound runs
     * last so subclasses see the fully bound state.
     */
    public void setContent(PageHolder content) {
        if (content == null) {
            return;
        }
        setBookName(content.getBookName());
        setBookId(content.getBookId());
        setPageInfo(content.getPageInfo());
        setTag(R.id.read_page_config_content_tag, content);
        setPageViewCallBack(content.getCallBack());
        onPageBound();
    }

}
