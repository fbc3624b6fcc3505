/*
 * Runs the requests behind the setting-category screen: each call subscribes to a NovelRepository
 * stream on the IO scheduler, handles the result on the Android main thread, and registers the
 * subscription with addDisposable. Success handlers dismiss the shared loading dialog, toast the
 * server message and post an EventBus event with id 28677. They then reload through loadSettings
 * or close the view. Server errors are handled by overriding onServerError, and other failures go
 * to the ApiErrorCallback defaults. Method names do not always match the repository call they
 * make, so check the call itself before changing behaviour.
 */
package com.app.activity.write.novel.novelsetting;

import android.content.Context;

import com.app.base.BasePresenter;
import com.app.base.BasePresenterImpl;
import com.app.beans.event.EventBusType;
import com.app.beans.write.NovelSettingBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import app.core.contract.view.NovelSettingView;
import app.repository.BookRepository;
import app.api.NovelApi2;
import app.repository2.NovelRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NovelSettingPresenter extends BasePresenterImpl<NovelSettingView> implements BasePresenter {

    NovelRepository repository;
    /**
     * The view cast to Context; only addSetting uses it, to show the loading dialog.
     */
    Context context;

    public NovelSettingPresenter(NovelSettingView view) {
        super(view);
        // The view passed in must also be a Context, or this cast throws ClassCastException.
        context = (Context) view;
        repository = new NovelRepository(new NovelApi2(), new BookRepository());
    }

    /**
     * Branches on idx. If idx is empty or null it toasts, reloads the list and posts event 28677,
     * and the screen stays open. Otherwise it shows a long toast, posts the event and closes the
     * view. The activity passes "", so its renames take the first branch.
     */
    private void onRenameResult(String idx, String cbid, ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();

        if (MiscUtils.isEmptyOrNull(idx)) {
            ToastHelper.showToast(result.getMessage());
            loadSettings(cbid);
            EventBus.getDefault().post(new EventBusType<>(28677));
        } else {
            ToastHelper.showLongToastWithDuration(result.getMessage(), 88);
            EventBus.getDefault().post(new EventBusType<>(28677));
            view.closeView();
        }
    }

    /**
     * Handles deleteSettings success: long toast, event 28677, then close.
     */
    private void onBatchDeleteResult(ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showLongToastWithDuration(result.getMessage(), 88);
        EventBus.getDefault().post(new EventBusType<>(28677));
        view.closeView();
    }

    /**
     * Handles moveSetting success; same steps as the batch handler but it closes the view before
     * toasting.
     */
    private void onDeleteResult(ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();
        view.closeView();
        ToastHelper.showLongToastWithDuration(result.getMessage(), 88);
        EventBus.getDefault().post(new EventBusType<>(28677));
    }

    /**
     * Handles sortSettings success: toast, reload the list for novelId, then post event 28677.
     */
    private void onSortResult(String novelId, ApiResult result) throws Exception {
        LoadingDialog.dismissInstance();
        ToastHelper.showToast(result.getMessage());
        loadSettings(novelId);
        EventBus.getDefault().post(new EventBusType<>(28677));
    }

    /**
     * fidx and idx go to the repository unchanged; idx also selects the branch in onRenameResult.
     */
    public void renameSetting(String novelId, String fidx, String idx, String name) {
        addDisposable(repository.renameSetting(novelId, fidx, idx, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onRenameResult(idx, novelId, result), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void deleteSettings(String novelId, List<String> idxList) {
        // Sends the ordered IDX list to repository.saveSettingOrder. The view closes on success
        // and on a server error alike.
        addDisposable(repository.saveSettingOrder(novelId, idxList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onBatchDeleteResult(result), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        view.closeView();
                        ToastHelper.showLongToastWithDuration(exception.getMessage(), 88);
                    }
                }));
    }

    public void addSetting(String novelId, String name) {
        // The only method here that shows the loading dialog. onNetError also dismisses it so it
        // is not left showing after a network failure.
        LoadingDialog.showInstance(context);
        addDisposable(repository.addSetting(novelId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialog.dismissInstance();
                    ToastHelper.showToastWithDuration(result.getMessage(), 88);
                    EventBus.getDefault().post(new EventBusType<>(28677));
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void moveSetting(String novelId, String fidx, String idx, String name) {
        // Calls repository.saveNovelSetting; success goes through onDeleteResult, which closes the
        // view.
        addDisposable(repository.saveNovelSetting(novelId, fidx, idx, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteResult(result), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void sortSettings(String novelId, List<String> idxList) {
        // Calls repository.deleteSettings with the IDX list; success reloads through onSortResult.
        addDisposable(repository.deleteSettings(novelId, idxList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSortResult(novelId, result), new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void deleteSetting(String novelId, String idx) {
        // Calls repository.updateNovelStatus; success only toasts and posts event 28677, with no
        // reload.
        addDisposable(repository.updateNovelStatus(novelId, idx)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LoadingDialog.dismissInstance();
                    ToastHelper.showToast(result.getMessage());
                    EventBus.getDefault().post(new EventBusType<>(28677));
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        LoadingDialog.dismissInstance();
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void loadSettings(String novelId) {
        // Shows no loading dialog. On a server error it only toasts, so showSettings is not called
        // and the refresh header is not finished.
        addDisposable(repository.getNovelSettings(novelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NovelSettingBean>>() {
                    @Override
                    public void accept(List<NovelSettingBean> list) throws Exception {
                        view.showSettings(list);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }
}
