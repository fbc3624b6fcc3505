package com.app.view.customview.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each new vertical offset to its listener, and that keeps a default
 * offset which it restores when it is laid out again.
 */
public class CallBackScrollStatusScrollView extends ScrollView {
    private OnScrollListener onScrollListener;
    private int defaultY = -1;

    public CallBackScrollStatusScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setDefaultY(int defaultY) {
        this.defaultY = defaultY;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && defaultY >= 0) {
            scrollTo(0, defaultY);
        }
    }

    public interface OnScrollListener {
        void onScroll(int y);
    }
}
