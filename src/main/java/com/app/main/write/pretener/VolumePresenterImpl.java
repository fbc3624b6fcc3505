/*
 * Wraps a VolumeRepository built over a VolumeApi and app.repository's VolumeRepository. Both
 * calls run on the IO scheduler and report on the main thread. loadVolumeList hands the list to
 * the view. editVolume toasts the server's message, posts the event chosen by the form's "type"
 * entry and then tells the view the form was saved. A server error in either call toasts its
 * message and passes it to onRequestFailed. Each subscription joins the presenter's disposables.
 */
package com.app.main.write.pretener;

import com.app.base.BasePresenterImpl;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Volume;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import java.util.HashMap;
import java.util.List;

import app.api.VolumeApi;
import app.repository2.VolumeRepository;
import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a novel's volumes and submits the add, update and delete forms of the volume screens.
 * A saved form posts event 36869 with the kind of change, which the volume lists reload on.
 */
public class VolumePresenterImpl extends BasePresenterImpl<VolumeView> implements VolumePresenterContract {
    private final VolumeRepository repository;

    public VolumePresenterImpl(VolumeView view) {
        super(view);
        // Both data sources are created here, so each presenter owns its own repository.
        repository = new VolumeRepository(new VolumeApi(), new app.repository.VolumeRepository());
    }

    @Override
    public void loadVolumeList(String novelId, boolean isPersonal) {
        addDisposable(repository.getVolumes(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<Volume> volumes) -> {
                    // The view may have gone by the time the reply arrives; then the result is
                    // dropped.
                    if (view != null) {
                        view.onVolumeListLoaded(volumes);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        if (view != null) {
                            view.onRequestFailed(exception.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void editVolume(HashMap<String, String> params, boolean isPersonal) {
        addDisposable(repository.submitForm(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ApiResult result) -> {
                    ToastHelper.showToast(result.getMessage());
                    // "delete", "add" and "update" each post their own event text; any other type,
                    // or none, posts nothing but still reports the save.
                    String type = params.get("type");
                    if ("delete".equals(type)) {
                        EventBus.getDefault().post(new EventBusType(36869, "DELETE CURRENT SELECT VOLUME"));
                    } else if ("add".equals(type)) {
                        EventBus.getDefault().post(new EventBusType(36869, "ADD CURRENT VOLUME"));
                    } else if ("update".equals(type)) {
                        EventBus.getDefault().post(new EventBusType(36869, "UPDATE CURRENT VOLUME"));
                    }
                    // The volume lists are told through the event first, then this view through
                    // onVolumeSaved.
                    if (view != null) {
                        view.onVolumeSaved();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        if (view != null) {
                            view.onRequestFailed(exception.getMessage());
                        }
                    }
                }));
    }
}
