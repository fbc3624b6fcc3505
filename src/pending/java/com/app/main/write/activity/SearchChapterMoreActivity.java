/*
 * Shows the full, paged search results for one novel's chapters in one of three lists, chosen by
 * the TYPE extra: published, drafts or recycle bin. onResume asks the presenter for page 1, and
 * the presenter calls back onChapterListLoaded. That callback replaces the list for page 1,
 * appends for later pages, and stores the next page index in pageNum for loadMore. The finelayout
 * flag comes from each response and decides, in the click listeners set in initData, whether a
 * tapped chapter opens a rich editor or a management screen. Every target screen is started for a
 * result, and returning resumes this screen, which reloads page 1.
 */
package com.app.main.write.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.adapters.write.SearchChapterMoreAdapter;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterListItem;
import com.app.beans.write.Novel;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.SearchChapterListModel;
import com.app.beans.write.SearchChapterMoreListModel;
import com.app.main.me.base.LoadMoreListActivity;
import com.app.richeditor.EditRichDraftActivity;
import com.app.richeditor.EditRichPublishActivity;
import com.app.richeditor.EditRichRecycleActivity;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.view.ToastHelper;
import com.j256.ormlite.dao.f_2;
import com.ixlefen.authorapp.R;

import java.util.List;
import java.util.Locale;

import mvp.BasePresenter;

import presenter.BasePresenter2;

import repository.ChapterRepository;

import searchchapter.ChapterListView;
import searchchapter.ChapterPresenterContract;

/**
 * 查找全部结果的公用Activity<br></br>
 * 已发布，草稿箱，回收站
 */
public class SearchChapterMoreActivity extends LoadMoreListActivity<ChapterListItem, SearchChapterMoreAdapter> implements ChapterListView {
    private static final String TAG = SearchChapterMoreActivity.class.getName();
    //是否是草稿页
    private boolean isDraft = false;
    //总条数
    private long totalCount;

    /**
     * 1：进入富文本编辑页
     * -1：进入章节管理页
     */
    private int finelayout;


