/*
 * Drives write plan flows against WritePlanApi and reports back through the callback that the base
 * class holds as view. loadWritePlan chains two requests: it fetches the config only after the
 * plan list arrives, then delivers both together through onRemindConfig. updateWritePlan sends
 * deleteWritePlan and, on success, reloads through loadRemindList, which answers with onRemindList
 * instead. Every request runs on the io scheduler with results on the main thread, and a server
 * error at any step shows only a toast, with no callback.
 */
package app.writeplan.mvp.impl;

import io.reactivex.schedulers.Schedulers;
import com.app.author.writeplan.bean.WritePlanConfigBean;
import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.base.BasePresenterImpl;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.writeplan.mvp.WritePlanRemindPresenter;
import app.writeplan.mvp.WritePlanRemindView;
import app.api.WritePlanApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WritePlanRemindPresenterImpl
        extends BasePresenterImpl<WritePlanRemindPresenter> implements WritePlanRemindView {

    private WritePlanApi writePlanApi;

    public WritePlanRemindPresenterImpl(WritePlanRemindPresenter view) {
        super(view);
        writePlanApi = new WritePlanApi();
    }

    /**
     * Fetches the plan list and delivers it through onRemindList; a network error delivers null.
     */
    public void loadRemindList() {
        addDisposable(writePlanApi.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writePlanListBean ->
                                dispatchRemindList(writePlanListBean)
                        , new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                // Here the callback gets null before the base network-error
                                // handling runs, while loadWritePlan and fetchRemindConfig run the
                                // same two steps in the opposite order.
                                if (view != null) {
                                    view.onRemindList(null);
                                }
                                super.onNetError(exception);
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }

                        }));
    }

    private void dispatchRemindList(WritePlanListBean writePlanListBean) throws Exception {
        if (view != null) {
            view.onRemindList(writePlanListBean);
        }
    }

    /**
     * Sends deleteWritePlan with the given id and name. The response body is ignored, success only
     * triggers a list reload, and a network error gets the base handling with no callback.
     */
    @Override
    public void updateWritePlan(String businessId, String name) {
        addDisposable(writePlanApi.deleteWritePlan(businessId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object ->
                                onRemindEventCreated(object)
                        , new ApiErrorCallback() {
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
     * Ignores object and reloads through loadRemindPlans, which only calls loadRemindList.
     */
    private void onRemindEventCreated(Object object) throws Exception {
        loadRemindPlans();
    }

    private void loadRemindPlans() {
        loadRemindList();
    }

    /**
     * First step of the chained load: the plan list is fetched and passed to fetchRemindConfig. If
     * this request fails on the network, both values come back as null.
     */
    @Override
    public void loadWritePlan() {
        addDisposable(writePlanApi.getWritePlanList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writePlanListBean ->
                                fetchRemindConfig(writePlanListBean)
                        , new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                if (view != null) {
                                    view.onRemindConfig(null, null);
                                }
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }

                        }));
    }

    /**
     * Second step, run on the main thread after the list arrives. The list is captured so it can
     * be delivered together with the config, and the nested subscription is registered as its own
     * disposable. A network error here still delivers the list, with a null config.
     */
    private void fetchRemindConfig(WritePlanListBean writePlanListBean) throws Exception {
        addDisposable(writePlanApi.getWritePlanConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writePlanConfigBean ->
                                dispatchRemindConfig(writePlanListBean, writePlanConfigBean)
                        , new ApiErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException exception) {
                                super.onNetError(exception);
                                if (view != null) {
                                    view.onRemindConfig(writePlanListBean, null);
                                }
                            }

                            @Override
                            public void onServerError(ServerException exception) {
                                ToastHelper.showToast(exception.getMessage());
                            }

                        }));
    }

    private void dispatchRemindConfig(WritePlanListBean writePlanListBean, WritePlanConfigBean writePlanConfigBean) throws Exception {
        if (view != null) {
            view.onRemindConfig(writePlanListBean, writePlanConfigBean);
        }
    }

}
