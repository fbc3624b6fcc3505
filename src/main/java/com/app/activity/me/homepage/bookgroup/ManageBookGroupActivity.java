/*
 * Shows the author's books grouped on the server in an expandable list where each book row can be
 * checked, then moves the checked books into a chosen group or creates, renames and disbands
 * groups. Three lists are shared state: groups holds the server records, m2DList holds a per-book
 * "isChecked" flag with the same shape as each group's book list, and selectBooks holds the
 * checked books. loadGroups fetches on an IO thread, and onGroupsLoaded replaces groups and calls
 * refreshGroups. refreshGroups rebuilds m2DList from selectBooks, re-attaches the adapter and
 * expands every group. A row click toggles its flag and selectBooks, and a successful move or
 * disband reloads the list and posts event 28711.
 */
package com.app.activity.me.homepage.bookgroup;

import io.reactivex.schedulers.Schedulers;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.base.RxActivity;
import com.app.application.App;
import com.app.beans.event.EventBusType;
import com.app.beans.me.BookListWithGroupBean;
import com.app.beans.me.UserInfo;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.view.NestedExpandaleListView;
import com.app.view.base.CustomToolBar;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.ToastHelper;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import app.repository2.SocialRepository;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageBookGroupActivity extends RxActivity {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.ex_book_group)
    NestedExpandaleListView exBookGroup;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.defaultEmptyView)
    DefaultEmptyView defaultEmptyView;
    @BindView(R.id.tv_pack)
    TextView tvPack;
    BookGroupAdapter adapter;
    /**
     * Indexed exactly like groups.get(i).getBookList().get(j); each map's "isChecked" is "Yes" or
     * "No" and drives the checkbox in getChildView. It must be rebuilt in refreshGroups whenever
     * groups is replaced, or position lookups can run past its bounds.
     */
    private List<List<Map<String, String>>> m2DList = new ArrayList<>();
    /**
     * Replaced wholesale by onGroupsLoaded with the server's record list; the adapter reads it
     * directly, so the list is only redrawn after notifyDataSetChanged or setAdapter.
     */
    List<BookListWithGroupBean.RecordsBean> groups;
    /**
     * The books currently checked: its size enables the pack button and moveSelectedBooks sends
     * their cbids. When a reload passes isClear false, the selection survives and is matched back
     * to the new rows by cbid.
     */
    List<BookListWithGroupBean.RecordsBean.BookListBean> selectBooks;
    Context context;
    @BindView(R.id.header)
    MaterialHeader header;


    SocialRepository apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_book_group);
        ButterKnife.bind(this);
        // The isRegistered check stops a second registration of this activity; onDestroy makes the
        // matching unregister call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        apiService = new SocialRepository();

        toolbar.setTitle("分组管理");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        // The back button on the toolbar behaves like the system back key.
        toolbar.setBackButtonOnClickListener((v) -> {
            onBackClicked(v);
        });


        groups = new ArrayList<>();
        selectBooks = new ArrayList<>();
        adapter = new BookGroupAdapter();
        defaultEmptyView.setBackgroundColor(getResources().getColor(R.color.white));

        for (int i = 0; i < groups.size(); i++) {
            List<Map<String, String>> groupList = new ArrayList<>();
            for (int j = 0; j < groups.get(i).getBookList().size(); j++) {
                Map<String, String> map = new HashMap<>();
                map.put("childItem", "childItem" + j);
                map.put("isChecked", "No");
                groupList.add(map);
            }
            m2DList.add(groupList);
        }
        header.setColorSchemeColors(getResources().getColor(com.zhihu.matisse.R.color.global_blue));
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        // autoRefresh shows the header spinner while loadGroups runs; stopRefreshing ends it once
        // the request succeeds or fails.
        smartRefreshLayout.autoRefresh();
        loadGroups(true, false);
        // selectBooks is still empty here, so the pack button starts out disabled.
        updatePackButton();

        exBookGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index m2DList directly, because it mirrors groups row
                // for row.
                Map<String, String> item = m2DList.get(groupPosition).get(childPosition);

                if ("No".equals(item.get("isChecked"))) {
                    item.put("isChecked", "Yes");
                    // The flag and selectBooks change together, so the checkbox and the pack
                    // button's enabled state always agree.
                    selectBooks.add(groups.get(groupPosition).getBookList().get(childPosition));
                } else {
                    item.put("isChecked", "No");
                    selectBooks.remove(groups.get(groupPosition).getBookList().get(childPosition));
                }
                updatePackButton();
                adapter.notifyDataSetChanged();
                // Returning false means this listener does not report the click as handled.
                return false;
            }
        });
    }

    class GroupViewHolder {
        public TextView nameText;
        public ImageView expandIcon;
        public RelativeLayout groupLayout;
        public View divider;
    }

    class ChildViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView attr;
        public TextView wordsNum;
        public CheckBox checkBox;
        public View divider;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Event 28710 carries a boolean and reloads the groups while keeping the current selection.
     * The menu opens on the negated value, so data false gives showMove true and the move menu
     * appears once the reload finishes. The handler then posts 28711, the same id sent after a
     * successful move or disband.
     */
    public void onEventMainThread(EventBusType<Object> event) {

        if (event.getId() == 28710) {
            boolean tag = !((boolean) event.getData());
            loadGroups(false, tag);
            EventBus.getDefault().post(new EventBusType(28711));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.trackClick("ZJ_P_group_manager");
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    /**
     * Besides finishing the header animation, this disables the refresh layout so pulling can't
     * start another load; later loads are started from code. The null check covers calls that
     * arrive after the view fields have been cleared.
     */
    private void stopRefreshing() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.setEnabled(false);
        }


    }


    /**
     * Reads groups and m2DList in place rather than copying them, so both must be rebuilt together
     * before notifyDataSetChanged.
     */
    class BookGroupAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return groups.size();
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
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getBookList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from the server's group id and book cbid; hasStableIds returns false, so
            // the list does not rely on them across data changes.
            return groups.get(groupPosition).getGroupId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getBookList().get(childPosition).getCbid();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_book_group_select, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.nameText = convertView.findViewById(R.id.tv_group_name);
                groupViewHolder.expandIcon = convertView.findViewById(R.id.iv_expandable);
                groupViewHolder.groupLayout = convertView.findViewById(R.id.rl_group);
                groupViewHolder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            groupViewHolder.nameText.setText(groups.get(groupPosition).getGroupName());
            // The group divider shows only for an empty group; otherwise the group's last child
            // draws its own divider.
            groupViewHolder.divider.setVisibility(groups.get(groupPosition).getBookList().size() > 0 ? View.GONE : View.VISIBLE);
            // A default group (isDefault == 1) gets no expand icon and no click action, so it
            // can't be renamed or disbanded. Other groups open showGroupMenu.
            groupViewHolder.expandIcon.setVisibility(groups.get(groupPosition).getIsDefault() == 1 ? View.GONE : View.VISIBLE);
            if (groups.get(groupPosition).getIsDefault() != 1) {
                groupViewHolder.groupLayout.setOnClickListener((v) -> {
                    openGroupMenu(groupPosition, v);
                });
            } else {
                // The row can be a recycled view from a non-default group, so its old listener has
                // to be removed explicitly.
                groupViewHolder.groupLayout.setOnClickListener(null);
                groupViewHolder.groupLayout.setClickable(false);
            }
            return convertView;
        }

        private void openGroupMenu(int groupPosition, View v) {
            showGroupMenu(groups.get(groupPosition));
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_book_group_select_child, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.cover = convertView.findViewById(R.id.iv_book_cover_content);
                childViewHolder.title = convertView.findViewById(R.id.tv_book_title);
                childViewHolder.attr = convertView.findViewById(R.id.tv_book_attr);
                childViewHolder.wordsNum = convertView.findViewById(R.id.tv_book_words_num);
                childViewHolder.checkBox = convertView.findViewById(R.id.cb_check);
                childViewHolder.divider = convertView.findViewById(R.id.v_line);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            if (groups.get(groupPosition).getBookList().get(childPosition) != null) {
                ImageLoadUtils.loadCenterCropImage(groups.get(groupPosition).getBookList().get(childPosition).getCoverurl(), childViewHolder.cover);
                childViewHolder.title.setText(groups.get(groupPosition).getBookList().get(childPosition).getBookTitle());
                // Shows the category and status joined by a middle dot, for example "Fantasy ·
                // Ongoing".
                childViewHolder.attr.setText(groups.get(groupPosition).getBookList().get(childPosition).getBookCategoryName() + " · " + groups.get(groupPosition).getBookList().get(childPosition).getBookStatusFlag());
                childViewHolder.wordsNum.setText(groups.get(groupPosition).getBookList().get(childPosition).getBookWorlds());
                // Only the last book in a group shows its divider, which pairs with the
                // group-level divider rule in getGroupView.
                childViewHolder.divider.setVisibility(childPosition == groups.get(groupPosition).getBookList().size() - 1 ? View.VISIBLE : View.GONE);
                // Each draw follows the flag in m2DList. An unchecked row also removes its book
                // from selectBooks, while checked books are added only by the row click listener.
                if ("No".equals(m2DList.get(groupPosition).get(childPosition).get("isChecked"))) {
                    childViewHolder.checkBox.setChecked(false);
                    childViewHolder.title.setTextColor(getResources().getColor(R.color.gray_6));
                    selectBooks.remove(groups.get(groupPosition).getBookList().get(childPosition));
                } else {
                    childViewHolder.checkBox.setChecked(true);
                    childViewHolder.title.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_blue));

                }
            }
            return convertView;
        }


    }

    /**
     * Tapping the empty view hides it, restarts the spinner and reloads with the selection
     * cleared; the pack button opens the move menu.
     */
    @OnClick({R.id.defaultEmptyView, R.id.tv_pack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.defaultEmptyView:
                defaultEmptyView.setVisibility(View.GONE);
                smartRefreshLayout.autoRefresh();
                loadGroups(true, false);
                exBookGroup.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_pack:
                showMoveMenu();
                break;
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * isClear drops the current selection before the rows are rebuilt, and showMove opens the move
     * menu once loading finishes. Every error path stops the spinner and shows the empty state. A
     * server error also shows its message and hides the pack button.
     */
    void loadGroups(boolean isClear, boolean showMove) {
        addDisposable(apiService.getBookListWithGroup(UserInfo.getAuthorid(App.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bookListWithGroupBean -> {
                    onGroupsLoaded(isClear, showMove, bookListWithGroupBean);
                }, new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        stopRefreshing();
                        showEmptyState();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        stopRefreshing();
                        showEmptyState();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                        tvPack.setVisibility(View.GONE);
                        stopRefreshing();
                        showEmptyState();
                    }
                }));
    }

    /**
     * refreshGroups already calls stopRefreshing, so the second call here only finishes and
     * disables the layout again.
     */
    private void onGroupsLoaded(boolean isClear, boolean showMove, BookListWithGroupBean bookListWithGroupBean) throws Exception {
        groups = bookListWithGroupBean.getRecords();
        refreshGroups(isClear, showMove);
        stopRefreshing();
    }

    /**
     * The first option creates a group but is grayed out and given no action once 10 or more
     * groups exist. For example, with 10 groups it uses gray_4 for both colors and a null action.
     * After it comes one option per group, including the default group, each moving the checked
     * books there.
     */
    void showMoveMenu() {
        OptionListDialog optionDialog = new OptionListDialog(context);
        optionDialog.addOption(OptionListDialog.createOptionWithIcon(R.drawable.ic_add_circle_vert, context.getString(R.string.new_group_rule),
                getResources().getColor(groups.size() >= 10 ? R.color.gray_4 : R.color.gray_6),
                getResources().getColor(groups.size() < 10 ? R.color.gray_5 : R.color.gray_4),
                "",
                groups.size() >= 10 ? null : () -> openCreateGroup(optionDialog)));
        for (BookListWithGroupBean.RecordsBean group : groups) {
            optionDialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_folder_vert, group.getGroupName(), 0, "", () -> moveToGroup(group, optionDialog)));
        }
        optionDialog.show();
    }

    void showGroupMenu(BookListWithGroupBean.RecordsBean group) {
        OptionListDialog optionDialog = new OptionListDialog(context);
        optionDialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_edit_vert, context.getString(R.string.rename), 0, "", () -> openRenameGroup(group, optionDialog)));
        optionDialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_minus_circle_vert, context.getString(R.string.unpack), getResources().getColor(com.zhihu.matisse.R.color.global_red), "", () -> confirmUnpack(group, optionDialog)));
        optionDialog.show();
    }

    /**
     * Opens the same editor as rename under the same "GROUP_STRING" extra, but passes a new record
     * with id 0L and an empty name instead of an existing group.
     */
    private void openCreateGroup(OptionListDialog optionDialog) {
        Intent intent = new Intent(context, EditBookGroupNameActivity.class);
        intent.putExtra("GROUP_STRING", GsonUtil.getGson().toJson(new BookListWithGroupBean.RecordsBean(0L, "")));
        startActivity(intent);
        optionDialog.dismiss();
    }

    private void moveToGroup(BookListWithGroupBean.RecordsBean group, OptionListDialog optionDialog) {
        moveSelectedBooks(group);
        optionDialog.dismiss();
    }

    private void openRenameGroup(BookListWithGroupBean.RecordsBean group, OptionListDialog optionDialog) {
        Intent intent = new Intent(context, EditBookGroupNameActivity.class);
        intent.putExtra("GROUP_STRING", GsonUtil.getGson().toJson(group));
        startActivity(intent);
        optionDialog.dismiss();
    }

    private void confirmUnpack(BookListWithGroupBean.RecordsBean group, OptionListDialog optionDialog) {
        showUnpackDialog(group);
        optionDialog.dismiss();
    }

    /**
     * Asks for confirmation first: the positive button runs unpackGroup and the negative button
     * only closes the dialog.
     */
    void showUnpackDialog(BookListWithGroupBean.RecordsBean group) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确定解散分组\"" + group.getGroupName() + "\"");
        builder.content("解散后，分组内的作品将放入“未分组”中 ");
        String okText = "解散";
        builder.positiveText(okText);
        String cancelText = "取消";
        builder.negativeText(cancelText);
        builder.onPositive((dialog, action) -> unpackGroup(group, dialog, action));
        builder.onNegative((dialog, action) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Sends the group id as a string. On success it shows the server message, reloads with the
     * selection cleared and posts 28711. A server error only shows a message, and the list stays
     * as it was.
     */
    private void unpackGroup(BookListWithGroupBean.RecordsBean group, MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
        addDisposable(apiService.deleteBookGroup(group.getGroupId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    ToastHelper.showToast(apiResult.getMessage());
                    loadGroups(true, false);
                    EventBus.getDefault().post(new EventBusType(28711));
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Turns each checked book's cbid into a string and sends them all with the target group's id.
     * On success the reload clears the selection, so the moved books appear unchecked in their new
     * group.
     */
    void moveSelectedBooks(BookListWithGroupBean.RecordsBean group) {
        List<String> bookIds = new ArrayList<>();
        for (int i = 0; i < selectBooks.size(); i++) {
            bookIds.add(selectBooks.get(i).getCbid() + "");
        }
        addDisposable(apiService.packBooksIntoGroup(bookIds, group.getGroupId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResult -> {
                    ToastHelper.showToast(apiResult.getMessage());
                    loadGroups(true, false);
                    EventBus.getDefault().post(new EventBusType(28711));
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException e) {
                        ToastHelper.showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Enabled only when at least one book is checked.
     */
    void updatePackButton() {
        tvPack.setEnabled(selectBooks.size() > 0);
    }

    /**
     * Hides the list and the pack button; tapping the empty view reverses this through
     * onViewClicked.
     */
    void showEmptyState() {
        defaultEmptyView.setVisibility(View.VISIBLE);
        exBookGroup.setVisibility(View.GONE);
        tvPack.setVisibility(View.GONE);
    }

    /**
     * Rebuilds m2DList from the new groups. A book is marked "Yes" when some entry in selectBooks
     * has the same cbid, so with cbid 42 selected and book 42 now in group B, that row comes back
     * checked. Matching is by cbid because a reload returns new book objects.
     */
    void refreshGroups(boolean isClear, boolean showMove) {
        stopRefreshing();
        if (isClear) {
            selectBooks.clear();
        }
        m2DList.clear();
        for (int i = 0; i < groups.size(); i++) {
            List<Map<String, String>> groupList = new ArrayList<>();
            List<BookListWithGroupBean.RecordsBean.BookListBean> bookList = groups.get(i).getBookList();
            for (int j = 0; j < bookList.size(); j++) {
                Map<String, String> map = new HashMap<>();
                map.put("childItem", "childItem" + j);
                // Each book scans the whole selection, so the cost is the number of books times
                // the number of selected books.
                if (selectBooks != null && selectBooks.size() > 0) {
                    boolean exits = false;
                    for (BookListWithGroupBean.RecordsBean.BookListBean selectBook : selectBooks) {
                        if (selectBook.getCbid() == bookList.get(j).getCbid()) {
                            exits = true;
                            break;
                        }
                    }
                    map.put("isChecked", exits ? "Yes" : "No");
                } else {
                    map.put("isChecked", "No");
                }
                groupList.add(map);
            }
            m2DList.add(groupList);
        }
        // Re-attaching the adapter makes the list read the replaced groups. Every group is then
        // expanded so all books are visible without tapping.
        exBookGroup.setAdapter(adapter);
        tvPack.setVisibility(View.VISIBLE);
        updatePackButton();
        // The menu opens only after the rows are rebuilt, so it lists the freshly loaded groups.
        if (showMove) {
            showMoveMenu();
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            exBookGroup.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }
}
