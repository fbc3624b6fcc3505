/*
 * Shows a paged list of question items requested with type "3", and opens a detail screen on long
 * press. onViewReady sets up the adapter and starts the first load. onRefresh, onLoadMore and
 * onLoadSuccess all call loadPage, which maps the response through extractResults on an io thread.
 * onListLoaded then receives it on the main thread. These paths share the loading flag, and all
 * requests live in one CompositeDisposable that onDestroy disposes.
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
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import com.app.network.RetrofitClient;

import com.app.network.api.GodTalkApi;

public class FailedGodTalkListFragment extends ListFragment {

    public GodTalkListAdapter godTalkAdapter;
    protected CompositeDisposable disposables;
    private GodTalkApi godTalkApi;
    /**
     * Bound to the main looper, so the adapter change posted by updateList runs on the main thread
     * whichever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps onRefresh and onLoadSuccess from starting overlapping loads; onLoadMore does not check
     * it. It is cleared on success and on any load error.
     */
    boolean loading;

    public FailedGodTalkListFragment() {
    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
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
        loadPage(false);
    }

    /**
     * Reloads in the same page mode, but only when no guarded load is already in flight.
     */
    @Override
    protected void onLoadSuccess(final boolean pullRefresh) {
        if (!loading) {
            loading = true;
            loadPage(pullRefresh);
        }
    }

    @Override
    protected void onItemLongClick(View v, int position) {
        super.onItemLongClick(v, position);
        Intent intent = new Intent(getActivity(), GodTalkDetailActivity.class);
        GodTalk talk = godTalkAdapter.getItem(position);
        // The item is serialized to JSON so the detail screen receives it as one string extra.
        intent.putExtra("GodTalkDetailActivity.GOD_TALK", JsonUtils.getInstance().toJson(talk));
        startActivity(intent);
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Worked example: with getPageIndex() at 4, pullRefresh true requests page "5" and appends the
     * rows, while false requests page "1" and replaces them. doOnError sits upstream of subscribe,
     * so it clears loading before either error handler runs. Both handlers report the load as
     * failed.
     */
    public void loadPage(final boolean pullRefresh) {

        int currentPage = 1;
        if (pullRefresh) {
            currentPage = getPageIndex() + 1;
        }
        HashMap<String, String> parma = new HashMap<>();
        parma.put("page", currentPage + "");
        parma.put("type", "3");

        addDisposable(godTalkApi.getQaList(parma)
                .map(FailedGodTalkListFragment::extractResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> loading = false)
                .subscribe(godTalks -> onListLoaded(pullRefresh, godTalks), new ErrorCallback() {


                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        showLoadResult(false, pullRefresh);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        showLoadResult(false, pullRefresh);
                        loading = false;
                    }

                }));

    }

    /**
     * Any code other than 2000 becomes a ServerException, which onServerError handles. Otherwise
     * the results are cast to a raw List, so element types are not checked here.
     */
    private static List extractResults(HttpResponse data) throws Exception {
        if (data.getCode() != 2000) {
            throw new ServerException(data.getCode(), data.getInfo());
        }

        return (List) data.getResults();
    }

    /**
     * updateList only posts its work, so the adapter changes on a later main-loop turn, after
     * showLoadResultWithCount. The notify 100 ms later redraws the list after that change. loading
     * is cleared last.
     */
    private void onListLoaded(boolean pullRefresh, List rap) throws Exception {
        updateList(rap, pullRefresh);
        showLoadResultWithCount(true, pullRefresh);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                godTalkAdapter.notifyDataSetChanged();
            }
        }, 100);
        loading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public void onViewReady() {
        godTalkApi = RetrofitClient.getInstance().getGodTalkApi();
        getToolBar().setVisibility(View.GONE);
        godTalkAdapter = new GodTalkListAdapter(getActivity(), 1);
        bindAdapter(godTalkAdapter);
        initLoadMoreListener();
        // The first load goes through loadPage directly, so it does not set the loading flag.
        loadPage(false);
        setEmptyImage(R.drawable.ic_icon_recycle_bin_none);
        setEmptyMessage("暂无数据");
        initRefreshListener();
    }

    /**
     * Replace mode passes the list, even null, to setTalks. Append mode adds rows, or calls
     * onDataLoaded when the page is null or empty.
     */
    void updateList(final List<GodTalk> godTalks, final boolean pullRefresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pullRefresh) {
                    godTalkAdapter.setTalks(godTalks);
                } else {
                    if (godTalks == null || godTalks.size() == 0) {
                        FailedGodTalkListFragment.this.onDataLoaded();
                    } else {
                        godTalkAdapter.addTalks(godTalks);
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
