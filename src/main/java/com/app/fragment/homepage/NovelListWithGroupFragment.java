/*
 * Shows an author's books sorted into bookshelf groups on the user home page, with
 * pull-to-refresh. onCreateView binds the views, registers with EventBus and starts loadGroups,
 * whose response flows through onGroupsLoaded into showGroups. showGroups drops empty groups. It
 * then shows a flat RecyclerView when only the default group remains, or otherwise an expandable
 * list with every group opened, whose rows come from BookGroupAdapter. Subscriptions are collected
 * in a CompositeDisposable and cleared in onDestroyView, together with the view bindings and the
 * EventBus registration.
 */
package com.app.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.me.homepage.UserHomePageActivity;
import com.app.activity.me.homepage.bookgroup.ManageBookGroupActivity;
import com.app.adapters.me.BookListAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.UserInfo;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.ImageLoadUtils;
import com.app.view.NestedExpandaleListView;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.repository2.SocialRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NovelListWithGroupFragment extends Fragment {
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.ex_book_group)
    NestedExpandaleListView exBookGroup;
    Unbinder unbinder;
    UserHomePageActivity hostActivity;
    SocialRepository bookGroupApi;
    @BindView(R.id.verticalSwipeRefreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced by each response, after which showGroups removes empty groups from it in place.
     */
    List<BookListWithGroupBean.RecordsBean> groups;
    /**
     * Refers to the same list object as groups once showGroups has run, and backs
     * BookGroupAdapter.
     */
    List<BookListWithGroupBean.RecordsBean> filteredGroups;
    CompositeDisposable disposables;
    @BindView(R.id.rl_manage_group)
    RelativeLayout rlManageGroup;
    @BindView(R.id.rv_book_list)
    RecyclerView rvBookList;
    /**
     * Backing list handed to bookListAdapter when it is created; later content arrives through
     * updateBooks.
     */
    private List<BookListWithGroupBean.RecordsBean.BookListBean> bookItems = new ArrayList<>();
    BookGroupAdapter groupAdapter;
    BookListAdapter bookListAdapter;
    private String authorId;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;

    /**
     * Records the click, opens the group manager and posts event 28674 on the default EventBus.
     */
    @OnClick(R.id.rl_manage_group)
    public void onViewClicked() {
        EventTracker.trackClick("ZJ_E85");

        startActivity(new Intent(getContext(), ManageBookGroupActivity.class));
        EventBus.getDefault().post(new EventBusType<>(28674));
    }

    /**
     * The layout field is null after unbind, so a result that arrives after onDestroyView does not
     * fail here.
     */
    private void hideRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * Runs on the main thread with the new records. The manage row needs at least one group and an
     * author id that matches the logged-in author.
     */
    private void onGroupsLoaded(BookListWithGroupBean bookListWithGroupBean) throws Exception {
        groups = bookListWithGroupBean.getRecords();
        rlManageGroup.setVisibility(groups.size() > 0 && authorId.equals(UserInfo.getAuthorid(App.getInstance())) ? View.VISIBLE : View.GONE);
        showGroups();

        // A positive total is passed to the host as the book count. A total of zero instead posts
        // event 28674 after 300 ms and reports a count of 0.
        if (bookListWithGroupBean.getTotalCount() > 0) {
            hostActivity.updateBooksCount(bookListWithGroupBean.getTotalCount());
        } else {
            new Handler().postDelayed(() -> EventBus.getDefault().post(new EventBusType<>(28674)), 300);
            hostActivity.updateBooksCount(0);
        }

        hideRefresh();
    }

    //展示列表单分组
    void showGroups() {
        // Removes every group whose book list is null or empty. Because filteredGroups and groups
        // are the same list, the removal also changes groups, so an index into either name refers
        // to the same group.
        hideRefresh();
        filteredGroups = groups;
        Iterator<BookListWithGroupBean.RecordsBean> iter = filteredGroups.iterator();
        while (iter.hasNext()) {
            BookListWithGroupBean.RecordsBean group = iter.next();
            if (group.getBookList() == null || group.getBookList().size() <= 0)
                iter.remove();
        }
        // Exactly one non-empty group that is also the default group is shown as a plain book
        // list. Any other case, including no groups at all, uses the expandable list.
        if (filteredGroups.size() == 1 && filteredGroups.get(0).getIsDefault() == 1) {
            rvBookList.setVisibility(View.VISIBLE);
            exBookGroup.setVisibility(View.GONE);
            defaultEmptyView.setVisibility(View.GONE);
            // groups.get(0) is the single remaining group here, since the filtering already ran on
            // the shared list.
            bookListAdapter.updateBooks(groups.get(0).getBookList());
        } else {
            rvBookList.setVisibility(View.GONE);
            exBookGroup.setVisibility(View.VISIBLE);
            // The adapter is set again on each call, so the list is rebuilt from the filtered
            // groups.
            exBookGroup.setAdapter(groupAdapter);
            exBookGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int position,
                                            int chid, long id) {
                    Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                    // The position argument is the group index, and the chosen book's turnUrl is
                    // opened in the web view activity. Returning false leaves the click
                    // unconsumed.
                    intent.putExtra("url", groups.get(position).getBookList().get(chid).getTurnUrl());
                    startActivity(intent);
                    return false;
                }
            });

            // Expands every group, so all books are visible without tapping a header.
            for (int i = 0; i < groupAdapter.getGroupCount(); i++)
                exBookGroup.expandGroup(i);
        }
    }

    /**
     * Creates the composite on first use; each loadGroups call adds another subscription to it.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void refresh() {
        // Plays only the refresh header animation and starts the load directly, for reloads
        // triggered by an event rather than by a pull.
        mSwipeRefreshLayout.autoRefreshAnimationOnly();
        loadGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs an argument bundle with CAUTHOR_ID: a missing bundle fails here, and
        // a missing id fails at the comparison with the logged-in author below.
        authorId = getArguments().getString("CAUTHOR_ID");
        View view = inflater.inflate(R.layout.fragment_book_list_group, null);
        unbinder = ButterKnife.bind(this, view);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hostActivity = (UserHomePageActivity) getActivity();
        bookGroupApi = new SocialRepository();
        // The manage row starts visible only on the logged-in author's own page. onGroupsLoaded
        // also hides it when there are no groups.
        rlManageGroup.setVisibility(!authorId.equals(UserInfo.getAuthorid(App.getInstance())) ? View.GONE : View.VISIBLE);
        groupAdapter = new BookGroupAdapter();
        rvBookList.setLayoutManager(new LinearLayoutManager(hostActivity));
        bookListAdapter = new BookListAdapter(getContext(), bookItems);
        rvBookList.setAdapter(bookListAdapter);
        rlManageGroup.setFocusable(true);
        rvBookList.setNestedScrollingEnabled(false);
        rvBookList.setFocusable(false);
        defaultEmptyView.setBackgroundColor(getResources().getColor(R.color.white));
        // The expandable list shows defaultEmptyView whenever its adapter has no groups.
        exBookGroup.setEmptyView(defaultEmptyView);
        srl_header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        mSwipeRefreshLayout.setEnableHeaderTranslationContent(false);
        mSwipeRefreshLayout.autoRefresh();
        // A pull calls loadGroups; the first load is started by the direct call below.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadGroups();
            }
        });

        loadGroups();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why hideRefresh checks for null. Pending
        // requests are then cleared so their callbacks stop.
        unbinder.unbind();
        disposeRequests();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted EventBusType. Only id 28711 triggers
     * a reload, and other ids are ignored.
     */
    public void onEventMainThread(EventBusType<Object> eventType) {
        if (eventType.getId() == 28711) {
            refresh();
        }
    }

    //加载列表
    void loadGroups() {
        // Each call starts a fresh request for the author without cancelling earlier ones, so
        // overlapping responses each run onGroupsLoaded.
        addDisposable(bookGroupApi.getBookListWithGroup(authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookListWithGroupBean -> onGroupsLoaded(bookListWithGroupBean), new
                        ApiErrorCallback() {
                            // Server errors show their message as a toast and stop the refresh
                            // animation.
                            @Override
                            public void onServerError(ServerException e) {
                                ToastHelper.showToast(e.getMessage());
                                hideRefresh();
                            }
                        }));
    }

    /**
     * clear() cancels the requests but keeps the composite usable, so addDisposable still works
     * afterwards.
     */
    protected void disposeRequests() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Expandable adapter that reads from filteredGroups: one group row per bookshelf group and one
     * child row per book. The group id and the book cbid serve as row ids.
     */
    class BookGroupAdapter extends BaseExpandableListAdapter {
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getChildrenCount(int i) {
            return filteredGroups.get(i).getBookList().size();
        }

        @Override
        public Object getChild(int i, int j) {
            return filteredGroups.get(i).getBookList().get(j);
        }

        @Override
        public int getGroupCount() {
            return filteredGroups.size();
        }

        @Override
        public Object getGroup(int i) {
            return filteredGroups.get(i);
        }

        @Override
        public long getChildId(int i, int j) {
            return filteredGroups.get(i).getBookList().get(j).getCbid();
        }

        @Override
        public long getGroupId(int i) {
            return filteredGroups.get(i).getGroupId();
        }

        @Override
        public boolean isChildSelectable(int i, int j) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // Inflates the child views and caches them in a holder stored as the tag, only when no
            // recycled view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_book_group_select_child, null);
                holder = new ChildViewHolder();
                holder.coverView = convertView.findViewById(R.id.iv_book_cover_content);
                holder.titleView = convertView.findViewById(R.id.tv_book_title);
                holder.attrView = convertView.findViewById(R.id.tv_book_attr);
                holder.wordsView = convertView.findViewById(R.id.tv_book_words_num);
                holder.checkBox = convertView.findViewById(R.id.cb_check);
                holder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // The select checkbox from the shared row layout is hidden in this list.
            holder.checkBox.setVisibility(View.GONE);

            // A null book leaves whatever the recycled view showed before.
            if (filteredGroups.get(groupPosition).getBookList().get(childPosition) != null) {
                ImageLoadUtils.loadCenterCropImage(filteredGroups.get(groupPosition).getBookList().get(childPosition).getCoverurl(), holder.coverView);
                holder.titleView.setText(filteredGroups.get(groupPosition).getBookList().get(childPosition).getBookTitle());
                // The attribute line joins the category name and the status flag with a dot. The
                // status is read through groups, which is the same list as filteredGroups.
                holder.attrView.setText(filteredGroups.get(groupPosition).getBookList().get(childPosition)
                        .getBookCategoryName() + " · " + groups.get(groupPosition).getBookList().get(childPosition).getBookStatusFlag());
                holder.wordsView.setText(filteredGroups.get(groupPosition).getBookList().get(childPosition).getBookWorlds());
                // The divider is drawn only under the last book of each group, for example under
                // child 2 of a group of three books.
                holder.divider.setVisibility(childPosition == filteredGroups.get(groupPosition).getBookList().size() - 1 ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }

        @Override
        public View getGroupView(int i, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_book_group_select, null);
                holder = new GroupViewHolder();
                holder.nameView = convertView.findViewById(R.id.tv_group_name);
                holder.expandIcon = convertView.findViewById(R.id.iv_expandable);
                RelativeLayout rlGroup = convertView.findViewById(R.id.rl_group);
                holder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.nameView.setText(filteredGroups.get(i).getGroupName());
            // All groups are expanded from showGroups, so the expand arrow is hidden.
            holder.expandIcon.setVisibility(View.GONE);
            // The divider shows only for a group with no books. That case does not occur after
            // showGroups has removed the empty groups.
            holder.divider.setVisibility(filteredGroups.get(i).getBookList().size() > 0 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * Holds a child row's views so that recycled rows skip findViewById.
     */
    class ChildViewHolder {
        public View divider;
        public ImageView coverView;
        public CheckBox checkBox;
        public TextView titleView;
        public TextView attrView;
        public TextView wordsView;
    }

    /**
     * Holds a group row's views for reuse through the view tag.
     */
    class GroupViewHolder {
        public View divider;
        public ImageView expandIcon;
        public TextView nameView;
    }
}
