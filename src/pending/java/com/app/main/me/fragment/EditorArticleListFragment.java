/*
 * Shows a paged list of one author's articles inside UserHomePageActivity. initViews wires a
 * presenter, adapter and RecyclerView, and the paging hooks ask the presenter for a page using the
 * author id taken from the arguments. onListLoaded receives each result through
 * EditorArticleListView, updates paging state and replaces or appends rows. For page type "1" it
 * also reports the total to the activity and shows a footer or an empty message.
 */
package com.app.main.me.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.adapters.me.EditorArticleListAdapter;
import com.app.beans.me.EditorArticleModel;
import com.app.beans.me.ListModel;
import com.app.base.RxBaseFragment;
import com.app.main.me.activity.UserHomePageActivity;

import h3.EditorArticleListView;
import h3.ScanResult;
import k3.EditorArticleListPresenter;

public class EditorArticleListFragment extends RxBaseFragment<ScanResult, EditorArticleModel, EditorArticleListAdapter> implements
        EditorArticleListView {
	/**
	 * Set in initViews; the cast throws ClassCastException if another activity hosts this
	 * fragment.
	 */
	UserHomePageActivity userHomeActivity;
    private String authorId;//作家id
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present or this throws NullPointerException; a missing key
        // yields null, which is then passed to every request.
        this.authorId = getArguments().getString("CAUTHOR_ID");

    }

    @Override
    protected void initViews() {
        setPresenter(new EditorArticleListPresenter(this));
		userHomeActivity=(UserHomePageActivity)getActivity();
        this.adapter = new EditorArticleListAdapter(getActivity(), items);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setAdapter(adapter);

    }

    @Override
    protected void loadNextPage() {
        // nextPageIndex comes from the previous response, and false marks this load as an append.
        presenter.loadArticles(this.authorId, String.valueOf(nextPageIndex),false);
    }

    @Override
    protected void reloadFirstPage() {
        presenter.loadArticles(this.authorId, "1",true);
    }

    @Override
    protected void dismissLoading() {
		presenter.loadArticles(this.authorId, "1",true);
    }

    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onListLoaded(final ListModel<EditorArticleModel> listModel, boolean isRefresh,String pageType) {

        // Paging state comes only from the response, so a later loadNextPage asks for whatever
        // page index the server returned.
        this.nextPageIndex = listModel.getNextPageIndex();
        this.hasMore = !listModel.isEnd();
        this.adapter.setHasMore(this.hasMore);
        mSwipeRefreshLayout.stopRefreshing();
        // A refresh clears items and replaces the adapter data; otherwise records are appended. In
        // both cases items then receives the same records, unless they are null.
        if (isRefresh) {
            this.items.clear();
            ((EditorArticleListAdapter) this.adapter).setData(listModel.getRecords(), mRv);
        } else {
            ((EditorArticleListAdapter) this.adapter).addData(listModel.getRecords());
        }
        if (listModel.getRecords() != null) {
            this.items.addAll(listModel.getRecords());
        }
		if(pageType.equals("1")){
			// Posted so this runs on the main thread after the RecyclerView handles the data just
			// set.
			mRv.post(new Runnable() {
				@Override
				public void run() {
					userHomeActivity.setBooksCount(listModel.getTotalCount());
					if(listModel.getRecords()!=null&&listModel.getRecords().size()>0){
						((EditorArticleListAdapter) adapter).setFooterView(getFooterView());
					}else{
						showEmpty("暂无文章");
					}
				}
			});
		}

    }
}
