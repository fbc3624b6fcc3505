/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer. onTouchEvent turns
 * finger movement into the header's visible height or the footer's bottom margin. On release it
 * either starts a refresh or load through XListViewListener, or animates the view back with a
 * Scroller that computeScroll steps frame by frame. The list registers itself as its own scroll
 * listener to track the item count and forwards scroll events to any listener the caller sets.
 * Callers must call stopRefresh or stopLoadMore when their work finishes, or the header stays open
 * and further loads are blocked.
 */
package com.app.view;

import android.content.Context;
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

public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * -1 means no previous touch position; it is reset when a gesture ends, so the next gesture
     * starts with a zero delta.
     */
    private float                lastY                  = -1;
    private Scroller             scroller;
    private OnScrollListener     externalScrollListener;
    private XListViewListener    xListViewListener;

    // -- header view
    private XListViewHeaderForList       headerView;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout       headerContent;
    private TextView             refreshTimeText;
    /**
     * Measured once after the first layout. It is the pull distance that triggers a refresh and
     * the height the header holds while refreshing; it is 0 until then.
     */
    private int                  headerContentHeight;

    private boolean              pullRefreshEnabled     = true;
    private boolean              pullRefreshing         = false;

    // -- footer view
    private XListViewFooter      footerView;
    private boolean              pullLoadEnabled;
    private boolean              loadingMore;
    /**
     * Copied from onScroll. This count includes the header and footer rows, so the last visible
     * position equals count-1 when the footer row is on screen.
     */
    private int                  totalItemCount;
    /**
     * Tells computeScroll whether the running animation drives the header height or the footer
     * margin.
     */
    private int                  scrollMode;
    private static final int     SCROLL_BACK_HEADER     = 0;
    private static final int     SCROLL_BACK_FOOTER     = 1;
    private static final int     SCROLL_DURATION        = 400;
    /**
     * Footer margin in pixels that a release must exceed to start loading; the same value switches
     * the footer to state 1 while dragging.
     */
    private static final int     PULL_REFRESH_DELTA     = 50;
    /**
     * Damps the drag: a 90-pixel finger move becomes 90/1.8 = 50 pixels of header or footer
     * change.
     */
    private static final float   OFFSET_RADIO           = 1.8f;
    private boolean              footerAdded           = false; 
    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Goes to super because the override below stores the caller's listener instead of
        // installing it; this list forwards events to it.
        super.setOnScrollListener(this);
        headerView = new XListViewHeaderForList(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.xlistview_header_content);
        addHeaderView(headerView);
        footerView = new XListViewFooter(context);

        // The header content has no height until it is laid out, so this reads it after the first
        // layout pass and removes itself to run only once.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        headerContentHeight = headerContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The flag keeps repeated setAdapter calls from adding the footer more than once.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        externalScrollListener = l;
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            // With pullRefreshing now false, resetHeaderHeight animates the header to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            // Returns the footer to state 0 after a load.
            footerView.setState(0);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // The header row stays in the list; with refresh disabled, pulls still change its
            // height but never start a refresh.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            headerContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footerView.hide();
            footerView.setOnClickListener(null);
        } else {
            // Clears any unfinished load so startLoadMore is not blocked by it.
            loadingMore = false;
            footerView.show();
            footerView.setState(0);

            footerView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setRefreshTime(String time) {
        refreshTimeText.setText(time);
    }

    private void notifyScrolling() {
        if (externalScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) externalScrollListener;
            l.onXScroll(this);
        }
    }

    /**
     * Adds the damped delta to the visible height. While not refreshing, it picks state 1 beyond
     * the content height and state 0 otherwise. setSelection(0) keeps the growing header at the
     * top.
     */
    private void updateHeaderHeight(float delta) {
        headerView.setVisiableHeight((int) delta
                + headerView.getVisiableHeight());

        if (pullRefreshEnabled && !pullRefreshing) {
            if (headerView.getVisiableHeight() > headerContentHeight) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
        setSelection(0);
    }

    /**
     * Example: refreshing with height 150 and content 100, it animates by -50 to 100 over 400 ms;
     * not refreshing with height 80, it animates by -80 to 0.
     */
    private void resetHeaderHeight() {
        int height = headerView.getVisiableHeight();
        if (height == 0)
            return;
        // While refreshing, a header at or below the content height is left as it is.
        if (pullRefreshing && height <= headerContentHeight) {
            return;
        }
        int finalHeight = 0;
        if (pullRefreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollMode = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // A negative delta (finger moving down) shrinks the margin. Example: margin 40 plus a
        // 20-pixel pull gives 60, which is over 50, so the footer shows state 1.
        int height = footerView.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > PULL_REFRESH_DELTA) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        // A margin of 0 or less has nothing to animate.
        if (bottomMargin > 0) {
            scrollMode = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // While loadingMore is true, footer states stop changing; stopLoadMore or
        // setPullLoadEnable(true) resets it.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setState(2);
        if (xListViewListener != null) {
            xListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event can arrive without an ACTION_DOWN having set lastY, so the first one seeds it
        // and its move delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down since the last event.
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header branch is checked first, so on a list short enough to show both ends,
                // pulling down grows the header.
                if (getFirstVisiblePosition() == 0
                        && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    notifyScrolling();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Covers up, cancel and any other action, which end the gesture.
            default:
                lastY = -1;
                // A refresh starts only if the header was pulled beyond its content height.
                // pullRefreshing stops a second onRefresh, and resetHeaderHeight then settles the
                // header at the content height.
                if (getFirstVisiblePosition() == 0) {
                    if (pullRefreshEnabled && !pullRefreshing
                            && headerView.getVisiableHeight() > headerContentHeight) {
                        pullRefreshing = true;
                        headerView.setState(2);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // The load starts only for a margin over 50, but the footer springs back to 0
                    // either way.
                    if (pullLoadEnabled
                            && footerView.getBottomMargin() > PULL_REFRESH_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Always passes the event on, so normal list scrolling and item clicks keep working during
        // pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // True while the Scroller animation runs; postInvalidate schedules the next frame, which
        // calls this again until it finishes.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == SCROLL_BACK_HEADER) {
                headerView.setVisiableHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrolling();
        }
        super.computeScroll();
    }

    public void setXListViewListener(XListViewListener xListViewListener) {
        this.xListViewListener = xListViewListener;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Cached for the footer checks in onTouchEvent before forwarding.
        this.totalItemCount = totalItemCount;
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    public interface OnXScrollListener extends OnScrollListener {
        public void onXScroll(View view);
    }

    public interface XListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}
