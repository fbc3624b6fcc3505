/*
 * Loads a book's chapter records page by page through BraveLinApi and, when one is tapped, posts
 * that record on the EventBus and finishes the host activity. initContent creates the api and
 * adapter and starts the first load. The base class's refresh and load-more hooks call
 * loadChapters with loadMore false or true. The loading flag keeps load-more requests from
 * overlapping; it is cleared on success, on either error callback and on refresh. Every request's
 * subscription goes into one CompositeDisposable, which refresh clears and onDestroy disposes.
 */
package com.app.fragment.message.bravelin;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.adapters.message.BraveLinChapterListAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.midpage.MidPageChapterBean;
import com.app.fragment.base.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.api.BraveLinApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Chapter picker for one book. Mode 1 loads pages from getBraveLinChapter, and any other mode loads
 * them from getBraveLinChapterDetail. chapterPage holds the last page number requested.
 */
public class ChapterListFragment extends ListFragment {
    int mode;
    String filter;
    String bookId;
    /**
     * Only onLoadMore and onLoadMoreStateChanged set this before loading, so the first load from
     * initContent and refresh loads are not blocked by it.
     */
    boolean loading;
    public BraveLinChapterListAdapter chapterAdapter;
    private BraveLinApi api;

    protected CompositeDisposable disposables;
    int chapterPage = 1;
    /**
     * Bound to the main looper, so showChapters changes the adapter on the UI thread whatever
     * thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * This constructor leaves bookId and filter null and mode 0, and mode 0 selects the
     * getBraveLinChapterDetail branch of loadChapters.
     */
    public ChapterListFragment() {

    }

    public ChapterListFragment(String bookId, String filter, int mode) {

        this.bookId = bookId;
        this.filter = filter;
        this.mode = mode;

    }

