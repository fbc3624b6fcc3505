/*
 * Shows a paged list of the users who follow the account in the intent's "GUID" extra, with a
 * follow or unfollow action on each row. fetchData creates the repository, adapter and row
 * listeners; setupAdapter, refreshData and loadMoreData all lead into loadFollowerList, which
 * fetches one page on an IO thread and applies it on the main thread. The inherited page and
 * canLoadMore fields carry the next page index and the more-pages flag between calls. Matching the
 * GUID extra against the signed-in user's id selects owner or visitor text for the title, header
 * and tracked page event.
 */
package com.app.activity.me.homepage;

import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.me.LoadMoreListActivity;
import com.app.adapters.me.FollowListAdapter;
import com.app.application.App;
import com.app.beans.me.FollowModel;
import com.app.beans.me.ListModel;
import com.app.beans.me.UserInfo;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import app.repository2.SocialRepository;
import com.app.utils.NetworkUtils2;
import com.app.utils.NumberFormatter;
import com.app.view.ToastHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import java.util.HashMap;

/**
 * 粉丝列表页
 */
public class FollowerListActivity extends LoadMoreListActivity<FollowModel, FollowListAdapter> {
    /**
     * Assigned in fetchData; loadFollowerList and toggleFollow both use it, so fetchData must run
     * before any load or row click.
     */
    SocialRepository followRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks the owner or visitor page event on each resume by comparing the list's GUID with
        // the signed-in user's id.
        if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            EventTracker.trackPage("ZJ_P_following_owner");
        }else {
            EventTracker.trackPage("ZJ_P_following_others");
        }
    }

    @Override
    protected void fetchData() {
        if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            mToolbar.setTitle("关注我");
        }else {
            mToolbar.setTitle("关注 TA");
        }

        followRepository = new SocialRepository();
        // Row clicks reach toggleFollow with "0" to unfollow and "1" to follow.
        adapter = new FollowListAdapter(this, dataList);
        adapter.setCancelFollowListener(new FollowListAdapter.CancelFollowListener() {
            @Override
            public void onCancelFollowClick(FollowModel model, int position) {
                toggleFollow(model, position, "0"); // 取消关注
            }
        });
        adapter.setFollowListener(new FollowListAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(FollowModel model, int position) {
                toggleFollow(model, position, "1"); // 关注
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void setupAdapter() {
        // Offline, the error view's retry click calls this method again, repeating the check until
        // the network is back before page 1 is loaded.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showNetworkError();
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupAdapter();
                }
            });
            return;
        }
        mEmptyView.setVisibility(View.GONE);

        loadFollowerList(true, 1);
    }

    @Override
    protected void loadMoreData() {
        // Requests the page index stored by the last successful response; if page 1 reported
        // nextPageIndex 3, this asks for pageNo 3.
        loadFollowerList(false, page);
    }

    @Override
    protected void refreshData() {
        loadFollowerList(true, 1);
    }

    /**
     * The result branch depends on pageNo rather than isRefreshing: pageNo 1 resets the list and
     * header, and any other value appends.
     */
    private void loadFollowerList(boolean isRefreshing, long pageNo) {
        if (isRefreshing) {
            // Drops the tracked subscriptions before a page-1 reload, so responses from earlier
            // requests stop reaching this activity.
            clearDisposables();
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("guid", getIntent().getStringExtra("GUID"));
        map.put("pageNo", String.valueOf(pageNo));
        addDisposable(followRepository.getFanList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<FollowModel>>() {
                    @Override
                    public void accept(ListModel<FollowModel> model) throws Exception {
                        // Paging state is updated first; an end-of-list response turns canLoadMore
                        // off and tells the adapter so.
                        page = model.getNextPageIndex();
                        canLoadMore = !model.isEnd();
                        adapter.setHasMore(canLoadMore);
                        mSwipeRefreshLayout.finishRefresh();
                        // 第一页：重置列表
                        if (pageNo == 1) {
                            // With 7 followers of the signed-in user, the header says a total of 7
                            // users follow them; "0" is passed as the default for formatting.
                            String totalText = NumberFormatter.formatOrDefault(model.getTotalCount(), "0");

                            if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
                                adapter.setHeaderText("共有 " + totalText + " 位用户关注我");
                            }else {
                                adapter.setHeaderText("共有 " + totalText + " 位用户关注 TA");
                            }
                            // dataList is cleared before the diff update and refilled afterwards;
                            // null records leave it empty.
                            dataList.clear();
                            adapter.updateItemsWithDiff(model.getRecords(), mRv);

                            if (model.getRecords() != null) {
                                dataList.addAll(model.getRecords());
                            }
                            // An empty or null first page shows the empty message; otherwise the
                            // footer choice is posted, so shouldShowFooter runs after this
                            // callback has finished.
                            if (model.getRecords() == null || model.getRecords().size() <= 0) {
                                showEmptyMessage("暂无关注");
                            } else {
                                mRv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setLoadingFooter(shouldShowFooter());
                                    }
                                });
                            }
                        } else {
                            // Later pages add their records to the adapter and dataList, leaving
                            // the header unchanged.
                            adapter.appendItems(model.getRecords());
                            dataList.addAll(model.getRecords());
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // page is untouched on failure, so turning canLoadMore back on lets the
                        // next loadMoreData retry the same pageNo; for page 1 the refresh
                        // indicator is stopped.
                        if (pageNo != 1) {
                            canLoadMore = true;
                        }
                        if (pageNo == 1) {
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        // Shows the server's message, then recovers paging as for network errors.
                        ToastHelper.showToast(e.getMessage());
                        if (pageNo != 1) {
                            canLoadMore = true;
                        }
                        if (pageNo == 1) {
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }
                }));
    }

    /**
     * Sends the follow change for one row; the model changes only after a successful response.
     */
    private void toggleFollow(final FollowModel model, final int position, final String operatorType) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("followGuid", model.getGuid());
        map.put("operatorType", operatorType);
        addDisposable(followRepository.submitGroupBooks(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult apiResult) throws Exception {
                        // "1" marks the row followed with status 1, any other value marks it
                        // unfollowed with status 0; in both cases the single rebind below
                        // refreshes the row.
                        if (operatorType.equals("1")) {
                            model.setFollowFlag("已关注");
                            model.setFollowStatus(1);
                        } else {
                            model.setFollowFlag("关注");
                            model.setFollowStatus(0);
                        }
                        adapter.notifyItemChanged(position);
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // A failure rebinds the row from its unchanged model, so the row shows the
                        // follow state the model still holds.
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                        adapter.notifyItemChanged(position);
                    }
                }));
    }
}
