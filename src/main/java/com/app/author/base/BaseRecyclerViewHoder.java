package com.app.author.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * DataBean is not referenced here; it only types subclasses.
 */
public abstract class BaseRecyclerViewHoder<DataBean> extends RecyclerView.ViewHolder{

    public BaseRecyclerViewHoder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Shows one item's data; holders whose rows carry none keep this empty body.
     */
    public void bindBean(DataBean bean) {
    }

    /**
     * Shows one item's data where the adapter names the holder by its own type.
     */
    public void bindData(DataBean bean) {
    }
}
