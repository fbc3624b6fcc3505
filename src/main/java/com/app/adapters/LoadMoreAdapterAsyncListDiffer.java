/*
 * Base for ListAdapter subclasses over MultiTypeModel rows, whose list updates are diffed by
 * AsyncListDiffer. The diff treats two rows as the same item only when they are the same instance,
 * and as unchanged when equals holds. Binding and holder creation do nothing here, so subclasses
 * supply both.
 */
package com.app.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.me.MultiTypeModel;

/**
 * recyclerView 加载更多多类型Adapter
 */
public class  LoadMoreAdapterAsyncListDiffer<T extends MultiTypeModel> extends ListAdapter<MultiTypeModel, RecyclerView.ViewHolder> {
    protected LoadMoreAdapterAsyncListDiffer() {
        super(new AsyncDifferConfig.Builder<MultiTypeModel>(DIFF_CALLBACK).build());
    }

    /**
     * Static, so it is set up before any constructor passes it to the builder.
     */
    private static final DiffUtil.ItemCallback<MultiTypeModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<MultiTypeModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull MultiTypeModel oldItem, @NonNull MultiTypeModel newItem) {
            // An equal but newly built object counts as a removed row plus an inserted row.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull MultiTypeModel oldItem, @NonNull MultiTypeModel newItem) {
            return oldItem.equals(newItem);
        }
    };

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns null, so a subclass must override this before any row is shown.
        return null;
    }
}
