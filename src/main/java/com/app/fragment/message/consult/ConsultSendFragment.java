/*
 * Shows the user's sent consultations as a paged list with pull to refresh and load more.
 * initContent sets up the toolbar and adapter and asks for page 1. Refresh and load more go
 * through loadConsults, which fetches on an IO thread and delivers on the main thread. Each
 * subscription is kept in compositeDisposable so onDestroy can cancel pending requests. A
 * successful page goes to showConsults, which posts the adapter change to the main looper, while
 * an error only ends the load state.
 */
package com.app.fragment.message.consult;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.message.ConsultAdapter;
import com.app.beans.message.Consult;
import com.app.fragment.base.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 我的咨询
 */
public class ConsultSendFragment extends ListFragment {

    public ConsultAdapter consultAdapter;

    MessageApi consultApi;

    /**
     * Bound to the main looper, so showConsults updates the adapter on the UI thread whichever
     * thread calls it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by addDisposable on the first request and disposed in onDestroy; by RxJava's
     * rules, anything added after that is disposed at once.
     */
    protected CompositeDisposable compositeDisposable;


    private void onBackClick(View view){
        getActivity().onBackPressed();
    }

    /**
     * Declared to throw Exception so it fits the RxJava Consumer in loadConsults. A null list ends
     * the load as failed, but it is still passed to showConsults.
     */
    private void handleConsultResult(boolean isLoadMore, List<Consult> consults) throws Exception{
        // The adapter change is posted, so it runs in a later main-thread message, after
        // onLoadFinished below has returned.
        showConsults(consults , isLoadMore);
        onLoadFinished(consults != null, isLoadMore);
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        compositeDisposable.add(disposable);
    }

    public void loadConsults(final boolean isLoadMore) {
        // Refresh always asks for page 1, and load more asks for the page after getPage(). For
        // example, getPage() 3 gives "4", because 3 + 1 is added as ints before the concatenation
        // with "".
        String page = isLoadMore ? getPage() + 1 + "" : 1 + "";
        addDisposable(consultApi.getConsultList(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        result -> handleConsultResult(isLoadMore, result),
                new ApiErrorCallback() {
                    // Runs the base network-error handling first, then ends the load state as
                    // failed.
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        onLoadFinished(false, isLoadMore);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        onLoadFinished(false, isLoadMore);
                    }
                }

        ));
    }



    void showConsults(final List<Consult> consults, final boolean isLoadMore){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces all items, even with an empty list. On load more, an empty or
                // null page shows the footer instead of appending.
                if (!isLoadMore) {
                    consultAdapter.replaceItems(consults);
                } else {
                    if(consults == null || consults.size() == 0) {
                        showFooter();
                    }else{
                        consultAdapter.addItems(consults);
                    }
                }
            }
        });
    }

    public void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void initContent() {
        consultApi = new MessageApi();

        CustomToolBar toolBar = getToolBar();

        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back);

        toolBar.setTitle("我的咨询");
        toolBar.setBackButtonOnClickListener(view -> onBackClick(view));

        consultAdapter = new ConsultAdapter(getActivity());
        setAdapter(consultAdapter);

        enableRefresh();
        enableLoadMore();

        // Sends the first request once the adapter is attached and refresh and load more are
        // enabled.
        loadConsults(false);

        setEmptyImage(R.drawable.icon_empty);
        setEmptyMsg("暂无数据");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending list requests so that no late result reaches the adapter.
        clearDisposables();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_fajianxiang");
        EventTracker.trackClick("ZJ_P08");
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Asks for page getPage() + 1 and appends the result through showConsults.
        loadConsults(true);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadConsults(false);
    }
}