    /**
     * Typed as the base presenter; loadChapters casts it to SearchChapterMorePresenter, and
     * onDestroy detaches it only when it is a BasePresenter2.
     */
    protected BasePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        mRv.setBackgroundColor(getResources().getColor(R.color.gray_2));
        setPresenter(new SearchChapterMorePresenter(this));
        // Seeds the title count from the launching intent; it is read as an int and replaced by
        // the server's total when page 1 arrives.
        totalCount = getIntent().getIntExtra("TOTAL_COUNT", 0);
        isDraft = getIntent().getBooleanExtra("IS_DRAFT",false);
        // The adapter is given the items list, plus the search keyword and list type taken from
        // the intent.
        adapter = new SearchChapterMoreAdapter(this,items,getIntent().getStringExtra("KEY"),getIntent().getIntExtra("TYPE",0));
        // TYPE picks the title and the click behaviour; any other value, including the default 0,
        // leaves the title unset and the adapter without a click listener.
        switch (getIntent().getIntExtra("TYPE",0)) {
            case 1://已发布
                mToolbar.setTitle(String.format(Locale.getDefault(),"已发布章节（共%d条）", totalCount));
                adapter.setOnChapterClickListener(new SearchChapterMoreAdapter.OnChapterClickListener() {
                    @Override
                    public void onChapterClick(ChapterListItem chapterListItem) {
                        Chapter chapter = new Chapter();
                        // CBID must be a numeric string here, since Long.valueOf throws on null or
                        // non-numeric text; the item's chapter id is parsed the same way.
                        chapter.setNovelId(Long.valueOf(getIntent().getStringExtra("CBID")));
                        chapter.setChapterId(Long.valueOf(chapterListItem.getCcid()));
                        // finelayout stays 0 until the first page has loaded, so a click before
                        // that matches neither branch below and does nothing.
                        chapter.setIsfinelayout(finelayout);
                        Intent intent = new Intent();
                        if (finelayout == 1) {
                            intent.setClass(SearchChapterMoreActivity.this, EditRichPublishActivity.class);
                            // If JSON conversion or encoding throws, the exception is swallowed
                            // and the editor still starts, only without the CHAPTER extra.
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                            } catch (Exception ignore) {
                            }
                            // Request code 1 is used for every target; returning from any of them
                            // resumes this screen, and onResume reloads page 1.
                            startActivityForResult(intent, 1);
                        } else if (finelayout == -1) {
                            intent.setClass(SearchChapterMoreActivity.this, ManagePublishedChapterActivity.class);
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                            } catch (Exception ignore) {
                            }
                            startActivityForResult(intent, 1);
                        }
                    }
                });
                break;
            case 2://草稿箱
                // The chapter DAO and a Novel carrying only the novel id are built once here and
                // captured by the draft click listener below.
                f_2 dao = App.dbHelper.getChapterDao();
                Novel cc = new Novel();
                cc.setNovelId(Long.valueOf(getIntent().getStringExtra("CBID")));
                mToolbar.setTitle(String.format(Locale.getDefault(),"草稿箱（共%d条）", totalCount));
                adapter.setOnChapterClickListener(new SearchChapterMoreAdapter.OnChapterClickListener() {
                    @Override
                    public void onChapterClick(ChapterListItem chapterListItem) {
                        Chapter chapter = new Chapter();
                        chapter.setNovelId(Long.valueOf(getIntent().getStringExtra("CBID")));
                        chapter.setChapterId(Long.valueOf(chapterListItem.getCcid()));
                        chapter.setIsfinelayout(finelayout);
                        if (chapter.getIsfinelayout() == 1) {
                            // Prefers the locally stored draft for this novel and chapter id, so
                            // the editor opens the saved copy; when none exists, the bare chapter
                            // built above is saved first and then passed on.
                            List<Chapter> cl = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), dao);
                            if(cl.size() > 0 ){
                                chapter = cl.get(0);
                            }else {
                                ChapterRepository.saveChapter(0, chapter);
                            }
                            Intent intent = new Intent(SearchChapterMoreActivity.this, EditRichDraftActivity.class);
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                // The draft screens also receive the novel, serialized from the
                                // id-only Novel built before the listener.
                                String novelstr = JsonUtils.getInstance().toJson(cc);
                                intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                                intent.putExtra("NOVEL", BundleUtils.getInstance().encode("PARAMS_KEY", novelstr));
                            } catch (Exception ignore) {
                            }
                            startActivityForResult(intent, 1);
                        } else if (chapter.getIsfinelayout() == -1) {
                            // Same local lookup as the rich-editor branch; only the target screen
                            // differs.
                            List<Chapter> cl = Chapter.queryLocalChapters(chapter.getNovelId(), chapter.getChapterId(), dao);
                            if(cl.size() > 0 ){
                                chapter = cl.get(0);
                            }else {
                                ChapterRepository.saveChapter(0, chapter);
                            }
                            Intent intent = new Intent(SearchChapterMoreActivity.this, ManageChapterActivity.class);
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                String novelstr = JsonUtils.getInstance().toJson(cc);
                                intent.putExtra("CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                                intent.putExtra("NOVEL", BundleUtils.getInstance().encode("PARAMS_KEY", novelstr));
                            } catch (Exception ignore) {
                            }
                            startActivityForResult(intent, 1);
                        }
                    }
                });
                break;
            case 3://回收站
                mToolbar.setTitle(String.format(Locale.getDefault(),"回收站（共%d条）", totalCount));
                adapter.setOnChapterClickListener(new SearchChapterMoreAdapter.OnChapterClickListener() {
                    @Override
                    public void onChapterClick(ChapterListItem chapterListItem) {
                        // Recycle-bin entries keep CBID and CCID as strings, so no numeric parsing
                        // happens here, unlike the other two lists.
                        RecycleChapter chapter = new RecycleChapter();
                        chapter.setCBID(getIntent().getStringExtra("CBID"));
                        chapter.setCCID(chapterListItem.getCcid());
                        chapter.setIsfinelayout(finelayout);
                        Intent intent = new Intent();
                        if (chapter.getIsfinelayout() == 1) {
                            intent.setClass(SearchChapterMoreActivity.this, EditRichRecycleActivity.class);
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                intent.putExtra("RECYCLE_CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                            } catch (Exception ignore) {
                            }
                            startActivityForResult(intent, 1);
                        } else if (chapter.getIsfinelayout() == -1) {
                            // Only the management screen gets the IS_DRAFT flag that came in with
                            // the launching intent.
                            intent.putExtra("IS_DRAFT",isDraft);
                            intent.setClass(SearchChapterMoreActivity.this, ManageRecycleChapterActivity.class);
                            try {
                                String chapterstr = JsonUtils.getInstance().toJson(chapter);
                                intent.putExtra("RECYCLE_CHAPTER", BundleUtils.getInstance().encode("PARAMS_KEY", chapterstr));
                            } catch (Exception ignore) {
                            }
                            startActivityForResult(intent, 1);
                        }
                    }
                });
                break;
            default:
                break;
        }

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void loadMore() {
        // pageNum holds the next page index stored by the last onChapterListLoaded call.
        loadChapters(false, pageNum);
    }

    private void loadChapters(boolean isRefresh, long pageNum) {
        // setPresenter stores a SearchChapterMorePresenter, so this cast matches what initData
        // installed.
        final SearchChapterMorePresenter searchChapterListPresenter = (SearchChapterMorePresenter) presenter;
        searchChapterListPresenter.loadSearchChapters(isRefresh,getIntent().getStringExtra("KEY"),getIntent().getStringExtra("CBID"),
                getIntent().getIntExtra("TYPE",0),pageNum);
    }

    @Override
    public void onRefreshFinished(long nextPageNum) {
        // A nextPageNum of 1 only stops the refresh indicator; any other value sets hasMore and
        // leaves the indicator alone.
        if(nextPageNum !=1) {
            hasMore = true;
        }
        if(nextPageNum ==1) {
                mSwipeRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onSearchChapterListLoaded(SearchChapterListModel chapterListModel) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onChapterListLoaded(SearchChapterMoreListModel<ChapterListItem> chapterListModel, long nextPageNum) {
        // Every response overwrites finelayout, so the click listeners use the value from the most
        // recent page.
        finelayout = chapterListModel.getIsfinelayout();
        // Stores the server's next page index for loadMore; hasMore and the adapter's footer flag
        // both follow isEnd, e.g. isEnd false gives hasMore true.
        pageNum = chapterListModel.getNextPageIndex();
        hasMore = !chapterListModel.isEnd();
        //设置是否需要加载更多
        adapter.setHasMore(!chapterListModel.isEnd());
        // Pull-to-refresh is switched off after the first response, so later reloads happen only
        // through onResume.
        mSwipeRefreshLayout.finishRefresh();
        mSwipeRefreshLayout.setEnabled(false);
        // nextPageNum 1 means the response answers a page-1 request: the total and title are
        // refreshed and the list is replaced rather than appended.
        if (nextPageNum == 1) {
            totalCount = chapterListModel.getTotalCount();
            switch (getIntent().getIntExtra("TYPE",0)) {
                case 1:
                    mToolbar.setTitle(String.format(Locale.getDefault(),"已发布章节（共%d条）", totalCount));
                    break;
                case 2:
                    mToolbar.setTitle(String.format(Locale.getDefault(),"草稿箱（共%d条）", totalCount));
                    break;
                case 3:
                    mToolbar.setTitle(String.format(Locale.getDefault(),"回收站（共%d条）", totalCount));
                    break;
                default:
                    break;
            }
            // items is cleared and refilled next to the adapter's own data so that items matches
            // what the adapter displays.
            items.clear();
            ((SearchChapterMoreAdapter) adapter).setData(chapterListModel.getRecords());
            items.addAll(chapterListModel.getRecords());
            if(chapterListModel.getRecords() != null && chapterListModel.getRecords().size() > 0) {
                // The footer flag is set in a posted Runnable, so canLoadMore is evaluated after
                // the RecyclerView has taken the new data, and only when the page had records.
                mRv.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG,"need show footer =" + canLoadMore());
                        ((SearchChapterMoreAdapter) adapter).setShowFooter(canLoadMore());
                    }
                });
            }
        } else {
            ((SearchChapterMoreAdapter) adapter).addData(chapterListModel.getRecords());
            // Later pages append to both the adapter and items, keeping the two in the same order.
            items.addAll(chapterListModel.getRecords());
        }
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, only a toast is shown; no request is made and the current list stays as it
        // is.
        if(!NetworkUtils.isConnected(this)){
            ToastHelper.showToast("网络不佳，请稍后再试");
            return;
        }
        // Each resume, including the first after onCreate, hides the empty view, shows the refresh
        // indicator and reloads page 1.
        mEmptyView.setVisibility(View.GONE);
        mSwipeRefreshLayout.autoRefresh();
        loadChapters(true, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // Only a BasePresenter2 is detached; other presenter types are left as they are.
            if(presenter instanceof BasePresenter2){
                BasePresenter2 p2 = (BasePresenter2)presenter;
                p2.detachView();
            }

        }
    }

    /**
     * Stores a SearchChapterMorePresenter bound to this activity; initData calls this before any
     * load is requested.
     */
    public void setPresenter(ChapterPresenterContract p) {
        this.presenter = new SearchChapterMorePresenter(this);
    }
}
