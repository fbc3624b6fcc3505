/*
 * Shows a pageable list of MidPageBean items driven by a BraveLinPresenter. Startup binds the
 * views, attaches the presenter, sets up the list with its refresh and load-more callbacks, then
 * requests the first load. Every load goes through setLoadingState, which sets the refresh
 * indicator and passes the same flag to presenter.loadBraveLin. Results arrive in showBraveLin,
 * which fills beanList, and in showListItem, which swaps one entry in place.
 */
package com.app.author.bravelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.application.App;
import com.app.author.bravelin.adapter.BraveLinListAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.midpage.MidPageBean;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils2;
import com.app.utils.NetworkUtils2;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.recyclerview.DefaultEmptyViewCenter;
import com.ixlefen.authorapp.R;

import app.bravelin.contract.BraveLinPresenter;
import app.bravelin.contract.BraveLinView;
import app.bravelin.presenter.BraveLinPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class BraveLinListActivity extends RxBaseActivity<BraveLinPresenter> implements BraveLinView {

    @BindView(R.id.recycler_view)
    RefreshAndLoadMoreView mRALMVHistory;
    @BindView(R.id.empty_view_bravelin)
    DefaultEmptyViewCenter mEmptyView;

    private BraveLinListAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by notify calls
     * rather than replaced.
     */
    private List<MidPageBean.ListBean> beanList = new ArrayList<>();
    private Unbinder unbinder;

    private void setLoadingState(boolean loading) {
        mRALMVHistory.setRefreshLoading(loading);
        // Called with true from startup, refresh and retry, and with false from load-more.
        presenter.loadBraveLin(loading);
    }

    private void onEmptyViewRetry(View view) {
        setLoadingState(true);
        // The empty view stays visible only while no network is available.
        mEmptyView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
    }

    private void initView() {
        mRALMVHistory.setLayoutManager(new LinearLayoutManager(this));
        mRALMVHistory.setBackgroundColor(getResources().getColor(R.color.white));
        adapter = new BraveLinListAdapter(this, beanList, presenter);
        mRALMVHistory.setAdapter(adapter);
        mRALMVHistory.setOnEventListener(new RefreshAndLoadMoreView.OnRefreshListener() {
            @Override
            public void refresh() {
                setLoadingState(true);
            }

            @Override
            public void loadMore() {
                // Sets the adapter's loading state before asking for more; showBraveLin clears it
                // again.
                adapter.setLoadingState(true);
                setLoadingState(false);
            }
        });
        mEmptyView.setVisibility(NetworkUtils2.isNetworkAvailable(App.getAppContext()) ? View.GONE : View.VISIBLE);
        mEmptyView.setErrorClickListener(view -> onEmptyViewRetry(view));
    }

    @Override
    public void showTip(String toast) {
        // Any tip restarts a full refresh.
        setLoadingState(true);
    }

    @Override
    public void showBraveLin(MidPageBean bean, boolean init) {
        mRALMVHistory.setRefreshLoading(false);
        adapter.setLoadingState(false);

        if (bean != null && bean.getList() != null) {
            // Load-more stays enabled only until a result reports the end.
            mRALMVHistory.setEnableLoadMore(!bean.isIsEnd());

            // init true replaces the list and false appends, e.g. 10 items plus a page of 5 gives
            // 15.
            if (init) {
                beanList.clear();
            }
            for (MidPageBean.ListBean item : bean.getList()) {
                beanList.add(item);
            }
            // An empty combined list shows the placeholder message with its image offset, and the
            // view is made clickable.
            if (beanList.size() == 0) {
                mRALMVHistory.getEmptyView().setVisibility(View.VISIBLE);
                mRALMVHistory.getEmptyView().setMsg("暂无数据");
                mRALMVHistory.getEmptyView().setErrorImgMarginTop(DensityUtils2.dp2px(App.getInstance(), 83.0F));
                mRALMVHistory.getEmptyView().setClickable(true);
            } else {
                mRALMVHistory.getEmptyView().setVisibility(View.GONE);
            }

            // The no-more state is set when the result is the end or this page held no items, even
            // if earlier pages filled the list.
            adapter.setNoMoreState(bean.isIsEnd() || bean.getList().size() == 0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showListItem(MidPageBean.ListBean bean) {
        for (int i = 0; i < beanList.size(); i++) {
            MidPageBean.ListBean item = beanList.get(i);
            // Only the first entry whose non-empty id equals the new bean's id is replaced, e.g.
            // with ids a, b, c an update for b changes index 1 and redraws just that row; no match
            // changes nothing.
            if (item != null && bean != null && !TextUtils.isEmpty(item.getId()) && item.getId().equals(bean.getId())) {
                beanList.set(i, bean);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 153 with a non-empty MID_PAGE_ID extra starts a
        // summary load for that id.
        if (resultCode == RESULT_OK && requestCode == 153) {
            String mediaId = data.getStringExtra("MID_PAGE_ID");
            if (!TextUtils.isEmpty(mediaId)) {
                presenter.loadSummary(mediaId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid_page_list);

        // Views must be bound before initView touches them.
        unbinder = ButterKnife.bind(this);

        // The presenter must exist before initView, which hands it to the adapter.
        bindPresenter(new BraveLinPresenterImpl(this));

        initView();
        setLoadingState(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            // Clears the bound view fields.
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.trackClick("ZJ_P_media_list");
    }

}
