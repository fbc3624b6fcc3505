/*
 * Serves the result screens with two independent requests. showRoundResult fetches a
 * finished-round detail by round id, and showRoundStatus fetches a spelling result by csId. Both
 * run on the io scheduler, switch to the main thread, and hand their bean to a different view
 * method. Server errors toast their message, and network errors use ApiErrorCallback's default
 * handling. No state besides the view is kept, so repeated calls simply add more subscriptions.
 */
package app.jallabex.presenter;

import io.reactivex.schedulers.Schedulers;
import app.jallabex.contract.WCResultSplingPresenter;
import app.jallabex.contract.WCResultSplingView;
import app.api.JallaBexApi;

import com.app.base.BasePresenterImpl;
import com.app.beans.writecompetition.WCResultSplingDetailBean;
import com.app.beans.writecompetition.WCResultSpllingFinishedDetailBean;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Fetches round results for the result screens. Each response reaches the view only while resultView is
 * set.
 */
public class WCResultPresenter extends BasePresenterImpl<WCResultSplingView> implements WCResultSplingPresenter {


    /**
     * Set once from the constructor and checked by both delivery methods.
     */
    private WCResultSplingView resultView;

    private JallaBexApi repository = new JallaBexApi();

    public WCResultPresenter(WCResultSplingView view) {
        super(view);

        resultView = view;
    }

    @Override
    public void showRoundResult(int roundId) {
        // getResultDetail yields the finished-detail bean, which is routed to showFinishedResult
        // rather than showResultDetail.
        addDisposable(repository.getResultDetail(roundId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> deliverFinishedDetail(response), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // No message is shown here; the base handler decides what the user sees.
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    @Override
    public void showRoundStatus(int csId) {
        // csId goes to getSpellingResult, whose detail bean ends in showResultDetail.
        addDisposable(repository.getSpellingResult(csId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> deliverDetail(response), new ApiErrorCallback() {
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
     * 显示已结束比赛的结果详情
     */
    private void deliverFinishedDetail(WCResultSpllingFinishedDetailBean response) throws Exception {
        // A null response is still passed on when the view exists; the bean itself is not checked.
        if (resultView != null) {
            resultView.showFinishedResult(response);
        }
    }

    /**
     * 显示结果详情
     */
    private void deliverDetail(WCResultSplingDetailBean detail) throws Exception {
        if (resultView != null) {
            resultView.showResultDetail(detail);
        }
    }
}
