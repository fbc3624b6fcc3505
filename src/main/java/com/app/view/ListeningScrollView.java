package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its listener: the raw offsets, and whether the content
 * is moving up (towards its start) and whether its end has been reached.
 */
public class ListeningScrollView extends ScrollView {
    private OnScrollListener mOnScrollListener;

    public ListeningScrollView(Context context) {
        super(context);
    }

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListeningScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener == null) {
            return;
        }
        mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        boolean atBottom = child != null && t + getHeight() >= child.getHeight();
        mOnScrollListener.onScrollStateChanged(t < oldt, atBottom);
    }

    public interface OnScrollListener {
        /**
         * @param scrollingUp the content moves back towards its start
         * @param atBottom    the end of the content is in view
         */
        void onScrollStateChanged(boolean scrollingUp, boolean atBottom);

        default void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }
}
