/*
 * Fetches author talks by page number through the article API, turning a non-2000 code into
 * ServerException and a null list into an empty one, and passes each page to the view on the main
 * thread. The page field remembers the last page that loaded, so loadMoreTalks asks for the next
 * one, while a refresh or a removal starts again from page 1. Deleting a talk and checking whether
 * a new one may be created go through CommentApi callbacks instead.
 */
package com.app.activity.me.authortalk;

import app.login.params.ApiResponse;

import com.app.application.App;
import com.app.base.BasePresenterImpl;
import com.app.beans.authortalk.AuthorTalk;
import com.app.beans.authortalk.AuthorTalkConfig;
import com.app.mvp.contract.authortalk.AuthorTalkListPresenter;
import com.app.mvp.contract.authortalk.AuthorTalkListView;
import com.app.network.ApiCallbacks;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.api.CommentApi;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the author's talks a page at a time (10 a page, newest first). A short page is the last
 * one; a server that refuses the list has the author-talk page stopped.
 */
public class AuthorTalkListPresenterImpl extends BasePresenterImpl<AuthorTalkListView> implements AuthorTalkListPresenter {

    private static final int PAGE_SIZE = 10;
    /** The last page shown. */
    private int page;
    private final CommentApi commentApi = new CommentApi(App.getInstance());

    public AuthorTalkListPresenterImpl(AuthorTalkListView view) {
        super(view);
    }

    @Override
    public void loadTalks() {
        loadPage(1, false);
    }

    @Override
    public void loadMoreTalks() {
        // page is set only when a page loads, so after a failed load the same page number is asked
        // for again. Before any load it is 0, so this asks for page 1.
        loadPage(page + 1, false);
    }

    @Override
    public void refreshTalks() {
        loadPage(1, true);
    }

    private void loadPage(int pageNumber, boolean refresh) {
        addDisposable(RetrofitClient.getInstance().getArticleApi().getLiveMsgList(pageNumber)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    // An empty list counts as a short page below, so it ends paging.
                    return response.getResults() == null ? new ArrayList<AuthorTalk>() : response.getResults();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(talks -> showPage(pageNumber, talks, refresh), new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        // A refused list stops the whole page; the load state isn't updated on
                        // this path.
                        if (view != null) view.showStopPage();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        // Network errors take the plain error path: the message is shown and the
                        // load is marked as failed.
                        onError(exception);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (view != null) {
                            view.showError(throwable.getMessage());
                            view.updateLoadState(false, refresh);
                        }
                    }
                }));
    }

    private void showPage(int pageNumber, List<AuthorTalk> talks, boolean refresh) {
        if (view == null) {
            return;
        }
        page = pageNumber;
        // Page 1 replaces the list, so a refresh drops what was shown; later pages are appended.
        if (pageNumber == 1) {
            view.showTalks(talks);
        } else {
            view.appendTalks(talks);
        }
        // For example, 10 talks leave more to load, while 4 talks, or none, mark the end.
        if (talks.size() < PAGE_SIZE) {
            // The last page: no next page is asked for.
            view.onLoadComplete();
            // The end of the list passes true as the second argument whatever refresh was.
            view.updateLoadState(true, true);
        } else {
            view.updateLoadState(true, refresh);
        }
    }

    @Override
    public void deleteTalk(long talkId) {
        HashMap<String, String> params = new HashMap<>();
        // The talk id is sent as the liveId string.
        params.put("liveId", talkId + "");
        commentApi.deleteTalk(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (view == null) {
                    return;
                }
                // Only code 2000 removes the talk from the view; any other code shows the server's
                // message.
                if (response.getCode() == 2000) {
                    view.removeTalk(talkId);
                } else {
                    view.showError((String) response.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.showError(e.getMessage());
            }
        });
    }

    /** Pages are asked by number from the server's list, which shifts when a talk is removed, so the list is loaded again from the first page. */
    @Override
    public void onTalkRemoved(long talkId) {
        refreshTalks();
    }

    @Override
    public void checkCanCreateTalk() {
        // No parameters are sent; the returned config goes to the view as it is.
        commentApi.requestAuthorTalkConfig(new HashMap<>(), new ApiCallbacks.HttpCallback<AuthorTalkConfig>() {
            @Override
            public void onSuccess(AuthorTalkConfig config) {
                if (view != null) view.handleTalkConfig(config);
            }

            @Override
            public void onFailure(Exception e) {
                if (view != null) view.showError(e.getMessage());
            }
        });
    }
}
