/*
 * Contract for searching a book's chapters by keyword. SearchChapterPresenterImpl implements it.
 */
package com.app.activity.write.chapter;

import com.app.base.BasePresenter;

public interface SearchChapterPresenter extends BasePresenter {
  void searchChapters(String keyword, String bookNo);
}
