/*
 * The constructor registers a scroll listener. Each time scrolling comes to rest, it checks
 * whether the adapter's last position is visible and, if it is, calls onLoadMore. Nothing happens
 * without a listener, without an adapter that has items, or with a layout manager that is not a
 * LinearLayoutManager; GridLayoutManager counts as one.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks for more rows when a scroll comes to rest with its last row in view.
 */
public class SupportLoadMoreRecyclerView extends RecyclerView {

    public interface OnEventListener {
        void onLoadMore();
    }

    private OnEventListener onEventListener;

    public SupportLoadMoreRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LayoutManager layoutManager = getLayoutManager();
                Adapter<?> adapter = getAdapter();
                // Only the idle state counts, so a fling that reaches the end asks once, when it
                // stops, rather than on every frame. An empty list never asks for more.
                if (newState != SCROLL_STATE_IDLE || onEventListener == null || adapter == null
                        || !(layoutManager instanceof LinearLayoutManager) || adapter.getItemCount() == 0) {
                    return;
                }
                // With 20 items this fires once position 19 is at least partly visible. It fires
                // again on every later rest at the end, even while a previous load is still
                // running.
                if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    onEventListener.onLoadMore();
                }
            }
        });
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
