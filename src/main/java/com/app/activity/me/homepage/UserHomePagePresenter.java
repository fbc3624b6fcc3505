/*
 * Presenter for the user homepage that sends follow and unfollow requests and loads homepage data
 * through a SocialRepository, then reports the results to a HomepageView. Both requests run on the
 * io scheduler and deliver their results on the Android main thread, so the view and the toasts
 * are only touched on the UI thread. Each subscription is registered with the base presenter's
 * addDisposable, and follow calls clearDisposables before adding its own.
 */
package com.app.activity.me.homepage;

import android.content.Context;

import com.app.base.BasePresenterImpl;
import com.app.beans.me.UserHomepageInfo;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.view.ToastHelper;

import app.core.contract.homepage.HomepagePresenter;
import app.core.contract.homepage.HomepageView;
import app.repository2.SocialRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class UserHomePagePresenter extends BasePresenterImpl<HomepageView> implements HomepagePresenter {
  SocialRepository repository;

  public UserHomePagePresenter(HomepageView view) {
    super(view);
    // The view must also be a Context, or this cast throws ClassCastException.
    Context c = (Context) view;
    repository = new SocialRepository();
  }

  @Override
  public void follow(final String followGuid, final boolean follow) {
    // This runs before the new request is added, so whatever it clears does not include this
    // request.
    clearDisposables();

    HashMap<String, String> data = new HashMap<>();
    data.put("followGuid", followGuid);
    // operatorType is "1" to follow and "0" to unfollow, and the same flag is passed to
    // updateFollowState on success.
    data.put("operatorType",follow ? "1" : "0");

    addDisposable(repository.submitGroupBooks(data)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Consumer<ApiResult>() {
              @Override
              public void accept(ApiResult result) throws Exception {
                ToastHelper.showToast(result.getMessage());
                // On success the server message is toasted and the view gets the requested state.
                // On a server error only a toast appears and the follow state is left unchanged.
                view.updateFollowState(follow);
              }
            },
                new ApiErrorCallback() {
                  @Override
                  public void onServerError(ServerException exception) {
                    ToastHelper.showToast(exception.getMessage());
                  }
                }));
  }

  @Override
  public void loadHomepage(String authorGuid, final boolean refresh) {
    addDisposable(repository.getUserHomepage(authorGuid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<UserHomepageInfo>() {
              @Override
              public void accept(UserHomepageInfo info) throws Exception {
                // Success passes an empty message, and refresh is passed through unchanged for the
                // view to act on.
                view.showUserHomepage(info, refresh, "");
              }
            },
            new ApiErrorCallback() {
              @Override
              public void onServerError(ServerException exception) {
                // On a server error the view receives null info along with the error message, so
                // showUserHomepage must accept null.
                view.showUserHomepage(null, refresh, exception.getMessage());
                ToastHelper.showToast(exception.getMessage());
              }
            }));
  }
}
