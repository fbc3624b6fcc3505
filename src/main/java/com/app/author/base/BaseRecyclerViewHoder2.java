package com.app.author.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Neither type parameter is referenced here; they only type subclasses.
 */
public abstract class BaseRecyclerViewHoder2<DataBean, DataBean2> extends RecyclerView.ViewHolder{

    public BaseRecyclerViewHoder2(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Shows one item, which comes as either of the two bean types.
     */
    public void bindData(DataBean bean, DataBean2 bean2) {
    }
}
