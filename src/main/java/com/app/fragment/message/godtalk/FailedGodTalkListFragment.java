/*
 * Shows a paged list of GodTalk items fetched with type "3". Tapping a row opens the detail screen
 * with that item serialized to JSON. loadList sends the page and type, maps any non-2000 response
 * code to a ServerException, fetches on an IO thread and delivers on the main thread. On success,
 * handleListResult posts the adapter change, ends the load state and notifies the adapter again
 * after 100 ms. Load more is guarded by isLoading, and every request's disposable is cancelled in
 * onDestroy.
 */
package com.app.fragment.message.godtalk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.activity.message.godtalk.GodTalkDetailActivity;
import com.app.adapters.godtalk.GodTalkListAdapter;
import com.app.beans.godtalk.GodTalk;
import com.app.fragment.base.ListFragment;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

/**
 * 失败的上神问答列表
 */
public class FailedGodTalkListFragment extends ListFragment {

    public GodTalkListAdapter godTalkAdapter;

    private GodTalkApi godTalkApi;

    /**
     * Bound to the main looper, so showList's posted update runs on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Set before a load-more request and cleared on success or on any error; refresh neither
     * checks nor sets it.
     */
    boolean isLoading;

    /**
     * Called on the main thread. The adapter update in showList is posted, so it happens after
     * onLoadFinishedWithEmpty returns.
     */
    private void handleListResult(boolean isLoadMore, List<GodTalk> list) throws Exception{
        showList(list , isLoadMore);
        // Passes true even for a null or empty page, so every successful response ends the load as
        // a success.
        onLoadFinishedWithEmpty(true, isLoadMore);
        // Notifies the whole adapter again 100 ms after this call, on the current (main) thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                godTalkAdapter.notifyDataSetChanged();
            }
        }, 100);
        isLoading = false;
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        compositeDisposable.add(disposable);
    }

    public void loadList(final boolean isLoadMore) {
        // Page 1 for refresh, otherwise getPage() + 1. For example, getPage() 0 gives "1", because
        // the int sum is built before the concatenation.
        String page = isLoadMore ? getPage() + 1 + "" : 1 + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // The type value is fixed at "3" for this fragment.
        params.put("type", "3");
        addDisposable(godTalkApi.getQaList(params)
            .map(new Function<HttpResponse<List<GodTalk>>, List<GodTalk>>() {
                @Override
                public List<GodTalk> apply(HttpResponse<List<GodTalk>> response) throws Exception {
                    // A non-2000 code is thrown as a ServerException so that only successful
                    // results reach handleListResult.
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response.getResults();
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnError(throwable -> {
                // Server errors are left to onServerError below; this branch ends the load state
                // and clears isLoading for every other failure.
                if (!(throwable instanceof ServerException)) {
                    onLoadFinished(false, isLoadMore);
                    isLoading = false;
                }
            })
            .subscribe(
                    result -> handleListResult(isLoadMore, result),
                    new ApiErrorCallback() {
                        @Override
                        public void onServerError(ServerException exception) {
                            onLoadFinished(false, isLoadMore);
                            isLoading = false;
                        }
                    }

        ));
    }


    void showList(final List<GodTalk> list, final boolean isLoadMore){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    godTalkAdapter.setTalks(list);
                } else {
                    // On load more, an empty or null page shows the footer instead of appending;
                    // page 1 always replaces the items.
                    if(list == null || list.size() == 0) {
                        showFooter();
                    }else{
                        godTalkAdapter.addTalks(list);
                    }
                }
            }
        });
    }

    @Override
    public void initContent() {
        godTalkApi = RetrofitClient.getInstance().getGodTalkApi();

        getToolBar().setVisibility(View.GONE);

        godTalkAdapter = new GodTalkListAdapter(getActivity(), 1);
        setAdapter(godTalkAdapter);

        enableRefresh();

        loadList(false);

        setEmptyImage(R.drawable.icon_recycle_bin_none);
        setEmptyMsg("暂无数据");

        // Load more is enabled after the first request has been sent and the empty state has been
        // set.
        enableLoadMore();
    }

    @Override
    protected void onLoadMoreStateChanged(boolean isLoadMore) {
        // Same guard as onLoadMore, but the flag passed in decides between page 1 and the next
        // page.
        if (!isLoading) {
            this.isLoading = true;
            loadList(isLoadMore);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no request was ever added.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        Intent intent = new Intent(getActivity(), GodTalkDetailActivity.class);
        intent.putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(godTalkAdapter.getItem(position)));
        startActivity(intent);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Ignores the trigger while a previous load more is still pending.
        if (!isLoading) {
            this.isLoading = true;
            loadList(true);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Refresh always requests page 1 and replaces the items on success.
        loadList(false);
    }
}
