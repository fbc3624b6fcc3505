/*
 * Shows a paged, pull-to-refresh list of author-talk activities and hands the tapped one back to
 * the caller with RESULT_OK. The presenter set in onResume fetches pages through loadPage and
 * reports back via showActivities, appendActivities, onDataLoaded and onLoadFinished. currentPage
 * holds the last page that loaded successfully, and every next-page request asks for currentPage +
 * 1. One inflated footer, loadMoreView, is switched between a loading state and a finished state.
 */
package com.app.activity.me.authortalk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.mvp.contract.activitylist.ActivityListPresenter;
import com.app.mvp.contract.activitylist.ActivityListView;
import com.app.adapters.authortalk.ActivityListAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.ixlefen.authorapp.R;

import java.util.List;

public class ActivityListActivity extends RxBaseActivity<ActivityListPresenter> implements ActivityListView {

    @BindView(R.id.toolbar) CustomToolBar mToolbar;
    @BindView(R.id.recyclerView) UltimateRecyclerView mRecyclerView;
    @BindView(R.id.loadingLayout) LinearLayout mLoadingLayout;
    @BindView(R.id.listEmptyView) DefaultEmptyView mEmptyView;

    RelativeLayout loadMoreView;
    private ActivityListAdapter adapter;
    /**
     * Set only on successful loads. It is 0 before any load, so a next-page request at that point
     * asks for page 1.
     */
    private int currentPage;
    private boolean loadMoreEnabled;
    /**
     * onDataLoaded posts through this main-looper handler, so its view changes run on the UI
     * thread whichever thread the presenter calls back on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        ButterKnife.bind(this);
        // The preselected item arrives as JSON in the DEFAULT_SELECTED extra. It is decoded with
        // the same Gson instance that later encodes the chosen item under selected_activity.
        adapter = new ActivityListAdapter(this, GsonUtils.getGson().fromJson(getIntent().getStringExtra("DEFAULT_SELECTED"),
                AuthorTalkActivity.class));
        adapter.setSelectListener(new ActivityListAdapter.OnActivitySelectListener() {
            @Override
            public void onActivitySelected(AuthorTalkActivity activity) {
                Logger.d("ActivityList", "activity = " + GsonUtils.getGson().toJson(activity));
                Intent intent = new Intent();
                intent.putExtra("selected_activity", GsonUtils.getGson().toJson(activity));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 初始化toolbar
        mToolbar.setTitle(R.string.select_activity);
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(view -> onBackClicked(view));

        // 初始化recyclerview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        setupRefresh();
        mEmptyView.setImage(R.mipmap.icon_empty);
        mEmptyView.setMsg("暂无数据");
        // Inflated without a parent because the adapter attaches it later as its custom load-more
        // footer.
        loadMoreView = (RelativeLayout) LayoutInflater.from(ActivityListActivity.this).inflate(R.layout
                .view_custom_bottom_progressbar, null);
        initLoadMore();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume installs a new presenter and restarts paging from page 1.
        setPresenter(new LoadActivitiesCommand(this));
        presenter.start();
        presenter.loadPage(1);
    }

    @Override
    public void showActivities(List<AuthorTalkActivity> activities) {
        adapter.setActivities(activities);
    }

    public void initLoadMore() {
        loadMoreEnabled = true;
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsInList, final int maxLastVisiblePosition) {
                loadNextPage();
            }
        });
    }

    protected void setupRefresh() {
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads page 1. In this class the refresh indicator is
                // stopped only in onDataLoaded's failure branch.
                presenter.loadPage(1);
            }
        });
    }

    /**
     * Shows only the progress bar, re-attaches the footer and requests the next page at once.
     * onDataLoaded calls this after page 1 succeeds, so page 2 is fetched without waiting for a
     * scroll.
     */
    private void showLoadMoreProgress() {
        loadMoreView.findViewById(R.id.bottomProgressBar).setVisibility(View.VISIBLE);
        loadMoreView.findViewById(R.id.bottomLoading).setVisibility(View.GONE);
        loadMoreView.findViewById(R.id.ll_bottom_progress).setVisibility(View.INVISIBLE);
        mRecyclerView.reenableLoadmore(loadMoreView);
        presenter.loadPage(currentPage + 1);
    }

    @Override
    public void onLoadFinished() {
        // Turns off further load-more callbacks, refreshes the list and leaves only
        // ll_bottom_progress visible in the footer.
        mRecyclerView.disableLoadmore();
        adapter.notifyDataSetChanged();
        adapter.setCustomLoadMoreView(loadMoreView);
        loadMoreView.findViewById(R.id.bottomProgressBar).setVisibility(View.INVISIBLE);
        loadMoreView.findViewById(R.id.bottomLoading).setVisibility(View.INVISIBLE);
        loadMoreView.findViewById(R.id.ll_bottom_progress).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoaded(final boolean success, final int page) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hidden on every result, success or failure, so the loading layout never outlasts
                // the first response.
                mLoadingLayout.setVisibility(View.GONE);

                if (success) {
                    // Recorded only on success. After a failed request, the next load-more asks
                    // for the same page again.
                    currentPage = page;

                    if (page == 1 && loadMoreEnabled) {
                        showLoadMoreProgress();
                    }

                    // A footer, when set, counts as an adapter item and is subtracted before the
                    // empty test. For example, an item count of 1 with a footer gives 0, so the
                    // empty view replaces the list.
                    int headerCount = adapter.getFooterView() != null ? 1 : 0;
                    if (adapter.getItemCount() - headerCount <= 0) {
                        setEmptyState(true);
                    } else {
                        setEmptyState(false);
                    }
                } else {
                    mRecyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 设置空状态
     *
     * @param isEmpty 是否为空状态
     */
    public void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendActivities(List<AuthorTalkActivity> activities) {
        adapter.addActivities(activities);
    }


    /**
     * Called from the scroll-to-end listener. For example, with currentPage 3 it requests page 4.
     */
    private void loadNextPage() {
        presenter.loadPage(currentPage + 1);
    }

}
