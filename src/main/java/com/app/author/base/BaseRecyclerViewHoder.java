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
}
