/*
 * Holds the current reader page view and the overlay views that sit above it in layerContainer.
 * setPageInfo drives each page change: it removes the old layer-line views, either swaps in a new
 * or recycled page view or rebinds content on the existing one, removes the old float views, then
 * asks layerLineCallback for new float and layer-line views. Those views are tracked as lists
 * stored in view tags on layerContainer under three ids. dispatchEvent reads the same tags to
 * forward reader events to any listener among them. pageType, pageView and curPageInfo are shared
 * with the base class and must be set before resetPage or bindPageContent run.
 */
package com.ixlefen.reader.framework.view.pager;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlefen.reader.engine.QTextPosition;

import java.util.ArrayList;
import java.util.List;


import callback.LayerLineCallback;

import page.ReadPage;

import core.LayerLineProvider;
import core.ReaderConfig;
import core.SelectionControl;

import event.ReaderEvent;

import factory.PageContent;
import factory.PageParams;
import factory.PageViewFactory;

import layer.LayerLineInfo;

import line.LineRect;
import line.ReadLine;

import app.reporter.log.Logger2;

import state.ReaderState;

import wrapper.WrappedLine;

public class FlipContainerView extends BaseFlipContainerView {

    /**
     * Supplies float views and layer-line views and gets add/remove notices; when null, no such
     * views are created.
     */
    @Nullable
    protected LayerLineCallback layerLineCallback;

    public FlipContainerView(Context context, @NonNull ReaderConfig config,
            @NonNull ReaderState state, @NonNull SelectionControl selectionControl, @Nullable LayerLineCallback layerLineCallback) {
        super(context, config, state);
        this.layerLineCallback = layerLineCallback;
    }

    @Override
    public void clearCache() {
        // Empties the overlay and every cached entry held by cacheHolder.
        overlayLayer.clear();
        cacheHolder.getCache().evictAll();
    }

    @Override
    public void resetContent() {
        // Rebuilds the page view after the base reset; resetPage does nothing while pageType is 0.
        super.resetContent();
        resetPage();
    }

    @Override
    public void dispatchEvent(@NonNull ReaderEvent event) {
        super.dispatchEvent(event);
        // Float-view lists and the layer-line holder list come from the tags written in
        // setPageInfo and addLineInfoLayers.
        if (layerContainer != null) {
            dispatchFloatViewEvent(event, layerContainer.getTag(R.id.top_float_view_added_before));
            dispatchFloatViewEvent(event, layerContainer.getTag(R.id.top_float_view_added_after));
            dispatchLayerLineEvent(event, layerContainer.getTag(R.id.tag_layer_line_view_bundle));
        }
    }

    @Override
    public void setContentRect(Rect rect) {
        // Ignored when no page view has been created yet.
        if (pageView != null){
            pageView.setContentRect(rect);
        }
    }

    /**
     * The bundle is a raw tag value; items that are not EventListener instances, or a tag that is
     * not a List, are skipped.
     */
    private void dispatchFloatViewEvent(@NonNull ReaderEvent event, Object bundle) {
        if (bundle instanceof List) {
            for (Object item : (List) bundle) {
                if (item instanceof LayerLineProvider.EventListener) {
                    ((LayerLineProvider.EventListener) item).onEvent(event);
                }
            }
        }
    }

