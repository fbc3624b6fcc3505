/*
 * Submits a vote built on the vote screen. The bean is sent as a JSON body to addOrSaveVote. On
 * success, the vote returned by the server goes into the result Intent under VOTE as JSON, and the
 * screen finishes with RESULT_OK. The view given to the constructor is also used as the Context
 * and the Activity, so it must be an Activity. Server errors only show their message as a toast
 * and leave the screen open.
 */
package com.app.activity.message.intermediatepages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.BraveLinVoteBean;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.bravelin.contract.VotePresenter;
import app.bravelin.contract.VoteView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VoteSubmitPresenter extends BasePresenterImpl<VoteView>
    implements VotePresenter {

  Context activity;

  public VoteSubmitPresenter(VoteView view) {
    super(view);
    // A view that is not a Context fails here with a ClassCastException.
    this.activity = (Context) view;
  }

  @Override
  public void submitVote(BraveLinVoteBean bean) {

    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
        GsonUtil.getGson().toJson(bean));

    Disposable disposable = RetrofitClient.getInstance().getBraveLinApi()
        .addOrSaveVote(requestBody)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResponse<BraveLinVoteBean>>() {
          @Override
          public void accept(HttpResponse<BraveLinVoteBean> response) throws Exception {
            Intent data = new Intent();
            // The caller receives the server's copy of the vote, not the bean that was sent.
            data.putExtra("VOTE", GsonUtil.getGson().toJson(response.getResults()));
            ((Activity) activity).setResult(Activity.RESULT_OK, data);
            ((Activity) activity).finish();
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException exception) {
            ToastHelper.showToast(exception.getMessage());
          }
        });
    addDisposable(disposable);

  }
}
