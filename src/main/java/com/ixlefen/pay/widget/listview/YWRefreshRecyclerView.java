/*
 * A pull-to-refresh container that builds a single-column YWRecyclerView inside a FrameLayout and
 * forwards scrolling, position lookups, adapter and divider calls to it. The spinner is shown only
 * if a refresh request is still active 200 ms later, so short loads never flash it. Touch handling
 * stops ancestors from taking vertical drags, and the spinner color comes from a theme attribute.
 * Construction needs an Activity context.
 */
package com.ixlefen.pay.widget.listview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlefen.pay.R;

public class YWRefreshRecyclerView extends SwipeRefreshLayout {


    /**
     * A value in dp that gets multiplied by the screen density before it is used as a pixel
     * offset.
     */
    private static final int DEFAULT_CIRCLE_TARGET = 64;
    private boolean mLockToLast = false;
    YWRecyclerView mRecyclerView;
    GridLayoutManager mLayoutManager;
    RecyclerViewAdapter mAdapter;
    /**
     * The refresh state the caller last asked for, which can differ from whether the spinner is
     * showing.
     */
    protected boolean mIsLoading = false;

    // 上下文
    Activity ctx;
    private float startY;
    /**
     * Only the most recently added divider is kept here.
     */
    private RecyleViewItemDivider mItemDivider;

    FrameLayout frameLayout;

    public YWRefreshRecyclerView(Context context) {
        super(context);
        // The cast throws ClassCastException when the context is not an Activity.
        ctx = (Activity) context;
        init();
    }

    public YWRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = (Activity) context;
        init();
    }

    public YWRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        ctx = (Activity) context;
        init();
    }

    private void init() {


        // Reads the attribute from the context's theme and falls back to the given color if the
        // theme doesn't set it.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.ywpay_main_color});
        int color = typedArray.getColor(0, Color.parseColor("#d23e3b"));
        typedArray.recycle();
        setColorSchemeColors(color);

        // The frame is the only direct child; the list inside it is created once by getChildView.
        frameLayout = new FrameLayout(ctx);
        frameLayout.addView(getChildView(ctx));
        addView(frameLayout);

    }

    Runnable startRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: true is requested at 0 ms and false at 100 ms, so this runs at 200 ms, sees
            // false and shows no spinner.
            if (mIsLoading) {
                superRefreshing(true);
            }
        }
    };

    /**
     * Calls the base class directly, skipping this class's setRefreshing override and its delay.
     */
    private void superRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
    }

    @Override
    public boolean canChildScrollUp() {
        // Asks the list itself, not the frame, whether it can scroll toward the top; while it can,
        // the pull gesture scrolls the list instead of refreshing.
        return ViewCompat.canScrollVertically(getScrollView(), -1);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    public int findFirstVisibleItemPosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public View findFirstVisibleItemView() {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        // Gives null when the list has no children, since the position is then -1.
        View viewByPosition = mLayoutManager.findViewByPosition(firstVisibleItemPosition);
        return viewByPosition;
    }

    public int findLastVisibleItemPosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    /**
     * 获取适配器母体
     */
    public RecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    protected View getChildView(Context context) {
        if (mRecyclerView == null) {
            // Inflated without a parent, so the root of that layout must be a YWRecyclerView for
            // the cast to work.
            mRecyclerView = (YWRecyclerView) LayoutInflater.from(context).inflate(R.layout.yw_pay_recycler_view, null);
            mRecyclerView.setVerticalScrollBarEnabled(false);
            mRecyclerView.setFadingEdgeLength(0);
            mRecyclerView.setHasFixedSize(false);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            mLayoutManager = layoutManager;
            // Uses the GridLayoutManager overload so YWRecyclerView keeps the reference it needs
            // for lock-to-last.
            mRecyclerView.setLayoutManager(layoutManager);
        }

        return mRecyclerView;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public boolean getIsLoading() {
        return mIsLoading;
    }

    protected View getScrollView() {
        return getChildView(ctx);
    }

    /**
     * 通过一个可见的View找到RecyclerView绑定的ViewHolder
     *
     * @param view 子View
     * @return ViewHolder
     */
    public RecyclerView.ViewHolder getViewHolderByView(View view) {
        if (view != null) {
            // getChildViewHolder throws IllegalArgumentException if the view is not a direct child
            // of the list.
            return mRecyclerView.getChildViewHolder(view);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float y = ev.getY();
            float moveY = Math.abs(y - startY);
            // Only vertical distance in pixels counts; for example, a press at 200 that moves to
            // 215 gives 15, which is over 10, so ancestors may no longer intercept.
            if (moveY > 10) {
                ViewParent parent = this.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Lets ancestors intercept again once the gesture ends.
            ViewParent parent = this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 删除分割线
     */
    public void removeDivider() {
        if (mRecyclerView != null && mItemDivider != null) {
            // Earlier dividers stay on the list if setDivider was called more than once.
            mRecyclerView.removeItemDecoration(mItemDivider);
        }
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPosition(int position) {
        mLayoutManager.scrollToPosition(position);
    }

    /**
     * 传递一个母体
     */
    public void setAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {

        // Adapters of other types are still installed on the list, but getAdapter then keeps
        // returning the previously stored adapter or null.
        if (adapter instanceof RecyclerViewAdapter) {
            mAdapter = (RecyclerViewAdapter) adapter;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }

    }

    public void setDivider() {
        setDivider(-1);
    }

    public void setLockInLast(boolean lockInLast) {
        mLockToLast = lockInLast;
        if (mRecyclerView != null) {
            mRecyclerView.setLockInLast(lockInLast);
        }
    }


    public void setProgressPosition(float end) {
        float density = getResources().getDisplayMetrics().density;
        // Example: end 0 at density 3 gives an end target of 192 px.
        setProgressViewEndTarget(false, (int) (end + (density * DEFAULT_CIRCLE_TARGET)));
    }

    /**
     * 外部控制是否可以刷新模式
     *
     * @param enable 是否可以刷新
     */
    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        View childView = getChildView(ctx);
        // The list is made visible on every call, whether refreshing starts or stops.
        childView.setVisibility(VISIBLE);
        // Set before posting so the delayed runnable checks the latest request.
        mIsLoading = refreshing;
        if (!refreshing) {
            // Stopping hides the spinner at once, with no delay.
            superRefreshing(false);
        } else {
            postDelayed(startRefreshRunnable, 200);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {

        // The list is the view that scrolls, so the setting goes to it; before it exists, the
        // layout's own setting is used.
        if (mRecyclerView != null) {
            mRecyclerView.setVerticalScrollBarEnabled(enabled);
        } else {
            super.setVerticalScrollBarEnabled(enabled);
        }

    }

    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 设置分割线
     *
     * @param color 分割线颜色，-1 时使用默认颜色
     */
    public void setDivider(int color) {
        if (mRecyclerView != null) {
            // Each call adds another decoration, so repeated calls stack lines.
            mItemDivider = new RecyleViewItemDivider(color);
            mRecyclerView.addItemDecoration(mItemDivider);
        }
    }

    /**
     * 动态设置进度条所在的位置
     *
     * @param start 距离顶部距离
     * @param end   距离顶部的距离
     */
    public void setProgressPosition(int start, float end) {
        float density = getResources().getDisplayMetrics().density;
        // start is used as given, and end gets 64 dp added; for example, start 0, end 100 and
        // density 2 give an end of 228 px.
        setProgressViewOffset(false, start, (int) (end + (density * DEFAULT_CIRCLE_TARGET)));
    }
}
