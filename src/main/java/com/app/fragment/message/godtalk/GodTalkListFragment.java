/*
 * Shows a paged list of GodTalk items fetched with type "1", from which the user can open an
 * item's detail screen or refuse its question. loadList fetches on an IO thread, maps non-2000
 * codes to a ServerException and hands results to handleListResult on the main thread, which
 * routes the adapter change through postList and uiHandler. A refusal goes from onItemLongClick
 * through a confirmation dialog and onRefuseConfirmed to refuseQuestion, which shows
 * loadingDialog, calls the API and removes the item by question id. uiHandler also runs
 * refreshTask, which notifies the adapter every second from initContent until onDestroy removes
 * it.
 */
package com.app.fragment.message.godtalk;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.message.godtalk.GodTalkDetailActivity;
import com.app.adapters.godtalk.GodTalkListAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.GodTalk;
import com.app.fragment.base.ListFragment;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.GodTalkApi;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

/**
 * 上神问答列表
 */
public class GodTalkListFragment extends ListFragment {

    public GodTalkListAdapter godTalkAdapter;

    private GodTalkApi godTalkApi;

    /**
     * new Handler() with no looper binds to the looper of the thread that constructs the fragment;
     * postList and refreshTask both run there.
     */
    private Handler uiHandler = new Handler();

    /**
     * Created lazily by addDisposable and disposed in onDestroy, which cancels both list and
     * refuse requests.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * Set before a load-more request and cleared on success or any error; refresh neither
     * checks nor sets it.
     */
    boolean isLoading;

    /**
     * Created in initContent, so refuseQuestion needs initContent to have run first.
     */
    private LoadingDialog loadingDialog;

    private void handleListResult(boolean isLoadMore, List<GodTalk> list) throws Exception{
        postList(list , isLoadMore);
        // A null list ends the load as failed, while an empty list counts as success.
        onLoadFinishedWithEmpty(list != null, isLoadMore);
        // A second full redraw 100 ms after this call, separate from the showList posted just
        // above.
        new Handler().postDelayed(() -> refreshAdapter(), 100);
        isLoading = false;
    }

