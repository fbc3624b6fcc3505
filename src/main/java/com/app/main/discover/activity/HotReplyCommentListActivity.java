/*
 * Shows the paged replies under one comment, chosen by the REVIEW_ID and CAID intent extras, with
 * like toggling and a bottom bar for adding a reply. It fills LoadMoreListActivity's hooks:
 * fetchData sets up the toolbar, repository and adapter, setupAdapter loads page 1 or shows a
 * network error, and loadMoreData asks for the next page. Replies are held both in the adapter and
 * in dataList, and each load or insert updates both. A new reply comes back through
 * onActivityResult with request code 1, where it is placed at the top and the title count goes up
 * by one.
 */
package com.app.main.discover.activity;

import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.activity.me.LoadMoreListActivity;
import com.app.author.modelpage.activity.SendCommendActivity;
import com.app.beans.me.HotReplyListModel;
import com.app.main.discover.adapter.DiscoverHotReplyAdapter;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;
import com.app.network.ApiResult;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils2;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
/**
 * 热门评论的回复列表activity
 */
public class HotReplyCommentListActivity extends LoadMoreListActivity<DiscoverHotReplyBean, DiscoverHotReplyAdapter> {

    //头像
    @BindView(R.id.iv_user_avatar)
    AvatarImage mUserAvatar;

    //添加回复
    @BindView(R.id.bottom_reply)
    LinearLayout mBottomReply;


    /**
     * Maximum reply length from page 1, passed on to the reply editor.
     */
    int addContentLimit;
    /**
     * Reply total from page 1, raised locally after each posted reply to keep the title current.
     */
    long totalCount;

