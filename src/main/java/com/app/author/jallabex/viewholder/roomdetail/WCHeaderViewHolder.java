/*
 * Holds a header row that shows only its inflated layout; bindBean ignores its argument, so
 * rebinding changes nothing.
 */
package com.app.author.jallabex.viewholder.roomdetail;

import android.view.View;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;

public class WCHeaderViewHolder extends BaseRecyclerViewHoder {

    public WCHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bindBean(Object bean) {

    }
}
