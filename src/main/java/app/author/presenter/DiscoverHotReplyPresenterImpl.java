/*
 * Runs the four hot-reply actions against the server through its own DiscoverHotReplyApi and
 * reports back to the bound view. Each public method checks a busy flag and sets it. It then
 * subscribes to the API call on the IO scheduler, with results delivered on the Android main
 * thread, where a private helper or an error override clears the flag again. Like and report share
 * one flag, so while either request is pending, a call to either is dropped with no callback. Only
 * likeReply yields reply data; the other three hand the server's ApiResult to showError.
 */
package app.author.presenter;

import com.app.base.BasePresenterImpl;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.author.contract.DiscoverHotReplyPresenter;
import app.author.contract.DiscoverHotReplyView;
import app.core.data.api.DiscoverHotReplyApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DiscoverHotReplyPresenterImpl extends BasePresenterImpl<DiscoverHotReplyView> implements DiscoverHotReplyPresenter {

    /**
     * Set by likeReply and reportReply and cleared by their callbacks; true means one of those two
     * requests is still pending.
     */
    private boolean isLikeLoading;
    /**
     * Guards favoritePost; cleared by onFavoriteError or by either error override.
     */
    private boolean isFavoriteLoading;
    /**
     * Guards publishPost; cleared by onPublishError or by either error override.
     */
    private boolean isPublishLoading;
    private DiscoverHotReplyApi discoverApi;

    public DiscoverHotReplyPresenterImpl(DiscoverHotReplyView discoverBase) {
        super(discoverBase);
        discoverApi = new DiscoverHotReplyApi();
    }

    @Override
    public void likeReply(String topicId, String postId, String targetId, String followed, List<Object> extras, String content) {
        // Example: two taps before the first reply arrives send one request; the second call
        // returns here and gets no callback at all.
        if (isLikeLoading) {
            return;
        }
        isLikeLoading = true;

        // Callbacks run on the main thread through observeOn, so the flag is cleared and the view
        // is called there, not on the IO thread.
        addDisposable(discoverApi
                .likeReply(topicId, postId, targetId, followed, extras, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<DiscoverHotReplyBean>>() {
                    @Override
                    public void accept(HttpResponse<DiscoverHotReplyBean> result) throws Exception {
                        onHotRepliesLoaded(result);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // The base handler runs first, then the flag is cleared so a later call
                        // can go through, and the view is told the action failed.
                        super.onNetError(exception);
                        isLikeLoading = false;
                        view.onFail();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        // Server errors show their message as a toast instead of calling the base
                        // handler, then reset the flag and report failure just as a network error
                        // does.
                        ToastHelper.showToast(exception.getMessage());
                        isLikeLoading = false;
                        view.onFail();
                    }
                }));
    }

    @Override
    public void publishPost(String topicId, List<Object> extras, String postId, String targetId, String content) {
        if (isPublishLoading) {
            return;
        }
        isPublishLoading = true;

        addDisposable(discoverApi
                .publishPost(topicId, extras, postId, targetId, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // Any delivered ApiResult goes to onPublishError, which clears the flag
                        // and passes both message and data to showError.
                        onPublishError(result);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        isPublishLoading = false;
                        view.onFail();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        isPublishLoading = false;
                        view.onFail();
                    }
                }));
    }

    @Override
    public void favoritePost(String topicId, String postId, String targetId, List<Object> extras) {
        if (isFavoriteLoading) {
            return;
        }
        isFavoriteLoading = true;
        addDisposable(discoverApi
                .favoritePost(topicId, postId, targetId, extras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // Unlike publish, only the message reaches the view here; showError gets
                        // an empty string as its second argument.
                        onFavoriteError(result);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        isFavoriteLoading = false;
                        view.onFail();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        isFavoriteLoading = false;
                        view.onFail();
                    }
                }));
    }

    @Override
    public void reportReply(String topicId, String postId, String targetId, String followed, List<Object> extras, String content) {
        // Checks and sets isLikeLoading, the same flag as likeReply, so a report is skipped while
        // a like is pending, and the reverse.
        if (isLikeLoading) {
            return;
        }
        isLikeLoading = true;

        addDisposable(discoverApi
                .reportReply(topicId, postId, targetId, followed, extras, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult result) throws Exception {
                        // onLikeError clears the shared like flag, which reopens both likeReply
                        // and reportReply.
                        onLikeError(result);
                    }
                }, new ApiErrorCallback() {

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        isLikeLoading = false;
                        view.onFail();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        isLikeLoading = false;
                        view.onFail();
                    }
                }));
    }

    /**
     * The flag is cleared before the null check, so it is reset even when no view is bound; the
     * response info string is passed as the post id.
     */
    private void onHotRepliesLoaded(HttpResponse<DiscoverHotReplyBean> result) throws Exception {
        isLikeLoading = false;
        if (view != null) {
            view.showHotReplies(result.getInfo(), result.getResults());
        }
    }

    /**
     * The result's message becomes the first argument of showError and its data the second.
     */
    private void onPublishError(ApiResult result) throws Exception {
        isPublishLoading = false;
        if (view != null) {
            view.showError(result.getMessage(), result.getData());
        }
    }

    /**
     * Same pattern as onLikeError, but it resets the favorite flag.
     */
    private void onFavoriteError(ApiResult result) throws Exception {
        isFavoriteLoading = false;
        if (view != null) {
            view.showError(result.getMessage(), "");
        }
    }

    private void onLikeError(ApiResult result) throws Exception {
        isLikeLoading = false;
        if (view != null) {
            view.showError(result.getMessage(), "");
        }
    }
}
