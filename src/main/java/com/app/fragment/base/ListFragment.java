/*
 * List screen base: onCreateView inflates a layout with a toolbar, a loading panel, header and
 * footer containers, a SmartRefreshLayout around a RecyclerView and an empty view, then hands off
 * to initContent. Subclasses set an adapter with setAdapter, opt into pull-to-refresh and paging
 * with enableRefresh and enableLoadMore, and report each finished load through onLoadFinished or
 * onLoadFinishedWithEmpty. Those run on the main thread to hide the loading panel, attach the
 * header once, advance page, toggle the empty view and end the refresh or load-more animation.
 */
package com.app.fragment.base;

import android.annotation.SuppressLint;
import android.os.Build;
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

import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

public abstract class ListFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private MaterialHeader refreshHeader;
    private MaterialHeader refreshFooter;
    private RecyclerView recyclerView;
    RecycleViewAdapter adapter;
    protected DefaultEmptyView emptyView;

    private LinearLayout headerContainer;
    private LinearLayout footerContainer;

    /**
     * Set by enableLoadMore; when true, a successful first-page load hides the footer and turns
     * pull-up loading back on.
     */
    boolean loadMoreEnabled;
    /**
     * 0 before any successful load, reset to 1 by a successful first-page load, and raised by each
     * successful load-more; e.g. a refresh followed by two load-mores gives 3. Failed loads leave
     * it unchanged.
     */
    Integer page = 0;

    private LinearLayout loadingLayout;
    private RelativeLayout rootLayout;

    /**
     * Posts UI work to the main thread so the load callbacks can be called from any thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected View headerView;
    CustomToolBar toolBar;
    View toolBarShadow;
    /**
     * Filled in on the header's first layout pass; nothing in this class reads it.
     */
    int headerHeight;
    /**
     * Set once and never reset, so a header passed to setHeaderView after the first finished load
     * is not attached by the load callbacks.
     */
    boolean headerAdded;
    /**
     * When true, an empty adapter after a successful load keeps the list shown instead of the
     * empty view.
     */
    boolean noMoreData = false;

    /**
     * Needs recyclerView, so call it only after onCreateView. Item clicks go to onItemClick, and
     * long presses, which the holder reports as onItemSelect, go to onItemLongClick.
     */
    protected void setAdapter(RecycleViewAdapter adapter) {
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new RecyclerViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                ListFragment.this.onItemClick(view, pos);
            }

            @Override
            public void onItemSelect(View view, int pos) {
                ListFragment.this.onItemLongClick(view, pos);
            }
        });
    }

    public void setNoMoreData(Boolean noMoreData){
        this.noMoreData = noMoreData;
    }

    /**
     * 初始化加载数据完毕，隐藏加载页，更新页码和有无数据逻辑
     * 在这里定义header布局
     * @param isSuccess succecss
     * @param isLoadMore isLoadMore
     */
    protected void onLoadFinished(final boolean isSuccess, final boolean isLoadMore) {
        // The whole update runs in one posted runnable, so the views it touches must still exist
        // when it runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                // The header is attached on the first finished load, whether it succeeded or
                // failed.
                if (ListFragment.this.headerView != null && !headerAdded) {
                    headerContainer.removeAllViews();
                    headerContainer.addView(headerView);
                    headerAdded = true;
                }

                // Page and visibility change only on success; a failed load just stops the
                // animation below.
                if (isSuccess) {
                    if (isLoadMore) {
                        page++;
                    } else {
                        // A first-page load resets paging: the footer shown by showFooter is
                        // hidden and pull-up loading is allowed again.
                        page = 1;
                        if (loadMoreEnabled) {
                            footerContainer.setVisibility(View.INVISIBLE);
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }

                    // The header and footer sit outside the adapter, so its count holds only the
                    // items. No items shows the empty view unless noMoreData is set.
                    int addCount = adapter.getItemCount();
                    if (addCount <= 0 && noMoreData ==false) {
                        refreshLayout.setVisibility(View.GONE);
                        // The empty view is pushed down by the header's measured height so the
                        // header stays visible above it; the header is measured at the root's
                        // exact width with unbounded height. E.g. a header measuring 240px gives a
                        // 240px top margin.
                        int height = 0;
                        if (headerView != null) {
                            headerView.measure(View.MeasureSpec.makeMeasureSpec(rootLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int width = headerView.getMeasuredWidth();
                            int h = headerView.getMeasuredHeight();
                            height = h + height;
                        }
                        // The cast requires the empty view's parent to be a RelativeLayout.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                        lp.topMargin = height;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setLayoutParams(lp);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                }
                // Ends the matching animation on success or failure, so the spinner stops either
                // way.
                if (isLoadMore) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }

            }
        });
    }

    /**
     * Same steps as onLoadFinished, except that the empty-view decision comes before the page
     * update, and a first-page load with paging enabled also calls onLoadMoreStateChanged(true).
     */
    protected void onLoadFinishedWithEmpty(final boolean isSuccess, final boolean isLoadMore) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                if (ListFragment.this.headerView != null && !headerAdded) {
                    headerContainer.removeAllViews();
                    headerContainer.addView(headerView);
                    headerAdded = true;
                }

                if (isSuccess) {
                    int addCount = adapter.getItemCount();

                    if (addCount <= 0 && noMoreData ==false) {
                        refreshLayout.setVisibility(View.GONE);
                        int height = 0;
                        if (headerView != null) {
                            headerView.measure(View.MeasureSpec.makeMeasureSpec(rootLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                            int width = headerView.getMeasuredWidth();
                            int h = headerView.getMeasuredHeight();
                            height = h + height;
                        }
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                        lp.topMargin = height;
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setLayoutParams(lp);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    if (isLoadMore) {
                        page++;
                    } else {
                        page = 1;
                        if (loadMoreEnabled) {
                            footerContainer.setVisibility(View.INVISIBLE);
                            refreshLayout.setEnableLoadMore(true);
                            // Lets subclasses react to load-more being turned back on;
                            // onLoadFinished does not make this call.
                            onLoadMoreStateChanged(true);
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

    protected void setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    protected void setEmptyBackgroundColor(int color) {
        emptyView.setBackgroundColor(color);
    }

    protected RecycleViewAdapter getAdapter() {
        return adapter;
    }

    protected void setEmptyImage(int resId) {
        emptyView.setImage(resId);
    }

    protected Integer getPage() {
        return page;
    }

    protected void setEmptyMsg(String strId) {
        emptyView.setMsg(strId);
    }

    /**
     * The toolbar and its shadow view are always shown or hidden together.
     */
    protected void setToolBarVisibility(int visibility) {
        toolBar.setVisibility(visibility);
        toolBarShadow.setVisibility(visibility);
    }

    protected CustomToolBar getToolBar() {
        return toolBar;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view below is found by id in fragment_list; the refresh header and footer are used
        // at once, so those ids must be present.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        toolBar = (CustomToolBar) view.findViewById(R.id.toolbar);
        toolBarShadow = view.findViewById(R.id.v_bar_shadow);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        RelativeLayout guidanceLayout = (RelativeLayout) view.findViewById(R.id.rl_guidance);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerContainer = (LinearLayout) view.findViewById(R.id.ll_header);
        footerContainer = (LinearLayout) view.findViewById(R.id.ll_footer);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_layout);
        refreshHeader = (MaterialHeader) view.findViewById(R.id.srl_header);
        refreshFooter = (MaterialHeader)view.findViewById(R.id.srl_footer);
        refreshHeader.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        refreshFooter.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        // Load-more starts only on an explicit pull-up, not on reaching the list end, and the
        // content stays in place while the header or footer is dragged.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableFooterTranslationContent(false);

        emptyView = (DefaultEmptyView) view.findViewById(R.id.listEmptyView);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
        // initContent runs last, after every view field is set, so subclasses can call setAdapter,
        // setHeaderView, enableRefresh and enableLoadMore from it.
        initContent();
        return view;
    }

    public abstract void initContent();

    /**
     * Stores the header for the load callbacks to attach, and records its height after its first
     * layout, removing the listener so this happens only once. The header appears on the next
     * finished load, and only if none was attached before.
     */
    protected void setHeaderView(View view) {
        this.headerView = view;
        this.headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions use the older
                // method name.
                if (Build.VERSION.SDK_INT >= 16) {
                    ListFragment.this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    ListFragment.this.headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                headerHeight = ListFragment.this.headerView.getHeight();
            }
        });
    }


    /**
     * @param view 点击的对象
     * @param pos  点击对象在adapter中的pos
     */
    protected void onItemClick(View view, int pos) {

    }


    /**
     * @param view view
     * @param pos  pos
     */
    protected void onItemLongClick(View view, int pos) {
    }

    protected void onLoadMore() {

    }

    /**
     * Turns paging on and forwards pull-up events to onLoadMore; the load-more animation ends only
     * when a load callback runs with isLoadMore true.
     */
    protected void enableLoadMore() {
        loadMoreEnabled = true;
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ListFragment.this.onLoadMore();
            }
        });
    }

    protected void onLoadMoreStateChanged(boolean isFinish) {

    }


    /**
     * Marks the end of the data: redraws the list, shows the footer and turns pull-up loading off
     * until a successful first-page load turns it back on, which happens only if enableLoadMore
     * was called.
     */
    protected void showFooter() {
        getAdapter().notifyDataSetChanged();
        footerContainer.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(false);
    }

    protected void onRefresh() {

    }

    /**
     * Forwards pull-down gestures to onRefresh; the refresh animation ends only when a load
     * callback runs with isLoadMore false.
     */
    protected void enableRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ListFragment.this.onRefresh();
            }
        });
    }
}