    private void refreshAdapter() {
        godTalkAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on uiHandler's thread via postList. Page 1 replaces all items; a later page that is
     * null or empty shows the footer, and otherwise it is appended.
     */
    private void showList(boolean isLoadMore, List<GodTalk> list) {
        if (!isLoadMore) {
            godTalkAdapter.setTalks(list);
        } else {
            if (list == null || list.size() == 0) {
                showFooter();
            } else {
                godTalkAdapter.addTalks(list);
            }
        }
    }

    /**
     * Reads the item at position when the user confirms, not when the dialog opened, so the
     * position must still point at the same row.
     */
    private void onRefuseConfirmed(int position, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        refuseQuestion(godTalkAdapter.getItem(position));
    }

    private void refuseQuestion(GodTalk godTalk){
        // Shown before the request and dismissed in both handled outcomes below.
        loadingDialog.show();
        addDisposable(godTalkApi.refuseQuestion(godTalk.getQuestionId())
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // A success is rebuilt with code 2000 and the server's info text, which
                        // the success consumer then shows as a toast.
                        return new ApiResult(2000, response.getInfo());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult result) throws Exception {
                                loadingDialog.dismiss();
                                // Removes the row by question id rather than by position, so it
                                // still finds the right row if the list changed while the request
                                // ran.
                                godTalkAdapter.removeQuestion(godTalk.getQuestionId());
                                ToastHelper.showToast(result.getMessage());
                                // Broadcasts the refusal on the default EventBus with this fixed
                                // code.
                                EventBus.getDefault().post(new EventBusType<>(131089));
                            }
                        },
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                loadingDialog.dismiss();
                                ToastHelper.showToast(exception.getMessage());
                            }
                        }
                ));
    }

    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        compositeDisposable.add(disposable);
    }

    public void loadList(final boolean isLoadMore) {
        // Page 1 for refresh, otherwise getPage() + 1. For example, getPage() 5 gives 5 + 1 = 6,
        // then "6".
        String page = isLoadMore ? getPage() + 1 + "" : 1 + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("page", page);
        // The type value is fixed at "1" for this fragment.
        params.put("type", "1");
        addDisposable(godTalkApi.getQaList(params)
                .map(new Function<HttpResponse<List<GodTalk>>, List<GodTalk>>() {
                    @Override
                    public List<GodTalk> apply(HttpResponse<List<GodTalk>> response) throws Exception {
                        // Turning any non-2000 code into a ServerException routes server failures
                        // to onServerError instead of onNext.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // ServerException is handled by onServerError below; this branch covers every
                    // other failure, so each error clears isLoading once.
                    if (!(throwable instanceof ServerException)) {
                        onLoadFinished(false, isLoadMore);
                        isLoading = false;
                    }
                })
                .subscribe(
                        list -> handleListResult(isLoadMore, list),
                        new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException exception) {
                                onLoadFinished(false, isLoadMore);
                                // Besides ending the load state, this list also shows the server
                                // error as a toast.
                                ToastHelper.showToast(exception.getMessage());
                                isLoading = false;
                            }
                        }

                ));
    }

    void postList(final List<GodTalk> list, final boolean isLoadMore) {
        // Defers showList to a later message on uiHandler's looper, so it runs after
        // handleListResult returns.
        uiHandler.post(() -> showList(isLoadMore, list));
    }

    @Override
    public void initContent() {
        godTalkApi = RetrofitClient.getInstance().getGodTalkApi();
        loadingDialog = new LoadingDialog(getActivity());

        getToolBar().setVisibility(View.GONE);

        godTalkAdapter = new GodTalkListAdapter(getActivity(), 0);
        setAdapter(godTalkAdapter);

        enableRefresh();
        enableLoadMore();

        loadList(false);

        setEmptyImage(R.drawable.icon_drafts_none);
        setEmptyMsg("暂无数据");

        // Removing the task first keeps a single refreshTask loop if initContent runs again; the
        // loop's first run comes one second later.
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 1000);
    }

    @Override
    protected void onLoadMoreStateChanged(boolean isLoadMore) {
        // Same guard as onLoadMore, but the flag passed in picks page 1 or the next page.
        if (!isLoading) {
            this.isLoading = true;
            loadList(isLoadMore);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the one-second loop; without this, refreshTask would keep reposting itself and
        // notifying the adapter.
        uiHandler.removeCallbacks(refreshTask);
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
        // The id of the clicked view picks the action: the answer view opens the detail screen,
        // and the refuse view asks for confirmation first.
        switch (view.getId()) {
            case R.id.tv_answer://开始回答
                Intent intent = new Intent(getActivity(), GodTalkDetailActivity.class);
                intent.putExtra("GodTalkDetailActivity.GOD_TALK", GsonUtil.getGson().toJson(godTalkAdapter.getItem(position)));
                startActivity(intent);
                break;
            case R.id.tv_refuse://拒绝回答
                new MaterialDialog.Builder(getActivity())
                        .content("确认拒绝回答该问题吗？")
                        .contentColor(getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black))
                        .positiveText("拒绝")
                        .negativeText("取消")
                        .onPositive((dialog, which) -> onRefuseConfirmed(position, dialog, which))
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .show();
                break;
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Skips the trigger while a load more is pending; isLoading is cleared on success or on
        // any error.
        if (!isLoading) {
            this.isLoading = true;
            loadList(true);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Refresh ignores isLoading and always asks for page 1.
        loadList(false);
    }

    /**
     * Started from initContent. Each run reposts itself, so removeCallbacks in onDestroy is the
     * only shown code that ends the loop.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            //每隔1s循环执行run方法
            godTalkAdapter.notifyDataSetChanged();
            uiHandler.postDelayed(this, 1000);
        }
    };
}
