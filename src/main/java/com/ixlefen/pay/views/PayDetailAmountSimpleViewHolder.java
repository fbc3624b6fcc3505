/*
 * Holds the amount GridView, found once when the row is created, so later binding reaches it
 * directly without a new lookup.
 */
package com.ixlefen.pay.views;

import android.view.View;
import android.widget.GridView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.widget.listview.BaseRecyclerViewHolder;

/**
 * The amount grid of the phone card channel.
 */
public class PayDetailAmountSimpleViewHolder extends BaseRecyclerViewHolder {
    GridView gridView;

    public PayDetailAmountSimpleViewHolder(View itemView) {
        super(itemView);
        gridView = itemView.findViewById(R.id.gridAmount);
    }
}
