/*
 * ListView with a pull-down refresh header. Dragging at the top grows an XListViewHeaderForFans
 * header. Releasing past the header content's height starts a refresh and calls
 * RefreshListener.onRefresh. A Scroller then animates the header to its resting height in
 * computeScroll. The view listens to its own scroll events and forwards them to the caller's
 * listener. The refreshing flag ties the steps together: it blocks a second refresh and holds the
 * header open at content height, and only stopRefresh clears it and collapses the header.
 */
package com.app.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

public class XListViewForRefreshMore extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 marks that no Y position is tracked for the current gesture.
     */
    private float lastY = -1.0f;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private RefreshListener refreshListener;
    private boolean pullRefreshEnabled = true;
    private XListViewHeaderForFans headerView;
    private RelativeLayout headerContent;
    /**
     * Stays 0 until the header's first layout pass runs the listener in init.
     */
    private int headerContentHeight;
    private int scrollMode;
    private boolean refreshing = false;
    private TextView refreshTimeView;

    public XListViewForRefreshMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListViewForRefreshMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list registers itself with ListView, and the overridden setOnScrollListener only
        // stores the caller's listener, so both this class and the caller see every scroll event.
        super.setOnScrollListener(this);
        headerView = new XListViewHeaderForFans(context);
        headerContent = (RelativeLayout)headerView.findViewById(R.id.xlistview_header2_content);
        addHeaderView(headerView);
        // Measures the header content once after layout, then unregisters so that later layouts do
        // not overwrite the value.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerContentHeight = headerContent.getHeight();
                if (Build.VERSION.SDK_INT < 16) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
    }

    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void notifyScrollCallback() {
        // Only a listener that also implements ScrollCallbackListener gets these extra calls,
        // which are made while the header moves by drag or by animation.
        if (scrollListener instanceof ScrollCallbackListener) {
            ((ScrollCallbackListener) scrollListener).onScrollCallback(this);
        }
    }

    private void resetHeader() {
        // Chooses where the header settles. A hidden header needs nothing, and while refreshing, a
        // header at or below content height stays put. Otherwise it animates over 400 ms to
        // content height when refreshing, or to 0 when not. Example: with height 300 and content
        // 120, it scrolls by -180 to 120 while refreshing; after stopRefresh the same height
        // scrolls by -300 to 0.
        int height = headerView.getVisiableHeight();
        if (height == 0) return;
        if (refreshing) {
            if (height <= headerContentHeight) return;
        }
        int finalHeight = 0;
        if (refreshing) {
            finalHeight = (height <= headerContentHeight) ? 0 : headerContentHeight;
        }
        scrollMode = SCROLL_MODE_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its current Y into the header height and
        // posts another invalidate to keep the animation going.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == SCROLL_MODE_HEADER) {
                headerView.setVisiableHeight(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollCallback();
        }
        super.computeScroll();
    }

    public void stopRefresh() {
        // The flag is cleared before resetHeader so that the header collapses to 0. The header's
        // state stays as it is until the next drag calls updateHeaderHeight.
        if (refreshing) {
            refreshing = false;
            resetHeader();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 下拉时调整头部高度，松手后判断是否触发刷新
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts tracking at the first event seen with no tracked Y, which covers a MOVE that
        // arrives after a reset.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header changes only while the first row is visible, and only if it is
                // already open or the finger moves down, so an upward drag on a closed header
                // scrolls the list normally. Dividing by 1.8 damps the pull: a 90 px drag adds 50
                // px.
                if ((getFirstVisiblePosition() == 0) && ((headerView.getVisiableHeight() > 0) || (deltaY > 0))) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyScrollCallback();
                }
                break;
            // UP, CANCEL and any other action end the gesture. Releasing with the first row
            // visible starts a refresh when the header is taller than its content and none is
            // running; either way, resetHeader then settles the header.
            default:
                lastY = -1; // reset
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled && !refreshing && (headerView.getVisiableHeight() > headerContentHeight)) {
                        refreshing = true;
                        headerView.setState(XListViewHeaderForFans.STATE_REFRESHING);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                    resetHeader();
                }
                break;
        }
        // The event always reaches ListView as well, so its own scrolling and item clicks keep
        // working.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The float delta is truncated to int before it is added, so a move under 1 px after
        // damping leaves the height unchanged.
        headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
        // Outside a refresh, the header shows READY past content height and NORMAL otherwise,
        // matching the release test.
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setState(XListViewHeaderForFans.STATE_READY);
            } else {
                headerView.setState(XListViewHeaderForFans.STATE_NORMAL);
            }
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0);
    }

    private static final float OFFSET_RADIO = 1.8f;

    private static final int SCROLL_MODE_HEADER = 0;

    public void setXListViewListener1(RefreshListener listener) {
        refreshListener = listener;
    }

    public static interface RefreshListener {
        public void onRefresh();
    }

    public static interface ScrollCallbackListener extends OnScrollListener {
        public void onScrollCallback(View view);
    }
}
