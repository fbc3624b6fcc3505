/*
 * Loads the author-words settings for one chapter and passes them to the view. The constructor
 * builds an AuthorWordRepository over a new WordSearchApi. fetchAuthorWordConfig queries it on an
 * IO thread, logs the result as JSON and calls showAuthorWordConfig on the main thread. Server
 * errors only show a toast.
 */
package com.app.activity.write.chapter;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.AuthorWordConfig;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.GsonUtil;
import com.app.utils.Logger;
import com.app.view.ToastHelper;

import app.core.contract.chapter.AuthorWordsPresenter;
import app.core.contract.chapter.AuthorWordsView2;
import app.api.WordSearchApi;
import app.repository2.AuthorWordRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditAuthorWordsPresenter extends BasePresenterImpl<AuthorWordsView2>
    implements AuthorWordsPresenter {
  AuthorWordRepository repository;
  public EditAuthorWordsPresenter(AuthorWordsView2 view) {
    super(view);
    // Stores the view in the inherited view field, which the success handler calls.
    this.view = view;
    repository = new AuthorWordRepository(new WordSearchApi());

  }

  @Override
  public void fetchAuthorWordConfig(String novelId, String chapterId, String wordsType) {
    addDisposable(repository.loadAuthorWords(novelId, chapterId, wordsType)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<AuthorWordConfig>() {
          @Override
          public void accept(AuthorWordConfig config) throws Exception {
            // Serializes the whole config with Gson on the main thread, only for the log line.
            Logger.info("EditAuthorWordsPresenter", "config = " + GsonUtil.getGson().toJson(config));
            view.showAuthorWordConfig(config);
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
          }
        }));
  }
}
