/*
 * Fetches book recommendations for a novel and chapter through AuthorWordRepository and shows them
 * or an empty state. Each call clears earlier subscriptions first. An empty or null novel id stops
 * at showEmptyInput and sends no request. An empty list and a server error both end in showEmpty,
 * so the view cannot tell them apart.
 */
package com.app.activity.write.chapter;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.RecommendBookBean;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.MiscUtils;

import app.core.contract.chapter.RecommendBookView;
import app.core.contract.chapter.RecommendPresenter;
import app.api.WordSearchApi;
import app.repository2.AuthorWordRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RecommendBookPresenter extends BasePresenterImpl<RecommendBookView> implements RecommendPresenter {
  AuthorWordRepository bookRepository;

  public RecommendBookPresenter(RecommendBookView view) {
    super(view);
    this.view = view;
    bookRepository = new AuthorWordRepository(new WordSearchApi());
  }

  @Override
  public void fetchRecommendBooks(String novelId, String chapterId) {
    // Runs before the input check, so even a rejected call drops the subscriptions added earlier.
    clearDisposables();
    // Only the novel id is checked; chapterId is passed on as it is, null included.
    if (MiscUtils.isEmptyOrNull(novelId)) {
      view.showEmptyInput();
      return;
    }
    addDisposable(bookRepository.loadRecommendBooks(novelId, chapterId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RecommendBookBean>>() {
          @Override
          public void accept(List<RecommendBookBean> resultBeans) throws Exception {
            // An empty list shows the empty state rather than an empty list.
            if (resultBeans.size() > 0) {
              view.showRecommendBooks(resultBeans);
            } else {
              view.showEmpty();
            }
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException e) {
            view.showEmpty();
          }
        })
    );
  }
}