    private void dispatchLayerLineEvent(@NonNull ReaderEvent event, Object bundle) {
        if (bundle instanceof List) {
            for (Object item : (List) bundle) {
                // The layer-line tag holds LayerLineHolder pairs, so the event goes to the
                // holder's view.
                if (item instanceof LayerLineHolder) {
                    View view = ((LayerLineHolder) item).view;
                    if (view instanceof LayerLineProvider.EventListener) {
                        ((LayerLineProvider.EventListener) view).onEvent(event);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Logs bounds only when the layout actually changed.
        if (changed) {
            Logger2.info("BaseFlipContainerView",
                    "left="
                            + left
                            + ",top="
                            + top
                            + ",right="
                            + right
                            + ",bottom="
                            + bottom
                            + " height="
                            + getHeight()
                            + " width="
                            + getWidth());
        }
    }

    /**
     * Returns true when the page type changes or no page view exists, and otherwise returns
     * pageView.needRebuild(). A true result sends setPageInfo through resetPage. A false result
     * means the same type and an existing view that needs no rebuild.
     */
    private boolean canReusePage(@NonNull ReadPage pageInfo) {
        if (pageType == pageInfo.getPageType()) {
            if (pageView != null) {
                return pageView.needRebuild();
            }
        }
        return true;
    }

    @Override
    public void setPageInfo(ReadPage pageInfo) {
        if (pageInfo == null) {
            return;
        }
        // Checked before pageType is overwritten, since the comparison needs the previous type.
        boolean canReuse = canReusePage(pageInfo);
        pageType = pageInfo.getPageType();
        this.curPageInfo = pageInfo;
        // Old layer-line views go before any new ones are added for this page.
        removeLayerLineViews();
        if (canReuse) {
            resetPage();
            onPageReset();
        } else {
            // Reached only when pageView exists with the same type, so bindPageContent has a view
            // to fill.
            bindPageContent();
        }
        // Old float views are removed; their tags are replaced below only when a callback exists.
        removeTopFloatViews();
        if (layerLineCallback != null) {
            // The "before" float views are requested ahead of the layer-line views, and the
            // "after" ones once they are added.
            List<View> viewAdd = layerLineCallback.getTopFloatViewsBefore(this.layerContainer, pageInfo);
            layerContainer.setTag(R.id.top_float_view_added_before, viewAdd);
        }
        addLineInfoLayers(pageInfo);
        if (layerLineCallback != null) {
            List<View> viewAdd = layerLineCallback.getTopFloatViewsAfter(this.layerContainer, pageInfo);
            layerContainer.setTag(R.id.top_float_view_added_after, viewAdd);
        }
        // Decor and overlay layers are told last, after all views for the page are in place.
        decorLayer.setCurPageInfo(pageInfo);
        overlayLayer.setCurPageInfo(pageInfo);
    }

    private void removeTopFloatViews() {
        Object floatViews = layerContainer.getTag(R.id.top_float_view_added_before);
        if (floatViews instanceof List) {
            for (Object item : (List) floatViews) {
                if (item instanceof View) {
                    View view = (View) item;
                    this.layerContainer.removeView(view);
                }
            }
        }
        floatViews = layerContainer.getTag(R.id.top_float_view_added_after);
        if (floatViews instanceof List) {
            for (Object item : (List) floatViews) {
                if (item instanceof View) {
                    View view = (View) item;
                    this.layerContainer.removeView(view);
                }
            }
        }
    }

    private void removeLayerLineViews() {
        //移除叠加行视图
        if (layerContainer != null) {
            Object tag = layerContainer.getTag(R.id.tag_layer_line_view_bundle);
            if (tag instanceof List) {
                List<LayerLineHolder> list = (List<LayerLineHolder>) tag;
                for (LayerLineHolder holder : list) {
                    // Skips views already detached from this container; those get no
                    // onLineLayerRemoved call.
                    if (holder.view.getParent() != layerContainer) {
                        continue;
                    }
                    layerContainer.removeView(holder.view);
                    if (layerLineCallback != null) {
                        layerLineCallback.onLineLayerRemoved(holder.line, holder.view);
                    }
                }
                // The list object stays in the tag and is refilled by addLineInfoLayers.
                list.clear();
            }
        }
    }

    /**
     * Relinks the page's lines into a previous/next chain and adds a callback-supplied view for
     * each layer line at that line's top and height. Every timing check measures from the start of
     * the method, so each logged cost is cumulative and is logged only when it exceeds 17 ms.
     */
    private void addLineInfoLayers(ReadPage pageInfo) {
        long start = SystemClock.uptimeMillis(); // 测耗时
        List<ReadLine> lineList = pageInfo.getPageData().getLines();
        ReadLine preLine = null;
        for (ReadLine line : lineList) {
            // Wrapped lines are unwrapped, so the links and the layer checks apply to the inner
            // line.
            if (line instanceof WrappedLine) {
                line = ((WrappedLine) line).getLine();
            }
            // Clearing next first ensures the last line ends the chain even if it kept a link from
            // an earlier pass.
            line.setNextLine(null);
            if (preLine != null) {
                preLine.setNextLine(line);
            }
            line.setPreLine(preLine);
            preLine = line;
            if (line.isLayerLine()) {
                if (layerLineCallback != null) {
                    // Lines reporting isLayerLine are expected to be LayerLineInfo instances.
                    LayerLineInfo layerLineInfo = (LayerLineInfo) line;
                    View view = layerLineCallback.getLineLayerView(layerLineInfo, pageInfo.getPageData());
                    long cost = SystemClock.uptimeMillis() - start;
                    if (cost > 17) {
                        Logger2.error(
                                "BaseFlipContainerView",
                                "timeCost : getLineLayerView  "
                                        + cost
                                        + ", "
                                        + line);
                    }
                    // A null view means the callback supplied no view for this line, and nothing
                    // is added.
                    if (view != null) {
                        Object tag = layerContainer.getTag(R.id.tag_layer_line_view_bundle);
                        // The holder list is created lazily the first time a layer view is added.
                        if (tag == null) {
                            tag = new ArrayList<LayerLineHolder>();
                            layerContainer.setTag(R.id.tag_layer_line_view_bundle, tag);
                        }
                        if (tag instanceof List) {
                            ((List<LayerLineHolder>) tag).add(
                                    new LayerLineHolder(layerLineInfo, view));
                        }
                        layerLineCallback.onLineLayerBeforeAdded(layerLineInfo, view, pageInfo.getPageData());
                        cost = SystemClock.uptimeMillis() - start;
                        if (cost > 17) {
                            Logger2.error(
                                    "BaseFlipContainerView",
                                    "timeCost : onLineLayerBeforeAdded  "
                                            + cost
                                            + ", "
                                            + line);
                        }
                        //按行的位置添加行视图
                        addLayerView(view, (int) line.getRect().getHeight(), (int) line.getRect().getTop());
                        layerLineCallback.onLineLayerAfterAdded(layerLineInfo, view, pageInfo.getPageData());
                        cost = SystemClock.uptimeMillis() - start;
                        if (cost > 17) {
                            Logger2.error(
                                    "BaseFlipContainerView",
                                    "timeCost : onLineLayerAfterAdded  "
                                            + cost
                                            + ", "
                                            + line);
                        }
                    }
                }
                // Warns when this layer line starts above the bottom of the previous line. For
                // example, a previous top of 100 with height 40 and a current top of 130 log an
                // offset of 10.
                ReadLine linkedPreLine = line.getPreLine();
                if (linkedPreLine != null) {
                    float curRow = line.getRect().getTop();
                    LineRect pre = linkedPreLine.getRect();
                    if (curRow < (pre.getTop() + pre.getHeight())) {
                        Logger2
                                .warn(
                                        "BaseFlipContainerView",
                                        "layer line cover pre line :"
                                                + line.getType()
                                                + " offset="
                                                + (pre.getTop() + pre.getHeight() - curRow));
                    }
                }
                Logger2.info("BaseFlipContainerView",
                        "add new layer line type=" + line.getType() + " height=" + line.getLineHeight());
            }
        }
        if (lineList.size() <= 0) {
            Logger2.warn("BaseFlipContainerView", "page line list size is 0 ");
        }
        long cost = SystemClock.uptimeMillis() - start;
        if (cost > 17) {
            Logger2.error("BaseFlipContainerView",
                    "timeCost : addLineInfoLayers total " + cost + ", " + pageInfo);
        }
    }

    /**
     * Pairs a layer line with its view so that removal can pass both to the callback.
     */
    private static class LayerLineHolder {

        private final LayerLineInfo line;
        private final View view;

        public LayerLineHolder(LayerLineInfo line, View view) {
            this.line = line;
            this.view = view;
        }
    }

    @Override
    public void onTextSelected(@NonNull String s, @NonNull QTextPosition qTextPosition, @NonNull QTextPosition qTextPosition1, @Nullable Object o, boolean b) {
        // The selection details are ignored; only the overlay is redrawn.
        overlayLayer.update();
    }

    private void resetPage() {
        // Type 0 means no page has been set yet, so there is nothing to build.
        if (pageType == 0) {
            return;
        }
        PageParams param = new PageParams(
                getContext(),
                pageType,
                viewConfig,
                pageState,
                layoutHelper,
                renderHelper,
                null);
        // The old view is recycled under its own view type, which may differ from the new
        // pageType.
        if (pageView != null) {
            removeView(pageView);
            pageRecycler.recycle(pageView.getPageViewType(), pageView);
        }
        // A recycled view of the same type is preferred, and the factory builds one only when the
        // pool has none.
        BasePageView usedPage = pageRecycler.obtain(pageType);
        if (usedPage != null) {
            Logger2.info("BaseFlipContainerView", "reset Page use recycle view");
            pageView = usedPage;
        } else {
            pageView = PageViewFactory.INSTANCE.createPage(
                    factoryContext,
                    param
            );
            Logger2.info("BaseFlipContainerView", "reset Page use new page");
        }
        // Content and controllers are set before the view is attached, which fills the whole
        // container (-1 is MATCH_PARENT).
        bindPageContent();
        pageView.setSelectionController(selectionController);
        pageView.setParaEndController(paraEndController);
        pageView.setEngineContext(engineContext);
        addView(pageView, new FrameLayout.LayoutParams(-1, -1));
    }

    private void bindPageContent() {
        // Wraps curPageInfo, so setPageInfo must store it before this runs.
        PageContent pageContent = new PageContent(
                getContext(),
                readerConfig,
                readerState,
                curPageInfo, contentHelper);
        pageView.setContent(pageContent);
    }
}
