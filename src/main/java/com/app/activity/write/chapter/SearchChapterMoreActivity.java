/*
 * Shows a paged list of chapters in one novel that match a search keyword, for the section picked
 * by the "TYPE" extra: 1 is published chapters, 2 is drafts and 3 is the recycle bin. fetchData
 * runs once to build the presenter, the adapter, the title and the click handling for that
 * section. onResume asks the presenter for page 1, and loadMoreData asks for later pages. The
 * presenter answers through appendChapters or showLoadMoreError. appendChapters stores
 * finelayoutType, which every later click uses to choose between the rich editor and the plain
 * management screen.
 */
package com.app.activity.write.chapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.me.LoadMoreListActivity;
import com.app.adapters.write.SearchChapterMoreAdapter;
import com.app.application.App;
import com.app.base.BasePresenter;
import com.app.base.BasePresenterImpl;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.commponent.sync.ChapterSyncTask;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.Logger;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.ToastHelper;
import com.j256.ormlite.dao.Dao;
import com.ixlefen.authorapp.R;

import java.util.List;
import java.util.Locale;

public class SearchChapterMoreActivity extends LoadMoreListActivity<ChapterListItem, SearchChapterMoreAdapter>
    implements SearchChapterView {

  private static final String TAG = SearchChapterMoreActivity.class.getName();
  protected BasePresenter presenter;
  private long totalCount;
  private int finelayoutType;

  /**
   * Casts presenter to SearchChapterPresenterImpl, so setPresenter in fetchData must run before
   * the first load. Sends the KEY, CBID and TYPE extras with the page. TYPE falls back to 0 when
   * it is absent.
   */
  private void loadChapters(boolean isFirstPage, long page) {
    ((SearchChapterPresenterImpl) presenter)
        .loadMoreChapters(isFirstPage, getIntent().getStringExtra("KEY"),
            getIntent().getStringExtra("CBID"), getIntent().getIntExtra("TYPE", 0), page);
  }

  /**
   * Description 加载下一页失败
   */

  @Override
  public void showLoadMoreError(long page) {
    // After a failed later page, loading is turned back on so the next scroll to the bottom tries
    // that page again. A failed page 1 only stops the refresh spinner.
    if (page != 1) {
      canLoadMore = true;
    }
    if (page == 1) {
      mSwipeRefreshLayout.finishRefresh();
    }
  }

  /**
   * Builds a new SearchChapterPresenterImpl bound to this view and keeps it in presenter, which
   * loadChapters casts back to that type.
   */
  public void setPresenter(SearchChapterPresenter searchPresenter) {
    presenter = new SearchChapterPresenterImpl(this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // detachView exists only on BasePresenterImpl, so this check rules out both a null presenter
    // and any other implementation.
    if (null != presenter && presenter instanceof BasePresenterImpl) {
      ((BasePresenterImpl) presenter).detachView();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // 网络未连接时提示稍候重试
    if (!NetworkUtils2.isNetworkConnected(this)) {
      ToastHelper.showToast("网络异常，请稍候重试");
    } else {
      // Runs on every resume, including the return from an editor started with
      // startActivityForResult. That reloads page 1 and replaces the list with current data.
      mEmptyView.setVisibility(View.GONE);
      mSwipeRefreshLayout.autoRefresh();
      loadChapters(true, 1L);
    }
  }


  @Override
  protected void fetchData() {
    mRv.setBackgroundColor(getResources().getColor(R.color.gray_2));
    setPresenter(new SearchChapterPresenterImpl(this));
    // The starting count comes from the TOTAL_COUNT int extra. The count in the title is replaced
    // by the server total once page 1 arrives.
    totalCount = getIntent().getIntExtra("TOTAL_COUNT", 0);
    adapter = new SearchChapterMoreAdapter(this, dataList, getIntent().getStringExtra("KEY"),
        getIntent().getIntExtra("TYPE", 0));
    switch (getIntent().getIntExtra("TYPE", 0)) {
      case 1:
        mToolbar.setTitle(String.format(Locale.getDefault(), "已发布章节（共%d条）", totalCount));
        adapter.setOnChapterClickListener(new SearchChapterMoreAdapter.ChapterClickListener() {
          @Override
          public void onChapterClick(ChapterListItem chapter) {
            // finelayoutType is 0 until the first page arrives. Only 1 (the rich editor) or -1
            // (ManagePublishedChapterActivity) opens a screen, so any other value makes the click
            // do nothing.
            Chapter myChapter = new Chapter();
            // The CBID extra and the item's ccid must be numeric strings. Long.valueOf throws
            // NumberFormatException otherwise.
            myChapter.setNovelId(Long.valueOf(getIntent().getStringExtra("CBID")));
            myChapter.setChapterId(Long.valueOf(chapter.getCcid()));
            myChapter.setIsfinelayout(finelayoutType);
            Intent intent = new Intent();
            if (finelayoutType == 1) {
              intent.setClass(SearchChapterMoreActivity.this, EditRichPublishActivity.class);
              intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(myChapter));
              startActivityForResult(intent, 1);
            } else if (finelayoutType == -1) {
              intent.setClass(SearchChapterMoreActivity.this, ManagePublishedChapterActivity.class);
              intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(myChapter));
              startActivityForResult(intent, 1);
            }
          }
        });
        break;
      case 2:
        // The DAO and a Novel that holds only the id are built once here and captured by the click
        // listener below.
        Dao dbh = App.component.getChapterDao();
        Novel novel = new Novel();
        novel.setNovelId(Long.valueOf(getIntent().getStringExtra("CBID")));
        mToolbar.setTitle(String.format(Locale.getDefault(), "草稿箱（共%d条）", totalCount));
        adapter.setOnChapterClickListener(
            new SearchChapterMoreAdapter.ChapterClickListener() {
              @Override
              public void onChapterClick(ChapterListItem searchChapter) {
                Chapter myChapter = new Chapter();
                myChapter.setNovelId(
                    Long.valueOf(getIntent().getStringExtra("CBID")));
                myChapter.setChapterId(Long.valueOf(searchChapter.getCcid()));
                myChapter.setIsfinelayout(finelayoutType);
                // Uses the locally stored copy of the chapter when one exists, taking the first
                // match. Otherwise the bare chapter goes through
                // ChapterSyncTask.saveNewChapterState with 0 before it is serialized. The -1
                // branch repeats these steps and opens ManageChapterActivity instead.
                if (myChapter.getIsfinelayout() == 1) {
                  List<Chapter> localChapters = Chapter
                      .queryLocalChapters(myChapter.getNovelId(), myChapter.getChapterId(), dbh);
                  if (localChapters.size() > 0) {
                    myChapter = localChapters.get(0);
                  } else {
                    ChapterSyncTask.saveNewChapterState(0, myChapter);
                  }
                  Intent intent = new Intent(SearchChapterMoreActivity.this, EditRichDraftActivity.class);
                  intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(myChapter));
                  intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                  startActivityForResult(intent, 1);
                } else if (myChapter.getIsfinelayout() == -1) {
                  List<Chapter> localChapters = Chapter
                      .queryLocalChapters(myChapter.getNovelId(), myChapter.getChapterId(), dbh);
                  if (localChapters.size() > 0) {
                    myChapter = localChapters.get(0);
                  } else {
                    ChapterSyncTask.saveNewChapterState(0, myChapter);
                  }
                  Intent intent = new Intent(SearchChapterMoreActivity.this, ManageChapterActivity.class);
                  intent.putExtra("ChapterFragment.CHAPTER_KEY", GsonUtil.getGson().toJson(myChapter));
                  intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel));
                  startActivityForResult(intent, 1);
                }
              }
            });
        break;
      case 3:
        mToolbar.setTitle(String.format(Locale.getDefault(), "回收站（共%d条）", totalCount));
        adapter.setOnChapterClickListener(new SearchChapterMoreAdapter.ChapterClickListener() {
          @Override
          public void onChapterClick(ChapterListItem chapter) {
            // Recycle-bin items travel as a RecycleChapter that keeps CBID and CCID as strings, so
            // this branch does no numeric parsing.
            RecycleChapter recycleChapter = new RecycleChapter();
            recycleChapter.setCBID(getIntent().getStringExtra("CBID"));
            recycleChapter.setCCID(chapter.getCcid());
            recycleChapter.setIsfinelayout(finelayoutType);
            Intent intent = new Intent();
            if (recycleChapter.getIsfinelayout() == 1) {
              intent.setClass(SearchChapterMoreActivity.this, EditRichRecycleActivity.class);
              intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY",
                  GsonUtil.getGson().toJson(recycleChapter));
              startActivityForResult(intent, 1);
            } else if (recycleChapter.getIsfinelayout() == -1) {
              intent.setClass(SearchChapterMoreActivity.this, ManageRecycleChapterActivity.class);
              intent.putExtra("RecycleChapterFragment.RECYCLE_CHAPTER_KEY",
                  GsonUtil.getGson().toJson(recycleChapter));
              startActivityForResult(intent, 1);
            }
          }
        });
        break;
      default:
        break;
    }
    // The list is attached even for an unknown TYPE, which leaves it with no title count and no
    // click listener.
    mRv.setLayoutManager(new LinearLayoutManager(this));
    mRv.setAdapter(adapter);
  }

  /**
   * Description 滑到底部加载下一页
   */

  @Override
  protected void loadMoreData() {
    // page holds the next index that appendChapters stored from the last response.
    loadChapters(false, page);
  }

  @Override
  protected void refreshData() {
  }

  @Override
  protected void setupAdapter() {
  }

  /**
   * This screen only takes paged results, so the plain search callbacks and the refresh and
   * adapter hooks above are left empty.
   */
  @Override
  public void showEmptyInput() {
  }

  @Override
  public void showSearchResults(SearchChapterListModel result) {
  }

  @Override
  public void showNoResults() {
  }

  /**
   * Description 显示搜到的章节，第一页时替换列表，其余页追加
   */

  @Override
  public void appendChapters(SearchChapterMoreListModel<ChapterListItem> result,
      long page) {
    // The layout type in the newest response governs every later click in all three sections.
    finelayoutType = result.getIsfinelayout();
    this.page = result.getNextPageIndex();
    // A response that reports the end stops further loadMoreData calls and tells the adapter there
    // is nothing more.
    canLoadMore = !result.isEnd();
    adapter.setHasMore(canLoadMore);
    mSwipeRefreshLayout.finishRefresh();
    // Pull-to-refresh is switched off after each response, so reloading happens only through
    // onResume.
    mSwipeRefreshLayout.setEnabled(false);
    // page here is the parameter, the page that was requested, not the field that was just set to
    // the next index. For example, after page 1 returns with next index 2, this branch still takes
    // the first-page path.
    if (page == 1) {
      totalCount = result.getTotalCount();
      switch (getIntent().getIntExtra("TYPE", 0)) {
        case 1:
          mToolbar.setTitle(String
              .format(Locale.getDefault(), "已发布章节（共%d条）", totalCount));
          break;
        case 2:
          mToolbar.setTitle(String.format(Locale.getDefault(), "草稿箱（共%d条）", totalCount));
          break;
        case 3:
          mToolbar.setTitle(String.format(Locale.getDefault(), "回收站（共%d条）", totalCount));
          break;
        default:
          break;
      }
      // dataList and the adapter are refilled together so the base class and the adapter see the
      // same items. Null records leave both empty.
      dataList.clear();
      adapter.replaceItems(result.getRecords());
      if (result.getRecords() != null) {
        dataList.addAll(result.getRecords());
      }
      if (result.getRecords() != null && result.getRecords().size() > 0) {
        // Posting to the RecyclerView defers the footer decision until after the current message,
        // once the new items have been handed to the adapter.
        mRv.post(new Runnable() {
          @Override
          public void run() {
            Logger.info(TAG, "need show footer =" + shouldShowFooter());
            adapter.setLoadingFooter(shouldShowFooter());
          }
        });
      }
    } else if (result.getRecords() != null) {
      adapter.appendItems(result.getRecords());
      dataList.addAll(result.getRecords());
    }
  }
}
