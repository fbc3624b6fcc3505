/*
 * Drives the author-viewpoint list, handling paged loading through loadViewpoints and per-item
 * vote, like and delete requests. Each request runs on the io scheduler, is observed on the
 * Android main thread and is registered with addDisposable. Results go to the ViewpointView or to
 * the adapter listener passed in, and they carry the item position. The disposable field holds
 * only the delete request. Vote, like and delete each call disposeRequest first, so starting any
 * of them removes a pending delete.
 */
package com.app.fragment.homepage;

import io.reactivex.schedulers.Schedulers;

import com.app.adapters.me.AuthorViewpointListAdapter;
import com.app.base.BasePresenterImpl;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.me.ListModel;
import com.app.beans.me.ViewPointModel;
import com.app.network.ApiResult;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.core.contract.homepage.ViewpointPresenterContract;
import app.core.contract.homepage.ViewpointView;

import app.repository.DiscoverRepository;
import app.repository2.SocialRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ViewpointListPresenter extends BasePresenterImpl<ViewpointView> implements ViewpointPresenterContract {
    /**
     * Assigned only in deleteViewpoint, so it stays null until the first delete and is replaced by
     * each later one.
     */
    protected Disposable disposable;
    /**
     * Serves both voting and the like request, which is sent through submitAppeal.
     */
    private DiscoverRepository voteService = new DiscoverRepository();
    SocialRepository articleService = new SocialRepository();

    public ViewpointListPresenter(ViewpointView view) {
        super(view);
    }

    private void notifyVoteResult(int position, VoteInfoBean voteInfoBean) throws Exception {
        // Reached only from a successful vote, which is why success is fixed to true.
        view.onVoteResult(position, true, voteInfoBean);
    }

    public void notifyCheckLoadMore() {
        // The view may already be gone, so the callback is skipped when view is null.
        if (view != null) {
            view.checkLoadMore();
        }
    }

    public void disposeRequest() {
        removeDisposable(disposable);
    }

    public void voteViewpoint(final int position, String issueId, String voteItemId, int voteItemType) {
        // Vote subscriptions are not stored in disposable, so a second vote does not remove the
        // first.
        disposeRequest();
        addDisposable(voteService.voteOption(issueId, voteItemId, voteItemType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VoteInfoBean>() {
                    @Override
                    public void accept(VoteInfoBean voteInfoBean) throws Exception {
                        notifyVoteResult(position, voteInfoBean);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        // A failed vote reports false with a null bean for the same position.
                        view.onVoteResult(position, false, null);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        view.onVoteResult(position, false, null);
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void likeViewpoint(final int position, String reviewId, String cauthorId, final int likeType,
                              final AuthorViewpointListAdapter.OnFavorListener likeListener) {
        disposeRequest();
        // likeType is sent as its decimal string, e.g. 1 becomes "1", and is passed back to the
        // listener unchanged.
        addDisposable(voteService.submitAppeal(cauthorId, reviewId, String.valueOf(likeType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        likeListener.onFavorResult(true, position, likeType);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        likeListener.onFavorResult(false, position, likeType);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        // Both failure paths report false with the original position and likeType,
                        // so the listener can tell which item and action failed.
                        likeListener.onFavorResult(false, position, likeType);
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    public void deleteViewpoint(final int position, String reviewId, String cauthorId, final AuthorViewpointListAdapter.OnDeleteListener deleteListener) {
        // Removes only the request held in disposable before the delete starts; page loads stay.
        disposeRequest();
        // The body is the Gson JSON of a two-entry map with reviewId and sourceId, keys in HashMap
        // iteration order; the variable named url holds that JSON text.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        HashMap<String, String> params = new HashMap<>();
        params.put("reviewId", reviewId);
        params.put("sourceId", cauthorId);
        String url = gson.toJson(params);
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(JSON, url);
        // The subscription is kept in disposable as well as registered, so the next disposeRequest
        // can remove it.
        addDisposable(disposable = RetrofitClient.getInstance().getAuthorSocialApi()
                .deleteReview(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        // Only success reaches deleteListener, with true and the item position.
                        deleteListener.onDeleteResult(true, position);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }
                }));
    }

    @Override
    public void loadViewpoints(String authorId, final String pageNo, final boolean refresh) {
        if (refresh) {
            // A refresh clears what addDisposable holds before the new page request is added, so
            // the refresh itself is not cleared.
            clearDisposables();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cauthorId", authorId);
        // pageNo is sent as the string given, and the fragment passes "1" for a refresh.
        params.put("pageNo", pageNo);
        addDisposable(articleService.getViewPoints(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<ViewPointModel>>() {
                    @Override
                    public void accept(ListModel<ViewPointModel> listModel) throws Exception {
                        if (view != null) {
                            // pageNo and refresh go back unchanged, and the fragment compares
                            // pageNo with "1" to treat the first page specially.
                            view.onViewpointsLoaded(listModel, refresh, pageNo);
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        // Every failed page calls onLoadFailed, plus a toast for server errors, so
                        // a refresh stops spinning and the same page can be retried.
                        if (view != null) {
                            view.onLoadFailed();
                        }
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        // Server errors toast their message first; network errors leave any
                        // message to the base callback.
                        ToastHelper.showToast(exception.getMessage());
                        if (view != null) {
                            view.onLoadFailed();
                        }
                    }
                }));
    }

}
