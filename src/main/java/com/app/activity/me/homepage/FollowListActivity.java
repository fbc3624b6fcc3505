/*
 * Shows a paged list of the users whom the account in the intent's "GUID" extra follows, and lets
 * the viewer follow or unfollow each row. fetchData builds the repository, adapter and row
 * listeners; setupAdapter, refreshData and loadMoreData all lead into loadFollowList, which
 * requests one page on an IO thread and applies it on the main thread. The inherited page and
 * canLoadMore fields carry paging state from each successful response to the next loadMoreData.
 * Comparing the GUID extra with the signed-in user's id picks owner or visitor wording for the
 * title, header text and tracked page event.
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
 * 关注列表页
 */
public class FollowListActivity extends LoadMoreListActivity<FollowModel, FollowListAdapter> {
    /**
     * Created in fetchData and read by every request method, so fetchData has to run before
     * setupAdapter, refreshData, loadMoreData or a row click.
     */
    SocialRepository followRepository;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    @Override
    protected void onResume() {
        super.onResume();

        // The owner check runs on every resume, so the owner or visitor page event is reported
        // each time the screen comes back to the front.
        if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            EventTracker.trackPage("ZJ_P_follow_owner");
        }else {
            EventTracker.trackPage("ZJ_P_follow_others");
        }
    }

    @Override
    protected void fetchData() {
        if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            mToolbar.setTitle("我关注");
        }else {
            mToolbar.setTitle("TA 关注");
        }
        followRepository = new SocialRepository();
        // Both row listeners lead into toggleFollow, with operatorType "0" for unfollow and "1"
        // for follow.
        adapter = new FollowListAdapter(this, dataList);
        adapter.setCancelFollowListener(new FollowListAdapter.CancelFollowListener() {
            @Override
            public void onCancelFollowClick(FollowModel model, int position) {
                toggleFollow(model, position, "0"); // 0取消关注
            }
        });
        adapter.setFollowListener(new FollowListAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(FollowModel model, int position) {
                toggleFollow(model, position, "1"); // 1关注
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void setupAdapter() {
        // When offline, the error view's retry click re-enters this method, so the network check
        // repeats until it passes before page 1 is requested.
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

        loadFollowList(true, 1);
    }

    @Override
    protected void loadMoreData() {
        // page holds the next index from the last successful response; for example, if page 1
        // returned nextPageIndex 2, this requests pageNo 2.
        loadFollowList(false, page);
    }

    @Override
    protected void refreshData() {
        loadFollowList(true, 1);
    }

    /**
     * isRefreshing only decides whether earlier subscriptions are cleared; the result branch is
     * chosen by pageNo, so page 1 replaces the list and any other page is appended.
     */
    private void loadFollowList(boolean isRefreshing, long pageNo) {
        if (isRefreshing) {
            // Clears the tracked subscriptions before reloading from page 1, so an earlier page
            // request no longer feeds this callback.
            clearDisposables();
        }
        final HashMap<String, String> map = new HashMap<>();
        map.put("guid", getIntent().getStringExtra("GUID"));
        map.put("pageNo", String.valueOf(pageNo));
        addDisposable(followRepository.getFollowList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<FollowModel>>() {
                    @Override
                    public void accept(ListModel<FollowModel> model) throws Exception {
                        // Paging state is set before the list changes; when isEnd is true,
                        // canLoadMore becomes false and the adapter is told no more rows follow.
                        page = model.getNextPageIndex();
                        canLoadMore = !model.isEnd();
                        adapter.setHasMore(canLoadMore);
                        mSwipeRefreshLayout.finishRefresh();
                        // 第一页：重置列表
                        if (pageNo == 1) {
                            // The total count is formatted with "0" passed as the default; a count
                            // of 12 on the user's own list gives a header saying they follow 12
                            // users.
                            String totalText = NumberFormatter.formatOrDefault(model.getTotalCount(), "0");

                            if(getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
                                adapter.setHeaderText("我关注了" + totalText + "位用户");
                            }else {
                                adapter.setHeaderText("TA 关注了" + totalText + "位用户");
                            }

                            // dataList is emptied before the diff update and refilled after it;
                            // null records leave it empty.
                            dataList.clear();
                            adapter.updateItemsWithDiff(model.getRecords(), mRv);

                            if (model.getRecords() != null) {
                                dataList.addAll(model.getRecords());
                            }
                            // A null or empty first page shows the empty message; otherwise the
                            // footer choice is posted to the RecyclerView, so shouldShowFooter
                            // runs after this callback returns.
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
                            // Later pages add their records to both the adapter and dataList and
                            // leave the header as it is.
                            adapter.appendItems(model.getRecords());
                            dataList.addAll(model.getRecords());
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // On failure page is not advanced, so setting canLoadMore back to true
                        // lets the next loadMoreData retry the same pageNo; on page 1 only the
                        // refresh indicator is stopped.
                        if (pageNo != 1) {
                            canLoadMore = true;
                        }
                        if (pageNo == 1) {
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        // Server errors show the server's message, then recover paging the same
                        // way as network errors.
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
     * Sends one follow change for the row's user; the row's model is changed only after the server
     * accepts it.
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
                        // "1" sets status 1 with the followed label and any other value sets
                        // status 0 with the follow label; the model is changed in place and the
                        // row rebound.
                        if (operatorType.equals("1")) {
                            model.setFollowFlag("已关注");
                            model.setFollowStatus(1);
                            adapter.notifyItemChanged(position);
                        } else {
                            model.setFollowFlag("关注");
                            model.setFollowStatus(0);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // On failure the row is rebound from the unchanged model, so it shows the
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
