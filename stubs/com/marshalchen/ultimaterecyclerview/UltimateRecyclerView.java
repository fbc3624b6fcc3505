/*
 * Stand-in for the UltimateRecyclerView list widget (com.marshalchen.ultimaterecyclerview), which
 * no registry serves. Only the members the app calls: a RecyclerView inside a SwipeRefreshLayout,
 * an empty view inflated beside it, and a load-more listener that fires when the last row shows
 * while load-more is enabled.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class UltimateRecyclerView extends FrameLayout {

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private View emptyView;
    private RecyclerView.Adapter adapter;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Load-more needs a LinearLayoutManager or a subclass such as a grid, so it never
                // fires with a staggered grid, unlike the library. While the last row stays
                // visible, it fires again on every downward scroll step, because nothing records
                // that a load is already under way.
                if (dy <= 0 || !loadMoreEnabled || onLoadMoreListener == null
                        || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                int count = view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
                if (count > 0 && last == count - 1) {
                    onLoadMoreListener.loadMore(count, last);
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    /** Inflates the empty view into this widget, hidden until showEmptyView. */
    public void setEmptyView(int layoutId) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        emptyView.setVisibility(View.GONE);
        addView(emptyView);
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void enableLoadmore() {
        loadMoreEnabled = true;
    }

    /** Stops load-more and takes the footer off the adapter. */
    public void disableLoadmore() {
        loadMoreEnabled = false;
        if (adapter instanceof UltimateViewAdapter) {
            ((UltimateViewAdapter) adapter).setCustomLoadMoreView(null);
        }
    }

    /** Puts the given footer back on the adapter and starts load-more again. */
    public void reenableLoadmore(View loadMoreView) {
        loadMoreEnabled = true;
        if (adapter instanceof UltimateViewAdapter) {
            ((UltimateViewAdapter) adapter).setCustomLoadMoreView(loadMoreView);
        }
    }

    /** Shows the view as the header row of an UltimateViewAdapter. */
    public void setNormalHeader(View header) {
        if (adapter instanceof UltimateViewAdapter) {
            ((UltimateViewAdapter) adapter).setCustomHeaderView(header);
        }
    }
}
