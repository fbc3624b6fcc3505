/*
 * Searches one book's chapters by keyword and pages through more results. searchChapters posts the
 * book id and keyword as a UTF-8 JSON body and shows either the grouped results or a no-results
 * state. loadMoreChapters posts the book id, keyword, type and cursor, then appends the page. It
 * hands the same cursor back to the view, so a result or a failure can be matched to the position
 * that asked for it.
 */
package com.app.activity.write.chapter;

import com.app.base.BasePresenterImpl;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.beans.write.SearchChapterMoreParam;
import com.app.beans.write.SearchChapterParam;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.MiscUtils;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SearchChapterPresenterImpl extends BasePresenterImpl<SearchChapterView> implements SearchChapterPresenter {
  public SearchChapterPresenterImpl(SearchChapterView view) {
    super(view);
  }

  @Override
  public void searchChapters(String key, String bookId) {
    // Clears before the keyword check, so a blank keyword still drops earlier searches and page
    // loads.
    clearDisposables();
    if (MiscUtils.isEmptyOrNull(key)) {
      view.showEmptyInput();
      return;
    }
    SearchChapterParam param = new SearchChapterParam(bookId, key);
    // Gson turns the parameter object into the JSON text sent as the request body.
    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
        GsonUtil.getGson().toJson(param));
    addDisposable(RetrofitClient.getInstance().getChapterApi().searchChapters(body).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResponse<SearchChapterListModel>>() {
          @Override
          public void accept(HttpResponse<SearchChapterListModel> resultBeans) throws Exception {
            SearchChapterListModel chapterListModel = resultBeans.getResults();
            // Counts as no results only when the draft, published and recycled counts are all
            // zero. Draft 0, published 2 and recycled 0 still shows the results. getResults must
            // not be null.
            if (chapterListModel.getDraftCount() == 0 && chapterListModel.getPubCount() == 0 && chapterListModel.getRecycleCount() == 0) {
              view.showNoResults();
            } else {
              view.showSearchResults(resultBeans.getResults());
            }
          }
        }, new ApiErrorCallback() {
          @Override
          public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
          }
        }));

  }

  /**
   * Clears earlier subscriptions only when clear is true, for a fresh first page. Otherwise
   * earlier page loads stay pending. A blank key returns silently, without the showEmptyInput that
   * searchChapters calls.
   */
  public void loadMoreChapters(boolean clear, String searchKey, String bookId, int type, long cursor) {
    if (clear) {
      clearDisposables();
    }
    if (MiscUtils.isEmptyOrNull(searchKey)) {
      return;
    }
    // The cursor goes into the request as text, so 20 is sent as "20".
    SearchChapterMoreParam param = new SearchChapterMoreParam(bookId, searchKey, String.valueOf(cursor), type);
    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
        GsonUtil.getGson().toJson(param));
    addDisposable(RetrofitClient.getInstance().getChapterApi().searchMoreChapters(body).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<HttpResponse<SearchChapterMoreListModel<ChapterListItem>>>() {
          @Override
          public void accept(HttpResponse<SearchChapterMoreListModel<ChapterListItem>> resultBeans) throws Exception {
            view.appendChapters(resultBeans.getResults(), cursor);
          }
        }, new ApiErrorCallback() {
          @Override
          public void onNetError(ExceptionHandler.NetException e) {
            // A network error runs the base handling and then marks the failed cursor. A server
            // error shows the message as a toast and marks the same cursor.
            super.onNetError(e);
            view.showLoadMoreError(cursor);
          }

          @Override
          public void onServerError(ServerException e) {
            ToastHelper.showToast(e.getMessage());
            view.showLoadMoreError(cursor);
          }
        }));
  }
}
