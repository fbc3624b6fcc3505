/*
 * Shows a paged list of the users that the account in the "GUID" intent extra follows, and lets
 * the viewer follow or unfollow each row. initListeners starts the first load, refreshData reloads
 * page 1 and loadMore asks for the page in pageNum; all three go through loadFollowList, which
 * writes pageNum, hasMore and the shared items list behind the adapter. Follow and unfollow clicks
 * from the adapter go to updateFollowState, which changes a row's model only after the server
 * accepts. The title, header text and tracked page name depend on whether the GUID matches the
 * signed-in user.
 */
package com.app.main.me.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.repository2.SocialRepository;

import com.app.adapters.me.FollowListAdapter;
import com.app.application.App;
import com.app.beans.me.FollowModel;
import com.app.beans.me.ListModel;
import com.app.beans.me.UserInfo;
import com.app.main.me.base.LoadMoreListActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.NumberFormatUtils;
import com.app.view.ToastHelper;

import java.util.HashMap;

import com.app.network.ApiResult;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;
public class FollowListActivity extends LoadMoreListActivity<FollowModel, FollowListAdapter> {
    /**
     * Assigned in initData; loadFollowList and updateFollowState both call it, so it must be set
     * before the first load or click.
     */
    SocialRepository followService;


    /**
     * Sends the follow change for one row and, on success, sets both the flag text and the status
     * on the model and rebinds that row. Any operatorType other than "1" is handled as an
     * unfollow, giving the plain follow label and status 0. The model is untouched until the reply
     * arrives, so the row keeps its old state while the request runs.
     */
    private void updateFollowState(FollowModel model, int position, String operatorType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("followGuid", model.getGuid());
        params.put("operatorType", operatorType);
        addDisposable(followService.submitGroupBooks(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                               @Override
                               public void accept(ApiResult response) throws Exception {
                                   try {
                                       if (operatorType.equals("1")) {
                                           model.setFollowFlag("已关注");
                                           model.setFollowStatus(1);
                                           adapter.notifyItemChanged(position);
                                       } else {
                                           model.setFollowFlag("关注");
                                           model.setFollowStatus(0);
                                           adapter.notifyItemChanged(position);
                                       }

                                   } catch (RuntimeException ignored) {
                                   }

                               }
                           },
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                // The model was not changed, so rebinding the row redraws its
                                // previous follow state.
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                // A server error shows its message as a toast, then rebinds the
                                // row the same way.
                                ToastHelper.showToast(e.getMessage());
                                adapter.notifyItemChanged(position);
                            }
                        }
                ));
    }


    /**
     * Loads one page; isFresh is true for the page-1 loads from initListeners and refreshData and
     * false for loadMore. Only fresh loads call disposeRequests first, so a refresh starts over
     * while paging keeps earlier subscriptions.
     */
    private void loadFollowList(final boolean isFresh, final long pageNo) {
        if (isFresh) {
            disposeRequests();
        }

        HashMap<String, String> params = new HashMap<>();
        // The GUID extra is read on every call and has equals called on it in several places, so
        // the launching intent must supply it.
        params.put("guid", getIntent().getStringExtra("GUID"));
        params.put("pageNo", String.valueOf(pageNo));

        addDisposable(followService.getFollowList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<FollowModel>>() {
                               @Override
                               public void accept(ListModel<FollowModel> model) throws Exception {
                                   try {
                                       // The server supplies the next page index, so loadMore does
                                       // no arithmetic: a page-1 reply with nextPageIndex 2 makes
                                       // the next loadMore request page 2. pageNum changes only
                                       // here, on success.
                                       pageNum = model.getNextPageIndex();
                                       hasMore = !model.isEnd();
                                       adapter.setHasMore(hasMore);
                                       // finishRefresh runs for every successful page, not only
                                       // page 1.
                                       mSwipeRefreshLayout.finishRefresh();
                                       // Page 1 replaces the list and rebuilds the header; any
                                       // other page appends.
                                       if (pageNo == 1) {
                                           String total = NumberFormatUtils.format(model.getTotalCount(), "0");
                                           String userGuid = UserInfo.getYwguid(App.getInstance());
                                           if (getIntent().getStringExtra("GUID").equals(userGuid)) {
                                               adapter.setHeaderText("我关注了" + total + "位用户");
                                           } else {
                                               adapter.setHeaderText("TA 关注了" + total + "位用户");
                                           }
                                           // items is the list given to the adapter in initData.
                                           // It is cleared and refilled next to updateItemsWithDiff so
                                           // both hold the same rows.
                                           items.clear();
                                           adapter.updateItemsWithDiff(model.getRecords(), mRv);
                                           if (model.getRecords() != null) {
                                               items.addAll(model.getRecords());
                                           }
                                           // A null or empty first page shows the empty state;
                                           // items was already cleared, so no old rows remain.
                                           if (model.getRecords() == null || model.getRecords().size() <= 0) {
                                               showNoData("暂无关注");
                                           } else {
                                               // Posting defers the check until the RecyclerView
                                               // has taken the new rows. If the server reports more
                                               // pages and canLoadMore agrees, the next page is
                                               // requested at once; the loading footer is then set
                                               // from canLoadMore.
                                               mRv.post(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       if (hasMore && canLoadMore()) {
                                                           loadMore();
                                                       }
                                                       adapter.setLoadingFooter(canLoadMore());
                                                   }
                                               });
                                           }
                                       } else {
                                           // Later pages go to both the adapter and items in the
                                           // same order, keeping the two in step.
                                           adapter.appendItems(model.getRecords());
                                           items.addAll(model.getRecords());
                                       }
                                   } catch (RuntimeException e) {
                                   }
                               }
                           },
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                // pageNum is not advanced on failure, so setting hasMore back to
                                // true lets the next loadMore retry the same page: if page 3
                                // fails, pageNum stays 3 and page 3 is asked for again.
                                if (pageNo != 1) {
                                    hasMore = true;
                                }
                                // A failed first load only stops the refresh spinner; the list and
                                // header keep what they showed.
                                if (pageNo == 1) {
                                    mSwipeRefreshLayout.finishRefresh();
                                }
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                // Server errors add a toast and otherwise follow the same retry
                                // and spinner rules as network errors.
                                ToastHelper.showToast(e.getMessage());
                                if (pageNo != 1) {
                                    hasMore = true;
                                }
                                if (pageNo == 1) {
                                    mSwipeRefreshLayout.finishRefresh();
                                }
                            }
                        }
                ));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            ReportUtils.trackPage("ZJ_P_follow_owner");
        } else {
            ReportUtils.trackPage("ZJ_P_follow_others");
        }
    }


    @Override
    protected void initData() {
        // Sets up what the loads rely on: the title, the repository and an adapter built on the
        // shared items list, so later clears and appends to items reach it.
        String userGuid = UserInfo.getYwguid(App.getInstance());
        if (getIntent().getStringExtra("GUID").equals(userGuid)) {
            mToolbar.setTitle("我关注");
        } else {
            mToolbar.setTitle("TA 关注");
        }
        followService = new SocialRepository();
        adapter = new FollowListAdapter(this, items);
        // A follow click sends operatorType "1" and an unfollow click sends "0". updateFollowState
        // decides which state each value produces.
        adapter.setFollowListener(new FollowListAdapter.FollowClickListener() {
            @Override
            public void onFollowClick(FollowModel followModel, int position) {
                updateFollowState(followModel, position, "1");
            }
        });
        adapter.setCancelFollowListener(new FollowListAdapter.CancelFollowListener() {
            @Override
            public void onCancelFollowClick(FollowModel followModel, int position) {
                updateFollowState(followModel, position, "0");
            }
        });
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }


    @Override
    protected void initListeners() {
        // Each retry tap runs initListeners again, which rechecks the network, so the error view
        // stays until a connection exists and then page 1 loads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError();
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initListeners();
                }
            });
        } else {
            // Hides the empty view so an earlier error or empty state does not cover the list.
            mEmptyView.setVisibility(View.GONE);
            loadFollowList(true, 1);
        }
    }


    @Override
    protected void loadMore() {
        // Requests the page index stored by the last successful reply.
        loadFollowList(false, pageNum);
    }


    @Override
    protected void refreshData() {
        // Like the first load: drops earlier requests and restarts at page 1.
        loadFollowList(true, 1);
    }
}
