/*
 * Shared list screen. onCreateView inflates the list layout and styles the pull indicators, and
 * only then calls onViewReady, where a subclass binds its adapter, may set a header and installs
 * listeners. The subclass loads data itself and reports each result through showLoadResult or
 * showLoadResultWithCount. Both post to the main thread, hide the loading layout, attach the
 * header the first time, advance pageIndex and choose between the list and the empty view, then
 * end the pull gesture. Fields set in onCreateView are null until it runs, so the other helpers
 * need a created view.
 */
package com.app.main.base.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Fragment with a toolbar, a refreshable RecyclerView, an optional header view
 * and an empty view. Call setToolBarVisibility(View.GONE) to hide the toolbar.
 */
public abstract class ListFragment extends BaseFragment {
    View barShadow;
    public RelativeLayout guidanceLayout;

    protected View headerView;
    protected DefaultEmptyView emptyView;
    CustomToolBar toolBar;
    int headerHeight;
    RecycleViewAdapter adapter;
    /**
     * Set by initRefreshListener; when true, a successful first-page result hides the footer and
     * turns load-more back on.
     */
    boolean refreshRequested;
    /**
     * 0 until the first successful refresh, then 1, plus one for each successful load-more; e.g. a
     * refresh and two load-mores give 3.
     */
    Integer pageIndex = 0;
    boolean emptyDisabled = false;
    /**
     * Ensures the header is moved into headerContainer only once.
     */
    boolean headerAdded;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;
    private LinearLayout headerContainer;
    private LinearLayout footerContainer;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private MaterialHeader refreshFooter;
    private RelativeLayout contentLayout;
    /**
     * Posting here lets the show methods be called from a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Called at the end of onCreateView, once every view field is set.
     */
    public abstract void onViewReady();

