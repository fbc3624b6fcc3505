/*
 * Drives a dialog-style chapter editor. It sends the chapter publish, overwrite, fetch, delete,
 * recycle and recover requests through the chapter API, uploads sentence images, and edits the
 * in-memory sentence list that the view draws. Each network chain runs its request on the io
 * scheduler and delivers on the main thread. It is registered through addDisposable and turns its
 * outcome into view calls such as onOperateResult, hideLoading or showChapterInfo, with server
 * messages shown as toasts. Sentence edits find items by CSTID, or by idx when CSTID is empty, and
 * mark them with opType add, update or del before the list goes back to the view. Pictures go from
 * compression to validation to showCompressedImage, and finished uploads are announced on
 * EventBus.
 */
package com.app.activity.write.dialogchapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.chapter.ApplyRemoveBanActivity;
import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogChapterUploadImageResponse;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.RemoveBanInfo;
import com.app.commponent.PerManager;
import com.app.contract.write.DialogChapterContract;
import com.app.database.dao.ChapterRoleDao;
import com.app.data.remote.DialogChapterSource;
import com.app.data.source.DialogRoleSource;
import com.app.data.repository.DialogChapterRepository;
import com.app.data.repository.DialogRoleRepository;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.ImageUploader;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ApiCallbacks;
import com.app.network.ImageUploader;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.ChapterApi;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.update.UploadQueueModel;
import app.login.params.ApiResponse;
import app.api.RecordStatusApi;
import app.repository2.ResultRepository;
import com.app.utils.GsonUtils;
import com.app.utils.ImageUtils;
import com.app.utils.ImageSizeUtils;
import com.app.utils.Logger;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogChapterPresenter extends BasePresenterImpl<DialogChapterContract.View2>
        implements DialogChapterContract.Presenter {

    /**
     * Holds the view itself, cast to Context, so the view passed to the constructor must be a
     * Context, such as an Activity; otherwise the cast in the constructor throws
     * ClassCastException.
     */
    Context context;
    private ChapterApi apiService;
    DialogRoleRepository roleRepository;

    DialogChapterRepository dialogChapterRepository;

    public DialogChapterPresenter(DialogChapterContract.View2 view) {
        super(view);
        this.context = (Context) view;

        // The chapter API serves the publish, overwrite, fetch, delete, recycle and recover
        // requests below.
        apiService = RetrofitClient.getInstance().getChapterApi();

        // Pairs the remote role source with a local role DAO; loadNovelRoles and fillRoleInfo
        // query that DAO directly through getChapterRoleDao.
        roleRepository = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(""));

        // Used only by loadChapterInfo here.
        dialogChapterRepository = new DialogChapterRepository(new DialogChapterSource());
    }

    /**
     * 解禁申请
     */
    @Override
    public void applyRemoveBan(String operatersite, String erroridOrBanId) {
        // Reports the event and requests the ban information for operatersite; the ban-id argument
        // is not read by this method.
        ReportUtils.reportEvent("ZJ_C142");
        addDisposable(RetrofitClient.getInstance().getNovelApi().getRemoveBanInfo(operatersite)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<RemoveBanInfo>>() {
                    @Override
                    public void accept(HttpResponse<RemoveBanInfo> response) throws Exception {
                        // Passes the ban results to ApplyRemoveBanActivity as one JSON string
                        // under BAN_ENTITY, so that activity must parse the same RemoveBanInfo
                        // shape.
                        Intent intent = new Intent();
                        intent.putExtra("BAN_ENTITY", GsonUtils.getGson().toJson(response.getResults()));
                        intent.setClass(context, ApplyRemoveBanActivity.class);
                        context.startActivity(intent);
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        int code = error.getCode();

                        // Code 3001 gets a dialog that cannot be cancelled, showing the server
                        // message with a single acknowledge button; every other server code only
                        // shows the message as a toast.
                        if (code == 3001) {
                            new MaterialDialog.Builder(context).title("解禁申请中")
                                    .content(error.getMessage())
                                    .cancelable(false)
                                    .positiveText(R.string.roger).show();
                        }else
                            ToastHelper.showToast(error.getMessage());

                    }
                }));
    }

    /**
     * Forwards the message of the fetched ApiResult to view.onLoadChapterInfo. Both failure kinds
     * dismiss the shared LoadingDialog instance and show the load-error state, and the network
     * branch runs the base handling first.
     */
    public void loadChapterInfo(final String CRID) {
        addDisposable(dialogChapterRepository.fetchChapterInfo(CRID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onRoleInfoResponse(result);
                    }

                    public void onRoleInfoResponse(ApiResult result) throws Exception {
                        view.onLoadChapterInfo(result.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        LoadingDialog.dismissInstance();
                        view.showLoadError();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        LoadingDialog.dismissInstance();
                        view.showLoadError();
                    }
                }));
    }

    /**
     * 发布漫话章节
     */
    public void publishDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Builds the form for a publish request from the chapter bean; the loading state shown
        // here is cleared by the failure callbacks below.
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());
        map.put("rightrole", dialogChapterBean.getRightrole());
        map.put("chaptertitle", dialogChapterBean.getChaptertitle());
        // contentListStr holds the sentence list as JSON, the same form fetchDialogChapter writes
        // back into the bean, and each parsed item must carry a non-null opType for the filter
        // below.
        List<DialogChapterSentenceBean> temp = GsonUtils.getGson().fromJson(dialogChapterBean.getContentListStr(),
                new TypeToken<List<DialogChapterSentenceBean>>() {
                }.getType());

        List<DialogChapterSentenceBean> publicate = new ArrayList<>();

        // Drops sentences marked "del" that have no CSTID, and keeps every other item, including
        // deletions that do have a CSTID. Example: [add without CSTID, del without CSTID, del with
        // CSTID 7] sends the add and the deletion of 7.
        for (DialogChapterSentenceBean chapterSentenceBean : temp) {
            if (chapterSentenceBean.getOpType().equals("del")) {
                if (StringUtils.isEmpty(chapterSentenceBean.getCSTID()))
                    continue;
            }
            publicate.add(chapterSentenceBean);
        }

        // The filtered list goes to the server as one JSON string field, next to the numeric
        // status sent as text.
        map.put("dialogList", GsonUtils.getGson().toJson(publicate));
        map.put("status", "" + dialogChapterBean.getStatus());

        // Only status 5 sends a publishtime; for any other status that field is absent from the
        // request.
        if (dialogChapterBean.getStatus() == 5) {
            map.put("publishtime", dialogChapterBean.getPublishtime());
        }

        // toPublishResult runs on the io thread, so a non-2000 answer becomes a ServerException
        // that arrives at onServerError and not at the success consumer.
        addDisposable(apiService.publishChapter(map)
                .map(response -> toPublishResult(response))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        onPublishResult(apiResult);
                    }

                    public void onPublishResult(ApiResult apiResult) throws Exception {
                        // On success the view gets PUBLISH_DIALOG_CHAPTER_SUCCESS, and the
                        // server's info text is shown.
                        view.onOperateResult(OPERATE_RESULT.PUBLISH_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast(apiResult.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Treats 2000 as the only success code and wraps code and info into an ApiResult; any other
     * code is rethrown with the server's info as its message.
     */
    private static ApiResult toPublishResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(response.getCode(), response.getInfo());
    }

    /**
     * 覆盖漫话章节
     */
    public void updateDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Builds exactly the same payload as publishDialogChapter, with the same "del" filter and
        // the same status-5 publishtime rule, and posts it to the same publishChapter endpoint.
        // Only the success handling differs.
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());
        map.put("rightrole", dialogChapterBean.getRightrole());
        map.put("chaptertitle", dialogChapterBean.getChaptertitle());
        List<DialogChapterSentenceBean> temp = GsonUtils.getGson().fromJson(dialogChapterBean.getContentListStr(),
                new TypeToken<List<DialogChapterSentenceBean>>() {
                }.getType());

        List<DialogChapterSentenceBean> publicate = new ArrayList<>();

        for (DialogChapterSentenceBean chapterSentenceBean : temp) {
            if (chapterSentenceBean.getOpType().equals("del")) {
                if (StringUtils.isEmpty(chapterSentenceBean.getCSTID()))
                    continue;
            }
            publicate.add(chapterSentenceBean);
        }

        map.put("dialogList", GsonUtils.getGson().toJson(publicate));
        map.put("status", "" + dialogChapterBean.getStatus());

        if (dialogChapterBean.getStatus() == 5) {
            map.put("publishtime", dialogChapterBean.getPublishtime());
        }

        addDisposable(apiService.publishChapter(map)
                .map(response -> toUpdateResult(response))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onUpdateResult(result);
                    }

                    public void onUpdateResult(ApiResult result) throws Exception {
                        // After the server accepts the overwrite, every local chapter row that
                        // matches this CBID and CCID is deleted, so no stale local copy is left
                        // beside the server version.
                        List<DialogChapterBean> list = DialogChapterBean.queryLocalChapters(dialogChapterBean.getCBID(),
                                dialogChapterBean.getCCID(),
                                App.getComponent().getDialogChapterDao());
                        for (DialogChapterBean chapterBean : list) {
                            chapterBean.delete(App.getComponent().getDialogChapterDao());
                        }

                        // Reports the same result constant as a plain publish, so the view cannot
                        // tell the two apart from this value.
                        view.onOperateResult(OPERATE_RESULT.PUBLISH_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast("章节覆盖操作成功");
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Same 2000-only check as toPublishResult.
     */
    private static ApiResult toUpdateResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(response.getCode(), response.getInfo());
    }

    /**
     * 从云端加载漫话章节
     */
    public void fetchDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Requests one chapter by CBID and CCID from the server.
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());

        addDisposable(apiService.fetchChapter(map)
                .map(
                        new Function() {
                            @Override
                            public Object apply(Object o) throws Exception {
                                return toChapterBean((HttpResponse<DialogChapterBean>) o);
                            }

                            public DialogChapterBean toChapterBean(HttpResponse<DialogChapterBean> response)
                                    throws Exception {
                                if (response.getCode() != 2000) {
                                    throw new ServerException(response.getCode(), response.getInfo());
                                }
                                return response.getResults();
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DialogChapterBean>() {
                    @Override
                    public void accept(DialogChapterBean bean) throws Exception {
                        onChapterFetched(bean);
                    }

                    public void onChapterFetched(DialogChapterBean chapterBean) throws Exception {

                        view.hideLoading();
                        // Rebuilds contentListStr from the fetched contentList, so the bean
                        // carries its sentences in the JSON-string form that publish and update
                        // parse.
                        chapterBean.setContentListStr(GsonUtils.getGson().toJson(chapterBean.getContentList()));
                        view.showChapterInfo(chapterBean);
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                        // After a server error the role list is still refreshed for the book, so
                        // the view's role-list state is updated even though the chapter did not
                        // load.
                        refreshRoleList(dialogChapterBean.getCBID());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Runs the base error handling, then hides loading and refreshes the role
                        // list, as onServerError does.
                        super.onError(t);
                        view.hideLoading();
                        refreshRoleList(dialogChapterBean.getCBID());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        // A network error only hides loading after the base handling; unlike the
                        // other two branches, it does not refresh the role list.
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * The sensitive-word check of the work when the author leaves the editor: a 2000 answer
     * names the words found, to stay or leave; otherwise the editor closes.
     */
    public void checkNovelWords(String cbid) {
        // The result's message goes straight to showExitDialog, and both failure kinds end with
        // finishWithEvent, so a failed check closes the editor instead of keeping the author in
        // it.
        addDisposable(new ResultRepository(new RecordStatusApi()).submitRequest(cbid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.showExitDialog(result.getMessage()), new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.finishWithEvent();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.finishWithEvent();
                    }
                }));
    }

    /**
     * 展示章节卷标题
     */
    public void showVolumeTitle(DialogChapterBean dialogChapterBean) {

        // The volume title falls back to "第一卷" when empty. With vipflag 1, chaptertype 2 and any
        // chaptertype other than 1 both get the "感言" label, and chaptertype 1 gets "VIP". Any
        // vipflag other than 1 gets "公众" whatever the chaptertype is. Example: vipflag 1 with
        // chaptertype 3 shows "感言".
        if (dialogChapterBean.getVipflag() == 1) {
            if (dialogChapterBean.getChaptertype() == 2) {
                //感言章节
                view.showChapterTitle(StringUtils.isEmpty(dialogChapterBean.getVolShowTitle())
                        ? "第一卷" : dialogChapterBean.getVolShowTitle(), "感言");
                return;

            } else if (dialogChapterBean.getChaptertype() == 1) {
                //vip章节
                view.showChapterTitle(StringUtils.isEmpty(dialogChapterBean.getVolShowTitle())
                        ? "第一卷" : dialogChapterBean.getVolShowTitle(), "VIP");
                return;
            }
            view.showChapterTitle(StringUtils.isEmpty(dialogChapterBean.getVolShowTitle())
                    ? "第一卷" : dialogChapterBean.getVolShowTitle(), "感言");
        } else {
            view.showChapterTitle(StringUtils.isEmpty(dialogChapterBean.getVolShowTitle())
                    ? "第一卷" : dialogChapterBean.getVolShowTitle(), "公众");
            return;
        }
    }


    /**
     * 删除漫话章节
     */
    public void deleteDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Chapters in state 2 or 3 are removed only locally, from the chapter table and the upload
        // queue, and no server request is made. Every other state goes through the server delete
        // below.
        view.showLoading();
        if (dialogChapterBean.getDialogChapterState() == 2
                || dialogChapterBean.getDialogChapterState() == 3) {
            dialogChapterBean.delete(App.getComponent().getDialogChapterDao());
            UploadQueueModel.deleteNotUploadDialog(dialogChapterBean);
            view.onOperateResult(OPERATE_RESULT.DELETE_DIALOG_CHAPTER_SUCCESS);
            ToastHelper.showToast("删除冲突版本章节成功");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());

        // The local row and its queued uploads are removed only inside the success callback, so a
        // rejected or failed request leaves the local chapter in place.
        addDisposable(apiService.deleteChapter(map)
                .map(response -> toDeleteResult(response))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onDeleteResult(result);
                    }

                    public void onDeleteResult(ApiResult result) throws Exception {
                        view.hideLoading();
                        dialogChapterBean.delete(App.getComponent().getDialogChapterDao());
                        UploadQueueModel.deleteNotUploadDialog(dialogChapterBean);
                        view.onOperateResult(OPERATE_RESULT.DELETE_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast(result.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Same 2000-only check as toPublishResult.
     */
    private static ApiResult toDeleteResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        ApiResult result = new ApiResult(response.getCode(), response.getInfo());
        return result;
    }

    /**
     * 删除章节，没有CCID或处于冲突状态时只删除本地章节
     */
    public void deleteUnpublishedChapter(final DialogChapterBean dialogChapterBean) {
        // Unlike deleteDialogChapter, an empty CCID also takes the local-only path, together with
        // states 2 and 3.
        view.showLoading();

        // An empty CCID means there is nothing to name in a server request, so the chapter is
        // deleted locally only, together with its queued uploads.
        if (StringUtils.isEmpty(dialogChapterBean.getCCID())
                || dialogChapterBean.getDialogChapterState() == 2
                || dialogChapterBean.getDialogChapterState() == 3) {
            dialogChapterBean.delete(App.getComponent().getDialogChapterDao());
            UploadQueueModel.deleteNotUploadDialog(dialogChapterBean);
            view.onOperateResult(OPERATE_RESULT.DELETE_DIALOG_CHAPTER_SUCCESS);
            ToastHelper.showToast("删除成功");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());

        // Same server delete as deleteDialogChapter: local data is removed only after a 2000
        // answer, and the server's info is shown as a toast.
        addDisposable(apiService.deleteChapter(map)
                .map(response -> toDeleteUnpublishedResult(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onDeleteUnpublishedResult(result);
                    }

                    public void onDeleteUnpublishedResult(ApiResult result) throws Exception {
                        view.hideLoading();
                        dialogChapterBean.delete(App.getComponent().getDialogChapterDao());
                        UploadQueueModel.deleteNotUploadDialog(dialogChapterBean);
                        view.onOperateResult(OPERATE_RESULT.DELETE_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast(result.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Same 2000-only check as toPublishResult.
     */
    private static ApiResult toDeleteUnpublishedResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        ApiResult result = new ApiResult(response.getCode(), response.getInfo());
        return result;
    }

    /**
     * 移入回收站
     */
    public void recycleDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Moving a chapter to the recycle bin is a server-only change: the success path reports
        // DELETE_RECYCLE_DIALOG_CHAPTER_SUCCESS and leaves the local chapter table and the upload
        // queue untouched.
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());
        addDisposable(apiService.recycleChapter(map)
                .map(response -> toRecycleResult(response))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onRecycleResult(result);
                    }

                    public void onRecycleResult(ApiResult result) throws Exception {
                        view.onOperateResult(OPERATE_RESULT.DELETE_RECYCLE_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast(result.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Same 2000-only check as toPublishResult.
     */
    private static ApiResult toRecycleResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        ApiResult result = new ApiResult(response.getCode(), response.getInfo());
        return result;
    }

    /**
     * 从回收站恢复章节
     */
    public void recoverDialogChapter(final DialogChapterBean dialogChapterBean) {
        // Restoring from the recycle bin is also server-only; success reports
        // RECOVERY_DIALOG_CHAPTER_SUCCESS with the server's message.
        view.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", dialogChapterBean.getCBID());
        map.put("CCID", dialogChapterBean.getCCID());
        addDisposable(apiService.recoverChapter(map)
                .map(response -> toRecoverResult(response))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        onRecoverResult(result);
                    }

                    public void onRecoverResult(ApiResult result) throws Exception {
                        view.onOperateResult(OPERATE_RESULT.RECOVERY_DIALOG_CHAPTER_SUCCESS);
                        ToastHelper.showToast(result.getMessage());
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        view.hideLoading();
                        ToastHelper.showToast(error.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);
                        view.hideLoading();
                    }
                }));
    }

    /**
     * Same 2000-only check as toPublishResult.
     */
    private static ApiResult toRecoverResult(HttpResponse response) throws Exception {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(response.getCode(), response.getInfo());
    }

    /**
     * 上传新的段落主图
     */
    public void uploadNewSentenceImage(final String filePath,
                                       Context context,
                                       final DialogChapterSentenceBean sentenceBean,
                                       final DialogChapterBean dialogChapterBean) {
        // Packs the chapter ids, the local path, the local chapter id and the sentence JSON into
        // one queue record before any upload starts.
        final DialogChapterUploadImageResponse response = new DialogChapterUploadImageResponse();
        response.setCBID(dialogChapterBean.getCBID());
        response.setCCID(dialogChapterBean.getCCID());
        response.setLocalPic(filePath);
        response.setLCCID(dialogChapterBean.getId());
        response.setDialogChapterSentenceStr(GsonUtils.getGson().toJson(sentenceBean));

        // The queue entry is written before the upload and deleted only after a 2000 answer, so a
        // rejected upload leaves the entry stored in the upload queue.
        final UploadQueueModel model = new UploadQueueModel(GsonUtils.getGson().toJson(response));
        //先把基本信息存入数据库
        model.saveOrUpdate(App.getComponent().getUploadQueueDao(), model);

        ImageUploader uploader = new ImageUploader(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", dialogChapterBean.getCBID());
        params.put("CCID", dialogChapterBean.getCCID());
        params.put("localPic", filePath);
        params.put("LCCID", "" + dialogChapterBean.getId());

        // getImageSize returns width at index 0 and height at index 1, the same order
        // validatePicture reads.
        int[] imageSize = ImageSizeUtils.getImageSize(filePath);

        params.put("width", imageSize[0] + "");
        params.put("height", imageSize[1] + "");

        uploader.upload(params, new File(filePath), new ApiCallbacks.Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                if (result.getCode() == 2000) {
                    //图片上传成功
                    DialogChapterUploadImageResponse response =
                            GsonUtils.getGson().fromJson((String) result.getData(),
                                    DialogChapterUploadImageResponse.class);

                    // content becomes the server picId and contentPic the returned dialogPic. A
                    // non-empty content is what confirmDeleteSentence reads as an image that has
                    // finished uploading.
                    sentenceBean.setContent(response.getPicId());
                    sentenceBean.setContentPic(response.getDialogPic());

                    // Clears the queue record saved before the upload, now that the server has the
                    // picture.
                    model.delete();

                    // Event code 196629 carries the updated sentence as JSON to whoever subscribes
                    // on EventBus.
                    EventBus.getDefault().post(new EventBusType<String>(196629,
                            GsonUtils.getGson().toJson(sentenceBean)));
                } else {
                    // On a non-2000 code, the response data is shown as a toast text.
                    ToastHelper.showToast((String) result.getData());
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * 上传替换的段落主图
     */
    public void uploadReplaceSentenceImage(final String filePath,
                                           Context context,
                                           final DialogChapterSentenceBean sentenceBean,
                                           final DialogChapterBean dialogChapterBean) {
        // Differs from uploadNewSentenceImage in that no upload-queue record is written and no
        // width or height is sent; success posts the same 196629 event.
        ImageUploader uploader = new ImageUploader(context);

        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", dialogChapterBean.getCBID());
        params.put("CCID", dialogChapterBean.getCCID());
        params.put("localPic", filePath);
        params.put("LCCID", "" + dialogChapterBean.getId());

        uploader.upload(params, new File(filePath), new ApiCallbacks.Callback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                // A 2000 answer is parsed into DialogChapterUploadImageResponse, whose picId and
                // dialogPic are copied onto the sentence.
                if (result.getCode() == 2000) {
                    //图片上传成功
                    DialogChapterUploadImageResponse response = GsonUtils.getGson().fromJson((String) result.getData(),
                            DialogChapterUploadImageResponse.class);

                    sentenceBean.setContent(response.getPicId());
                    sentenceBean.setContentPic(response.getDialogPic());

                    EventBus.getDefault().post(new EventBusType<String>(196629,
                            GsonUtils.getGson().toJson(sentenceBean)));
                } else {
                    ToastHelper.showToast((String) result.getData());
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Requests the role list first and then, for whatever list arrives, fetches the single role by
     * CRID. The list contents are not read, but a failure of either request goes to the local
     * fallback below.
     */
    public void loadNovelRoles(final String CRID) {
        addDisposable(roleRepository.fetchNovelRoles(CRID)
                .flatMap(new Function<List<DialogNovelRole>, io.reactivex.Flowable<DialogNovelRole>>() {
                    @Override
                    public io.reactivex.Flowable<DialogNovelRole> apply(List<DialogNovelRole> chapterRoles) throws Exception {
                        return fetchRoleOrList(chapterRoles);
                    }

                    public io.reactivex.Flowable<DialogNovelRole> fetchRoleOrList(List<DialogNovelRole> rle) throws Exception {

                        // The fetch uses the CRID captured from the outer call, not an entry of
                        // the received list.
                        return roleRepository.fetchRoleById(CRID);

                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DialogNovelRole>() {
                    @Override
                    public void accept(DialogNovelRole dialogNovelRole) throws Exception {
                        onRoleLoaded(dialogNovelRole);
                    }

                    public void onRoleLoaded(final DialogNovelRole role) throws Exception {
                        // Each emitted role is shown as soon as it arrives.
                        view.showRole(role);
                    }

                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {
                        ToastHelper.showToast(error.getMessage());

                        try {
                            // The fallback tries queryLocalRole, then queryLocalRoleByCrid, and
                            // finally an empty DialogNovelRole, so showRole receives a non-null
                            // role unless the DAO throws SQLException.
                            DialogNovelRole role = roleRepository.getChapterRoleDao().queryLocalRole(CRID);
                            if (role == null)
                                role = roleRepository.getChapterRoleDao().queryLocalRoleByCrid(CRID);

                            if (role == null) {
                                role = new DialogNovelRole();
                            }
                            view.showRole(role);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        // The network branch skips the base handling and shows no toast; it prints
                        // the error and uses the same local fallback chain.
                        error.printStackTrace();
                        try {
                            DialogNovelRole role = roleRepository.getChapterRoleDao().queryLocalRole(CRID);
                            if (role == null)
                                role = roleRepository.getChapterRoleDao().queryLocalRoleByCrid(CRID);

                            if (role == null) {
                                role = new DialogNovelRole();
                            }
                            view.showRole(role);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Every outcome, success, server error or network error, ends with setRoleListState(3); the
     * server error also toasts its message.
     */
    public void refreshRoleList(final String CBID) {
        //加载角色配置表
        addDisposable(roleRepository.fetchNovelRoles(CBID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DialogNovelRole>>() {
                    @Override
                    public void accept(List<DialogNovelRole> chapterRoles) throws Exception {
                        onRolesRefreshed(chapterRoles);
                    }

                    public void onRolesRefreshed(List<DialogNovelRole> chapterRoles) throws Exception {
                        // The fetched list is not passed to the view here; the view only receives
                        // the state value.
                        view.setRoleListState(3);
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException error) {

                        ToastHelper.showToast(error.getMessage());
                        view.setRoleListState(3);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException error) {
                        super.onNetError(error);

                        view.setRoleListState(3);
                    }
                }));
    }


    /**
     * 对图片进行压缩
     */
    public void compressPicture(final String picPath) {
        // Luban leaves files at or below 600 KB uncompressed and writes output to the image cache
        // directory. The filter keeps empty paths and .gif files, compared case-insensitively, out
        // of compression.
        Luban.with(App.getAppContext())
                .load(picPath)
                .ignoreBy(600)
                .setTargetDir(ImageUtils.getCacheDir())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path)
                                && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Validation runs on the compressed file's path, whose size can differ
                        // from the original.
                        validatePicture(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // When compression fails, the original picture is validated instead, and
                        // the error is reported to the crash service.
                        validatePicture(picPath);
                        throwable.printStackTrace();
                        CrashReport.postCatchedException(throwable);
                    }
                }).launch();
    }

    /**
     * 验证图片宽、高等属性
     */
    private void validatePicture(String picFile) {

        // Accepts height 50 to 1440 and width 50 to 2960, both inclusive. Example: 3000x1000 fails
        // on width and 40x40 fails on both sides.
        int[] size = ImageSizeUtils.getImageSize(picFile);
        int h = size[1];
        int w = size[0];

        //图片大小50*50~2960*1440

        if (h < 50 || w < 50 || h > 1440 || w > 2960) {
            ToastHelper.showToast("图片尺寸仅支持50*50-2960*1440px");
            return;
        }

        //宽高比必须在1：4~4：1之间
        float rate = (float) w / (float) h;

        if (rate < 0.25 || rate > 4) {
            ToastHelper.showToast("图片宽高比必须在1:4-4:1之间");
            return;
        }

        try (FileInputStream fis = new FileInputStream(new File(picFile))) {
            // Integer division turns bytes into whole kilobytes, so 614400 bytes gives 600 and
            // passes while 615424 bytes gives 601 and is refused. If the file cannot be read, the
            // exception is only printed and the picture still reaches the view.
            long fileSize = fis.getChannel().size() / 1024;
            if (fileSize > 600) {
                ToastHelper.showToast("图片大小不能超过600k");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a picture that passed every check above reaches the view.
        view.showCompressedImage(new File(picFile));
    }

    /**
     * Dispatches on the clicked view's id. The edit, insert and insert-image actions hand the
     * chapter's right-role CRID and the tapped sentence as JSON to the matching activity; preview,
     * replace and delete work on the same sentence.
     */
    public void onSentenceAction(View v, Context context, DialogChapterSentenceBean oldBean, DialogChapterBean backUpBen) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_editor: {
                //编辑
                ReportUtils.reportEvent("ZJ_C131");
                intent.setClass(context, EditDialogChapterSentenceActivity.class);
                intent.putExtra("RIGHT_ROLE_CRID", backUpBen.getRightrole());
                intent.putExtra("DIALOG_CHAPTER_SENTENCE", GsonUtils.getGson().toJson(oldBean));
                context.startActivity(intent);
                break;
            }

            case R.id.ll_insert: {
                //插入
                ReportUtils.reportEvent("ZJ_C130");
                // The stored limit is cast to Integer, so whatever is saved under this key must be
                // an Integer.
                int num = (Integer) SpUtils.get(context,
                        PerManager.Key.DIALOG_NOVEL_SENTENCE_LIMIT.toString(),
                        200);

                // Insertion is refused when the sentence count reaches the limit stored under
                // DIALOG_NOVEL_SENTENCE_LIMIT, which is 200 when nothing is stored.
                if (backUpBen.getSentenceNum() >= num) {
                    ToastHelper.showToast("单章对话条数不能超过" + num + "条");
                    return;
                }


                // Reached only while the chapter's sentence count is below the limit.
                intent.setClass(context, InsertDialogChapterSentenceActivity.class);
                intent.putExtra("RIGHT_ROLE_CRID", backUpBen.getRightrole());
                intent.putExtra("DIALOG_CHAPTER_SENTENCE", GsonUtils.getGson().toJson(oldBean));
                context.startActivity(intent);
                break;
            }

            case R.id.ll_insert_image:
                //插入图片
                ReportUtils.reportEvent("ZJ_C129");
                intent.setClass(context, InsertDialogChapterImageActivity.class);
                intent.putExtra("RIGHT_ROLE_CRID", backUpBen.getRightrole());
                intent.putExtra("DIALOG_CHAPTER_SENTENCE", GsonUtils.getGson().toJson(oldBean));
                context.startActivity(intent);
                break;

            case R.id.ll_preview: {
                //查看大图
                ArrayList<String> imagePaths = new ArrayList<>();
                // The preview holds only this sentence's contentPic and opens at index 0, with
                // deletion hidden.
                imagePaths.add(oldBean.getContentPic());
                PhotoPreview.builder()
                        .setPhotos(imagePaths)
                        .setCurrentItem(0)
                        .setShowDeleteButton(false)
                        .start((Activity) context);
                break;
            }

            case R.id.ll_replace:
                //替换
                EventBus.getDefault().post(new EventBusType<String>(196628));
                PhotoPicker.builder()
                        .setPhotoCount(4)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .start((Activity) context);
                break;

            case R.id.ll_trash:
                //删除
                ReportUtils.reportEvent("ZJ_C132");
                // Deletion first asks for confirmation; see confirmDeleteSentence.
                confirmDeleteSentence(context, oldBean);
                break;
        }
    }

    /**
     * 插入段落内容
     */
    public void insertSentence(List<DialogChapterSentenceBean> newSentenceList,
                               List<DialogChapterSentenceBean> oldSentenceList,
                               int insertIndex) {
        // newSentenceList must hold at least two items: index 0 is the new sentence and index 1 is
        // the anchor, which is located in oldSentenceList by CSTID, or by idx when the entry's
        // CSTID is empty.
        int targetPosition = -1;
        for (DialogChapterSentenceBean sentenceBean : oldSentenceList) {
            targetPosition++;
            boolean contentEquals = (StringUtils.isEmpty(sentenceBean.getCSTID())) ? sentenceBean.getIdx() == newSentenceList.get(1).getIdx()
                    : sentenceBean.getCSTID().equals(newSentenceList.get(1).getCSTID());
            if (contentEquals) {
                break;
            }
        }

        // An empty old list leaves targetPosition at -1 and skips the insert. Example: old [A, B]
        // with anchor B gives position 1, the new item takes idx insertIndex and the list becomes
        // [A, N, B].
        if (targetPosition >= 0 && targetPosition < oldSentenceList.size()) {
            Logger.d("insert", "content = " + newSentenceList.get(0).getContent() + ", idx = " + insertIndex);

            newSentenceList.get(0).setIdx(insertIndex);
            oldSentenceList.add(targetPosition, newSentenceList.get(0));
            // The opType pass starts from the anchor's new position, so in [A, N, B] it re-marks B
            // and everything after it.
            updateOpTypes(newSentenceList.get(1), oldSentenceList);
        }
    }

    /**
     * 替换段落内容
     */
    public void replaceSentence(DialogChapterSentenceBean newSentenceBean, List<DialogChapterSentenceBean> oldSentenceсList) {


        // A null sentence returns before any refresh.
        if (newSentenceBean == null)
            return;
        //找到旧的 条目替换为新的
        int modifyIndex = -1;
        boolean found = false;

        // Uses the same match rule as insertSentence: CSTID equality, or idx equality when the
        // list entry has no CSTID.
        for (DialogChapterSentenceBean temp : oldSentenceсList) {
            modifyIndex += 1;
            if (StringUtils.isEmpty(temp.getCSTID()) ? temp.getIdx() == newSentenceBean.getIdx() : temp.getCSTID().equals(newSentenceBean.getCSTID())) {
                found = true;
                break;
            }
        }

        // found guards against replacing the last entry when nothing matched, since modifyIndex
        // would then end at size - 1. The view is refreshed whether or not a match was found.
        if (found && modifyIndex >= 0 && modifyIndex < oldSentenceсList.size()) {
            oldSentenceсList.set(modifyIndex, newSentenceBean);
        }

        view.refreshSentences(oldSentenceсList);
    }

    public void appendSentence(DialogChapterSentenceBean imageBean, List<DialogChapterSentenceBean> oldSentenceсList) {
        // Appends at the end without touching opType, then redraws.
        oldSentenceсList.add(imageBean);
        view.refreshSentences(oldSentenceсList);
    }


    /**
     * A null role returns without a refresh.
     */
    public void updateRoleInfo(DialogNovelRole updateRole, List<DialogChapterSentenceBean> list) {

        if (updateRole == null)
            return;

        for (int i = 0; i < list.size(); i++) {
            DialogChapterSentenceBean item = list.get(i);

            // Every sentence whose CRID equals the role's CRID gets the new portrait and nickname,
            // so each item must have a non-null CRID.
            if (item.getCRID().equals(updateRole.getCRID())) {
                item.setCfmportrait(updateRole.getPortrait());
                item.setNickname(updateRole.getNickname());

                list.set(i, item);
            }
        }

        view.refreshSentences(list);
    }

    public void fillRoleInfo(String currLeftCRID, String currRightCRID, String CBID, List<DialogChapterSentenceBean> list) {

        // Drops the DAO's cached entry for currRightCRID before the queries below read it.
        roleRepository.getChapterRoleDao().clearRoleCache(currRightCRID);

        try {
            // The role found for currRightCRID is applied to sentences with that CRID and sets
            // role "2". The role found for currLeftCRID is applied to sentences with that CRID and
            // sets role "1".
            DialogNovelRole leftRole = roleRepository.getChapterRoleDao().queryRole(currRightCRID, CBID);
            DialogNovelRole rightRole = roleRepository.getChapterRoleDao().queryRole(currLeftCRID, CBID);

            for (int i = 0; i < list.size(); i++) {
                DialogChapterSentenceBean item = list.get(i);

                // If both CRIDs are equal, the first branch wins and the item gets role "2".
                // Sentences of any other CRID are left unchanged, and a role that was not found
                // leaves its sentences untouched.
                if (leftRole != null && item.getCRID().equals(currRightCRID)) {
                    item.setCfmportrait(leftRole.getPortrait());
                    item.setNickname(leftRole.getNickname());
                    item.setRole("2");

                    list.set(i, item);

                } else if (rightRole != null && item.getCRID().equals(currLeftCRID)) {

                    item.setCfmportrait(rightRole.getPortrait());
                    item.setNickname(rightRole.getNickname());
                    item.setRole("1");

                    list.set(i, item);
                }
            }

            // Refreshes only when both queries succeed; a SQLException is printed and the view is
            // not redrawn.
            view.refreshSentences(list);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation dialog; on confirm the sentence is only marked "del" and broadcast, not
     * removed from any list.
     */
    private void confirmDeleteSentence(Context context, final DialogChapterSentenceBean bean) {
        new MaterialDialog.Builder(context).content("删除该条对话？")
                .negativeText(R.string.cancel)
                .positiveText(R.string.delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // "del" items keep their place in the list so publish can send deletions
                        // that carry a CSTID.
                        bean.setOpType("del");
                        //图片条目尚未上传完成时，从上传队列中移除
                        if (StringUtils.isEmpty(bean.getContent())
                                && bean.getContentType() == 2) {
                            UploadQueueModel.deleteDialog(bean);
                        }
                        // Event code 196617 carries the marked sentence as JSON.
                        EventBus.getDefault().post(new EventBusType<>(196617,
                                GsonUtils.getGson().toJson(bean)));
                    }
                }).show();
    }

    private void updateOpTypes(DialogChapterSentenceBean insertedItem, List<DialogChapterSentenceBean> oldSentenceList) {
        // insertedItem is matched with the same CSTID-or-idx rule, and marking starts at that
        // index. If nothing matches, the loop ends at the last index and only that item is marked.
        int targetPosition = -1;
        for (DialogChapterSentenceBean sentenceBean : oldSentenceList) {
            targetPosition++;
            boolean contentEquals = (StringUtils.isEmpty(sentenceBean.getCSTID())) ? sentenceBean.getIdx() == insertedItem.getIdx()
                    : sentenceBean.getCSTID().equals(insertedItem.getCSTID());
            if (contentEquals) {
                break;
            }
        }

        Logger.d("update", " index =" + targetPosition);

        // From the start index to the end, "del" stays "del", an item with a CSTID becomes
        // "update" and one without becomes "add". Example: [B with CSTID 5, C without CSTID, D
        // marked del] becomes update, add, del.
        DialogChapterSentenceBean temp = new DialogChapterSentenceBean();
        for (int i = targetPosition; i < oldSentenceList.size(); i++) {
            temp = oldSentenceList.get(i);
            if (!"del".equals(temp.getOpType())) {
                if (!StringUtils.isEmpty(temp.getCSTID()))
                    temp.setOpType("update");
                else
                    temp.setOpType("add");
            } else {
                temp.setOpType("del");
            }

            oldSentenceList.set(i, temp);
        }

        view.refreshSentences(oldSentenceList);
    }

    /**
     * Values handed to view.onOperateResult; the update path reports
     * PUBLISH_DIALOG_CHAPTER_SUCCESS, the same value as a plain publish.
     */
    public enum OPERATE_RESULT {
        DELETE_DIALOG_CHAPTER_SUCCESS,
        DELETE_PUBLISHED_DIALOG_CHAPTER_SUCCESS,
        DELETE_RECYCLE_DIALOG_CHAPTER_SUCCESS,
        RECOVERY_DIALOG_CHAPTER_SUCCESS,
        PUBLISH_DIALOG_CHAPTER_SUCCESS, PUBLISH_PUBLISHED_DIALOG_CHAPTER_SUCCESS
    }
}
