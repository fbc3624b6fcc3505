/*
 * Stand-in for UltimateRecyclerView's adapter base (com.marshalchen.ultimaterecyclerview), which
 * no registry serves. Only the members the app calls. The list holds an optional header view at
 * position 0 (view type 1), the subclass's items, and an optional load-more footer view at the
 * last position (view type 2); items report view type 0 unless the subclass says otherwise.
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class UltimateViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_FOOTER = 2;

    protected View customLoadMoreView;
    protected View customHeaderView;

    /** Wraps a header or footer view in a holder. */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract long generateHeaderId(int position);

    /** The number of the subclass's own items, without header and footer. */
    public abstract int getAdapterItemCount();

    public void setCustomLoadMoreView(View view) {
        customLoadMoreView = view;
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        setCustomLoadMoreView(view);
    }

    public View getFooterView() {
        return customLoadMoreView;
    }

    void setCustomHeaderView(View view) {
        customHeaderView = view;
        notifyDataSetChanged();
    }

    /** The header and the load-more footer rows hold their views; the other rows are the subclass's. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER && customHeaderView != null) {
            return getViewHolder(customHeaderView);
        }
        if (viewType == VIEW_TYPE_FOOTER && customLoadMoreView != null) {
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0) + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (customLoadMoreView != null && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_NORMAL;
    }
}
