/*
 * Builds a multipart form from the talk, posts it with the article API's createLiveMsg and reports
 * the result to the view on the main thread. A response with any code is toasted, and it counts as
 * published only with code 2000. Every error path toasts the exception message and reports a
 * failure. The view receives null as the middle argument in every case.
 */
package com.app.activity.me.authortalk;

import com.app.base.BasePresenterImpl;
import com.app.beans.authortalk.AuthorTalkActivity;
import com.app.mvp.contract.AuthorTalkPublishContract;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import java.io.File;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Publishes an author talk as a live message: its text as content, the joined activity's id as
 * actId and each photo as a file part img0, img1... The server's info text is shown either way.
 */
public class AuthorTalkPublishPresenter extends BasePresenterImpl<AuthorTalkPublishContract.View> implements AuthorTalkPublishContract.Presenter {

    public AuthorTalkPublishPresenter(AuthorTalkPublishContract.View view) {
        super(view);
    }

    @Override
    public void publishTalk(String text, AuthorTalkActivity activity, List<File> photos) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("content", text);
        // The actId part is left out when no activity was chosen.
        if (activity != null) {
            builder.addFormDataPart("actId", activity.getActId());
        }
        for (int i = 0; i < photos.size(); i++) {
            builder.addFormDataPart("img" + i, photos.get(i).getName(),
                    RequestBody.create(MediaType.parse("image/*"), photos.get(i)));
        }
        addDisposable(RetrofitClient.getInstance().getArticleApi().createLiveMsg(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ToastHelper.showToast(response.getInfo());
                    if (view != null) view.onPublishResult(response.getCode() == 2000, null, response.getInfo());
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // Server and network errors both end in onError, so every failure looks
                        // the same to the user and to the view.
                        onError(exception);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        onError(exception);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastHelper.showToast(throwable.getMessage());
                        if (view != null) view.onPublishResult(false, null, throwable.getMessage());
                    }
                }));
    }
}
