/*
 * Stand-in for the reader engine's scroll listener
 * (com.ixlefen.reader.framework.view.ReaderScrollListener), which no registry serves: scroll
 * events of the page list in scroll mode.
 */
package com.ixlefen.reader.framework.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ReaderScrollListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(View view, int dx, int dy);
}
