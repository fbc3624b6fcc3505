/*
 * Shows an author's viewpoints as a paged RecyclerView inside UserHomePageActivity. initListView
 * creates the ViewpointListPresenter and the adapter, initData and loadData request page "1" as a
 * refresh, and loadMore requests the stored page index. Results come back through
 * onViewpointsLoaded and failures through onLoadFailed. The inherited page, hasMore, dataList,
 * adapter and mRv are shared by all of these callbacks. The host activity's viewpoint count is set
 * from the first page and lowered on each checkLoadMore call.
 */
package com.app.fragment.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.adapters.me.AuthorViewpointListAdapter;
import com.app.base.RxBaseFragment;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.me.ListModel;
import com.app.beans.me.ViewPointModel;
import com.app.utils.Logger;

import app.core.contract.homepage.ViewpointPresenterContract;
import app.core.contract.homepage.ViewpointView;

public class ViewpointListFragment extends RxBaseFragment<ViewpointPresenterContract, ViewPointModel, AuthorViewpointListAdapter>
        implements ViewpointView {
    private static final String TAG = "ViewpointListFragment";
    /**
     * Read from the CAUTHOR_ID argument in onCreate and sent with every page request.
     */
    private String authorId;
    /**
     * Set in initListView by casting getActivity(), so the fragment must be hosted by
     * UserHomePageActivity or that cast throws.
     */
    UserHomePageActivity homePageActivity;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 233 applies the adapter's pending turn; any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            Logger.info(TAG, "forward success");
            adapter.applyPendingTurn();
        }
    }

    @Override
    public void onViewpointsLoaded(final ListModel<ViewPointModel> listModel, boolean isRefresh, String loadPage) {
        // The next request uses the server's next page index, not loadPage plus one.
        this.page = listModel.getNextPageIndex();
        hasMore = !listModel.isEnd();
        adapter.setHasMore(hasMore);
        mSwipeRefreshLayout.finishRefresh();
        // A refresh empties dataList and diffs the adapter against the new records, while a later
        // page is appended; dataList is then extended either way, unless the records are null.
        if (isRefresh) {
            dataList.clear();
            adapter.updateItemsWithDiff(listModel.getRecords(), mRv);
        } else {
            adapter.appendItems(listModel.getRecords());
        }
        if (listModel.getRecords() != null) {
            dataList.addAll(listModel.getRecords());
        }
        adapter.setLimitLines(listModel.getLineLimit());
        adapter.setContentLimit(listModel.getTurnAdoptContentLimit());
        // Only the first page updates the host's total count and chooses between the loading
        // footer and the empty view; the post defers that choice until the RecyclerView has
        // processed the update.
        if (loadPage.equals("1")) {
            homePageActivity.updateViewpointCount(listModel.getTotalCount());
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    if (listModel.getRecords() != null && listModel.getRecords().size() > 0) {
                        adapter.setLoadingFooter(canLoadMore());
                    } else {
                        showEmptyView("暂无观点");
                    }
                }
            });
        }
    }

    @Override
    public void checkLoadMore() {
        // The host count drops by one on every call, even when no further page is requested.
        homePageActivity.decrementViewpointCount();
        if (hasMore) {
            RecyclerView.LayoutManager layoutManager = mRv.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
            // Loads more only when rows are laid out and the last visible row is the last item,
            // e.g. itemCount 10 and last visible position 9; hasMore is set false first so a
            // repeat call cannot start a second request.
            if (childCount > 0 && lastVisibleItemPosition >= itemCount - 1) {
                hasMore = false;
                Logger.info(TAG, "delete load more");
                loadMore();
            }
        }
    }

    @Override
    public void onVoteResult(int position, boolean success, VoteInfoBean voteInfoBean) {
        // Returns null for a position that is not currently laid out, and the adapter receives
        // that null holder as is.
        RecyclerView.ViewHolder tempHolder = mRv.findViewHolderForLayoutPosition(position);
        adapter.updateVote(position, success, voteInfoBean, tempHolder);
    }

    @Override
    protected void initData() {
        presenter.loadViewpoints(authorId, "1", true);
    }

    @Override
    protected void initListView() {
        // The presenter must be set before the adapter is built, because the adapter takes it cast
        // to ViewpointListPresenter.
        setPresenter(new ViewpointListPresenter(this));
        this.homePageActivity = (UserHomePageActivity)getActivity();
        Logger.info(TAG,"data size ="+dataList.size());
        adapter = new AuthorViewpointListAdapter(getActivity(), (ViewpointListPresenter) presenter, this, dataList);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(adapter);
    }

    @Override
    public void onLoadFailed() {
        // Reached for any failed page: a refresh stops spinning, and a later scroll can ask for
        // the same page again.
        mSwipeRefreshLayout.finishRefresh();
        setHasMore(true);
    }

    @Override
    protected void loadMore() {
        // page holds whatever the last successful load stored, so after a failure the same page is
        // requested again.
        presenter.loadViewpoints(authorId, String.valueOf(page), false);
    }

    @Override
    protected void loadData() {
        presenter.loadViewpoints(authorId, "1", true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle.
        authorId = getArguments().getString("CAUTHOR_ID");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
