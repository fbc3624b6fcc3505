/*
 * Loads one page of an author's articles for the editor-article view. loadArticles builds the
 * query map, runs the repository call on the io scheduler, and delivers either the ListModel or a
 * failure on the Android main thread. The subscription is registered with the base presenter
 * through addDisposable, and a refresh clears earlier subscriptions before the new one is added.
 */
package com.app.fragment.homepage;

import io.reactivex.schedulers.Schedulers;

import com.app.base.BasePresenterImpl;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.ListModel;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.view.ToastHelper;

import app.core.contract.homepage.EditorArticlePresenterContract;
import app.core.contract.homepage.EditorArticleView;

import app.repository2.SocialRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;
import java.util.Map;

public class EditorArticlePresenter extends BasePresenterImpl<EditorArticleView> implements EditorArticlePresenterContract {
    /**
     * Created once in the constructor and reused for every page request.
     */
    SocialRepository articleService;

    public EditorArticlePresenter(EditorArticleView baseView) {
        super(baseView);
        articleService = new SocialRepository();
    }

    @Override
    public void loadArticles(String authorId, final String pageNo, final boolean refresh) {
        // A refresh clears the held subscriptions before the new request is registered, so the new
        // request is not cleared with them; a load-more leaves earlier requests in place.
        if (refresh) {
            clearDisposables();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cauthorId", authorId);
        // pageNo travels as a string.
        params.put("pageNo", pageNo);
        addDisposable(articleService.getEditorArticles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<EditorArticleModel>>() {
                    @Override
                    public void accept(ListModel<EditorArticleModel> listModel) throws Exception {
                        // refresh and pageNo go back unchanged, so the view can tell a first page
                        // from an appended one.
                        view.showArticles(listModel, refresh, pageNo);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        // Every failed page tells the view, so a refresh stops spinning and
                        // loading more can be retried.
                        view.onLoadMoreFailed();
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        // Server errors show their message as a toast before the view is told;
                        // network errors leave any reporting to the base callback's onNetError.
                        ToastHelper.showToast(exception.getMessage());
                        view.onLoadMoreFailed();
                    }
                }));
    }

}
