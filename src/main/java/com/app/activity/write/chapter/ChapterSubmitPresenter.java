/*
 * Sends a chapter to the server for approval and closes the screen once the server accepts it.
 * Both submit methods run one request on an IO thread and handle the answer on the main thread. On
 * success they show the server's message as a long toast and finish the view's activity. A server
 * error only shows a short toast and leaves the screen open. Each subscription is handed to
 * addDisposable.
 */
package com.app.activity.write.chapter;

import android.app.Activity;
import android.content.Context;

import com.app.base.BasePresenterImpl;
import com.app.network.ApiResult;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import app.core.contract.chapter.SubmitPresenter;
import app.core.contract.chapter.SubmitView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChapterSubmitPresenter extends BasePresenterImpl<SubmitView> implements SubmitPresenter{
  /**
   * Holds the view cast to Context, so a view that is not a Context fails at construction. The
   * success handlers cast it again to Activity to finish it, so the view must in practice be an
   * Activity.
   */
  Context context;
  public ChapterSubmitPresenter(SubmitView view) {
    super(view);
    this.context = (Context) view;
  }

  @Override
  public void submitDraft(String novelId, String chapterId) {
    // Uses applyNovelPass with only the novel and chapter ids.
    addDisposable(RetrofitClient.getInstance().getAuthorApplyApi().applyNovelPass(novelId, chapterId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<ApiResult>() {
          @Override
          public void accept(ApiResult apiResult) throws Exception {
            ToastHelper.showLongToast(apiResult.getMessage());
            Activity activity = (Activity) context;
            activity.finish();
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
          }
        }));
  }

  @Override
  public void submitDraftWithTitle(String novelId, String chapterId, String title) {
    // Same flow as submitDraft, but it uses applyChapterPass, which also carries the chapter
    // title.
    addDisposable(RetrofitClient.getInstance().getAuthorApplyApi().applyChapterPass(novelId, chapterId, title)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ApiResult>() {
              @Override
              public void accept(ApiResult apiResult) throws Exception {
                ToastHelper.showLongToast(apiResult.getMessage());
                Activity activity = (Activity) context;
                activity.finish();
              }
            }, new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException e) {
                ToastHelper.showToast(e.getMessage());
              }
            }));
  }
}
