/*
 * Shows a novel's setting categories and their items in a docking expandable list and keeps the
 * list current. onCreate reduces the incoming Novel to its id, stored as CBID, and wires the list,
 * toolbar and add button. After layout it starts a load through NovelSettingPresenter, which
 * answers through onSettingsLoaded. The add button opens a dialog that sends a new category name
 * to the presenter, while item taps and event 28681 open AddSettingActivity with JSON of the
 * chosen entry. Other EventBus events reload the list or delete an item, and the static
 * lastClickedGroup carries the last opened group into the next load so it can be scrolled to and
 * expanded.
 */
package com.app.main.write.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSettingBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingPresenter;
import com.app.report.ReportUtils;
import com.app.utils.BundleUtils;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.expand.DockingExpandableListView;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

import contract.AddSettingView;

import adapter.GroupViewBinder;
import adapter.SettingExpandableAdapter;
import adapter.SettingGroupData;

public class NovelSettingActivity extends RxBaseActivity<Object> implements AddSettingView {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.dlv_novel_setting)
    DockingExpandableListView dlvNovelSetting;
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.empty_page)
    DefaultEmptyView emptyPage;
    Context context;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;
    @BindView(R.id.srl_novel_setting)
    SmartRefreshLayout srlNovelSetting;
    private NovelSettingPresenter presenter4;
    Novel novel;
    /**
     * -1 means no group. Item clicks and event 28681 set it, onSettingsLoaded reads it, and
     * onDestroy resets it; being static, it is shared by every instance of this activity.
     */
    public static int lastClickedGroup = -1;

    private void showAddSettingDialog() {
        try {
            final NovelSettingActivity activity = this;
            // autoDismiss(false) means the buttons do not close the dialog by themselves, so both
            // handlers call dismiss explicitly.
            dialog = new MaterialDialog.Builder(this)
                    .title("新增设定分类")
                    .customView(R.layout.dialog_add_novel_setting, true)
                    .negativeText(R.string.cancel)
                    .positiveText("确定")
                    .onPositive((dialog, which) -> activity.onAddSettingConfirm(dialog, which))
                    .onNegative((dialog, which) -> dismissDialog(dialog, which))
                    .autoDismiss(false)
                    .build();

            final View b = dialog.e(DialogAction.POSITIVE);
            // b starts disabled and only the watcher below enables it.
            b.setEnabled(false);
            tilName = (TextInputLayout) dialog.h().findViewById(R.id.til_name);
            etName = (AppCompatEditText) dialog.h().findViewById(R.id.ace_name);
            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The limit applies to the trimmed name: "  abc  " counts 3 and enables b, 11
                    // characters shows the error and disables it, and blank input disables it
                    // without an error.
                    final int lengthOfName = etName.getText().toString().trim().length();
                    if (lengthOfName > 10) {
                        tilName.setError("不能超过 10 字");
                        tilName.setErrorEnabled(true);
                    } else {
                        tilName.setErrorEnabled(false);
                    }
                    b.setEnabled(lengthOfName > 0 && lengthOfName <= 10);
                }
            });
            dialog.show();
            dialog.setOnShowListener((DialogInterface.OnShowListener) di -> activity.onDialogShown(di));
        } catch (RuntimeException e) {

        }
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * showAddSettingDialog replaces these each time it runs; its watcher, onDialogShown,
     * showKeyboard and onAddSettingConfirm read them.
     */
    MaterialDialog dialog;
    AppCompatEditText etName;
    TextInputLayout tilName;

    /**
     * 对话框展示完毕
     */
    private void onDialogShown(DialogInterface di) {
        // The 100 ms delay lets the dialog settle before the field is focused and the keyboard
        // requested.
        etName.postDelayed(() -> showKeyboard(), 100);
    }

    /**
     * 弹出软键盘
     */
    private void showKeyboard() {
        etName.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etName, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 新增设定分类确认
     */
    private void onAddSettingConfirm(MaterialDialog dialog, DialogAction which) {
        // Sends the name as typed, untrimmed, together with the CBID.
        presenter4.addSettingCategory(novel.getCBID(), etName.getText().toString());
        dialog.dismiss();
    }

    private void onSettingsClick(View v) {
        if (!NetworkUtils.isAvailable(context)) {
            ToastHelper.showResToast(R.string.network_unavailable);
        } else {
            Intent intent = new Intent(this, NovelSettingManageActivity.class);
            try {
                // novel here holds only the CBID set in onCreate, so the JSON carries that id with
                // other fields at their defaults.
                String json = JsonUtils.getInstance().toJson(novel);
                intent.putExtra("NOVEL", BundleUtils.getInstance().toBundle("PARAMS_KEY", json));
            } catch (Exception e) {
            }
            this.startActivity(intent);
        }
    }

    private void onAddClick(View v) {
        // The click is reported even when the network check below fails.
        ReportUtils.report("ZJ_C121");
        if (!NetworkUtils.isAvailable(context)) {
            ToastHelper.showResToast(R.string.network_unavailable);
        } else {
            showAddSettingDialog();
        }
    }

    @Override
    public void closeScreen() {

    }

    /**
     * 加载小说分类数据
     */
    @Override
    public void onSettingsLoaded(List<NovelSettingBean> list) {
        // Stops the refresh animation and turns pull-to-refresh off, so later loads come only from
        // code.
        srlNovelSetting.finishRefresh();
        srlNovelSetting.setEnabled(false);
        // settingList is the same list object, so the trailing item added below is part of it, and
        // group positions from clicks and events index into it.
        settingList = list;

        //添加最后一条新增设定类目数据
        if (list != null && list.size() > 0) {
            // This extra trailing entry, built with "-5" and -1, is appended only when the server
            // list is non-empty; a null or empty list shows the empty page instead.
            NovelSettingBean novelSettingBean = new NovelSettingBean("", "", "", "-5", "", "", "", "", "", -1);
            list.add(novelSettingBean);
            SettingGroupData groupData = new SettingGroupData(this);
            groupData.setData(list);
            dlvNovelSetting.setAdapter(new SettingExpandableAdapter(this, dlvNovelSetting, groupData));
            emptyPage.setVisibility(View.GONE);
            dlvNovelSetting.setVisibility(View.VISIBLE);
            // Restores the last opened group: it starts a smooth scroll, posts setSelectedGroup to
            // run after the new adapter is laid out, and expands that group.
            if (lastClickedGroup != -1) {
                dlvNovelSetting.smoothScrollToPosition(lastClickedGroup);
                dlvNovelSetting.post(() -> scrollToSelectedGroup());
                final int lastClicked = lastClickedGroup;
                dlvNovelSetting.expandGroup(lastClicked);
            }
        } else {
            emptyPage.setVisibility(View.VISIBLE);
            dlvNovelSetting.setVisibility(View.GONE);
        }
    }

    /**
     * Starts empty so bindGroupView and the click handlers have a list before the first load
     * replaces it.
     */
    private List<NovelSettingBean> settingList = new ArrayList<>();

    /**
     * 滚动到当前位置
     */
    private void scrollToSelectedGroup() {
        dlvNovelSetting.setSelectedGroup(lastClickedGroup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_setting);
        ButterKnife.bind(this);
        // The check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        presenter4 = new NovelSettingPresenter(this);
        // Only the id is kept. A parsed Novel contributes its numeric novelId as a string (77
        // becomes "77"); otherwise the "CBID" extra is used.
        novel = new Novel();
        Novel parsedNovel;
        try {
            Bundle bundleExtra = getIntent().getBundleExtra("NOVEL");
            StringBinder binder = (StringBinder) bundleExtra.getBinder("PARAMS_KEY");
            String jsonStr = binder.getJsonStr();
            parsedNovel = JsonUtils.getInstance().fromJson(jsonStr, Novel.class);
        } catch (Exception e) {
            e.printStackTrace();
            parsedNovel = null;
        }
        if (parsedNovel == null) {
            novel.setCBID(getIntent().getStringExtra("CBID"));
        } else {
            novel.setCBID(parsedNovel.getNovelId() + "");
        }
        ViewUtils.setupToolbarShadow(mTbShadow, mTbDivider);
        toolbar.setTitle("作品设定");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        final NovelSettingActivity activity = this;
        toolbar.setBackButtonOnClickListener(v -> onBackPressed());
        toolbar.setRightButton1Icon(R.drawable.ic_tune_vert);
        toolbar.setRightButton1OnClickListener(v -> activity.onSettingsClick(v));

        addDisposable(presenter4);
        dlvNovelSetting.setGroupIndicator(null);//隐藏默认图标
        dlvNovelSetting.setOverScrollMode(View.OVER_SCROLL_NEVER);
        dlvNovelSetting.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returns true to consume the click, so this manual toggle replaces the list's default
            // handling.
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (expandableListView.isGroupExpanded(i)) {
                    expandableListView.collapseGroup(i);
                } else {
                    expandableListView.expandGroup(i);
                }
                return true;
            }
        });

        dlvNovelSetting.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Recorded so the next onSettingsLoaded reopens this group.
                lastClickedGroup = groupPosition;
                Intent intent = new Intent(context, AddSettingActivity.class);
                // Passes the one tapped child of the group as JSON under SUB_NOVEL_SETTING_DATA.
                intent.putExtra("SUB_NOVEL_SETTING_DATA", JsonUtils.getInstance().toJson(settingList.get(groupPosition).getSublist().get(childPosition)));
                context.startActivity(intent);
                return false;
            }
        });

        // Inflated with the list as parent for layout params but not attached; the list gets it as
        // the docking header, and the binder below fills it.
        final View groupView = getLayoutInflater()
                .inflate(R.layout.list_item_novel_setting_parent, dlvNovelSetting, false);
        dlvNovelSetting.setDockingHeader(groupView, groupView.findViewById(R.id.ll_header)
                , groupView.findViewById(R.id.ll_add), new GroupViewBinder() {
                    @Override
                    public void bindGroupView(View groupView, int groupPosition, boolean isExpanded) {
                        TextView tvName = (TextView) groupView.findViewById(R.id.tv_name);
                        TextView tvNum = (TextView) groupView.findViewById(R.id.tv_num);
                        ImageView ivArrow = (ImageView) groupView.findViewById(R.id.iv_arrow);
                        tvName.setText(settingList.get(groupPosition).getName());
                        // A group with a null sublist shows 0.
                        tvNum.setText("" + (settingList.get(groupPosition).getSublist() == null ? 0 : settingList.get(groupPosition).getSublist().size()));
                        ivArrow.setImageResource(isExpanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right_24px);
                    }
                });
        fab.setOnClickListener(v -> activity.onAddClick(v));


        srl_header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        srl_header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        // Keeps the list content in place while the refresh header is pulled.
        srlNovelSetting.setEnableHeaderTranslationContent(false);//禁用加载更多
        // Posting defers the first load until the layout has been attached, so autoRefresh can
        // show its header.
        srlNovelSetting.post(() -> activity.refreshSettings());

    }

    /**
     * 刷新设定
     */
    private void refreshSettings() {
        // autoRefresh shows the header animation while loadSettings fetches; onSettingsLoaded
        // stops it.
        srlNovelSetting.autoRefresh();
        presenter4.loadSettings(novel.getCBID());
    }

    @Override
    protected void onDestroy() {
        // Cleared so a later instance starts with no group to restore.
        lastClickedGroup = -1;
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name; ids not
     * listed below are ignored.
     */
    public void onEventMainThread(EventBusType<Object> busType) {
        switch (busType.getId()) {
            case 28677:
                // Reloads through the presenter without the pull-refresh animation.
                presenter4.loadSettings(novel.getCBID());
                break;
            case 28678:
                // This event must carry a SublistBean; its IDX picks the item to delete for this
                // CBID.
                NovelSettingBean.SublistBean subItemBean = (NovelSettingBean.SublistBean) busType.getData();
                presenter4.deleteSettingItem(novel.getCBID(), subItemBean.getIDX());
                break;
            case 28681:
                // The data is the group position as an Integer. It is stored so the next load
                // reopens that group, and the whole group goes as JSON under NOVEL_SETTING_DATA.
                lastClickedGroup = (int) busType.getData();
                Intent intent = new Intent(context, AddSettingActivity.class);
                intent.putExtra("NOVEL_SETTING_DATA", JsonUtils.getInstance().toJson(settingList.get((int) busType.getData())));
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面打点,作品设定
        ReportUtils.report("ZJ_P_workdesign_detail");
    }
}
