/*
 * Keeps the list pinned to its last item when the view's bottom edge moves, such as when the
 * window resizes, if the last item was already visible. onMeasure records whether the last adapter
 * item is on screen, and onLayout then posts a scroll to that item if locking is on and the bottom
 * coordinate changed. Both depend on the GridLayoutManager stored by the setLayoutManager overload
 * here.
 */
package com.ixlefen.pay.widget.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class YWRecyclerView extends RecyclerView {

    private GridLayoutManager mLayoutManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view.
     */
    private Handler mHandler = new Handler();
    /**
     * Bottom coordinate from the previous layout; it starts at 0, so the first layout with a
     * nonzero bottom counts as a change.
     */
    private int mLastB;
    private boolean mChangeToB;
    private boolean mLockToLast = false;

    public YWRecyclerView(Context context) {
        super(context);
    }

    public YWRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YWRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Example: the bottom moves from 1800 to 1200 while item 19 of 20 is the last one visible,
        // so a scroll to item 19 is posted.
        if (mLockToLast && b != mLastB && mChangeToB) {
            // Cleared so that one measure pass yields at most one scroll.
            mChangeToB = false;
            // Posted so that the scroll runs after the current layout pass ends instead of inside
            // onLayout.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.scrollToPosition(mLayoutManager.getItemCount() - 1);
                }
            });
        }
        // Recorded on every layout, so a later pass compares against this value even when no
        // scroll happened.
        mLastB = b;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mLayoutManager != null) {
            // With an empty adapter both sides are -1, so the flag is true.
            mChangeToB = mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1;
        }
    }

    /**
     * This overloads the base setLayoutManager(LayoutManager) rather than overriding it; only this
     * path stores the reference that onMeasure and onLayout read.
     */
    public void setLayoutManager(GridLayoutManager mLayoutManager) {
        super.setLayoutManager(mLayoutManager);
        this.mLayoutManager = mLayoutManager;
    }

    /**
     * onLayout scrolls only while this is true.
     */
    public void setLockInLast(boolean lockInLast) {
        mLockToLast = lockInLast;
    }
}
