/*
 * Loads one page of competition history from JallaBexApi on the io scheduler. It passes that page
 * to the history view on the main thread, together with the caller's postive flag unchanged.
 * Server errors toast their message, and network errors use ApiErrorCallback's default handling.
 */
package app.jallabex.presenter;

import io.reactivex.schedulers.Schedulers;
import app.jallabex.contract.WCHistorySplingView;
import app.jallabex.contract.WCSplingPresenter;
import app.api.JallaBexApi;

import com.app.base.BasePresenterImpl;
import com.app.beans.writecompetition.WCHistorySplingListBean;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 比赛历史纪录
 */
public class WCHistoryPresenter extends BasePresenterImpl<WCHistorySplingView> implements WCSplingPresenter {
    /**
     * The constructor's view; deliverHistory drops the result when it is null.
     */
    private WCHistorySplingView historyView;

    private JallaBexApi repository = new JallaBexApi();

    public WCHistoryPresenter(WCHistorySplingView view) {
        super(view);

        historyView = view;
    }

    /**
     * No page state is kept here: pageNo and pageSize go straight to getHistoryList, so the caller
     * tracks which page comes next.
     */
    @Override
    public void showSplingState(int pageNo, int pageSize, boolean postive) {
        // 获取比赛历史记录
        addDisposable(repository.getHistoryList(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    deliverHistory(postive, response);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    /**
     * 历史比赛记录显示
     */
    private void deliverHistory(boolean positive, WCHistorySplingListBean list) throws Exception {
        // The flag is forwarded as given; this class never reads it.
        if (historyView != null) {
            historyView.showHistory(list, positive);
        }
    }
}
