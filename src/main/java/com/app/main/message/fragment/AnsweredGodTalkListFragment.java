/*
 * Loads pages of GodTalk items from getQaList with type "2" and shows them in a
 * GodTalkListAdapter, and a long press opens GodTalkDetailActivity with the pressed item as JSON.
 * onViewReady wires the API, adapter and listeners and requests page 1. After that, onLoadSuccess,
 * onRefresh and onLoadMore call loadPage. Each response is checked by parseResponse on the io
 * scheduler, handed to onGodTalksLoaded on the main thread, and merged into the adapter by
 * updateList. The loading flag keeps onLoadSuccess and onRefresh from starting a second request
 * while one is pending, and onDestroy disposes the collected subscriptions.
 */
package com.app.main.message.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.godtalk.GodTalkListAdapter;
import com.app.beans.godtalk.GodTalk;
import com.app.main.base.fragment.ListFragment;
import com.app.main.message.activity.GodTalkDetailActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.JsonUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import com.app.network.RetrofitClient;

import com.app.network.api.GodTalkApi;

public class AnsweredGodTalkListFragment extends ListFragment {
    public GodTalkListAdapter godTalkAdapter;
    protected CompositeDisposable compositeDisposable;
    private GodTalkApi api;
    /**
     * Set true before a guarded request, and cleared by onGodTalksLoaded, doOnError and
     * onServerError. onLoadMore neither checks nor sets it.
     */
    boolean loading;
    /**
     * Main-looper handler used by updateList, so each adapter change is queued behind the callback
     * that is running now.
     */
    private Handler mainHandler2 = new Handler(Looper.getMainLooper());

    // Unwraps the result list, throwing for any code other than 2000.
    private static List parseResponse(HttpResponse response) throws Exception {
        // The ServerException is thrown inside map, so the stream goes to doOnError and the
        // ErrorCallback and never reaches onGodTalksLoaded.
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        List<GodTalk> gods = (List<GodTalk>) response.getResults();
        return gods;
    }

    private void onGodTalksLoaded(boolean isLoadMore, List godtalks) throws Exception {
        // updateList only queues the adapter change, so the load result below is reported before
        // the adapter holds the new items. The notify 100 ms later redraws after both have run.
        updateList(godtalks, isLoadMore);
        showLoadResultWithCount(true, isLoadMore);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                godTalkAdapter.notifyDataSetChanged();
            }
        }, 100);

        // Cleared last here. Error paths clear it as well, so later refreshes still run.
        this.loading = false;
    }

    @Override
    protected void onLoadSuccess(boolean isLoadMore) {
        // A call while a request is pending is dropped, not queued.
        if (!loading) {
            loading = true;
            loadPage(isLoadMore);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (!loading) {
            loading = true;
            loadPage(true);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Requests page 1 without checking or setting loading.
        loadPage(false);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);

        Intent intent = new Intent(this.getActivity(), GodTalkDetailActivity.class);
        // The item is passed as JSON text under the key GodTalkDetailActivity.GOD_TALK.
        intent.putExtra("GodTalkDetailActivity.GOD_TALK", JsonUtils.getInstance().toJson(godTalkAdapter.getItem(position)));
        startActivity(intent);
    }

    protected void addDisposable(Disposable mDisposable) {
        // Created on first use. Once onDestroy disposes it, any disposable added later is disposed
        // at once, as a disposed CompositeDisposable does.
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(mDisposable);
    }

    public void loadPage(final boolean isLoadMore) {
        final HashMap<String, String> params = new HashMap<>();
        // isLoadMore true asks for the page after the base class's current index, so index 3 sends
        // page 4. false always asks for page 1.
        int index = isLoadMore ? (getPageIndex() + 1) : 1;
        params.put("page", index + "");
        params.put("type", "2");
        // doOnError runs before the subscriber's error callback for every error, including the
        // ServerException from parseResponse. This clears loading on the network-error path as
        // well, which does not clear it itself.
        addDisposable(this.api.getQaList(params)
                .map(data -> parseResponse(data))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(e -> AnsweredGodTalkListFragment.this.loading = false)
                .subscribe(data -> onGodTalksLoaded(isLoadMore, data), new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        showLoadResult(false, isLoadMore);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        showLoadResult(false, isLoadMore);
                        AnsweredGodTalkListFragment.this.loading = false;
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onViewReady() {
        // Must be assigned before loadPage below, which dereferences api.
        api = RetrofitClient.getInstance().getGodTalkApi();
        CustomToolBar bar = getToolBar();
        bar.setVisibility(View.GONE);
        godTalkAdapter = new GodTalkListAdapter(getActivity(), 2);
        bindAdapter(godTalkAdapter);
        initLoadMoreListener();
        initRefreshListener();
        loadPage(false);
        setEmptyImage(R.drawable.ic_icon_published_none);
        setEmptyMessage("暂无数据");
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    void updateList(List<GodTalk> godTalks, boolean isLoadMore) {
        mainHandler2.post(new Runnable() {
            @Override
            public void run() {
                // A page-1 load replaces the list even when the list is empty or null. A load-more
                // with no items calls onDataLoaded and leaves the adapter unchanged.
                if (!isLoadMore) {
                    godTalkAdapter.setTalks(godTalks);
                } else {
                    if (godTalks != null && godTalks.size() != 0) {
                        godTalkAdapter.addTalks(godTalks);
                    } else {
                        onDataLoaded();
                    }
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