    protected void initRefreshListener() {
        refreshRequested = true;
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                onRefresh();
            }
        });
    }

    protected void setHeaderView(View headerView) {
        // The header is only stored here; the next show call adds it to headerContainer.
        this.headerView = headerView;
        final ViewTreeObserver vto = this.headerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("NewApi")
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so headerHeight holds the
                // header's height at that pass only.
                ListFragment.this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = ListFragment.this.headerView.getHeight();
            }
        });
    }

    protected void bindAdapter(RecycleViewAdapter adapter) {
        // Must be called before any show call with hasData true, since those read the adapter's
        // item count.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new RecyclerViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ListFragment.this.onItemClick(view, position);
            }

            @Override
            public void onItemSelect(View view, int position) {
                // A long press, reported as onItemSelect, goes to onItemLongClick.
                ListFragment.this.onItemLongClick(view, position);
            }
        });
    }

    protected void setToolBarVisibility(int visibility) {
        toolBar.setVisibility(visibility);
        // The shadow under the toolbar follows the same visibility.
        barShadow.setVisibility(visibility);
    }

    /**
     * Needs a bound adapter.
     */
    protected void onDataLoaded() {
        // notifyDataSetChanged redraws every item, since which ones changed is not known here.
        getAdapter().notifyDataSetChanged();
        // Shows the footer and turns off load-more. A later successful refresh with
        // refreshRequested set hides the footer and turns load-more on again.
        footerContainer.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        toolBar = (CustomToolBar) view.findViewById(R.id.toolbar);
        barShadow = view.findViewById(R.id.v_bar_shadow);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        guidanceLayout = (RelativeLayout) view.findViewById(R.id.rl_guidance);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerContainer = (LinearLayout) view.findViewById(R.id.ll_header);
        footerContainer = (LinearLayout) view.findViewById(R.id.ll_footer);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_layout);
        refreshHeader =(MaterialHeader)view.findViewById(R.id.srl_header);
        refreshFooter = (MaterialHeader)view.findViewById(R.id.srl_footer);
        // Both pull indicators share the brand colour on a gray background.
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        refreshFooter.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        refreshFooter.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        // Load-more runs only on an explicit pull, not when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // The indicators draw over the content instead of pushing it aside.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableFooterTranslationContent(false);

        emptyView = (DefaultEmptyView) view.findViewById(R.id.listEmptyView);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl);
        onViewReady();
        return view;
    }

    protected void onLoadSuccess(boolean show) {

    }

    protected void onItemClick(View view, int position) {

    }

    protected void onRefresh() {

    }

    protected void onLoadMore() {
    }

    protected void setContentBackground(int color) {
        contentLayout.setBackgroundColor(color);
    }

    protected void setEmptyBackground(int color) {
        emptyView.setBackgroundColor(color);
    }

    protected void setEmptyImage(int img) {
        emptyView.setImage(img);
    }

    protected void setEmptyMessage(String msg) {
        emptyView.setMsg(msg);
    }

    protected void onItemLongClick(View view, int position) {

    }

    public void setEmptyDisabled(Boolean isEmptyDisabled) {
        // A null argument throws NullPointerException on unboxing; true keeps the list shown even
        // with no items.
        emptyDisabled = isEmptyDisabled;
    }

    protected void initLoadMoreListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onLoadMore();
            }
        });
    }

    /**
     * Finishes a refresh or load-more on the main thread and updates the page index and empty view.
     */
    protected void showLoadResult(final boolean hasData, final boolean isLoadMore) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With hasData false, only this step, the header step and the finishing call run;
                // pageIndex and the empty view stay as they were.
                loadingLayout.setVisibility(View.GONE);
                if (headerView != null && !headerAdded) {
                    // Clearing first means the container holds only this header.
                    headerContainer.removeAllViews();
                    headerContainer.addView(headerView);
                    headerAdded = true;
                }
                if (hasData) {
                    if (isLoadMore) {
                        pageIndex++;
                    } else {
                        pageIndex = 1;
                        // Only a first-page result resets the footer and load-more, and only when
                        // initRefreshListener was called.
                        if (refreshRequested) {
                            footerContainer.setVisibility(View.INVISIBLE);
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                    // The header and footer sit outside the adapter, so its count holds only the
                    // items. No items shows the empty view unless it is disabled.
                    if (adapter.getItemCount() <= 0 && !emptyDisabled) {
                        // The list is hidden while the empty view is shown, and the reverse
                        // happens in the else branch.
                        refreshLayout.setVisibility(View.GONE);
                        int margin = 0;
                        if (headerView != null) {
                            // The header may not be laid out yet, so it is measured at the content
                            // width with unbounded height; e.g. a header measuring 120 px gives
                            // the empty view a 120 px top margin.
                            headerView.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            headerView.getMeasuredWidth();
                            int headerHeight = headerView.getMeasuredHeight();
                            // The header height in pixels is the empty view's top margin; with no
                            // header the margin is 0.
                            margin += headerHeight;
                        }
                        // The cast expects the empty view to sit in a RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                        params.topMargin = margin;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setLayoutParams(params);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs whatever hasData was, so the pull indicator always stops.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Like showLoadResult, but checks the empty state before updating the page index
     * and calls onLoadSuccess after a refresh.
     */
    protected void showLoadResultWithCount(final boolean hasData, final boolean isLoadMore) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                if (headerView != null && !headerAdded) {
                    headerContainer.removeAllViews();
                    headerContainer.addView(headerView);
                    headerAdded = true;
                }
                if (hasData) {
                    // No items with the empty view enabled shows the empty view instead of the
                    // list.
                    if (adapter.getItemCount() <= 0 && !emptyDisabled) {
                        refreshLayout.setVisibility(View.GONE);
                        int margin = 0;
                        if (headerView != null) {
                            // Measured as in showLoadResult, so the empty view's top margin equals
                            // the header height.
                            headerView.measure(View.MeasureSpec.makeMeasureSpec(contentLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            headerView.getMeasuredWidth();
                            int headerHeight = headerView.getMeasuredHeight();
                            margin += headerHeight;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                        params.topMargin = margin;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setLayoutParams(params);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    if (isLoadMore) {
                        pageIndex++;
                    } else {
                        pageIndex = 1;
                        if (refreshRequested) {
                            footerContainer.setVisibility(View.INVISIBLE);
                            refreshLayout.setEnableLoadMore(true);
                            // The only call to onLoadSuccess in this class, and always with true.
                            onLoadSuccess(true);
                        }
                    }
                }
                if (isLoadMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }


    protected RecycleViewAdapter getAdapter() {
        return adapter;
    }

    protected Integer getPageIndex() {
        return pageIndex;
    }

    protected CustomToolBar getToolBar() {
        return toolBar;
    }
}
