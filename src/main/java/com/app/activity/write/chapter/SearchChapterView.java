/*
 * Callbacks that SearchChapterPresenterImpl uses to report search state. appendChapters and
 * showLoadMoreError receive the cursor of the request that produced them, so the view can place
 * the page or the retry point.
 */
package com.app.activity.write.chapter;

import com.app.base.BaseView;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;

public interface SearchChapterView extends BaseView<SearchChapterPresenter> {
  void showEmptyInput();

  void showSearchResults(SearchChapterListModel results);

  void showNoResults();

  void appendChapters(SearchChapterMoreListModel<ChapterListItem> result, long cursor);

  void showLoadMoreError(long errorPos);
}
