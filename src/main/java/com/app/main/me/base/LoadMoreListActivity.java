/*
 * Base screen for a paged list: onCreate sets the layout, binds the views, configures the optional
 * toolbar and pull-to-refresh header, then calls the subclass hooks initData and initListeners.
 * Pull-to-refresh calls refreshData, and an idle scroll that reaches the last item calls loadMore.
 * The public hasMore flag gates paging: it is cleared before each loadMore call, so a subclass
 * must set it back to true once a page arrives and more exist, or no further page is requested. Rx
 * subscriptions registered through addDisposable are disposed in onDestroy.
 */
package com.app.main.me.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.LoadMoreAdapter;
import com.app.activity.base.ActivityBase;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreListActivity<T, AdapterType extends LoadMoreAdapter> extends ActivityBase {

    @BindView(R.id.toolbar)
    @Nullable
    public CustomToolBar mToolbar;

    @BindView(R.id.rv_content)
    public RecyclerView mRv;

    @BindView(R.id.srl_layout)
    @Nullable
    public SmartRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.empty_view)
    @Nullable
    public DefaultEmptyViewCenter mEmptyView;

    MaterialHeader headerView;

    public AdapterType adapter;
    public boolean hasMore = true;                // 在上拉加载中有使用该变量控制规则
    public List<T> items = new ArrayList<T>();
    /**
     * Starts at 1; nothing in this class advances or resets it, so subclasses own its value.
     */
    public long pageNum = 1;

    /**
     * Created lazily by addDisposable and null until the first request is registered.
     */
    protected CompositeDisposable disposables;

    protected abstract void initData();

    protected abstract void initListeners();

    protected abstract void refreshData();

    protected abstract void loadMore();


    /**
     * Subclasses may override this to inflate another layout, which must contain rv_content
     * because that binding is required; it runs before ButterKnife.bind so the views exist when
     * they are bound.
     */
    public void setContentLayout() {
        setContentView(R.layout.activity_follow_list);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        ButterKnife.bind(this);

        if (mToolbar != null) {
            mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
            mToolbar.setBackButtonOnClickListener(v -> onBackPressed());
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnableHeaderTranslationContent(false);
            headerView = (MaterialHeader) findViewById(R.id.srl_header);
            if (headerView != null) {
                headerView.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
                headerView.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
            }
            mSwipeRefreshLayout.autoRefresh();
            mSwipeRefreshLayout
                    .setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                            refreshData();
                        }
                    });
        }

        ((SimpleItemAnimator) mRv.getItemAnimator())
                .setSupportsChangeAnimations(false);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Example: with 20 items the last index is 19, so a load starts only when the last
                // visible position is 19 and scrolling has stopped; the visibleItemCount check
                // skips an empty list.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The cast requires a LinearLayoutManager or a subclass such as GridLayoutManager.
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (visibleItemCount > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItemPosition >= totalItemCount - 1) {
                        if (hasMore) {
                            // While pull-to-refresh is running the load is skipped and hasMore
                            // stays true, so the next idle scroll at the bottom tries again.
                            if ((mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing())) {
                                return;
                            }
                            // Cleared before loadMore so further idle events at the bottom do not
                            // start a second request for the same page.
                            hasMore = false;
                            loadMore();
                        }
                    }
                }
            }
        });

        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    /**
     * After disposeRequests, a CompositeDisposable disposes anything added later at once, so
     * requests registered after onDestroy are cancelled immediately.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }


    /**
     * 是否可加载更多
     */
    public boolean canLoadMore() {
        // adapter must be set before this is called. The method returns adapter.hasMore, except
        // that it returns false while a load is in flight (activity hasMore false) and the last
        // fully visible item is at or past the second-to-last position. Example: with 12 items the
        // threshold is 10, so position 10 with adapter.hasMore true and hasMore false gives false.
        if (mRv == null) {
            return false;
        }
        int lastVisibleItemPosition = ((LinearLayoutManager) mRv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        if (adapter.hasMore
                && lastVisibleItemPosition >= adapter.getItemCount() - 1 - 1
                && !hasMore) {
            return false;
        }

        return adapter.hasMore;
    }

    public void showNetworkError() {
        // These empty-view helpers need empty_view in the layout, because the optional mEmptyView
        // is used here without a null check.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setMsg("网络错误，请点击按钮重新加载");
        mEmptyView.setImage(R.drawable.ic_h5_default_error);
    }

    public void showNoData(String message) {
        showEmptyView(message, R.drawable.ic_icon_data_none);
    }

    public void showEmptyView(String message, int imgId) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setErrorButtonVisibility(false);
        mEmptyView.setImage(imgId);
        mEmptyView.setMsg(message);
        mEmptyView.setClickable(true);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

}
