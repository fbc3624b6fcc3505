/*
 * Maps one flat RecyclerView position space onto three sections, asking the subclass for each
 * section's count on every call and translating positions before delegating. All header rows share
 * one fixed view type and all footer rows share another, so every header is created by one hook
 * and every footer by the other.
 */
package com.ixlefen.pay.widget.listview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of the pay lists: header rows, then content rows, then footer rows. Subclasses give the
 * count, view type, holder and binding of each section with section-relative positions.
 */
public abstract class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These reserved view types sit at the bottom of the int range; a content view type equal to
     * either would be routed to the header or footer hook instead.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected Context ctx;

    public RecyclerViewAdapter(Context context) {
        this.ctx = context;
    }

    protected int getHeaderItemCount() {
        return 0;
    }

    protected abstract int getContentItemCount();

    protected int getFooterItemCount() {
        return 0;
    }

    protected int getContentItemViewType(int position) {
        return 0;
    }

    /**
     * Returns null by default, so a subclass that reports header rows must override it; the same
     * holds for footers.
     */
    protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position);

    protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * For example, content position 3 with two header rows notifies adapter position 5.
     */
    public void notifyContentItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + position);
    }

    /**
     * Offsets by both the header and content counts: with 2 headers and 5 content rows, footer 0
     * is adapter position 7.
     */
    public void notifyFooterItemChanged(int position) {
        notifyItemChanged(getHeaderItemCount() + getContentItemCount() + position);
    }

    @Override
    public int getItemCount() {
        return getHeaderItemCount() + getContentItemCount() + getFooterItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 content rows and 1 footer: positions 0–1 are headers,
        // positions 2–6 ask getContentItemViewType(0–4), and position 7 is the footer.
        int headers = getHeaderItemCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int content = getContentItemCount();
        if (position < headers + content) {
            return getContentItemViewType(position - headers);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderItemViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterItemViewHolder(parent, viewType);
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The counts are read again here, so they must match what getItemViewType saw for the same
        // data, or a holder may be bound as the wrong section.
        int headers = getHeaderItemCount();
        int content = getContentItemCount();
        if (position < headers) {
            onBindHeaderItemViewHolder(holder, position);
        } else if (position < headers + content) {
            onBindContentItemViewHolder(holder, position - headers);
        } else {
            onBindFooterItemViewHolder(holder, position - headers - content);
        }
    }
}
