/*
 * Runs volume requests on behalf of a VolumeView that is also a Context, on the IO scheduler with
 * results delivered on the main thread. loadVolumes passes the fetched list, or the server error
 * message, to the view. sendVolumeRequest shows a loading dialog and submits a parameter map. On
 * success it toasts the server message, posts an EventBus event with id 36869 whose text depends
 * on the "type" parameter, and calls the view's onSubmitSuccess. Each of the three error callbacks
 * dismisses the dialog.
 */
package com.app.activity.write.volume;

import android.content.Context;

import com.app.base.BasePresenterImpl;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Volume;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import module.core.contract.volume.VolumePresenter;
import module.core.contract.volume.VolumeView;
import app.api.VolumeApi;
import app.repository2.VolumeRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class VolumeUpdatePresenter extends BasePresenterImpl<VolumeView>
        implements VolumePresenter {
    VolumeRepository repository;
    Context context ;

    public VolumeUpdatePresenter(VolumeView view) {
        super(view);
        // The cast requires the view to be a Context, as the activity that creates this presenter
        // is. The loading dialog needs it.
        this.context = (Context) view;
        repository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    }

    @Override
    public void loadVolumes(String novelId) {
        this.addDisposable(this.repository.getVolumes(novelId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Volume>>() {
            public void accept(List<Volume> volumes) throws Exception {
                VolumeUpdatePresenter.this.view.onVolumesLoaded(volumes);
            }
        }, new ApiErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
                VolumeUpdatePresenter.this.view.onVolumesLoadFailed(exception.getMessage());
                ToastHelper.showToast(exception.getMessage());
            }
        }));
    }

    /**
     * Only "delete", "add" and "update" post an event, and VolumeSelectActivity matches on these
     * exact texts. Any other type still ends in onSubmitSuccess.
     */
    private void onRequestSuccess(HashMap params, ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToast(result.getMessage());
        if ("delete".equals(params.get("type"))) {
            EventBus.getDefault().post(new EventBusType(36869, "DELETE CURRENT SELECT VOLUME"));
        } else if ("add".equals(params.get("type"))) {
            EventBus.getDefault().post(new EventBusType(36869, "ADD CURRENT VOLUME"));
        } else if ("update".equals(params.get("type"))) {
            EventBus.getDefault().post(new EventBusType(36869, "UPDATE CURRENT VOLUME"));
        }

        this.view.onSubmitSuccess();
    }

    public void sendVolumeRequest(final HashMap<String, String> params) {
        LoadingDialog.showInstance(this.context);
        this.addDisposable(this.repository.submitForm(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            this.onRequestSuccess(params, result);
        }, new ApiErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                // Lets the base callback handle the error first, then closes the dialog.
                super.onError(throwable);
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onNetError(ExceptionHandler.NetException exception) {
                // Network errors likewise go to the base handler before the dialog is dismissed.
                super.onNetError(exception);
                LoadingDialog.dismissInstance();
            }

            @Override
            public void onServerError(ServerException exception) {
                // Server errors skip the base handler and show the server message directly.
                LoadingDialog.dismissInstance();
                ToastHelper.showToast(exception.getMessage());
            }
        }));
    }
}
