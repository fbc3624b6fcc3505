/*
 * Lists writing-competition history records page by page in a pull-to-refresh list. onCreate binds
 * the views, attaches a WCHistoryPresenter, sets up the toolbar and list, then asks for page 1.
 * The presenter answers through showHistory, which either replaces or appends to the shared
 * records list that the adapter was built with. nextPageIndex carries the paging cursor from each
 * response to the next load-more request. A connectivity check shows or hides a no-network view
 * that offers a retry action.
 */
package com.app.author.jallabex.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.application.App;
import com.app.author.writecompetition.adapter.history.WCHistoryRecyclerAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.main.discover.base.RecyclerViewDivider;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.NetworkUtils2;
import com.app.view.base.CustomToolBar;
import com.app.utils.DensityUtils;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

import app.jallabex.contract.WCHistorySplingView;
import app.jallabex.contract.WCSplingPresenter;
import app.jallabex.presenter.WCHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

public class WCHistoryActivity extends RxBaseActivity<WCSplingPresenter> implements WCHistorySplingView {
    /**
     * Package-private rather than private because WCHistoryActivity_ViewBinding assigns these
     * fields directly.
     */
    @BindView(R.id.ralmv_competition_history)
    RefreshAndLoadMoreView mRALMVHistory;
    @BindView(R.id.toolbar)
    CustomToolBar mToolBar;
    @BindView(R.id.empty_view_history)
    DefaultEmptyViewCenter mNoNetWorkView;

    private Unbinder unbinder;
    /**
     * Page number to request on the next load-more; it is copied from each accepted response and
     * stays 0 until the first one arrives.
     */
    private int nextPageIndex;
    /**
     * The same list instance the adapter receives in initView; showHistory clears and refills it
     * in place and then notifies the adapter.
     */
    private List<WCHistorySplingListBean.RecordsBean> records = new ArrayList<>();
    private WCHistoryRecyclerAdapter adapter;

    private void requestFirstPage() {
        // Asks for page 1 with 10 items, flagged as a refresh so the result replaces the current
        // records; the list's refresh callback sends the same arguments.
        presenter.showSplingState(1, 10, true);
    }

    private void initToolBar() {
        mToolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolBar.setTitle(getString(R.string.competition_history));
        mToolBar.setBackButtonOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onRetryClick(View v) {
        // The request is sent whether or not the device is online; the no-network view is then
        // shown or hidden from the current connectivity.
        requestFirstPage();
        mNoNetWorkView.setVisibility(NetworkUtils2.isConnected(App.getAppContext())?View.GONE:View.VISIBLE);
    }

    private void initView() {
        mRALMVHistory.setItemDecoration(new RecyclerViewDivider(this,
                0, DensityUtils.dpToPx(this,8), getResources().getColor(R.color.gray_2)));
        adapter = new WCHistoryRecyclerAdapter(this, records);
        mRALMVHistory.setAdapter(adapter);
        mRALMVHistory.setOnEventListener(new RefreshAndLoadMoreView.OnRefreshListener() {
            @Override
            public void refresh() {
                presenter.showSplingState(1, 10, true);
            }

            @Override
            public void loadMore() {
                // Continues from the cursor of the last response, e.g. after a response carrying
                // nextPageIndex 2 this asks for page 2 of size 10, and isRefresh false makes
                // showHistory append.
                presenter.showSplingState(nextPageIndex, 10, false);
            }
        });
        mNoNetWorkView.setVisibility(NetworkUtils2.isConnected(App.getAppContext())?View.GONE:View.VISIBLE);
        mNoNetWorkView.setErrorClickListener(this::onRetryClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wchistory);
        unbinder = ButterKnife.bind(this);
        // The presenter must be bound and initView must have created the adapter before
        // requestFirstPage, which dereferences presenter and whose answer updates the adapter.
        bindPresenter(new WCHistoryPresenter(this));
        initToolBar();
        initView();
        requestFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 上报历史页进入
        EventTracker.trackClick("ZJ_P_spell_history_list");
    }

    @Override
    public void showHistory(WCHistorySplingListBean wcHistorySplingListBean, boolean isRefresh) {
        // Stops the refresh spinner first, so it also ends when the response is rejected below.
        mRALMVHistory.setRefreshLoading(false);
        // A null bean or a null record list leaves records, the paging cursor and the empty view
        // untouched.
        if (wcHistorySplingListBean != null && wcHistorySplingListBean.getRecords() != null) {
            mRALMVHistory.setEnableLoadMore(!wcHistorySplingListBean.isEnd());
            nextPageIndex = wcHistorySplingListBean.getNextPageIndex();
            if (isRefresh) {
                // Refresh replaces the rows: e.g. 20 loaded records plus a refresh returning 10
                // yields 10, while a load-more returning 10 yields 30.
                records.clear();
            }
            records.addAll(wcHistorySplingListBean.getRecords());
            // Checked after merging, so an empty load-more page keeps the existing rows, while an
            // empty refresh shows the no-data state with its image pushed 83dp down.
            if (records.size() == 0) {
                mRALMVHistory.getEmptyView().setVisibility(View.VISIBLE);
                mRALMVHistory.getEmptyView().setMsg("暂无数据");
                mRALMVHistory.getEmptyView().setErrorImgMarginTop(DensityUtils2.dp2px(App.getInstance(), 83f));
                mRALMVHistory.getEmptyView().setClickable(true);
            } else {
                mRALMVHistory.getEmptyView().setVisibility(View.GONE);
            }
            adapter.setFooterEnd(wcHistorySplingListBean.isEnd());
            adapter.notifyDataSetChanged();
        }
    }
}
