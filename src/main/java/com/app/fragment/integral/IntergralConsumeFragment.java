/*
 * Shows the paged records fetched with isAdd set to "0", in a list that supports refresh and load
 * more. initContent creates the adapter and loads page 1. onRefresh and onLoadMore call loadData,
 * which posts the page number to AUTHOR_INTEGRAL_RECORD. updateList applies the response to the
 * adapter on the main looper. Every outcome of loadData reaches onLoadFinished, whether the
 * request succeeds, fails, or is never sent because the network is down.
 */
package com.app.fragment.integral;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.me.IntegralRecordAdapter;
import com.app.application.App;
import com.app.beans.me.Integral;
import com.app.commponent.HttpTool;
import com.app.fragment.base.ListFragment;
import com.app.network.ApiCallbacks;
import com.app.network.HttpRequester;
import com.app.report.EventReporter;
import com.app.utils.NetworkUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

public class IntergralConsumeFragment extends ListFragment {

    public App app;
    private IntegralRecordAdapter adapter;
    /**
     * Main-looper handler, so adapter changes never depend on which thread delivers the HTTP
     * callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void initContent() {
        app = App.getInstance();
        adapter = new IntegralRecordAdapter(getActivity());
        setAdapter(adapter);
        enableRefresh();
        enableLoadMore();
        // The initial load runs in refresh mode, page 1, so it replaces rather than appends.
        loadData(false);
        setEmptyImage(R.mipmap.icon_empty);
        setEmptyMsg("暂无数据");
        EventReporter.reportEvent("ZJ_P_xiaofeijf");
    }

    /**
     * isLoadMore is final and captured by the callback, so the reply is handled in the mode it was
     * requested in.
     */
    void loadData(final boolean isLoadMore) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            HttpRequester activityDataLoader = new HttpRequester(
                    getActivity());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("isAdd", "0");// 获取消费记录
            // A refresh always restarts at page 1. Load more asks for the page after
            // getPage(), e.g. current 2 requests 3.
            int page = isLoadMore ? getPage() + 1 : 1;
            map.put("page", page + "");
            activityDataLoader.request(HttpTool.Url.AUTHOR_INTEGRAL_RECORD.toString(), map,
                    new ApiCallbacks.HttpCallback<List<Integral>>() {
                        @Override
                        public void onSuccess(List<Integral> response) {
                            updateList(response, isLoadMore);
                            // Only a null response counts as failure. An empty list is a success,
                            // and during load more it ends in setNoMoreData.
                            onLoadFinished(response != null, isLoadMore);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // On error the existing items stay as they are; only the failed state
                            // is reported.
                            onLoadFinished(false, isLoadMore);
                        }
                    });
        } else {
            // No request is made without a network; the load ends as failed and a toast explains
            // why.
            onLoadFinished(false, isLoadMore);
            ToastHelper.showResToast(R.string.warning_network_unavailable);
        }
    }

    /**
     * In refresh mode the list goes to setItems even when null or empty. In load more mode a null
     * or empty list sets no more data instead of adding items.
     */
    void updateList(final List<Integral> list, final boolean isLoadMore) {
        // Adapter changes are posted to the main looper. Because the post runs later,
        // onLoadFinished in onSuccess can run before the list changes.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!isLoadMore) {
                    adapter.setItems(list);
                } else {
                    if (list == null || list.size() == 0) {
                        setNoMoreData(true);
                    } else {
                        adapter.addItems(list);
                    }
                }
            }
        });
    }

    @Override
    protected void onRefresh() {
        // The base refresh runs before page 1 is requested again.
        super.onRefresh();
        loadData(false);
    }

    @Override
    protected void onLoadMore() {
        // The base load more runs before the following page is requested.
        super.onLoadMore();
        loadData(true);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // Passes straight to the base class; no item action is defined here.
        super.onItemClick(view, position);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        // Passes straight to the base class; no long press action is defined here.
        super.onItemLongClick(view, position);
    }

}
