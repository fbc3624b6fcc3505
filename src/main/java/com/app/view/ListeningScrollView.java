package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each scroll change, and whether it now rests at the top
 * or at the bottom of its content.
 */
public class ListeningScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollStateChanged(boolean scrollToTop, boolean scrollToBottom);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener mOnScrollListener;

    public ListeningScrollView(Context context) {
        super(context);
    }

    public ListeningScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            boolean bottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
            mOnScrollListener.onScrollStateChanged(t <= 0, bottom);
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
