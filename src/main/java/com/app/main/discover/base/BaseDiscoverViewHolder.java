package com.app.main.discover.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that binds one item of type T; rows without data (footers) keep the empty bind.
 */
public class BaseDiscoverViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseDiscoverViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bindData(T data) {
    }
}
