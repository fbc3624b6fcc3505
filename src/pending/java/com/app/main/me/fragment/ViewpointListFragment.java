/*
 * Lists an author's viewpoints in pages, built on RxBaseFragment, which supplies the list view,
 * data list, adapter, paging state and presenter. loadData and reload ask the presenter for page
 * 1, and loadMore asks for nextPage; each reply returns through onViewpointsLoaded, which updates
 * the paging state and either replaces or extends the adapter's data. Deletions and votes reported
 * by the presenter update the host UserHomePageActivity's count and the affected row.
 */
package com.app.main.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.me.AuthorViewpointListAdapter;
import com.app.beans.discover.VoteInfoBean;
import com.app.beans.me.ListModel;
import com.app.beans.me.ViewPointModel;
import com.app.base.RxBaseFragment;
import com.app.main.me.activity.UserHomePageActivity;

import contract.ViewpointPresenter;
import contract.ViewpointView;

import presenter.ViewpointPresenterImpl;

public class ViewpointListFragment extends RxBaseFragment<ViewpointPresenter, ViewPointModel, AuthorViewpointListAdapter> implements ViewpointView {
    private String authorId;

    UserHomePageActivity homeActivity;

    /**
     * A deletion shortens the list, so if more pages exist and the last item is already visible,
     * the next page is fetched at once. For example, with 10 items the threshold is 9, and a last
     * visible position of 9 triggers loadMore.
     */
    @Override
    public void onViewpointDeleted() {
        this.homeActivity.decrementViewpointCount();
        if (this.hasMore) {
            RecyclerView.LayoutManager layoutManager = this.mRv.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount() - 1;
            if (childCount > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= itemCount) {
                // hasMore is cleared before loading and is set again from the page that comes back
                // in onViewpointsLoaded.
                this.hasMore = false;
                loadMore();
            }
        }
    }

    @Override
    public void onVoteResult(int iPos, boolean isDigg, VoteInfoBean voteInfoBean) {
        // The holder is null when the row is not laid out; it is passed on to updateVote as it is.
        RecyclerView.ViewHolder iVh = this.mRv.findViewHolderForLayoutPosition(iPos);
        adapter.updateVote(iPos, isDigg, voteInfoBean, iVh);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The author id must be in the arguments before initViews and the load methods use it.
        this.authorId = getArguments().getString("CAUTHOR_ID");
    }

    @Override
    protected void initViews() {
        setPresenter(new ViewpointPresenterImpl(this));

        this.homeActivity = (UserHomePageActivity) getActivity();

        // The adapter gets the presenter cast to its implementation type, so setPresenter above
        // must receive a ViewpointPresenterImpl.
        this.adapter = new AuthorViewpointListAdapter(getActivity(), (ViewpointPresenterImpl) this.presenter, this, this.dataList);
        this.mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.mRv.setAdapter(this.adapter);
    }

    @Override
    public void onViewpointsLoaded(ListModel<ViewPointModel> pageLoadBean, boolean isRefresh, String type) {
        // Paging state comes from the response: nextPage is used by the next loadMore, and hasMore
        // is the opposite of the end flag.
        this.nextPage = pageLoadBean.getNextPageIndex();
        this.hasMore = !pageLoadBean.isEnd();
        this.adapter.setHasMore(this.hasMore);
        this.mSwipeRefreshLayout.r();
        // A refresh clears the list and replaces the adapter's data; other pages are appended.
        // Either way the new records are then added to dataList when present.
        if (isRefresh) {
            this.dataList.clear();
            ((AuthorViewpointListAdapter) this.adapter).setData(pageLoadBean.getRecords(), this.mRv);
        } else {
            ((AuthorViewpointListAdapter) this.adapter).addData(pageLoadBean.getRecords());
        }
        if (pageLoadBean.getRecords() != null) {
            this.dataList.addAll(pageLoadBean.getRecords());
        }
        this.adapter.setLineLimit(pageLoadBean.getLineLimit());
        this.adapter.setTurnAdoptContentLimit(pageLoadBean.getTurnAdoptContentLimit());

        // Only type "1" updates the activity's viewpoint total and chooses between footer and
        // empty view; this runs after layout through mRv.post, so with no records the empty view
        // shows the given text.
        if(type.equals("1")) {
            homeActivity.setViewpointCount(pageLoadBean.getTotalCount());
            this.mRv.post(new Runnable() {
                @Override
                public void run() {
                    if (pageLoadBean.getRecords() != null && pageLoadBean.getRecords().size() > 0) {
                        ((AuthorViewpointListAdapter) adapter).setFooterView(getFooterView());
                    } else {
                        showEmptyView("暂无观点");
                    }
                }
            });
        }
    }

    @Override
    protected void loadMore() {
        // nextPage is the index taken from the previous response.
        this.presenter.loadViewpoints(this.authorId, String.valueOf(this.nextPage), false);
    }

    @Override
    protected void reload() {
        this.presenter.loadViewpoints(this.authorId, "1", true);
    }

    @Override
    protected void loadData() {
        this.presenter.loadViewpoints(this.authorId, "1", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so the adapter applies an edit only when the screen for
        // request 233 reports success.
        if (resultCode == -1 && requestCode == 233) {
            this.adapter.handleEditResult();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onLazyLoad() {
        setRefreshing(true);
    }
}
