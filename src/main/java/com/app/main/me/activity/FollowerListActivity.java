/*
 * Shows a paged list of the users who follow the account in the "GUID" intent extra, with a follow
 * or unfollow action on each row. initListeners loads page 1, refreshData reloads it and loadMore
 * fetches the page in pageNum, all through loadFollowerList, which updates pageNum, hasMore and
 * the items list the adapter was built on. Clicks on a row's follow control go to
 * updateFollowState, which changes the row's model only once the server replies with success.
 * Whether the GUID is the signed-in user's decides the title, header wording and reported page
 * name.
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
public class FollowerListActivity extends LoadMoreListActivity<FollowModel, FollowListAdapter> {
    /**
     * Assigned in initData and used by both the list loads and the follow requests, so it has to
     * exist before either runs.
     */
    SocialRepository followerService;


    /**
     * Posts the follow change for the clicked row. Success writes the matching label and status to
     * the model, "1" giving the followed label and status 1 and any other value the plain label
     * and status 0, then rebinds the row once after either branch.
     */
    private void updateFollowState(FollowModel model, int position, String operatorType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("followGuid", model.getGuid());
        params.put("operatorType", operatorType);
        addDisposable(followerService.submitGroupBooks(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                               @Override
                               public void accept(ApiResult response) throws Exception {
                                   try {
                                       if (operatorType.equals("1")) {
                                           model.setFollowFlag("已关注");
                                           model.setFollowStatus(1);
                                       } else {
                                           model.setFollowFlag("关注");
                                           model.setFollowStatus(0);
                                       }
                                       adapter.notifyItemChanged(position);
                                   } catch (RuntimeException ignored) {
                                   }
                               }
                           },
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                try {
                                    // The model was left as it was, so rebinding restores the
                                    // row's previous look; a RuntimeException here is swallowed.
                                    adapter.notifyItemChanged(position);
                                } catch (RuntimeException ignored) {
                                }
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                try {
                                    // Server errors show their message before the same rebind.
                                    ToastHelper.showToast(e.getMessage());
                                    adapter.notifyItemChanged(position);
                                } catch (RuntimeException ignored) {
                                }
                            }
                        }
                ));
    }


    /**
     * Fetches one page of followers; isFresh is true only for the page-1 loads from initListeners
     * and refreshData, and only then are earlier requests disposed before the new one is added.
     */
    private void loadFollowerList(final boolean isFresh, final long pageNo) {
        if (isFresh) {
            disposeRequests();
        }

        HashMap<String, String> params = new HashMap<>();
        // The list owner comes from the GUID extra on every call; equals is called on it
        // elsewhere, so the intent must carry it.
        params.put("guid", getIntent().getStringExtra("GUID"));
        params.put("pageNo", String.valueOf(pageNo));

        addDisposable(followerService.getFanList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListModel<FollowModel>>() {
                               @Override
                               public void accept(ListModel<FollowModel> model) throws Exception {
                                   try {
                                       // The next page index comes from the reply, and only
                                       // successful replies change it: a page-2 reply carrying
                                       // index 3 makes the next loadMore ask for page 3.
                                       pageNum = model.getNextPageIndex();
                                       hasMore = !model.isEnd();
                                       adapter.setHasMore(hasMore);
                                       mSwipeRefreshLayout.finishRefresh();
                                       // The first page resets items, the adapter rows and the
                                       // header; later pages only add rows.
                                       if (pageNo == 1) {
                                           String total = NumberFormatUtils.format(model.getTotalCount(), "0");
                                           String userGuid = UserInfo.getYwguid(App.getInstance());
                                           if (getIntent().getStringExtra("GUID").equals(userGuid)) {
                                               adapter.setHeaderText("共有 " + total + " 位用户关注我");
                                           } else {
                                               adapter.setHeaderText("共有 " + total + " 位用户关注 TA");
                                           }
                                           items.clear();
                                           adapter.updateItemsWithDiff(model.getRecords(), mRv);
                                           if (model.getRecords() != null) {
                                               items.addAll(model.getRecords());
                                           }
                                           // With no records the empty state is shown over an
                                           // already cleared list.
                                           if (model.getRecords() == null || model.getRecords().size() <= 0) {
                                               showNoData("暂无关注");
                                           } else {
                                               // Runs after the RecyclerView handles the new rows.
                                               // While more pages exist and canLoadMore allows, the
                                               // next page is fetched straight away, and the footer
                                               // follows canLoadMore.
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
                                           // Adapter and items receive the same records in the
                                           // same order so they stay aligned.
                                           adapter.appendItems(model.getRecords());
                                           items.addAll(model.getRecords());
                                       }
                                   } catch (RuntimeException ignored) {
                                   }
                               }
                           },
                        new ErrorCallback() {
                            @Override
                            public void onNetError(ExceptionHandler.NetException e) {
                                super.onNetError(e);
                                // Because pageNum only moves on success, restoring hasMore lets a
                                // later loadMore request the failed page again.
                                if (pageNo != 1) {
                                    hasMore = true;
                                }
                                // On a failed first page only the refresh indicator is stopped;
                                // earlier rows and header stay.
                                if (pageNo == 1) {
                                    mSwipeRefreshLayout.finishRefresh();
                                }
                            }

                            @Override
                            public void onServerError(ServerException e) {
                                // A server error shows its message and then applies the same retry
                                // and refresh rules.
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
        // The reported page name depends on whether the viewed list belongs to the signed-in user.
        if (getIntent().getStringExtra("GUID").equals(UserInfo.getYwguid(App.getInstance()))) {
            ReportUtils.trackPage("ZJ_P_following_owner");//他人关注我的页面显示
        } else {
            ReportUtils.trackPage("ZJ_P_following_others");
        }
    }

    @Override
    protected void initData() {
        // Builds the title, the repository and the adapter over the shared items list; the follow
        // listeners pass the row's model and adapter position to updateFollowState.
        String userGuid = UserInfo.getYwguid(App.getInstance());
        if (getIntent().getStringExtra("GUID").equals(userGuid)) {
            mToolbar.setTitle("关注我");
        } else {
            mToolbar.setTitle("关注 TA");
        }
        followerService = new SocialRepository();
        adapter = new FollowListAdapter(this, items);
        // A follow click sends operatorType "1" and an unfollow click sends "0". updateFollowState
        // defines what each value sets.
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
        // Without a network the error view is shown, and each tap on it reruns this check until a
        // connection is found and page 1 is loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkError();
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initListeners();
                }
            });
        } else {
            mEmptyView.setVisibility(View.GONE);
            loadFollowerList(true, 1);
        }
    }


    @Override
    protected void loadMore() {
        // Uses pageNum as left by the last successful reply.
        loadFollowerList(false, pageNum);
    }


    @Override
    protected void refreshData() {
        // Discards pending requests and reloads from page 1.
        loadFollowerList(true, 1);
    }
}
