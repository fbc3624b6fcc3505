/*
 * Fetches pages of chapter records for one chapter block from BraveLinApi and shows them in a
 * BraveLinChapterListAdapter. A long press reports an event, posts the chosen record on the
 * default EventBus and finishes the host activity. onViewReady builds the API and adapter and
 * loads page 1, and after that onLoadSuccess, onRefresh and onLoadMore drive loadChapters. Results
 * arrive on the main thread, pass through one of two success handlers and are merged by
 * updateRecords. The loading flag and currentPage are shared by all of these paths and restored on
 * each failure, and onDestroy disposes the tracked subscriptions.
 */
package com.app.main.message.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.message.BraveLinChapterListAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.main.base.fragment.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.ixlefen.authorapp.R;

import app.api.BraveLinApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Chapter list for one chapter block. listType 1 uses getBraveLinChapter and any other value uses
 * getBraveLinChapterDetail. Paging is tracked in currentPage, not the base page index.
 */
public class ChapterListFragment extends ListFragment {
    public BraveLinChapterListAdapter chapterAdapter;
    protected CompositeDisposable compositeDisposable;
    /**
     * Sent as CBID on every request. Only the three-argument constructor sets it.
     */
    String chapterBlockId;
    /**
     * Used only as an argument to the adapter.
     */
    String title;
    private BraveLinApi api;
    boolean loading;
    /**
     * Page last requested by a load-more. A page-1 load leaves it as it is, and only onLoadMore
     * resets it to 1.
     */
    int currentPage = 1;
    /**
     * Picks the endpoint in loadChapters and is also passed to the adapter.
     */
    int listType;

    private Handler mainHandler3 = new Handler(Looper.getMainLooper());

    /**
     * With this constructor chapterBlockId and title stay null and listType stays 0. Loads then
     * take the getBraveLinChapterDetail path and send a null CBID.
     */
    public ChapterListFragment() {
    }

    /**
     * Keeps the block id, title and endpoint choice in plain fields, not in the fragment's
     * arguments Bundle.
     */
    public ChapterListFragment(String cbid, String title, int  listType) {
        this.chapterBlockId = cbid;
        this.title = title;
        this.listType = listType;
    }

