/*
 * Shows the author's books in an expandable list, one section per book group, lets the user tick
 * books, and moves the ticked books into a group picked from a bottom action sheet. Each fetch
 * from SocialRepository replaces groups, and refreshBookList then rebuilds checkStates so it
 * matches groups index for index before the adapter is reattached. The adapter, the child-click
 * listener and the pack button all read the same shared lists: groups, checkStates and
 * selectedBooks. Moving books or dissolving a group reloads the list and posts event 28711.
 * Renaming or creating a group is handed to EditBookGroupNameActivity.
 */
package com.app.main.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.repository2.SocialRepository;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.UserInfo;
import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.utils.ImageLoader;
import com.app.utils.JsonUtils;
import com.app.utils.ViewUtils;
import com.app.view.NestedExpandaleListView;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.ActionSheetDialog;
import com.app.view.customview.view.SelectOptionItemView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import com.app.network.ApiResult;

import io.reactivex.schedulers.Schedulers;
/**
 * Screen that holds the group data and the book selection, and builds the action sheets and
 * dialogs used to change groups.
 */
public class ManageBookGroupActivity extends RxActivity {

    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.tv_pack)
    TextView tvPack;
    @BindView(R.id.ex_book_group)
    NestedExpandaleListView exBookGroup;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.header)
    MaterialHeader header;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;

    /**
     * Set to this activity in onCreate, so dialogs and inflaters use the activity as their
     * context.
     */
    Context mContext;
    /**
     * Replaced as a whole by each successful fetch. The adapter reads it directly, so a new list
     * only appears after refreshBookList runs.
     */
    List<BookListWithGroupBean.RecordsBean> groups;
    /**
     * Books the user has ticked, possibly across several groups. It feeds the pack button's
     * enabled state and the id list sent by moveBooksToGroup.
     */
    List<BookListWithGroupBean.RecordsBean.BookListBean> selectedBooks;
    /**
     * Created once in initData and reattached in every refreshBookList.
     */
    BookGroupAdapter adapter;
    SocialRepository repository;


    /**
     * 每个分组中各子项的勾选状态
     */
    private List<List<Map<String, String>>> checkStates = new ArrayList<List<Map<String, String>>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_book_group);
        ButterKnife.bind(this);
        // The guard stops a second registration if onCreate runs again on the same object while it
        // is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        repository = new SocialRepository();
        // initData must run before initListener, because the child-click listener uses
        // selectedBooks, adapter and checkStates, which initData creates.
        initUI();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here releases the activity so EventBus no longer delivers events to it
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles only event id 28710. It reloads the groups and keeps the current selection, because
     * clearSelection is false. The picker opens only when the Boolean payload is false. A payload
     * that is not a Boolean makes the cast fail.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        if (eventBusType.getId() == 28710) {
            loadBookGroups(false, !(Boolean) eventBusType.getData());
            // Posts 28711 right after the reload starts, before the fetch has returned.
            EventBus.getDefault().post(new EventBusType(28711));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the slide-in in onResume, so the screen leaves by sliding out downward.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.reportPage("ZJ_P_group_manager");
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    /**
     * The toolbar's left button uses a close icon and simply calls onBackPressed.
     */
    private void initUI() {
        ViewUtils.setToolbarViews(mTbShadow, mTbDivider);
        toolbar.setTitle("分组管理");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        toolbar.setBackButtonOnClickListener(view -> onBackPressed());
    }

    private void initData() {
        groups = new ArrayList<>();
        selectedBooks = new ArrayList<>();
        adapter = new BookGroupAdapter();
        defaultEmptyView.setBackgroundColor(getResources().getColor(R.color.gray_1));
        // groups was created empty on the line above, so this loop adds nothing. checkStates is
        // really filled by refreshBookList.
        for (int i = 0; i < groups.size(); i++) {
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            for (int j = 0; j < groups.get(i).getBookList().size(); j++) {
                Map<String, String> child_data_item = new HashMap<String, String>();
                child_data_item.put("childItem", "childItem" + j);
                child_data_item.put("isChecked", "No");
                children.add(child_data_item);
            }
            checkStates.add(children);
        }
        header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        // The refresh spinner shows only while the fetch started on the next line is running.
        // finishRefreshing stops it on success and on each error path.
        smartRefreshLayout.autoRefresh();
        loadBookGroups(true, false);
        // selectedBooks is empty at this point, so the pack button starts disabled.
        updatePackButton();
    }

    private void initListener() {
        //点击子项时，切换其选中状态
        exBookGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Indexes checkStates by the same positions as groups and its book lists. This
                // works only while refreshBookList has kept the two in step.
                Map<String, String> map = checkStates.get(groupPosition).get(childPosition);
                if ("No".equals(map.get("isChecked"))) {
                    map.put("isChecked", "Yes");
                    // Ticking adds the bean object itself. The else branch then removes it through
                    // equals, so unticking only works if the bean matches the one that was added.
                    selectedBooks.add(groups.get(groupPosition).getBookList().get(childPosition));
                } else {
                    map.put("isChecked", "No");
                    selectedBooks.remove(groups.get(groupPosition).getBookList().get(childPosition));
                }
                updatePackButton();
                adapter.notifyDataSetChanged();
                // Returning false leaves the click unconsumed, so the list view still handles it
                // in its default way.
                return false;
            }
        });
    }

    /**
     * clearSelection clears the current selection when the result arrives. openGroupPicker opens the group picker after the
     * list is rebuilt.
     */
    void loadBookGroups(boolean clearSelection, boolean openGroupPicker) {
        // The author id comes from stored UserInfo. The request runs on the io scheduler and its
        // result is delivered on the main thread, so the callbacks may touch views.
        addDisposable(repository.getBookListWithGroup(UserInfo.getAuthorid(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookListWithGroupBean -> onBookGroupsLoaded(clearSelection, openGroupPicker, bookListWithGroupBean),
                        new ErrorCallback() {
                            @Override
                            public void onServerError(ServerException serverException) {
                                // Only a server error toasts the message and hides the pack button
                                // itself. All three error paths stop the spinner and show the
                                // empty view.
                                ToastHelper.showToast(serverException.getMessage());
                                tvPack.setVisibility(View.GONE);
                                finishRefreshing();
                                showEmptyState();
                            }

                            @Override
                            public void onError(Throwable th) {
                                super.onError(th);
                                finishRefreshing();
                                showEmptyState();
                            }

                            @Override
                            public void onNetError(ExceptionHandler.NetException netException) {
                                super.onNetError(netException);
                                finishRefreshing();
                                showEmptyState();
                            }
                        })
        );
    }

    /**
     * Besides ending the spinner, this disables the refresh layout, so a pull gesture cannot start
     * another refresh after the first load ends. The null check covers the case where the view is
     * not bound.
     */
    private void finishRefreshing() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.setEnabled(false);
        }
    }

    private void onBookGroupsLoaded(boolean clearSelection, boolean openGroupPicker, BookListWithGroupBean bookListWithGroupBean) throws Exception {
        // Takes the new records before refreshBookList, because that method rebuilds checkStates
        // from groups.
        groups = bookListWithGroupBean.getRecords();
        refreshBookList(clearSelection, openGroupPicker);
        finishRefreshing();
    }

    /**
     * Rebuilds checkStates for the current groups. If clearSelection is true, the selection is dropped first.
     * Otherwise, books that were already selected stay checked. If openGroupPicker is true, the group picker
     * opens after the rebuild.
     */
    void refreshBookList(boolean clearSelection, boolean openGroupPicker) {
        finishRefreshing();
        if (clearSelection) {
            selectedBooks.clear();
        }

        // Clearing and rebuilding keeps checkStates the same shape as groups. For example, groups
        // with 2 and 3 books give lists of 2 and 3 entries, keyed "childItem0" onward.
        checkStates.clear();
        for (int i = 0; i < groups.size(); i++) {
            List<Map<String, String>> children = new ArrayList<Map<String, String>>();
            List<BookListWithGroupBean.RecordsBean.BookListBean> bookList = groups.get(i).getBookList();
            for (int j = 0; j < bookList.size(); j++) {
                Map<String, String> child_data_item = new HashMap<String, String>();
                child_data_item.put("childItem", "childItem" + j);
                // When nothing is selected, for example after clearSelection, every entry starts
                // as "No" and no matching is done.
                if (selectedBooks == null || selectedBooks.size() <= 0) {
                    child_data_item.put("isChecked", "No");
                } else {
                    boolean selected = false;
                    for (BookListWithGroupBean.RecordsBean.BookListBean bookListBean : selectedBooks) {
                        // Matches by getCbid, not by object. Books that were selected before the
                        // reload still show as ticked, even though the fetch created new bean
                        // objects.
                        if (bookListBean.getCbid() == bookList.get(j).getCbid()) {
                            selected = true;
                            break;
                        }
                    }
                    child_data_item.put("isChecked", selected ? "Yes" : "No");
                }
                children.add(child_data_item);
            }
            checkStates.add(children);
        }

        // Setting the adapter again makes the list read the new groups and checkStates.
        exBookGroup.setAdapter(adapter);
        tvPack.setVisibility(View.VISIBLE);

        updatePackButton();

        if (openGroupPicker) {//弹出分组选择器
            showGroupPicker();
        }

        // Every group is expanded after each reload, so all books are visible without tapping a
        // header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exBookGroup.expandGroup(i);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a sheet with one new-group row at the top, then one row for each group in list order.
     * A RuntimeException while building or showing the sheet is dropped.
     */
    void showGroupPicker() {
        try {
            final ActionSheetDialog menu = new ActionSheetDialog(mContext);
            String newGroupRule = mContext.getString(R.string.new_group_rule);
            // The limit is 10 groups. With 10 or more groups the new-group row is drawn in gray_4
            // and gets a null action. With 9 it uses gray_6 for the text and gray_5 for the tip,
            // and tapping it opens the editor.
            int newGroupTextColor = getResources().getColor(groups.size() >= 10 ? R.color.gray_4 : R.color.gray_6);
            int newGroupTipColor = getResources().getColor(groups.size() >= 10 ? R.color.gray_4 : R.color.gray_5);
            SelectOptionItemView.OnOptionClickListener action = groups.size() >= 10 ? null : () -> onAddGroupClicked(menu);
            menu.addItem(ActionSheetDialog.createColoredItem(R.drawable.ic_add_circle_vert, newGroupRule,
                    newGroupTextColor, newGroupTipColor, "", action));
            for (BookListWithGroupBean.RecordsBean group : groups) {
                menu.addItem(ActionSheetDialog.createItem(R.drawable.ic_folder_vert, group.getGroupName(), 0, "",
                        () -> onMoveBooksClicked(group, menu)));
            }
            // Skips show() while the activity is finishing, so no dialog is attached to a window
            // that is going away.
            if (!isFinishing()) {
                menu.show();
            }
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * Opens the name editor with a new group bean built with id 0 and an empty name, serialized to
     * JSON under "GROUP_STRING". Rename passes the existing group under the same key.
     */
    private void onAddGroupClicked(ActionSheetDialog menu) {
        try {
            Intent intent = new Intent(mContext, EditBookGroupNameActivity.class);
            intent.putExtra("GROUP_STRING", JsonUtils.getInstance().toJson(new BookListWithGroupBean.RecordsBean(0L, "")));
            startActivity(intent);
            menu.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * Starts the move request for the ticked books, then closes the sheet without waiting for the
     * result.
     */
    private void onMoveBooksClicked(BookListWithGroupBean.RecordsBean group, ActionSheetDialog menu) {
        try {
            moveBooksToGroup(group);
            menu.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * Two-row sheet for a non-default group. Rename opens the editor, and unpack shows a
     * confirmation dialog with its row tinted error_1.
     */
    void showGroupMenu(final BookListWithGroupBean.RecordsBean group) {
        try {
            final ActionSheetDialog menu = new ActionSheetDialog(mContext);
            menu.addItem(ActionSheetDialog.createItem(R.drawable.ic_edit_vert, mContext.getString(R.string.rename), 0, "",
                    () -> onRenameGroupClicked(group, menu)));
            menu.addItem(ActionSheetDialog.createItem(R.drawable.ic_minus_circle_vert, mContext.getString(R.string.unpack),
                    getResources().getColor(R.color.error_1), "", () -> onUnpackGroupClicked(group, menu)));
            if (!isFinishing()) {
                menu.show();
            }
        } catch (RuntimeException e) {
            // ignore
        }
    }

    void moveBooksToGroup(BookListWithGroupBean.RecordsBean group) {
        // Sends ids as strings. For example, ticked books with cbid 101 and 205 moved into group 7
        // send ["101", "205"] and "7".
        List<String> batchIds = new ArrayList<String>();
        for (int i = 0; i < selectedBooks.size(); i++) {
            batchIds.add(selectedBooks.get(i).getCbid() + "");
        }
        addDisposable(repository.packBooksIntoGroup(batchIds, group.getGroupId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        ToastHelper.showToast(response.getMessage());
                        // The reload passes clearSelection = true so the selection is cleared, because the
                        // moved books now sit in a different group.
                        loadBookGroups(true, false);
                        // Posts 28711 after the move succeeds, in the same way as the other group
                        // changes.
                        EventBus.getDefault().post(new EventBusType(28711));
                    }
                }, new ErrorCallback() {
                    // Only server errors are handled here, with a toast. The selection and list
                    // stay as they were.
                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                    }
                }));
    }

    /**
     * Passes the whole group as JSON, so the editor gets the group's id and current name.
     */
    private void onRenameGroupClicked(BookListWithGroupBean.RecordsBean group, ActionSheetDialog menu) {
        try {
            Intent intent = new Intent(mContext, EditBookGroupNameActivity.class);
            intent.putExtra("GROUP_STRING", JsonUtils.getInstance().toJson(group));
            startActivity(intent);
            menu.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * The confirmation dialog is built before the sheet is dismissed. A failure in either step is
     * dropped.
     */
    private void onUnpackGroupClicked(BookListWithGroupBean.RecordsBean group, ActionSheetDialog menu) {
        try {
            showUnpackDialog(group);
            menu.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * The dialog explains that the group's books go back to the ungrouped section. The delete
     * request runs only from the positive button.
     */
    void showUnpackDialog(BookListWithGroupBean.RecordsBean group) {
        try {
            if (isFinishing()) {
                return;
            }
            new MaterialDialog.Builder(mContext)
                    .title("确定解散分组\"" + group.getGroupName() + "\"")
                    .content("解散后，分组内的作品将放入“未分组”中 ")
                    .positiveText("解散")
                    .negativeText("取消")
                    .onPositive((dialog, which) -> unpackGroup(group, dialog, which))
                    .onNegative((dialog, which) -> dismissDialog(dialog, which))
                    .show();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * Static because it only uses the dialog it is given.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
    }

    private void unpackGroup(BookListWithGroupBean.RecordsBean group, MaterialDialog dialog, DialogAction which) {
        try {
            // The dialog is dismissed first. A failure there is dropped, and the delete request is
            // still sent.
            dialog.dismiss();
        } catch (RuntimeException e) {
            // ignore
        }
        addDisposable(repository.deleteBookGroup(group.getGroupId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        try {
                            ToastHelper.showToast(response.getMessage());
                            // The reload clears the selection, as after a move, and 28711 is
                            // posted only once the delete succeeds.
                            loadBookGroups(true, false);
                            EventBus.getDefault().post(new EventBusType(28711));
                        } catch (RuntimeException e) {
                            // ignore
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                    }
                }));
    }


    /**
     * Buttons are bound by ButterKnife through ButterKnife.bind in onCreate.
     */
    @OnClick({R.id.tv_pack, R.id.defaultEmptyView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pack:
                showGroupPicker();
                break;
            // Tapping the empty view retries. It hides the empty view, shows the list again and
            // restarts the spinner together with a fresh fetch that clears the selection.
            case R.id.defaultEmptyView:
                defaultEmptyView.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
                loadBookGroups(true, false);
                exBookGroup.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the list and the pack button for the empty view. It is called from every fetch error
     * path.
     */
    void showEmptyState() {
        try {
            defaultEmptyView.setVisibility(View.VISIBLE);
            exBookGroup.setVisibility(View.GONE);
            tvPack.setVisibility(View.GONE);
        } catch (RuntimeException e) {
            // ignore
        }
    }

    /**
     * The button is enabled only when at least one book is ticked. Each toggle and each rebuild
     * calls this again.
     */
    void updatePackButton() {
        tvPack.setEnabled(selectedBooks.size() > 0);
    }

    /**
     * Reads groups and checkStates from the activity on every call, so it holds no data of its
     * own. Group and child positions line up with both lists.
     */
    class BookGroupAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getBookList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are book cbids and group ids are group ids. hasStableIds returns false, so
            // the list does not rely on these ids across changes.
            return groups.get(groupPosition).getBookList().get(childPosition).getCbid();
        }

        /**
         * 获取子元素对应的view（获取对应的child的View视图）
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View v;
            ChildViewHolder holder;
            // Recycled rows keep their holder in the view tag. Every field below is set again on
            // each call, so nothing is carried over from the row's previous book.
            if (convertView == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.list_item_book_group_select_child, null);
                holder = new ChildViewHolder();
                holder.cover = v.findViewById(R.id.iv_book_cover_content);
                holder.title = v.findViewById(R.id.tv_book_title);
                holder.attr = v.findViewById(R.id.tv_book_attr);
                holder.checkBox = v.findViewById(R.id.cb_check);
                holder.divider = v.findViewById(R.id.v_line);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ChildViewHolder) v.getTag();
            }

            //对ChildViewHolder进行赋值
            if (groups.get(groupPosition).getBookList().get(childPosition) != null) {
                ImageLoader.load(groups.get(groupPosition).getBookList().get(childPosition).getCoverurl(), holder.cover);
                holder.title.setText(groups.get(groupPosition).getBookList().get(childPosition).getBookTitle());
                holder.attr.setText(groups.get(groupPosition).getBookList().get(childPosition).getBookCategoryName() + " · " +
                        groups.get(groupPosition).getBookList().get(childPosition).getBookStatusFlag() + " " +
                        groups.get(groupPosition).getBookList().get(childPosition).getBookWorlds());
                // Only the last book in a group shows its bottom divider. For a group of 3 books,
                // that is childPosition 2.
                holder.divider.setVisibility(childPosition == groups.get(groupPosition).getBookList().size() - 1 ? View.VISIBLE : View.GONE);
                // The checkbox and the title colour follow checkStates, not the CheckBox widget,
                // so a rebuild or notifyDataSetChanged redraws the ticks from the shared state.
                if ("No".equals(checkStates.get(groupPosition).get(childPosition).get("isChecked"))) {
                    holder.checkBox.setChecked(false);
                    holder.title.setTextColor(getResources().getColor(R.color.gray_6));
                    selectedBooks.remove(groups.get(groupPosition).getBookList().get(childPosition));
                } else {
                    holder.checkBox.setChecked(true);
                    holder.title.setTextColor(getResources().getColor(R.color.brand_1_1));
                }
            }
            return v;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getBookList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groups.get(groupPosition).getGroupId();
        }

        /**
         * 获取分组元素对应的View视图
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View v;
            GroupViewHolder holder;
            if (convertView == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.list_item_book_group_select, null);
                holder = new GroupViewHolder();
                holder.groupName = v.findViewById(R.id.tv_group_name);
                holder.expandIcon = v.findViewById(R.id.iv_expandable);
                holder.groupLayout = v.findViewById(R.id.rl_group);
                holder.line = v.findViewById(R.id.v_line);
                holder.divideLine = v.findViewById(R.id.v_divide_line);
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (GroupViewHolder) v.getTag();
            }

            //对GroupViewHolder进行赋值
            holder.groupName.setText(groups.get(groupPosition).getGroupName());
            // An empty group shows line, and a group with books shows divideLine instead.
            holder.line.setVisibility(groups.get(groupPosition).getBookList().size() > 0 ? View.GONE : View.VISIBLE);
            holder.divideLine.setVisibility(groups.get(groupPosition).getBookList().size() > 0 ? View.VISIBLE : View.GONE);
            holder.expandIcon.setVisibility(groups.get(groupPosition).getIsDefault() == 1 ? View.GONE : View.VISIBLE);
            // The listener is cleared on the default-group path because header views are recycled.
            // A view reused from another group would otherwise keep opening the rename/unpack
            // menu.
            if (groups.get(groupPosition).getIsDefault() != 1) {
                holder.groupLayout.setOnClickListener(v1 -> onGroupEditClicked(groupPosition, v1));
            } else {
                holder.groupLayout.setOnClickListener(null);
                holder.groupLayout.setClickable(false);
            }
            return v;
        }

        /**
         * Looks up the group again by its position when the header is tapped.
         */
        private void onGroupEditClicked(int groupPosition, View v) {
            showGroupMenu(groups.get(groupPosition));
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Holds the child row's views, found once per inflated view and kept in its tag.
     */
    class ChildViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView attr;
        public CheckBox checkBox;
        public View divider;
    }

    /**
     * Holds the group header's views, found once per inflated view and kept in its tag.
     */
    class GroupViewHolder {
        public TextView groupName;
        public ImageView expandIcon;
        public RelativeLayout groupLayout;
        public View line, divideLine;
    }

}
