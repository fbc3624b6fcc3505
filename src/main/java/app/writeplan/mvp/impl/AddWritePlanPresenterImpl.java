/*
 * Sends an add-write-plan request off the main thread and hands the result, on the main thread, to
 * the callback passed to the constructor. Network errors get only the base error handling, and
 * server errors only show their message as a toast; in neither case is the callback called.
 */
package app.writeplan.mvp.impl;

import io.reactivex.schedulers.Schedulers;
import com.app.base.BasePresenterImpl;
import com.app.beans.writeplan.AddWritePlanBean;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.writeplan.mvp.AddWritePlanPresenter;
import app.writeplan.mvp.AddWritePlanView;
import app.api.WritePlanApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AddWritePlanPresenterImpl extends BasePresenterImpl<AddWritePlanPresenter> implements AddWritePlanView {

    private WritePlanApi writePlanApi;

    /**
     * A second reference to the same callback given to the base class; dispatchAddedPlan reads it.
     */
    private AddWritePlanPresenter view;

    public AddWritePlanPresenterImpl(AddWritePlanPresenter view) {
        super(view);
        this.view = view;
        writePlanApi = new WritePlanApi();
    }

    @Override
    public void addWritePlan(String businessId, int total) {
        // The request runs on the io scheduler and its result is observed on the main thread. The
        // subscription is registered with the base class through addDisposable.
        addDisposable(writePlanApi.addWritePlan(businessId, total)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addWritePlanBean ->
                                dispatchAddedPlan(addWritePlanBean)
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

    private void dispatchAddedPlan(AddWritePlanBean addWritePlanBean) throws Exception {
        if (view != null) {
            view.onWritePlanAdded(addWritePlanBean);
        }
    }
}
