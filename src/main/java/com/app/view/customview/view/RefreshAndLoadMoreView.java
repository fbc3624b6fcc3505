/*
 * Wraps a RecyclerView in a SmartRefreshLayout, with an empty view and a progress bar, all taken
 * from an inflated layout, and turns gestures into refresh and load-more callbacks. Pulling the
 * header starts the refresh animation and calls OnRefreshListener.refresh. A touch listener
 * records whether the last finger move went downward. When scrolling stops at the top after such a
 * move, OnNoCircleRefreshListener gets refresh. When scrolling stops with the last item visible
 * and load-more enabled, both listeners get loadMore. Callers stop the spinner with
 * setRefreshLoading(false).
 */
package com.app.view.customview.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.ixlefen.authorapp.R;

public class RefreshAndLoadMoreView extends FrameLayout {
    /**
     * Set to true in the constructor. While it is false, the bottom-of-list check never calls
     * loadMore.
     */
    private boolean enableLoadMore;
    private RecyclerView recyclerView;
    private OnRefreshListener refreshListener;
    private OnNoCircleRefreshListener noCircleRefreshListener;
    private SmartRefreshLayout refreshLayout;
    private DefaultEmptyView emptyView;
    private ProgressBar loadProgressBar;
    /**
     * Y of the previous touch event on the list. The touch listener writes it and uses it to
     * compute isPullingDown.
     */
    private float lastTouchY;
    /**
     * True when the latest ACTION_MOVE was lower on screen than the one before it, for example 300
     * after 280. It keeps its value until the next move, and the scroll listener reads it when the
     * list settles.
     */
    private boolean isPullingDown;
    private MaterialHeader header;

    public RefreshAndLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableLoadMore = true;
        inflate(context, R.layout.view_refresh_and_loadmore, this);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        header = findViewById(R.id.srl_header);
        header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        // Keeps the list in place while the header is pulled, so the header shows over the content
        // instead of pushing it down.
        refreshLayout.setEnableHeaderTranslationContent(false);
        emptyView = findViewById(R.id.empty_view);
        loadProgressBar = findViewById(R.id.pb_load);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Only the OnRefreshListener is reached through the header pull; a no-circle
                // listener is notified only from the scroll listener below.
                if (refreshListener != null) {
                    setRefreshLoading(true);
                    refreshListener.refresh();
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerview);
        // The layout params this manager hands out make item views fill the list's width. They are
        // used for items that have no params of their own.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        isPullingDown = currentY > lastTouchY;
                        lastTouchY = currentY;
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling works as
                // usual and this listener only observes.
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // childCount is the number of attached item views and itemCount is the adapter
                // size. The childCount > 0 test keeps an empty list from triggering load-more.
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // canScrollVertically(-1) is false once the list cannot move further up, that is,
                // when it sits at the top.
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE && isPullingDown) {
                    //到顶部且开始下拉刷新
                    if (noCircleRefreshListener != null) {
                        // Plays only the header animation, without firing the layout's refresh
                        // listener, so refreshListener.refresh is not called from here.
                        refreshLayout.autoRefreshAnimationOnly();
                        noCircleRefreshListener.refresh();
                    }
                } else if (childCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= itemCount - 1
                        && enableLoadMore) {//是否可以继续上拉，不限制则检查是否滚动到底部
                    //加载下一页的数据
                    if (refreshListener != null) {
                        // With 20 items, this runs when position 19 is visible as the scroll goes
                        // idle. Each later idle state at the bottom runs it again.
                        refreshListener.loadMore();
                    }
                    // Both listeners may be set at once, and each one gets loadMore.
                    if (noCircleRefreshListener != null) {
                        noCircleRefreshListener.loadMore();
                    }
                }
            }
        });
    }

    public DefaultEmptyView getEmptyView() {
        return emptyView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SmartRefreshLayout getVSRLView() {
        return refreshLayout;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setEmptyText(String text) {
        // Null or empty text is ignored. The text is shown on the empty view's button.
        if (!TextUtils.isEmpty(text)) {
            emptyView.setErrorButtonText(text);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void setItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The load-more check casts the manager to LinearLayoutManager, so a replacement must be one
     * or a subclass of it. Replacing the manager also drops the full-width default set in the
     * constructor.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows either the progress bar or the list, never both. The empty view is not touched.
     */
    public void setLoadProgressBarVisibility(boolean isVisible) {
        loadProgressBar.setVisibility(isVisible ? VISIBLE : GONE);
        recyclerView.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public void setOnEventListener(OnRefreshListener listener) {
        // Passing null turns off the header refresh callback and this listener's loadMore.
        refreshListener = listener;
    }

    public void setOnNoCircleRefreshListener(OnNoCircleRefreshListener listener) {
        this.noCircleRefreshListener = listener;
    }

    public void setRefreshLoading(boolean loading) {
        // True starts the header's refresh animation with autoRefresh, and false ends it with
        // finishRefresh.
        if (loading) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Receives header pulls and bottom-of-list load-more events.
     */
    public interface OnRefreshListener {
        void refresh();

        void loadMore();
    }

    /**
     * Receives a pull that ends at the top of the list, and load-more events.
     */
    public interface OnNoCircleRefreshListener {
        void refresh();

        void loadMore();
    }
}
