/*
 * Shows the user's consultation list from MessageApi.getConsultList in a ConsultAdapter, under a
 * toolbar titled 我的咨询 with a back button. onViewReady wires the API, adapter and listeners and
 * requests page 1. After that, onRefresh, onLoadMore and onLoadSuccess call loadConsults, whose
 * result is stored in consults and merged by updateList. No loading flag guards the requests.
 * Instead, onLoadSuccess only reloads while the last result is null or empty.
 */
package com.app.main.message.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.message.ConsultAdapter;
import com.app.beans.message.Consult;
import com.app.main.base.fragment.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ConsultSendFragment extends ListFragment {
    public ConsultAdapter consultAdapter;
    protected CompositeDisposable compositeDisposable;
    MessageApi api;
    /**
     * Holds only the latest page, not the whole list. It is null until the first success and is
     * replaced by each later one.
     */
    private List<Consult> consults = null;
    private Handler mainHandler4 = new Handler(Looper.getMainLooper());

    private void onConsultsLoaded(boolean isLoadMore, List result) throws Exception {
        this.consults = result;
        updateList(consults, isLoadMore);
        // A null result is reported as a failed load, while an empty list counts as a success.
        showLoadResultWithCount(this.consults != null, isLoadMore);
    }

    @Override
    protected void onLoadSuccess(boolean isLoadMore) {
        // Reloads only while the latest result is null or empty, so a non-empty page stops
        // repeated calls.
        if (consults == null || consults.size() == 0) {
            loadConsults(isLoadMore);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Passes true, so a refresh asks for getPageIndex() + 1.
        loadConsults(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        loadConsults(false);
    }

    protected void addDisposable(Disposable mDisposable) {
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(mDisposable);
    }

    public void loadConsults(boolean isLoadMore) {
        // The page is sent as a string: getPageIndex() + 1 for load-more (index 2 sends "3"), and
        // "1" otherwise.
        addDisposable(api.getConsultList(isLoadMore ? (getPageIndex() + 1) + "" : 1 + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> onConsultsLoaded(isLoadMore, data), new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        showLoadResult(false, isLoadMore);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        showLoadResult(false, isLoadMore);
                    }
                }));

    }

    /**
     * The composite is not replaced, so anything added afterwards through addDisposable is
     * disposed at once.
     */
    public void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both events are reported on every resume, not just the first one.
        ReportUtils.report("ZJ_P_fajianxiang");
        ReportUtils.report("ZJ_P08");
    }


    @Override
    public void onViewReady() {
        // Must be set before loadConsults below, which calls api directly.
        api = new MessageApi();
        CustomToolBar bar = getToolBar();
        bar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        bar.setTitle("我的咨询");
        bar.setBackButtonOnClickListener(this::onBackClicked);
        consultAdapter = new ConsultAdapter(getActivity());
        bindAdapter(consultAdapter);
        initLoadMoreListener();
        initRefreshListener();
        loadConsults(false);
        setEmptyImage(R.drawable.ic_icon_empty);
        setEmptyMessage("暂无数据");
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
    }

    void updateList(List<Consult> items, boolean isLoadMore) {
        mainHandler4.post(new Runnable() {
            @Override
            public void run() {
                // Page-1 results replace the items. An empty or null load-more result calls
                // onDataLoaded instead of adding anything.
                if (!isLoadMore) {
                    consultAdapter.replaceItems(items);
                } else {
                    if (items != null && items.size() != 0) {
                        consultAdapter.addItems(items);
                    } else {
                        onDataLoaded();
                    }
                }
            }

        });

    }
}
