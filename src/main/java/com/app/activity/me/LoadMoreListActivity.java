/*
 * Base activity for paged lists; subclasses fill it in through setupAdapter, fetchData,
 * loadMoreData and refreshData. onCreate sets the layout, binds views with ButterKnife, and
 * configures the optional toolbar and pull-to-refresh layout. It then adds a scroll listener that
 * asks for the next page when the list stops at its last item. canLoadMore gates that request and
 * is cleared before each call, so a subclass must set it back to true to allow another page.
 * Requests go into a lazily created CompositeDisposable that onDestroy disposes.
 */
package com.app.activity.me;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.activity.base.ActivityBase;
import com.app.adapters.LoadMoreAdapter;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreListActivity<T, U extends LoadMoreAdapter> extends ActivityBase {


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
    /**
     * The scroll listener clears this before calling loadMoreData, and nothing in this class sets
     * it back to true.
     */
    public boolean canLoadMore = true;
    public List<T> dataList = new ArrayList<T>();
    /**
     * The first page is 1; advancing it is left to subclasses.
     */
    public long page = 1;
    MaterialHeader header;
    public U adapter;
    protected CompositeDisposable compositeDisposable;

    abstract protected void setupAdapter();

    abstract protected void fetchData();

    abstract protected void loadMoreData();

    abstract protected void refreshData();

    /**
     * Created on first use. After clearDisposables disposes it, RxJava disposes anything added to
     * it right away.
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Subclasses may override this to use another layout, but it must still hold the ids bound in
     * the ViewBinding, and rv_content is required.
     */
    public void initLayout() {
        setContentView(R.layout.activity_follow_list);
    }

    public boolean shouldShowFooter() {
        if (mRv == null){
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) mRv.getLayoutManager();
        int lastPosition = manager.findLastCompletelyVisibleItemPosition();
        Logger.e("follower", "last position = " + lastPosition);

        // The condition reduces to hasFooter() and (lastPosition < itemCount - 2 or canLoadMore).
        // Example: footer present, 10 items, canLoadMore false, last fully visible position 7.
        // Since 7 < 8 it returns true, while position 8 or 9 returns false.
        if ((!adapter.hasFooter() || lastPosition < adapter.getItemCount() - 1 - 1 || canLoadMore) && adapter.hasFooter()) {
            Logger.e("follower", "need show footer");
            return true;
        } else {
            Logger.e("follower", "not need show footer");
            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();

        // Runs after initLayout so the views exist when they are bound.
        ButterKnife.bind(this);

        if (mToolbar != null) {
            mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
            mToolbar.setBackButtonOnClickListener((View view) -> onBackButtonClicked(view));
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnableHeaderTranslationContent(false);
            header = (MaterialHeader) findViewById(R.id.srl_header);
            if (header != null) {
                header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
            }
            // Starts a refresh on entry; after that, each pull calls refreshData.
            mSwipeRefreshLayout.autoRefresh();
            mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    refreshData();
                }
            });
        }
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                int visibleItemCount = layoutManager.getChildCount();

                int totalItemCount = layoutManager.getItemCount();

                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // Fires when scrolling stops with the last item visible. With 20 items, a last
                // visible position of 19 qualifies and 18 does not.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition >= totalItemCount - 1)) {
                    if (canLoadMore) {
                        // A running refresh skips the load without clearing canLoadMore, so the
                        // next idle stop at the bottom tries again.
                        if (mSwipeRefreshLayout!=null && mSwipeRefreshLayout.isRefreshing()) {
                            return;
                        }
                        // Cleared before the call so repeated idle events cannot request the same
                        // page twice.
                        canLoadMore = false;
                        loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // fetchData runs before setupAdapter, so adapter has not been set up by this class yet.
        fetchData();

        setupAdapter();

    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests are disposed after super.onDestroy, so their subscribers no longer
        // receive results.
        clearDisposables();
    }

    public void showNetworkError() {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setMsg("网络错误，请点击按钮重新加载");
        mEmptyView.setImage(R.drawable.h5_default_error);
    }

    public void showEmptyMessage(String msg) {
        showEmptyView(msg, R.drawable.icon_data_none);
    }

    public void showEmptyView(String msg, int imageResId) {
        mEmptyView.setVisibility(View.VISIBLE);
        // The empty state hides the retry button, which showNetworkError does not touch. Marking
        // the view clickable makes it take taps so they do not reach the list beneath.
        mEmptyView.setErrorButtonVisibility(false);
        mEmptyView.setImage(imageResId);
        mEmptyView.setMsg(msg);
        mEmptyView.setClickable(true);
    }

    /**
     * 隐藏空状态的view
     */
    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
