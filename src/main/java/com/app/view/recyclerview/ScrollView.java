/*
 * Extends the platform ScrollView to report each scroll position change to one optional listener.
 */
package com.app.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform class is written with its full name because this class has the same simple name.
 */
public class ScrollView extends android.widget.ScrollView {

    private ScrollListener scrollListener = null;

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The platform handling runs first, then the listener gets the new and old offsets in
        // pixels.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged3(this, x, y, oldx, oldy);
        }
    }

    /**
     * Only one listener is held; a new call replaces it, and null stops the callbacks.
     */
    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollChanged3(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
