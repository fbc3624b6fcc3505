/*
 * Base for a paged list: onCreateView binds the views, starts a pull-to-refresh wired to loadData,
 * and adds a scroll listener that calls loadMore when scrolling stops on the last item. hasMore
 * gates paging, because the listener clears it before each loadMore, so a subclass calls
 * setHasMore(true) once a page arrives and more remain. dataList and page are held for subclasses;
 * this class never reads them.
 */
package com.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.adapters.LoadMoreAdapter;
import com.app.utils.DensityUtils2;
import com.app.utils.Logger;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LoadMoreListFragment<T,U extends LoadMoreAdapter> extends InstantInitFragment {
    @BindView(R.id.recyclerview)
    public RecyclerView mRv;
    public boolean hasMore = true;

    @BindView(R.id.swipe_refresh_layout)
    public SmartRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.srl_header)
    MaterialHeader srl_header;

    @BindView(R.id.empty_view)
    public DefaultEmptyView mEmptyView;

    public U adapter;
    Unbinder unbinder;
    public List<T> dataList = new ArrayList<>();
    public long page = 1;

    protected abstract void initListView();

    /**
     * Shows only the refresh animation, without going through the refresh listener, and calls
     * loadData directly so the load runs once.
     */
    public void refresh() {
        mSwipeRefreshLayout.autoRefreshAnimationOnly();
        loadData();
    }
    
    protected abstract void loadMore();
    protected abstract void loadData();

    /**
     * The condition reduces to: a footer exists, and either the last fully visible position is
     * below itemCount - 2 or hasMore is set. E.g. with 12 items and a footer, position 9 gives
     * true even when hasMore is false, while position 10 depends on hasMore alone. Once the views
     * are unbound, mRv is null and the result is false.
     */
    public boolean canLoadMore() {
        if (mRv == null) {
            return false;
        }
        int lastVisibleItem = ((LinearLayoutManager) mRv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        Logger.e("follower", "last position = " + lastVisibleItem + ", item count =" + (adapter.getItemCount()-2));
        return (!adapter.hasFooter() || lastVisibleItem < adapter.getItemCount() - 1 - 1 || hasMore)
                && adapter.hasFooter();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_list, container, false);
        // Binding must come before any use of the view fields below; the Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        if(srl_header != null){
            srl_header.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        }
        mSwipeRefreshLayout.autoRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        });
        ((SimpleItemAnimator) mRv.getItemAnimator()).setSupportsChangeAnimations(false);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                int lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // Load-more fires only when scrolling has stopped, children are laid out, and the
                // last even partly visible position is the final one; e.g. with 20 items,
                // lastPosition 19 >= 19 qualifies.
                if (childCount > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (lastPosition >= itemCount - 1) {
                            if (hasMore) {
                                hasMore = false;
                                loadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // Runs after binding and after the listeners are attached. The scroll listener and
        // canLoadMore cast the layout manager to LinearLayoutManager, so whatever this sets must
        // be one.
        initListView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, which is why canLoadMore and showEmptyView test for null.
        unbinder.unbind();
    }

    public void showEmptyView(String msg) {
        if (mEmptyView == null) {
            return;
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setMsg(msg);
        // The image's top margin is 83dp, converted to pixels for this screen's density.
        mEmptyView.setErrorImgMarginTop(DensityUtils2.dp2px(getContext(), 83.0F));
        mEmptyView.setClickable(true);
    }

    public void setHasMore(boolean has) {
        hasMore = has;
    }

}
