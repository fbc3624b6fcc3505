/*
 * Shows a caller-supplied view as a centred, dimmed dialog for chapters in the recycle bin and
 * sends the delete or restore requests for them. Every request carries the chapter's CBID and
 * CCID. deleteChapter and recoverChapter use a callback-based ChapterApi with token submission.
 * recover and delete instead build Flowable requests from another ChapterApi and share submit,
 * which runs them on an IO thread and handles replies on the main thread. In all four, code 2000
 * is success, and only then is an EventBusType with a fixed number posted.
 */
package com.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.beans.event.EventBusType;
import com.app.beans.write.RecycleChapter;
import com.app.commponent.HttpTool;
import com.app.utils.Logger;

import de.greenrobot.event.EventBus;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.write.request.ChapterApi;

import java.util.HashMap;

/**
 * 回收站章节操作框
 *
 */
public class RecycleChapterDialog extends Dialog {
    private View contentView;

    public RecycleChapterDialog(Context context, int themeResId, View view) {
        super(context, themeResId);
        contentView = view;
    }

    /**
     * 删除章节
     */
    public void deleteChapter(RecycleChapter recycleChapter, ChapterApi chapterApi) {
        // Logs the chapter ids before sending the request.
        Logger.info("OptionRecyclerPopWindow", "点击回收站章节详情页删除--->" + "CBID=" + recycleChapter.getCBID() + ",CCID=" + recycleChapter.getCCID());

        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", recycleChapter.getCBID());
        params.put("CCID", recycleChapter.getCCID());
        // This call uses submitFormWithToken, while recoverChapter uses submitWithToken, each with
        // its URL from HttpTool.Url.
        chapterApi.submitFormWithToken(HttpTool.Url.DELETE_RECYCLE_CHAPTER.toString(), params, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onFail(Exception e) {
                // A failed request is printed and the user is told.
                e.printStackTrace();
                ToastHelper.showToast("删除失败");
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // On code 2000 event 8194 is posted; any other code shows the server message, cast
                // to String.
                if (response.getCode() == 2000) {
                    EventBus.getDefault().post(new EventBusType(8194));
                    ToastHelper.showToast("章节已彻底删除");
                } else {
                    ToastHelper.showToast((String) response.getMessage());
                }
            }
        });

    }


    /**
     * 设置窗口属性
     */
    public void setupWindow() {
        // Content is set before the null check, so it still applies when there is no window to
        // adjust; the dim amount of 0.6 darkens what lies behind the dialog.
        setContentView(contentView);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.6f;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.windowAnimations = 0; // //设置窗口动画
        dialogWindow.setAttributes(lp);
    }

    /**
     * 恢复回收站中的章节
     */
    public void recoverChapter(RecycleChapter recycleChapter, ChapterApi chapterApi) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", recycleChapter.getCBID());
        params.put("CCID", recycleChapter.getCCID());
        chapterApi.submitWithToken(HttpTool.Url.RECOVER_RECYCLE_CHAPTER.toString(), params, new BaseApi.ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The server's message is shown once, whatever the code.
                if (response.getCode() == 2000) {
                    ToastHelper.showToast((String) response.getMessage());
                    // The event 36873 is posted only on success, after the toast.
                    EventBus.getDefault().post(new EventBusType(36873));
                } else {
                    ToastHelper.showToast((String) response.getMessage());
                }
            }

            // Network failures show a short notice.
            @Override
            public void onFail(Exception e) {
                ToastHelper.showToast("恢复失败");

            }
        });

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
    }

    /** Restores a dialog chapter from the recycle bin (event 196612). */
    public void recover(com.app.beans.write.DialogChapterBean chapter, io.reactivex.disposables.CompositeDisposable disposables,
                        com.app.network.api.ChapterApi chapterApi) {
        submit(chapterApi.recoverChapter(dialogChapterParams(chapter)), 196612, disposables);
    }

    /** Deletes a dialog chapter in the recycle bin for good (event 196611). */
    public void delete(com.app.beans.write.DialogChapterBean chapter, io.reactivex.disposables.CompositeDisposable disposables,
                       com.app.network.api.ChapterApi chapterApi) {
        // Built from chapterApi.recycleChapter, with the same parameters as recover.
        submit(chapterApi.recycleChapter(dialogChapterParams(chapter)), 196611, disposables);
    }

    /**
     * Shared by recover and delete so both send the same two keys.
     */
    private static HashMap<String, String> dialogChapterParams(com.app.beans.write.DialogChapterBean chapter) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", chapter.getCBID());
        params.put("CCID", chapter.getCCID());
        return params;
    }

    /**
     * disposables must not be null; adding the subscription lets the caller cancel it, and
     * failures go to NetworkErrorCallback.
     */
    private static void submit(io.reactivex.Flowable<com.app.network.HttpResponse> request, int eventType,
                               io.reactivex.disposables.CompositeDisposable disposables) {
        disposables.add(request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The info text is shown for every reply, before the code check, so failures
                    // are toasted too and only success also posts the event.
                    ToastHelper.showToast(response.getInfo());
                    if (response.getCode() == 2000) {
                        EventBus.getDefault().post(new EventBusType(eventType));
                    }
                }, new com.app.network.exception.NetworkErrorCallback()));
    }
}
