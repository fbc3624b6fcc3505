/*
 * Lists the articles of one editor column for the author id passed as CAUTHOR_ID, inside the user
 * home page activity. The presenter loads page 1 from initData and loadData, and the stored next
 * page from loadMore. Its results come back through showArticles, which updates the paging state,
 * the adapter and the mirrored dataList.
 */
package com.app.fragment.homepage;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.adapters.me.EditorArticleListAdapter;
import com.app.base.RxBaseFragment;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.ListModel;

import app.core.contract.homepage.EditorArticlePresenterContract;
import app.core.contract.homepage.EditorArticleView;

/**
 * 编辑专栏列表详情
 */

public class EditorArticleListFragment extends RxBaseFragment<EditorArticlePresenterContract, EditorArticleModel, EditorArticleListAdapter>
        implements EditorArticleView {

    UserHomePageActivity hostActivity;
    private String authorId;


    @Override
    public void showArticles(ListModel<EditorArticleModel> listModel, final boolean isRefresh, String type) {

        // Paging state comes from the server: the next page index is kept for loadMore, and
        // hasMore is the inverse of isEnd.
        page = listModel.getNextPageIndex();
        hasMore = !listModel.isEnd();
        adapter.setHasMore(hasMore);
        mSwipeRefreshLayout.finishRefresh();
        // A refresh empties dataList and diffs the new records into the adapter, while a later
        // page is appended. In both cases the records are then added to dataList, a step skipped
        // when they are null.
        if (isRefresh) {
            dataList.clear();
            adapter.updateItemsWithDiff(listModel.getRecords(), mRv);
        } else {
            adapter.appendItems(listModel.getRecords());
        }

        if (listModel.getRecords() != null) {
            dataList.addAll(listModel.getRecords());
        }
        // Only type "1" updates the host's count and the footer or empty view. The work is posted
        // to the RecyclerView, so it runs after the adapter change above.
        if (type.equals("1")) {
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    hostActivity.updateBooksCount(listModel.getTotalCount());
                    if (listModel.getRecords() != null && listModel.getRecords().size() > 0) {
                        adapter.setLoadingFooter(canLoadMore());
                    } else {
                        showEmptyView("暂无文章");
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        presenter.loadArticles(authorId, "1", true);
    }

    @Override
    protected void initListView() {
        setPresenter(new EditorArticlePresenter(this));
        // The host must be UserHomePageActivity, because showArticles reports the total count to
        // it.
        hostActivity = (UserHomePageActivity) getActivity();
        adapter = new EditorArticleListAdapter(getActivity(), dataList);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void loadMore() {
        presenter.loadArticles(authorId, String.valueOf(page), false);
    }


    @Override
    protected void loadData() {
        presenter.loadArticles(authorId, "1", true);
    }

    @Override
    public void onLoadMoreFailed() {
        // Also reached for a failed first page, whose refresh stops spinning here.
        mSwipeRefreshLayout.finishRefresh();
        setHasMore(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the author id that every loadArticles call sends.
        authorId = getArguments().getString("CAUTHOR_ID");

    }

}