    /**
     * Takes the result for mode 1. showChapters only queues the adapter change, so this method
     * returns before the records reach the adapter.
     */
    private void onListPageLoaded(boolean loadMore, MidPageChapterBean braveLinChapterBean) throws Exception {

        showChapters(braveLinChapterBean.getRecords(), loadMore);

        onLoadFinishedWithEmpty(true, loadMore);

        // This task is queued on the main looper after the one posted by showChapters and has a
        // 100 ms delay, so the refresh runs after the records have been replaced or appended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                chapterAdapter.notifyDataSetChanged();
            }
        }, 100);

        // Cleared last, so a load-more that fires during the 100 ms wait can start the next page.
        loading = false;
    }

    /**
     * Same steps as onListPageLoaded, for pages from getBraveLinChapterDetail in any mode other
     * than 1.
     */
    private void onAltListPageLoaded(boolean loadMore, MidPageChapterBean braveLinChapterBean) throws Exception {

        showChapters(braveLinChapterBean.getRecords(), loadMore);

        onLoadFinishedWithEmpty(true, loadMore);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                chapterAdapter.notifyDataSetChanged();
            }
        }, 100);


        loading = false;

    }

    /**
     * Creates the composite lazily on first use. After onDestroy has disposed it, RxJava's
     * CompositeDisposable disposes any disposable added to it right away.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables== null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Runs the request on the io scheduler and delivers the result on the main thread. On success
     * the page goes to onListPageLoaded or onAltListPageLoaded. On a network or server error the
     * counter steps back and the base class is told the load failed.
     */
    public void loadChapters(final boolean loadMore) {
        if (mode == 1) {

            HashMap<String, String> args = new HashMap<>();
            // Load-more increments chapterPage before sending, so after pages 1 and 2 the next call
            // sends 3. A first load always sends 1, but chapterPage itself is reset only in onRefresh
            // and is stepped back when a load-more request fails.
            args.put("page", (loadMore ? ++chapterPage : 1) + "");
            args.put("CBID", bookId);
            addDisposable(api.getBraveLinChapter(args)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(braveLinChapterBean -> {
                        onListPageLoaded(loadMore, braveLinChapterBean);
                    }, new ApiErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            // Only the network-error path calls the ApiErrorCallback super method.
                            // The server-error path goes straight to its own handling.
                            super.onNetError(e);
                            if (loadMore) {
                                chapterPage--;
                            }
                            onLoadFinished(false, loadMore);

                            loading = false;
                        }

                        @Override
                        public void onServerError(ServerException e) {

                            if (loadMore) {
                                chapterPage--;
                            }
                            onLoadFinished(false, loadMore);

                            loading = false;
                        }
                    }));

        } else {

            // Same paging and CBID arguments as the mode-1 branch; only the endpoint and the
            // success handler differ.
            HashMap<String, String> args = new HashMap<>();
            args.put("page", (loadMore ? ++chapterPage : 1) + "");
            args.put("CBID", bookId);
            addDisposable(api.getBraveLinChapterDetail(args)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(braveLinChapterBean -> {
                        onAltListPageLoaded(loadMore, braveLinChapterBean);
                    }, new ApiErrorCallback() {
                        @Override
                        public void onNetError(ExceptionHandler.NetException e) {
                            super.onNetError(e);
                            if (loadMore) {
                                chapterPage--;
                            }
                            onLoadFinished(false, loadMore);

                            loading = false;
                        }

                        @Override
                        public void onServerError(ServerException e) {

                            if (loadMore) {
                                chapterPage--;
                            }
                            onLoadFinished(false, loadMore);

                            loading = false;
                        }
                    }));

        }

    }

    /**
     * A first load replaces the adapter's records, even with an empty list. A load-more that
     * returns null or no records shows the footer and adds nothing. For example, if page 3 comes
     * back empty, chapterPage stays 3 and the next load-more sends 4.
     */
    void showChapters(final List<MidPageChapterBean.RecordsBean> records, final boolean loadMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loadMore) {
                    chapterAdapter.replaceRecords(records);
                } else if (records == null || records.size() == 0) {
                    showFooter();
                } else {
                    chapterAdapter.addRecords(records);
                }

            }
        });
    }

    @Override
    public void initContent() {
        // loadChapters uses api, so it must not run before initContent.
        api = new BraveLinApi();

        setToolBarVisibility(View.GONE);
        // The adapter must exist before loadChapters, because the response callbacks use chapterAdapter.
        chapterAdapter = new BraveLinChapterListAdapter(getActivity(), mode, filter);
        setAdapter(chapterAdapter);

        setRootBackgroundColor(getResources().getColor(R.color.white));

        enableRefresh();
        loadChapters(false);


        setEmptyImage(R.drawable.icon_published_none);
        setEmptyBackgroundColor(getResources().getColor(R.color.white));
        setEmptyMsg("暂无数据");

        enableLoadMore();

    }


    /**
     * The success flag is passed on as loadMore, so false reloads the first page and replaces the
     * list instead of appending.
     */
    @Override
    protected void onLoadMoreStateChanged(boolean success) {
        if (!loading) {
            loading = true;
            loadChapters(success);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing cancels any request still in flight, so no callback reaches the adapter after
        // the fragment is destroyed.
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onItemClick(View parent, int position) {
        super.onItemClick(parent, position);


        EventTracker.trackClick("ZJ_B57");

        // Sends the tapped adapter record under event code 28724 to any registered subscriber,
        // then closes the host activity.
        EventBus.getDefault().post(new EventBusType<>(28724, chapterAdapter.getRecord(position)));
        finishActivity();
    }

    @Override
    protected void onItemLongClick(View parent, int position) {
        super.onItemLongClick(parent, position);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Skipped while a load is pending, so repeated load-more triggers request each page only
        // once.
        if (!loading) {
            loading = true;
            loadChapters(true);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();

        // Pending requests are dropped so a late load-more page is not appended to the new list.
        if (disposables != null) {
            disposables.clear();
        }
        // Cleared subscriptions never call back, so without this a pending load-more would leave
        // loading true and block every later load-more.
        loading = false;

        // With the counter back at 1, the next load-more sends page 2.
        chapterPage = 1;

        loadChapters(false);
    }


}
