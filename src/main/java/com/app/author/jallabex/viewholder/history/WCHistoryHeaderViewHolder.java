/*
 * Holds a row view for the history list without looking up child views or binding data.
 */
package com.app.author.jallabex.viewholder.history;

import android.view.View;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;

public class WCHistoryHeaderViewHolder extends BaseRecyclerViewHoder{

    public WCHistoryHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
