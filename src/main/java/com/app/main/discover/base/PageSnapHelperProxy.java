/*
 * Hooks a scroll listener onto the list the helper is attached to. When scrolling goes idle, the
 * listener finds the snapped view and reports its adapter position. onPageChanged fires only when
 * that position differs from the last one reported, while onPageSnapped fires on every idle.
 * Attaching again moves the listener from the old list to the new one.
 */
package com.app.main.discover.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A PagerSnapHelper that tells its listener which page the list settled on.
 */
public class PageSnapHelperProxy extends PagerSnapHelper {

    public interface OnPageSnapListener {
        void onPageSnapped(View targetView, int position);

        void onPageChanged(int position);
    }

    private OnPageSnapListener listener;
    private RecyclerView recyclerView;
    /**
     * Starts at NO_POSITION so that the first settled page is reported as a change.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE || listener == null || rv.getLayoutManager() == null) {
                return;
            }
            View target = findSnapView(rv.getLayoutManager());
            if (target == null) {
                return;
            }
            int position = rv.getLayoutManager().getPosition(target);
            if (position != lastPosition) {
                lastPosition = position;
                listener.onPageChanged(position);
            }
            listener.onPageSnapped(target, position);
        }
    };

    public void setOnPageSnapListener(OnPageSnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(RecyclerView rv) throws IllegalStateException {
        // Removing the listener first keeps one listener per list. Passing null detaches the
        // helper without adding a new listener.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.attachToRecyclerView(rv);
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
    }
}
