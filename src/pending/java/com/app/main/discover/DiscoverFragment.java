/*
 * Shows the discover feed as a scrolling list backed by a DiscoverPresenter. The fragment creates
 * the presenter in onCreate and drives it through loadData, and results come back through the
 * DiscoverView callbacks updateData and notifyAdapter. Loading starts once the views are bound,
 * and again on pull-to-refresh, on an error-view tap, on a scroll-to-top event and each time
 * scrolling stops at the last row. The EventBus registration lasts from onCreate to onDestroy,
 * longer than the views, which are bound on creation and released in onDestroyView.
 */
package com.app.main.discover;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.beans.event.EventBusType;
import com.app.fragment.BaseFragment;
import com.app.main.discover.base.RecyclerViewDivider;
import com.app.main.discover.tips.DiscoverTips;
import com.app.main.discover.networkbean.DiscoverDataBean;
import com.app.view.base.CustomToolBar;
import com.app.utils.DensityUtils;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

public class DiscoverFragment extends BaseFragment implements DiscoverView {

    Unbinder rootUnbinder;
    @BindView(R.id.toolbar_main_tab_discover)
    CustomToolBar mToolbar;
    @BindView(R.id.vsrl_main_tab_discover)
    VerticalSwipeRefreshLayout mVSRLayout;
    @BindView(R.id.rv_main_tab_discover)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    DefaultEmptyView mDefaultEmptyView;
    @BindView(R.id.dev_nodata)
    DefaultEmptyView mNoDataEmptyView;
    private Unbinder viewUnbinder;
    @BindView(R.id.v_bar_shadow)
    View vBarShadow;

    private DiscoverPresenter presenter;
    private DiscoverAdapter adapter;
    /**
     * Index of the last visible row; it is updated on each scroll and read when scrolling stops,
     * to decide whether to load more.
     */
    private int lastVisibleItem;
    private int scrollState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new DiscoverPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, null);
        rootUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewUnbinder = ButterKnife.bind(this, view);
        mToolbar.setTitle(R.string.discover_tab);
        initRefresh();
        setupRecyclerView();
        // The initial load and the error retry pass (true, true), a refresh passes (false, true)
        // and a load-more passes (false, false).
        presenter.loadData(true, true);
    }

    private void initRefresh() {
        vBarShadow.setVisibility(View.GONE);
        // The spinner shows before the first load and is cleared by updateData when results
        // arrive.
        mVSRLayout.setRefreshing(true);
        mVSRLayout.setOnRefreshListener(() -> refreshData());
    }

    private void refreshData() {
        presenter.loadData(false, true);
    }

    //初始化recyclerView
    private void setupRecyclerView() {
        adapter = new DiscoverAdapter(getActivity(), presenter.getData(), presenter.getTopicList(), presenter);
        mRecyclerView.setAdapter(adapter);
        // This must stay a LinearLayoutManager because onScrolled casts to it to find the last
        // visible row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                //让内容高度自适应
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        mRecyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0, DensityUtils.dpToPx(getContext(), 8.0F), getResources().getColor(R.color.F5F5F5)));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when rows are on screen, the list has come to rest and the last
                // row is visible. With 20 items, totalItemCount - 1 is 19, so a lastVisibleItem of
                // 19 triggers the load.
                if (visibleItemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem >= totalItemCount - 1) {
                    adapter.setLoading(true);
                    adapter.setEmpty(false);
                    adapter.setShowFooter(true);
                    presenter.loadData(false, false);
                }
                try {
                    // canScrollVertically(-1) is true while the list can still move toward its
                    // top, so the shadow view shows only after the first row has scrolled away.
                    // Any exception is reported to the crash reporter and does not stop the app.
                    vBarShadow.setVisibility(mRecyclerView.canScrollVertically(-1) ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * EventBus calls this on the main thread for each posted EventBusType, and the method branches
     * on the event's numeric id.
     */
    public void onEventMainThread(EventBusType<Object> viewType) {
        int id = viewType.getId();
        switch (id) {
            // adoption count of one feed item went up
            case 28706:
                // The event data is the feed id as a string. An empty id matches nothing, and
                // every row with that id is incremented.
                String showNum = viewType.getData().toString();
                for (DiscoverDataBean.ReviewListBean reviewListBean : presenter.getData().getReviewList()) {
                    if (!TextUtils.isEmpty(showNum) && reviewListBean.getViewPointFeedId().equals(showNum)) {
                        reviewListBean.setTurnAdoptNum(reviewListBean.getTurnAdoptNum() + 1L);
                    }
                }
                adapter.notifyDataSetChanged();
                presenter.refreshList();
                break;
            // scroll back to the top and refresh
            case 28688:
                // Views are unbound in onDestroyView while the event registration lasts until
                // onDestroy, so the list can be null here.
                if (mRecyclerView == null) {
                    break;
                }
                mRecyclerView.scrollToPosition(0);
                mVSRLayout.setRefreshing(true);
                presenter.loadData(false, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewUnbinder != null) {
            viewUnbinder.unbind();
        }
        if (presenter != null) {
            presenter.release();
        }
        rootUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // DiscoverTips keeps its dialog in a static field, so the dialog is dismissed here and
        // does not outlive the fragment.
        if (DiscoverTips.dialog != null) {
            DiscoverTips.dialog.dismiss();
        }
    }

    @Override
    public void updateData(DiscoverDataBean dataBean, boolean isFromCache, boolean isRefresh, boolean isFirstLoad) {
        Log.i("DiscoverFragment", "updateData: dataBean:" + dataBean + ",isFromCache:" + isFromCache + ",isRefresh:" + isRefresh + ",isFirstLoad:" + isFirstLoad);
        if (dataBean == null) {
            mNoDataEmptyView.setVisibility(View.GONE);
            mDefaultEmptyView.setVisibility(View.VISIBLE);
            mDefaultEmptyView.setErrorClickListener(this::onErrorClick);
        } else if (dataBean.getReviewList() == null || dataBean.getReviewList().size() == 0) {
            if (isRefresh && isFromCache) {
                mNoDataEmptyView.setVisibility(View.VISIBLE);
                mDefaultEmptyView.setVisibility(View.GONE);
            } else {
                adapter.setEmpty(true);
                adapter.setShowFooter(false);
                mDefaultEmptyView.setVisibility(View.GONE);
            }
        } else {
            mNoDataEmptyView.setVisibility(View.GONE);
            mDefaultEmptyView.setVisibility(View.GONE);
            adapter.setEmpty(false);
            adapter.setShowFooter(true);
            if (isRefresh && !isFromCache) {//刷新后 第一次从服务器拉取 new count>0提示
                if (dataBean.getNewCount() > 0) {
                    DiscoverTips.show(getActivity(), dataBean.getNewCount(), mToolbar);
                }
            }
            adapter.setContentLimit(dataBean.getTurnAdoptContentLimit());
        }
        // Runs on every path, so the loading footer and the refresh spinner are cleared whatever
        // the result.
        adapter.setLoading(false);
        mVSRLayout.setRefreshing(false);
    }

    private void onErrorClick(View view) {
        presenter.loadData(true, true);
    }

    @Override
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

}
