/*
 * Shows a caller-supplied view as a centred, dimmed dialog and offers two ways to move a chapter
 * to the recycle bin. The window is set up in onCreate, so layout and attributes apply when the
 * dialog is first created. deleteChapter goes through the app's module registry, with one handler
 * for success and one for failure. recycleChapter calls the chapter API directly on an IO thread
 * and handles the reply on the main thread. Both post an EventBusType built from the caller's
 * event type on success and show the same toast.
 */
package com.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.commponent.ValueHandler;

import de.greenrobot.event.EventBus;

/**
 * 章节删除框
 *
 */
public class DeleteChapterDialog extends Dialog {
    /**
     * Supplied by the constructor and only attached to the window in setupWindow.
     */
    private View contentView;

    public DeleteChapterDialog(Context context, int themeResId, View view) {
        super(context, themeResId);
        contentView = view;
    }



    /**
     * 设置窗口属性
     */
    public void setupWindow() {
        // Content is set before the null check, so it is still applied when there is no window to
        // adjust.
        setContentView(contentView);
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Dims what lies behind the dialog by 0.6.
        lp.dimAmount = 0.6f;
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.windowAnimations = 0; // //设置窗口动画
        dialogWindow.setAttributes(lp);
    }

    /**
     * 删除章节，成功后发送事件并提示可在回收站找回
     */
    public void deleteChapter(Chapter chapter, App app,int eventType) {

       app.moduleRegistry.deleteChapterOnServer(chapter, new ValueHandler<String>(app) {
            @Override
            public void onValue(String result) {
                EventBus.getDefault().post(new EventBusType(eventType,false));
                ToastHelper.showToast("删除成功，可在回收站内找回");
            }
        }, new ValueHandler<String>(app) {
            @Override
            public void onValue(String message) {
                ToastHelper.showToast(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
    }

    /**
     * Moves a dialog chapter to the recycle bin; on success the caller's event goes out and the
     * local copy, if any, is dropped.
     */
    public void recycleChapter(com.app.beans.write.DialogChapterBean chapter, int eventType,
                               io.reactivex.disposables.CompositeDisposable disposables,
                               com.app.network.api.ChapterApi chapterApi) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("CBID", chapter.getCBID());
        params.put("CCID", chapter.getCCID());
        // The subscription joins the caller's CompositeDisposable, so disposing that composite
        // cancels a pending request; errors go to NetworkErrorCallback.
        disposables.add(chapterApi.deleteChapter(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only code 2000 counts as success: the local record is removed through the
                    // DAO before the event and toast; any other code shows the server's info text.
                    if (response.getCode() == 2000) {
                        chapter.delete(App.getComponent().getDialogChapterDao());
                        EventBus.getDefault().post(new EventBusType(eventType, false));
                        ToastHelper.showToast("删除成功，可在回收站内找回");
                    } else {
                        ToastHelper.showToast(response.getInfo());
                    }
                }, new com.app.network.exception.NetworkErrorCallback()));
    }
}
