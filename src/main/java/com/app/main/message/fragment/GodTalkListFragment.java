/*
 * Shows a paged list of question items requested with type "1". A tap opens the detail screen, and
 * a long press on the answer or refuse control acts on that row. Loads go from loadPage through
 * extractResults to onListLoaded, which hands the rows to updateListAsync on the shared handler. A
 * refusal needs a confirmation dialog; deleteGodTalk then calls refuseQuestion, removes the row
 * and posts an EventBus event. refreshTask redraws the list every second from onViewReady until
 * onDestroy removes it and disposes all requests.
 */
package com.app.main.message.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.adapters.godtalk.GodTalkListAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.godtalk.GodTalk;
import com.app.main.base.fragment.ListFragment;
import com.app.main.message.activity.GodTalkDetailActivity;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

import com.app.network.RetrofitClient;
import com.app.network.ApiResult;

import com.app.network.api.GodTalkApi;

public class GodTalkListFragment extends ListFragment {

    public GodTalkListAdapter godTalkAdapter;
    protected CompositeDisposable disposables;
    private GodTalkApi godTalkApi;
    /**
     * Bound to the looper of the thread that constructs the fragment. Both updateListAsync and
     * refreshTask post to it, and onDestroy clears the refresh loop from it.
     */
    private Handler handler = new Handler();
    /**
     * Keeps onRefresh and onLoadSuccess from overlapping loads; onLoadMore ignores it. It is
     * cleared on success and on any load error.
     */
    boolean loading;

    public GodTalkListFragment() {
    }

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
        // The pressed view's id picks the action: tv_answer opens the detail screen, tv_refuse
        // asks for confirmation, and any other id does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.tv_answer:
                Intent intent = new Intent(getActivity(), GodTalkDetailActivity.class);
                GodTalk talk = godTalkAdapter.getItem(position);
                intent.putExtra("GodTalkDetailActivity.GOD_TALK", JsonUtils.getInstance().toJson(talk));
                startActivity(intent);

                break;
            case R.id.tv_refuse:
                // A RuntimeException while building or showing the dialog is caught, so the long
                // press then has no effect.
                try {
                    new MaterialDialog.Builder(getActivity())
                            .content("确认拒绝回答该问题吗？")
                            .contentColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                            .positiveText("拒绝")
                            .negativeText("取消")
                            .onPositive((dialog, which) -> onDeleteConfirmed(position, dialog, which))
                            .onNegative((dialog, which) -> onDeleteCancelled(dialog, which))
                            .show();
                } catch (RuntimeException ignore) {
                }
                break;
            default:
                break;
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
        loadPage(false);
    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        Intent intent = new Intent(getActivity(), GodTalkDetailActivity.class);
        GodTalk talk = godTalkAdapter.getItem(position);
        intent.putExtra("GodTalkDetailActivity.GOD_TALK", JsonUtils.getInstance().toJson(talk));
        startActivity(intent);
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the one-second loop would keep posting itself after the fragment is
        // destroyed.
        handler.removeCallbacks(refreshTask);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Same paging as elsewhere: if getPageIndex() is 1, pullPage true requests page "2" and
     * appends, while false requests page "1" and replaces. Server errors also show the exception
     * message as a toast.
     */
    public void loadPage(final boolean pullPage) {
        int currentPage = 1;
        if (pullPage) {
            currentPage = getPageIndex() + 1;
        }
        HashMap<String, String> parma = new HashMap<>();
        parma.put("page", currentPage + "");
        parma.put("type", "1");
        addDisposable(godTalkApi.getQaList(parma)
                .map(GodTalkListFragment::extractResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> loading = false)
                .subscribe(godTalks -> onListLoaded(pullPage, godTalks), new ErrorCallback() {


                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        showLoadResult(false, pullPage);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        showLoadResult(false, pullPage);
                        ToastHelper.showToast(exception.getMessage());
                        loading = false;
                    }

                }));

    }

    private static List extractResults(HttpResponse data) throws Exception {
        if (data.getCode() != 2000) {
            throw new ServerException(data.getCode(), data.getInfo());
        }

        return (List) data.getResults();
    }

    private void onListLoaded(boolean pullRefresh, List rap) throws Exception {
        updateListAsync(rap, pullRefresh);
        // The load counts as successful only when the mapped list is non-null.
        showLoadResultWithCount(rap != null, pullRefresh);
        // Redraws the adapter 100 ms later, after the update posted just above has had its turn.
        new Handler().postDelayed(() -> refreshAdapter(), 100);
        loading = false;
    }

    @Override
    public void onViewReady() {
        godTalkApi = RetrofitClient.getInstance().getGodTalkApi();
        getToolBar().setVisibility(View.GONE);
        godTalkAdapter = new GodTalkListAdapter(getActivity(), 0);
        bindAdapter(godTalkAdapter);
        initLoadMoreListener();
        initRefreshListener();
        loadPage(false);
        setEmptyImage(R.drawable.ic_icon_drafts_none);
        setEmptyMessage("暂无数据");
        // Removing the task first means a repeated onViewReady restarts the loop rather than
        // running a second copy.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    void updateListAsync(final List<GodTalk> godTalks, final boolean pullRefresh) {
        // Posting defers the adapter change to the handler's next turn, instead of changing it
        // inside the Rx callback.
        handler.post(() -> updateList(pullRefresh, godTalks));
    }

    private void updateList(boolean pullRefresh, List<GodTalk> godTalks) {
        // pullRefresh false replaces the rows. True appends them, or calls onDataLoaded when the
        // page is null or empty.
        if (!pullRefresh) {
            godTalkAdapter.setTalks(godTalks);
        } else {
            if (godTalks == null || godTalks.size() == 0) {
                onDataLoaded();
            } else {
                godTalkAdapter.addTalks(godTalks);
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void onDeleteConfirmed(int position, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // The row is looked up by position at confirm time, so the position must still index the
        // same item.
        deleteGodTalk(godTalkAdapter.getItem(position));
    }

    private void refreshAdapter() {
        godTalkAdapter.notifyDataSetChanged();

    }

    private static void onDeleteCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * The loading indicator is hidden on success and on a server or network error. On success the
     * row is removed by question id rather than position, and an EventBusType event is posted for
     * other subscribers.
     */
    private void deleteGodTalk(final GodTalk godTalk) {
        setLoading(false);
        addDisposable(godTalkApi.refuseQuestion(godTalk.getQuestionId())
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        // A code other than 2000 is turned into a ServerException, which makes
                        // onServerError show the server's message.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // A success result always carries code 2000 and the server's info text,
                        // and that text becomes the toast.
                        return new ApiResult(2000, response.getInfo());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        dismissLoading();
                        // Removing by question id, not position, still finds the right row if the
                        // list shifted while the request ran.
                        godTalkAdapter.removeQuestion(godTalk.getQuestionId());
                        ToastHelper.showToast(response.getMessage());
                        EventBus.getDefault().post(new EventBusType<>(131089));

                    }
                }, new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        dismissLoading();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        dismissLoading();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    // Redraws the list every second while the fragment is alive.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the shared handler, so it redraws on that handler's thread.
            godTalkAdapter.notifyDataSetChanged();
            // Rescheduling from inside run keeps the loop going until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };
}
