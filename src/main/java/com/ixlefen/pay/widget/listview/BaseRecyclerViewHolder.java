package com.ixlefen.pay.widget.listview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the pay lists: holds its item view, which the adapters reach through getView().
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView() {
        return itemView;
    }
}
