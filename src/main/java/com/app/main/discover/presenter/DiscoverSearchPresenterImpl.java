/*
 * Each request runs on an io thread, its reply is handled on the main thread, and its subscription
 * is added to the presenter's disposables. followUserById runs the author search, unfollowUserById
 * fetches the suggestions, and followUser toggles a follow. A search with no results chains into
 * loadRecommendAuthors. The search and the suggestions both send the same JSON body, built by
 * body().
 */
package com.app.main.discover.presenter;

import android.text.TextUtils;

import com.app.base.BasePresenterImpl;
import com.app.beans.me.FollowModel;
import com.app.main.discover.contract.FollowListView;
import com.app.main.discover.contract.FollowPresenter;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.view.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The author search of the discover page. The view shows names suggested while typing as list
 * type 0, the authors found for a search as type 1, and, when none is found, recommended authors
 * as type 2.
 */
public class DiscoverSearchPresenterImpl extends BasePresenterImpl<FollowListView> implements FollowPresenter {

    public DiscoverSearchPresenterImpl(FollowListView view) {
        super(view);
    }

    /**
     * Follows ("1") or unfollows ("0") the author of the row at position, then redraws that row.
     */
    @Override
    public void followUser(FollowModel model, int position, String operatorType) {
        addDisposable(RetrofitClient.getInstance().getDiscoverApi().addOrDeleteFollow(model.getGuid(), operatorType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any code other than 2000 shows the server's info as a toast and leaves the
                    // model unchanged.
                    if (response.getCode() != 2000) {
                        ToastHelper.showToast(response.getInfo());
                        return;
                    }
                    // Only "1" counts as followed and gives the label 已关注 ("following"). Any other
                    // operatorType sets status 0 and the label 关注 ("follow").
                    boolean followed = "1".equals(operatorType);
                    model.setFollowStatus(followed ? 1 : 0);
                    model.setFollowFlag(followed ? "已关注" : "关注");
                    // view is null-checked before showFollowCount redraws the row at position.
                    if (view != null) {
                        view.showFollowCount(position);
                    }
                }, new ToastErrorCallback()));
    }

    /**
     * Searches the authors named like keyword.
     */
    @Override
    public void followUserById(String keyword) {
        addDisposable(RetrofitClient.getInstance().getDiscoverApi().searchAuthorInfo(body(keyword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getCode() != 2000) {
                        // A throw inside the success consumer is routed by RxJava to the error
                        // callback, so ToastErrorCallback shows the server's info.
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    // A null or empty result list falls through to the recommended authors instead
                    // of showing an empty type-1 list.
                    if (response.getResults() != null && !response.getResults().isEmpty()) {
                        if (view != null) {
                            view.showFollowList(response.getResults(), 1);
                        }
                    } else {
                        loadRecommendAuthors();
                    }
                }, new ToastErrorCallback()));
    }

    /**
     * Suggests author names while the keyword is typed; an empty keyword clears the suggestions.
     */
    @Override
    public void unfollowUserById(String keyword) {
        // trim() needs a non-null keyword. A blank keyword clears the type-0 suggestions without
        // sending a request.
        if (TextUtils.isEmpty(keyword.trim())) {
            if (view != null) {
                view.showFollowList(new ArrayList<>(), 0);
            }
            return;
        }
        addDisposable(RetrofitClient.getInstance().getDiscoverApi().getAssociateAuthors(body(keyword))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Failed codes are dropped without a message, and the suggestions already
                    // shown are left as they were.
                    if (response.getCode() == 2000 && view != null) {
                        view.showFollowList(response.getResults(), 0);
                    }
                }, new ApiErrorCallback()));
    }

    private void loadRecommendAuthors() {
        addDisposable(RetrofitClient.getInstance().getDiscoverApi().getRecommendList("search")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (view != null) {
                        // A failed code or missing results pass null as the list, so the view
                        // receives null for type 2.
                        view.showFollowList(response.getCode() == 2000 && response.getResults() != null
                                ? response.getResults().getRecommendList() : null, 2);
                    }
                }, new ToastErrorCallback()));
    }

    private static RequestBody body(String keyword) {
        HashMap<String, String> params = new HashMap<>();
        params.put("searchWord", keyword);
        // The body is the JSON of a one-entry map; a keyword "abc" sends {"searchWord":"abc"}.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(params));
    }

    /**
     * Shows server errors as a toast; other error kinds keep ApiErrorCallback's own handling.
     */
    private static class ToastErrorCallback extends ApiErrorCallback {
        @Override
        public void onServerError(ServerException exception) {
            ToastHelper.showToast(exception.getMessage());
        }
    }
}
