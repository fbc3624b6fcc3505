/*
 * Shows an author's books on their home page, either as one flat list or as an expandable list
 * with one section per group. loadBookGroups fetches the grouped list on an IO thread and hands
 * the result to onBookListLoaded on the main thread. That method drops groups with no books and
 * picks a layout: a lone default group goes to the RecyclerView, and anything else goes to
 * BookGroupAdapter, which reads the shared groups list directly. Refreshes come from
 * pull-to-refresh, from the explicit call at view creation, and from the EventBus event with id
 * 28711, which this fragment receives while its view exists.
 */
package com.app.main.me.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.schedulers.Schedulers;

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

import com.app.adapters.me.BookListAdapter;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.UserInfo;
import com.app.activity.base.BaseWebViewActivity;
import com.app.main.me.activity.ManageBookGroupActivity;
import com.app.main.me.activity.UserHomePageActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.view.NestedExpandaleListView;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.repository2.SocialRepository;

//小说目录 Fragment
public class NovelListWithGroupFragment extends Fragment {
    /**
     * records and groups point to the same list once showGroups runs, so removing empty groups
     * through one also removes them from the other.
     */
    List<BookListWithGroupBean.RecordsBean> records;
    List<BookListWithGroupBean.RecordsBean> groups;

    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.ex_book_group)
    NestedExpandaleListView exBookGroup;
    @BindView(R.id.verticalSwipeRefreshLayout)
    SmartRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;
    @BindView(R.id.rl_manage_group)
    RelativeLayout rlManageGroup;
    @BindView(R.id.rv_book_list)
    RecyclerView rvBookList;

    private String authorId;
    Unbinder unbinder;
    UserHomePageActivity homeActivity;
    SocialRepository bookGroupModel;
    CompositeDisposable disposables;
    BookListAdapter bookListAdapter;
    BookGroupAdapter groupAdapter;
    /**
     * This list is handed to BookListAdapter at creation, so the flat list starts empty until
     * showGroups passes it the default group's books.
     */
    private List<BookListWithGroupBean.RecordsBean.BookListBean> bookListItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments must carry CAUTHOR_ID; authorId is later used in equals calls, so a
        // missing value makes them throw.
        authorId = getArguments().getString("CAUTHOR_ID");
        View root = inflater.inflate(R.layout.fragment_book_list_group, null);
        unbinder = ButterKnife.bind(this, root);
        // The guard keeps a re-created view from registering twice; onDestroyView unregisters, so
        // events arrive only while the view exists.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this))
            de.greenrobot.event.EventBus.getDefault().register(this);
        homeActivity = (UserHomePageActivity) getActivity();
        bookGroupModel = new SocialRepository();
        // The manage row is shown only when the viewed author is the logged-in one;
        // onBookListLoaded recomputes this and also hides it when there are no groups.
        rlManageGroup.setVisibility(authorId.equals(UserInfo.getAuthorid(App.getInstance())) ? View.VISIBLE : View.GONE);
        groupAdapter = new BookGroupAdapter();
        rvBookList.setLayoutManager(new LinearLayoutManager(homeActivity));
        bookListAdapter = new BookListAdapter(getContext(), bookListItems);
        rvBookList.setAdapter(bookListAdapter);
        rlManageGroup.setFocusable(true);
        rvBookList.setNestedScrollingEnabled(false);
        rvBookList.setFocusable(false);
        defaultEmptyView.setBackgroundColor(getResources().getColor(R.color.gray_1));
        exBookGroup.setEmptyView(defaultEmptyView);
        srl_header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        srl_header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        mSwipeRefreshLayout.setEnableHeaderTranslationContent(false);
        // autoRefresh shows the refresh header, and the listener set next handles later pulls; the
        // explicit loadBookGroups call below starts the first load.
        mSwipeRefreshLayout.autoRefresh();
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadBookGroups();
            }
        });
        loadBookGroups();
        return root;
    }

    @OnClick(R.id.rl_manage_group)
    public void onViewClicked() {
        // Reports a fixed event code before opening group management.
        com.app.report.EventReporter.report("ZJ_E85");
        startActivity(new Intent(getContext(), ManageBookGroupActivity.class));
        // The refresh event is posted as soon as the management screen is started, not after it
        // returns.
        postRefreshEvent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound view, which is why finishRefresh checks mSwipeRefreshLayout for
        // null.
        unbinder.unbind();
        disposeRequests();
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this))
            de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each posted EventBusType here on the main thread, and only id 28711
     * triggers a reload.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        if (eventBusType.getId() == 28711) {
            refresh();
        }
    }

    public void refresh() {
        mSwipeRefreshLayout.autoRefresh();
        loadBookGroups();
    }

    private void finishRefresh() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.finishRefresh();
    }

    /**
     * The container is created lazily on the first request and is reused after disposeRequests,
     * because clear leaves it open for new additions.
     */
    protected void addDisposable(Disposable subscription) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    protected void disposeRequests() {//释放网络层级订阅
        if (disposables != null) {
            disposables.clear();
        }
    }

    void loadBookGroups() {
        // The request runs on the IO scheduler and its result is delivered on the main thread. A
        // server error shows its message as a toast and stops the refresh header. The subscription
        // is tracked so onDestroyView can cancel it.
        addDisposable(bookGroupModel.getBookListWithGroup(authorId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookList -> onBookListLoaded(bookList), new ErrorCallback() {
            @Override
            public void onServerError(ServerException e) {
                ToastHelper.showToast(e.getMessage());
                finishRefresh();
            }
        }));
    }

    /**
     * Declared to throw Exception so it fits the RxJava Consumer lambda; records takes the
     * response list directly, and showGroups then filters it in place.
     */
    private void onBookListLoaded(BookListWithGroupBean bookList) throws Exception {
        records = bookList.getRecords();
        rlManageGroup.setVisibility(records.size() > 0 && authorId.equals(UserInfo.getAuthorid(App.getInstance())) ? View.VISIBLE : View.GONE);
        showGroups();
        if (bookList.getTotalCount() > 0) {
            homeActivity.setBooksCount(bookList.getTotalCount());
        } else {
            // With a total of zero, the refresh event is posted 300 ms later through a Handler on
            // the main looper, and the book count is set to 0 right away.
            new Handler().postDelayed(() -> postRefreshEvent(), 300);
            homeActivity.setBooksCount(0);
        }
        finishRefresh();
    }

    void showGroups() {
        // The header is stopped here and again by the caller, which has no effect beyond the first
        // call.
        finishRefresh();
        groups = records;
        // The iterator's remove is used so entries can be dropped during the loop without a
        // ConcurrentModificationException; groups whose book list is null or empty are removed.
        Iterator<BookListWithGroupBean.RecordsBean> iterator = groups.iterator();
        while (iterator.hasNext()) {
            BookListWithGroupBean.RecordsBean recordsBean = iterator.next();
            if (recordsBean.getBookList() == null || recordsBean.getBookList().size() <= 0) {
                iterator.remove();
            }
        }
        // For example, a default group with 3 books plus an empty group A leaves one default
        // group, so the 3 books show as a flat list; if the filter leaves no group at all, the
        // else branch runs and the list's empty view appears.
        if (groups.size() == 1 && 1 == groups.get(0).getIsDefault()) {//没有账号分组，不允许展示分组UI。
            rvBookList.setVisibility(View.VISIBLE);
            exBookGroup.setVisibility(View.GONE);
            defaultEmptyView.setVisibility(View.GONE);
            // records.get(0) is the same object as groups.get(0) because both names point to the
            // same filtered list.
            bookListAdapter.updateBooks(records.get(0).getBookList());
        } else {
            rvBookList.setVisibility(View.GONE);
            exBookGroup.setVisibility(View.VISIBLE);
            // The adapter is set again on every load so the list rebuilds from the current groups,
            // since no change notification is sent.
            exBookGroup.setAdapter(groupAdapter);
            //默认展开分组
            exBookGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                    // groupPosition indexes the filtered list, which is also records, so the URL
                    // comes from the book that was tapped; returning false reports the click as
                    // not handled.
                    intent.putExtra("url", records.get(groupPosition).getBookList().get(childPosition).getTurnUrl());
                    startActivity(intent);
                    return false;
                }
            });
            // Every group is expanded after each load, so children are visible without tapping the
            // headers.
            for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
                exBookGroup.expandGroup(i);
            }
        }
    }


    /**
     * Posts an EventBusType with id 28674; it is static because it touches no fragment state.
     */
    private static void postRefreshEvent() {
        de.greenrobot.event.EventBus.getDefault().post(new EventBusType<Object>(28674));
    }

    // 账号分组适配器
    class BookGroupAdapter extends BaseExpandableListAdapter {
        /**
         * Every method indexes groups live, so the counts and items follow whatever showGroups
         * last left in the list.
         */
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int i) {
            return groups.get(i).getBookList().size();
        }

        @Override
        public Object getGroup(int i) {
            return groups.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return groups.get(i).getBookList().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return groups.get(i).getGroupId();
        }

        @Override
        public long getChildId(int i, int i1) {
            return groups.get(i).getBookList().get(i1).getCbid();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            GroupViewHolder groupViewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_book_group_select, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.groupNameView = view.findViewById(R.id.tv_group_name);
                groupViewHolder.expandIcon = view.findViewById(R.id.iv_expandable);
                groupViewHolder.groupLayout = view.findViewById(R.id.rl_group);
                groupViewHolder.dividerLine = view.findViewById(R.id.v_line);
                groupViewHolder.dividerBottom = view.findViewById(R.id.v_divide_line);
                view.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) view.getTag();
            }
            groupViewHolder.groupNameView.setText(groups.get(i).getGroupName());
            groupViewHolder.expandIcon.setVisibility(View.GONE);
            // Because showGroups removes groups without books, shown groups have a non-empty list,
            // so the bottom divider appears and the top line stays hidden.
            groupViewHolder.dividerLine.setVisibility(groups.get(i).getBookList().size() <= 0 ? View.VISIBLE : View.GONE);
            groupViewHolder.dividerBottom.setVisibility(groups.get(i).getBookList().size() > 0 ? View.VISIBLE : View.GONE);
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_book_group_select_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.coverImage = view.findViewById(R.id.iv_book_cover_content);
                childViewHolder.titleView = view.findViewById(R.id.tv_book_title);
                childViewHolder.attrView = view.findViewById(R.id.tv_book_attr);
                childViewHolder.checkBox = view.findViewById(R.id.cb_check);
                childViewHolder.lineView = view.findViewById(R.id.v_line);
                view.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) view.getTag();
            }
            childViewHolder.checkBox.setVisibility(View.GONE);
            // Books inside a group may be null; such a row keeps whatever a recycled view last
            // showed, apart from the checkbox being hidden.
            if (groups.get(i).getBookList().get(i1) != null) {
                com.app.utils.ImageLoader.loadImage(groups.get(i).getBookList().get(i1).getCoverurl(), childViewHolder.coverImage);
                childViewHolder.titleView.setText(groups.get(i).getBookList().get(i1).getBookTitle());
                // The attribute line reads as category, " · ", status flag, a space, then the word
                // count; records and groups are the same list here.
                childViewHolder.attrView.setText(groups.get(i).getBookList().get(i1).getBookCategoryName() + " · " + records.get(i).getBookList().get(i1).getBookStatusFlag() + " " + records.get(i).getBookList().get(i1).getBookWorlds());
                // The separator line is shown only under the last book of a group, e.g. index 2 of
                // a three-book group.
                childViewHolder.lineView.setVisibility((i1 == groups.get(i).getBookList().size() - 1) ? View.VISIBLE : View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        /**
         * These holders are stored in the view tag, so recycled rows skip the findViewById
         * lookups.
         */
        class GroupViewHolder {
            public TextView groupNameView;
            public ImageView expandIcon;
            public View dividerLine;
            public View dividerBottom;
            public RelativeLayout groupLayout;
        }

        class ChildViewHolder {
            public ImageView coverImage;
            public TextView titleView;
            public TextView attrView;
            public CheckBox checkBox;
            public View lineView;
        }
    }
}
