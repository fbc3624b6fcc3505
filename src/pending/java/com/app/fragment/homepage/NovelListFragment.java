/*
 * Shows an author's novels as a paged list on the user home page. RxBaseFragment calls the load,
 * refresh and load-more hooks, and each asks the presenter for a page for authorId. onDataLoaded
 * updates the paging state, the adapter and the backing list, and on page "1" also sets the host
 * activity's novel count and chooses a footer or the empty view. initViews casts the host to
 * UserHomePageActivity, so the fragment must be placed there.
 */
package com.app.fragment.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.adapters.me.AuthorNovelListAdapter;
import com.app.base.RxBaseFragment;
import com.app.beans.me.AuthorNovelModel;
import com.app.beans.me.ListModel;
import com.app.contract.homepage.NovelListContract;

public class NovelListFragment extends RxBaseFragment<NovelListContract.Presenter, AuthorNovelModel, AuthorNovelListAdapter> implements NovelListContract.View {

    private String authorId;

    UserHomePageActivity homePageActivity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        assert bundle != null;
        // Arguments must carry the author id under "CAUTHOR_ID".
        authorId = bundle.getString("CAUTHOR_ID");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        setPresenter(new NovelListPresenter(this));

        homePageActivity = (UserHomePageActivity) getActivity();

        adapter = new AuthorNovelListAdapter(getActivity(), dataList);

        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(adapter);
    }

    @Override
    protected void loadFirstPage() {
        // First load and refresh both request page "1" with refresh true, which clears the list
        // when the result arrives.
        presenter.loadAuthorNovels(authorId, "1", true);
    }

    @Override
    protected void refreshFirstPage() {
        presenter.loadAuthorNovels(authorId, "1", true);
    }

    @Override
    protected void loadMore() {
        // Uses the next page index stored by the last onDataLoaded, with refresh false so the
        // records are appended.
        presenter.loadAuthorNovels(authorId, String.valueOf(nextPageIndex), false);
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    @Override
    public void onDataLoaded(final ListModel<AuthorNovelModel> listModel, boolean refresh, String page) {

        // Paging state is updated before the adapter so it knows whether more pages follow.
        nextPageIndex = listModel.getNextPageIndex();
        hasMore = !listModel.isEnd();
        adapter.setHasMore(hasMore);

        mSwipeRefreshLayout.setRefreshing(false);

        // A refresh empties dataList and resets the adapter, while load-more appends; in both
        // cases the new records are then added to dataList. Example: a refresh of 10 gives 10
        // entries, and a following load-more of 10 gives 20.
        if (refresh) {
            this.dataList.clear();
            ((AuthorNovelListAdapter) adapter).setData(listModel.getRecords(), mRv);
        } else {
            ((AuthorNovelListAdapter) adapter).addData(listModel.getRecords());
        }

        if (listModel.getRecords() != null) {
            this.dataList.addAll(listModel.getRecords());
        }


        // Matches the "1" string that both first-page hooks pass.
        if (page.equals("1")) {

            homePageActivity.setNovelCount(listModel.getTotalCount());

            //延迟判断是否应该显示空布局
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    // Runs after the adapter update is posted to the list: records present add the
                    // footer, none show the empty view.
                    if (listModel.getRecords() != null && listModel.getRecords().size() > 0) {
                        adapter.setFooterView(getFooterView());
                    } else {
                        showEmptyView("暂无作品");
                    }
                }
            });
        }
    }
}
