/*
 * Shows one page of rooms for a single competition type and acts as the presenter's view. loadData
 * asks for page 1 and loadMore asks for page nextPageIndex, both with 10 rooms per page. The
 * presenter answers through showRoomList, which updates the rooms list shared with the adapter,
 * the next page index, the has-more flag, the empty view and the footer. onViewCreated reads the
 * type from the arguments and builds the adapter; showRoomList, loadData and loadMore all use
 * roomAdapter, so they need the view to exist.
 */
package com.app.author.jallabex.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.application.App;
import com.app.author.jallabex.adapter.roomlist.JallaBexRecyclerAdapter;
import com.app.beans.writecompetition.WCRoomListBean;
import com.app.fragment.LoadMoreListFragment;
import com.app.utils.Logger;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;

import app.jallabex.contract.WCRoomListView;
import app.jallabex.presenter.WCRoomListPresenter;

import java.util.ArrayList;
import java.util.List;

public class JallaBexFragment extends LoadMoreListFragment implements WCRoomListView {

    private int competitionType;
    private int nextPageIndex;
    private List<WCRoomListBean.RecordsBean> rooms = new ArrayList<>();
    private WCRoomListPresenter presenter;
    private JallaBexRecyclerAdapter roomAdapter;

    /**
     * The presenter is made in the constructor and lives until onDestroy detaches it.
     */
    public JallaBexFragment() {
        if (presenter == null) {
            presenter = new WCRoomListPresenter(this);
        }
    }

    /**
     * The type travels in the arguments because onViewCreated and setUserVisibleHint read it back
     * from there.
     */
    public static JallaBexFragment newInstance(int competitionType) {
        Bundle bundle = new Bundle();
        bundle.putInt("competitionType", competitionType);
        JallaBexFragment fragment = new JallaBexFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initListView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showRoomList(boolean refresh, WCRoomListBean wcRoomListBean) {
        // The refresh indicator and the footer spinner are stopped first, so they also stop when
        // the reply is null.
        mSwipeRefreshLayout.finishRefresh();
        roomAdapter.setFooterLoading(false);
        if (wcRoomListBean == null) {
            return;
        }
        // A refresh empties the list and takes the new page index before the fresh records are
        // appended.
        if (refresh) {
            rooms.clear();
            nextPageIndex = wcRoomListBean.getNextPageIndex();
            adapter.notifyDataSetChanged();
        }
        // A load-more reply only advances nextPageIndex on a non-empty page, so an empty page keeps
        // the previous index for the next loadMore.
        if (wcRoomListBean.getRecords() != null && wcRoomListBean.getRecords().size() != 0) {
            nextPageIndex = wcRoomListBean.getNextPageIndex();
            rooms.addAll(wcRoomListBean.getRecords());
            // adapter and roomAdapter are the same instance, and it holds this same rooms list.
            adapter.notifyDataSetChanged();
        }
        // More pages are allowed exactly when the reply does not mark the end.
        setHasMore(!wcRoomListBean.isEnd());
        // A refresh whose reply has no records leaves rooms empty, so the empty view is shown with
        // its image pushed down 40dp.
        if (rooms.size() == 0) {
            showEmptyView("暂无房间");
            mEmptyView.setErrorImgMarginTop(DensityUtils.dpToPx(App.getInstance(), 40));
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        roomAdapter.setFooterEnd(wcRoomListBean.isEnd());
    }

    @Override
    protected void loadMore() {
        // The footer spinner is shown before the request, and showRoomList hides it again.
        roomAdapter.setFooterLoading(true);
        //加载更多，页码向后推
        presenter.loadRooms(false, competitionType, nextPageIndex, 10);
    }

    @Override/**请求数据*/
    public void loadData() {
        //下拉刷新，第一页
        roomAdapter.setFooterLoading(false);
        presenter.loadRooms(true, competitionType, 1, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("WCFragment", "onDestroy");
        if (presenter != null) {
            // Detaching keeps the presenter from calling back into a destroyed fragment.
            presenter.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("WCFragment", "onDestroy View" + competitionType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.setBackgroundColor(getResources().getColor(R.color.white));
        // getArguments is dereferenced without a null check, so the fragment must be created
        // through newInstance.
        competitionType = getArguments().getInt("competitionType");
        roomAdapter = new JallaBexRecyclerAdapter(getActivity(), rooms, competitionType, presenter);
        mRv.setAdapter(roomAdapter);
        // The base class's adapter field is pointed at the same instance, so notifyDataSetChanged
        // in showRoomList refreshes this list.
        adapter = roomAdapter;
        Logger.info("WCFragment", "oncreate View" + competitionType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        competitionType = getArguments().getInt("competitionType");
        // Each time the page becomes visible, a page-1 refresh is requested, and its reply
        // replaces the current rooms.
        if (isVisibleToUser) {
            presenter.loadRooms(true, competitionType, 1, 10);
        }
    }
}