    HotReplyRepository repository;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_hot_reply_comment_list);
    }


    @Override
    protected void fetchData() {

        // Title without a number until page 1 returns the real total.
        mToolbar.setTitle("条评论");
        mToolbar.setLeftButtonIcon(R.drawable.ic_close_vert);

        // setupAdapter and loadMoreData reach repository and adapter through loadReplies, so this
        // method must have run before them.
        repository = new HotReplyRepository();
        adapter = new DiscoverHotReplyAdapter(this, dataList);
        adapter.setOnFavorClickListener(new DiscoverHotReplyAdapter.OnFavorClickListener() {
            @Override
            public void onFavorClick(DiscoverHotReplyBean item, int pos) {
                // The shared flag allows one like request at a time across all rows; taps while
                // one is pending are ignored.
                if (isLikeInProgress) {
                    return;
                }
                isLikeInProgress = true;
                // Sends -1 to take back a like and 1 to add one, judged from the row's current
                // state.
                addDisposable(repository.likeComment(item.getSourceId(), item.getReplyId(), item.getLike() ? -1 : 1, item.getNewType())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResult>() {
                            @Override
                            public void accept(ApiResult result) throws Exception {
                                isLikeInProgress = false;
                                //对应成功点赞
                                boolean like = item.getLike();
                                item.setLike(!like);
                                item.setLikeNum(like ? item.getLikeNum() - 1 : item.getLikeNum() + 1);
                                adapter.refreshItem(pos, item);

                            }
                        }, new ApiErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                // Each failure path also clears the flag, otherwise no further
                                // like could be sent.
                                isLikeInProgress = false;
                                ToastHelper.showToast(serverException.getMessage());
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException netException) {
                                super.onNetError(netException);
                                isLikeInProgress = false;
                            }
                        }));
            }
        });

        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setupAdapter() {

        // Without a network the error view is shown, and tapping it retries this same method, so
        // the check runs again before any request.
        if (!NetworkUtils2.isNetworkConnected(this)) {
            showNetworkError();
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupAdapter();
                }
            });
        } else {
            mEmptyView.setVisibility(View.GONE);
            // Passing true with page 1 makes this a fresh first-page load.
            loadReplies(true, 1);
        }
    }

    /**
     * Left empty; pull-to-refresh is disabled after the first successful load.
     */
    @Override
    protected void refreshData() {
        //空方法
    }

    @Override
    protected void loadMoreData() {
        // page holds the next page index set by the last successful load.
        loadReplies(false, page);
    }


    /**
     * Set when a like request starts and cleared on success or on either error.
     */
    boolean isLikeInProgress;

    private void loadReplies(final boolean reset, final long pageNo) {
        // Only a first-page load calls clearDisposables before the new request is added.
        if (reset) clearDisposables();

        addDisposable(repository.getHotReplies(getIntent().getStringExtra("REVIEW_ID"), getIntent().getStringExtra("CAID"), pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HotReplyListModel<DiscoverHotReplyBean>>() {
                    @Override
                    public void accept(HotReplyListModel<DiscoverHotReplyBean> hotReplyListModel) throws Exception {
                        // The server decides the next page and whether more exist; for example,
                        // isEnd false keeps load-more active.
                        page = hotReplyListModel.getNextPageIndex();
                        canLoadMore = !hotReplyListModel.isEnd();
                        adapter.setHasMore(canLoadMore);
                        mSwipeRefreshLayout.finishRefresh();
                        // After any successful load pull-to-refresh stays off.
                        mSwipeRefreshLayout.setEnabled(false);

                        // Page 1 sets the avatar, length limit and total, and replaces the list;
                        // later pages only append.
                        if (pageNo == 1) { //首页刷新

                            ImageLoadUtils.loadCenterCropImageWithRes(hotReplyListModel.getPortrait(), mUserAvatar, R.drawable.default_avatar);

                            addContentLimit = hotReplyListModel.getAddContentLimit();
                            totalCount = hotReplyListModel.getTotalCount();
                            mToolbar.setTitle(hotReplyListModel.getTotalCount() + "条评论");
                            dataList.clear();
                            adapter.replaceItems(hotReplyListModel.getRecords());
                            if (hotReplyListModel.getRecords() != null) {
                                dataList.addAll(hotReplyListModel.getRecords());
                            }
                            if (hotReplyListModel.getRecords() != null && hotReplyListModel.getRecords().size() > 0) {
                                // Posting to mRv runs the footer choice on a later main-thread
                                // pass, after the adapter has taken the new items.
                                mRv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setLoadingFooter(shouldShowFooter());
                                    }
                                });
                            } else {
                                //一条评论都没有
                                showEmptyView("快成为第一个评论的人吧～", R.drawable.icon_reply_none);
                            }
                        } else {
                            adapter.appendItems(hotReplyListModel.getRecords());
                            dataList.addAll(hotReplyListModel.getRecords());
                        }

                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                        // A failed later page sets canLoadMore back to true so the same page can
                        // be requested again; a failed page 1 only ends the refresh indicator.
                        if (pageNo != 1) {
                            canLoadMore = true;
                        }
                        if (pageNo == 1) {
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        if (pageNo != 1) {
                            canLoadMore = true;
                        }
                        if (pageNo == 1) {
                            mSwipeRefreshLayout.finishRefresh();
                        }
                    }
                }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1, the code onAddComment uses, is handled; the COMMENT
        // extra is JSON for a DiscoverHotReplyBean.
        if (resultCode == RESULT_OK) {
            Logger.info("HotReplyCommentList", "resultCode =" + resultCode + ", msg =" + data.getStringExtra("MSG") + ", comment =" + data.getStringExtra("COMMENT"));
            if (requestCode == 1) {
                ToastHelper.showToast(data.getStringExtra("MSG"));
                totalCount = totalCount + 1;
                mToolbar.setTitle(totalCount + "条评论");

                // With no replies yet, the empty view is hidden, the footer is turned off and the
                // whole list is rebuilt from dataList; otherwise the list scrolls to the top and
                // the reply is inserted there.
                if (dataList.size() == 0) {
                    hideEmptyView();
                    adapter.setLoadingFooter(false);
                    dataList.add(0, GsonUtil.getGson().fromJson(data.getStringExtra("COMMENT"), DiscoverHotReplyBean.class));
                    adapter.replaceItems(dataList);
                } else {
                    mRv.smoothScrollToPosition(0);
                    adapter.insertItem(GsonUtil.getGson().fromJson(data.getStringExtra("COMMENT"), DiscoverHotReplyBean.class));
                    dataList.add(0, GsonUtil.getGson().fromJson(data.getStringExtra("COMMENT"), DiscoverHotReplyBean.class));
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Uses the bottom_out animation when leaving, while onResume uses bottom_in when showing.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @OnClick(R.id.bottom_reply)
    void onAddComment() {

        Intent intent = new Intent(this, SendCommendActivity.class);
        intent.putExtra("max_length", addContentLimit);
        intent.putExtra("bottom_text", getIntent().getStringExtra("bottom_text"));
        intent.putExtra("source_id", getIntent().getStringExtra("CAID"));
        intent.putExtra("review_id", getIntent().getStringExtra("REVIEW_ID"));
        // rep_rid and rep_guid are fixed at 0 and need_response at true; the result for request
        // code 1 is read in onActivityResult from MSG and COMMENT.
        intent.putExtra("rep_rid", 0);
        intent.putExtra("rep_guid", 0);
        intent.putExtra("need_response", true);
        startActivityForResult(intent, 1);
    }
}