    /**
     * Success handler for listType 1. updateRecords queues the adapter change, so the load result
     * is reported first and the list is redrawn 100 ms later.
     */
    private void onChaptersLoaded(boolean isLoadMore, MidPageChapterBean bean) throws Exception {
        updateRecords(bean.getRecords(),isLoadMore);
        showLoadResultWithCount(true, isLoadMore);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chapterAdapter.notifyDataSetChanged();
            }
        }, 100);

        this.loading = false;
    }
    /**
     * Success handler for the getBraveLinChapterDetail endpoint, with the same steps as
     * onChaptersLoaded.
     */
    private void onChapterBeanLoaded(boolean isLoadMore, MidPageChapterBean bean) throws Exception {
        updateRecords(bean.getRecords(),isLoadMore);
        showLoadResultWithCount(true, isLoadMore);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chapterAdapter.notifyDataSetChanged();
            }
        }, 100);

        this.loading = false;
    }

    @Override
    protected void onLoadSuccess(boolean isLoadMore) {
        // Ignored while a request is pending. The flag is cleared by the success handlers and by
        // onNetError and onServerError.
        if (!loading) {
            loading = true;
            loadChapters(isLoadMore);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (!loading) {
            loading = true;
            // isLoadMore is true here, so each refresh advances currentPage and asks for the next
            // page. With currentPage 1, this sends page 2.
            loadChapters(true);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Resets the counter and asks for page 1 without checking or setting loading. A refresh
        // after this asks for page 2.
        currentPage = 1;
        loadChapters(false);
    }

    @Override
    protected void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);
        // The report is sent before the record is posted and the activity is finished.
        ReportUtils.report("ZJ_B57");
        // Wraps the record at this position with the event code 28724 for subscribers on the
        // default bus.
        EventBusType type = new EventBusType(28724, chapterAdapter.getRecord(position));
        EventBus.getDefault().post(type);
        // getActivity returns null once the fragment is detached, hence the check.
        if (getActivity() != null) getActivity().finish();
    }


    protected void addDisposable(Disposable mDisposable) {
        // Created on first use. After onDestroy disposes the composite, any later addition is
        // disposed immediately.
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(mDisposable);
    }

    public void loadChapters(final boolean isLoadMore) {
        if (this.listType ==1) {
            final HashMap<String, String> params = new HashMap<>();
            // currentPage is advanced before the request is sent and rolled back on failure. With
            // currentPage 2, load more asks for page 3 and stores 3. If that request fails, the
            // counter returns to 2 and the next one asks for page 3 again.
            int index = isLoadMore ? (currentPage += 1) : 1;
            params.put("page", index + "");
            // chapterBlockId is put into the map as it stands, null included.
            params.put("CBID", chapterBlockId);
            addDisposable(this.api.getBraveLinChapter(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(data -> onChaptersLoaded(isLoadMore, data), new ErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            super.onNetError(e);
                            // Undoes the increment made before the request, so a retry asks for
                            // the same page. Clearing loading lets guarded callers run again.
                            if (isLoadMore) currentPage -= 1;
                            showLoadResult(false, isLoadMore);
                            ChapterListFragment.this.loading = false;
                        }

                        @Override
                        public void onServerError(ServerException e) {
                            if (isLoadMore) currentPage -= 1;
                            showLoadResult(false, isLoadMore);
                            ChapterListFragment.this.loading = false;
                        }
                    }));
        }else {
            final HashMap<String, String> params = new HashMap<>();
            // Same paging as the listType 1 branch. Only the endpoint and the success handler
            // differ.
            int index = isLoadMore ? (currentPage += 1) : 1;
            params.put("page", index + "");
            params.put("CBID", chapterBlockId);
            addDisposable(this.api.getBraveLinChapterDetail(params)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(data -> onChapterBeanLoaded(isLoadMore, data), new ErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            super.onNetError(e);
                            if (isLoadMore) currentPage -= 1;
                            showLoadResult(false, isLoadMore);
                            ChapterListFragment.this.loading = false;
                        }

                        @Override
                        public void onServerError(ServerException e) {
                            if (isLoadMore) currentPage -= 1;
                            showLoadResult(false, isLoadMore);
                            ChapterListFragment.this.loading = false;
                        }
                    }));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onViewReady() {
        // The API is created here, so loadChapters must not run before onViewReady.
        api = new BraveLinApi();
        setToolBarVisibility(View.GONE);
        // listType and title come from the constructor. With the no-argument constructor they are
        // 0 and null.
        chapterAdapter = new BraveLinChapterListAdapter(getActivity(), listType, title);
        bindAdapter(chapterAdapter);
        setContentBackground(getResources().getColor(R.color.gray_1));
        initLoadMoreListener();
        // The first load asks for page 1, leaves currentPage at 1 and does not set loading.
        loadChapters(false);
        setEmptyImage(R.drawable.ic_icon_published_none);
        setEmptyBackground(getResources().getColor(R.color.gray_1));
        setEmptyMessage("暂无数据");
        // The refresh listener is attached last, after the first request has been sent.
        initRefreshListener();
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
    }

    void updateRecords(List<MidPageChapterBean.RecordsBean> records, boolean isLoadMore) {
        mainHandler3.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    // Page-1 results replace the records, even when they are null or empty.
                    chapterAdapter.replaceRecords(records);
                } else {
                    if (records != null && records.size() != 0) {
                        chapterAdapter.addRecords(records);
                    } else {
                        // An empty load-more result leaves the adapter unchanged and calls
                        // onDataLoaded.
                        onDataLoaded();
                    }
                }
            }

        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
