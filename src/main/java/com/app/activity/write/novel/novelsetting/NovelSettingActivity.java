/*
 * Lists the setting categories of one work with their entries, and starts the screens that add,
 * edit and manage them. onCreate resolves the work's CBID, wires the expandable list and its
 * docked header, and posts a refresh. The presenter answers through showSettings, which rebuilds
 * the adapter from the returned list. Tapping an entry, or an EventBus request to edit a category,
 * opens AddSettingActivity, while other events reload the list or delete an entry. The static
 * selectedGroup records the group last opened so the next showSettings can scroll to it and expand
 * it.
 */
package com.app.activity.write.novel.novelsetting;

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
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSettingBean;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.base.CustomToolBar;
import com.app.view.expand.DockingExpandableListView;
import com.app.view.expand.DelegatingExpandableAdapter;
import com.app.view.expand.DockHeaderUpdater;
import com.app.view.expand.NovelSettingAdapter;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.core.contract.view.NovelSettingView;

import java.util.ArrayList;
import java.util.List;

//作品设定
public class NovelSettingActivity extends RxBaseActivity<NovelSettingPresenter> implements NovelSettingView {


    /**
     * Presenter bound to this view; every load, add and delete goes through it with novel's CBID.
     */
    private NovelSettingPresenter settingPresenter;
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.dlv_novel_setting)
    DockingExpandableListView dlvNovelSetting;
    @BindView(R.id.empty_page)
    DefaultEmptyView emptyPage;
    @BindView(R.id.srl_novel_setting)
    SmartRefreshLayout srlNovelSetting;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;
    /**
     * Holds only the CBID set in onCreate; it is also passed as JSON to the manage screen.
     */
    Novel novel;
    /**
     * These three are created anew each time the add-category dialog opens, and the watcher and
     * confirm handler read the current ones.
     */
    MaterialDialog addCategoryDialog;
    AppCompatEditText categoryNameEdit;
    TextInputLayout categoryNameLayout;
    Context context;
    /**
     * Replaced by the presenter's list in showSettings; the child click, the docked header and the
     * edit event all index into it by group position.
     */
    private List<NovelSettingBean> settings = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance until onDestroy resets it; -1 means there
     * is no group to restore.
     */
    public static int selectedGroup=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_setting);
        ButterKnife.bind(this);
        // The check keeps the same subscriber from being registered twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        context = this;
        settingPresenter = new NovelSettingPresenter(this);
        novel =new Novel();
        // When NOVEL_DATA is present its getNovelId supplies the CBID; otherwise the plain CBID
        // extra is used.
        Novel novelNew = GsonUtil.getGson().fromJson(getIntent().getStringExtra("NOVEL_DATA"), Novel.class);
        if(novelNew==null){
            novel.setCBID(getIntent().getStringExtra("CBID"));
        }else {
            novel.setCBID(novelNew.getNovelId()+"");
        }
        toolbar.setTitle("作品设定");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(this::onBackClicked);
        toolbar.setRightButton1Icon(R.drawable.ic_tune_vert);
        toolbar.setRightButton1OnClickListener(this::onSettingsClicked);
        bindPresenter(settingPresenter);
        // Removes the built-in arrow; the group layout draws its own, as the dock updater shows.
        dlvNovelSetting.setGroupIndicator(null);
        dlvNovelSetting.setOverScrollMode(DockingExpandableListView.OVER_SCROLL_NEVER);
        dlvNovelSetting.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                   // Toggles the group by hand and returns true so the list's default group-click
                   // handling is skipped.
                   if (parent.isGroupExpanded(groupPosition)) {
                       parent.collapseGroup(groupPosition);
                   } else {
                       parent.expandGroup(groupPosition);
                   }
                return true;
            }
        });
        dlvNovelSetting.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Remembers the group so the list can return to it when a later reload arrives.
                selectedGroup = groupPosition;
                Intent intent = new Intent(context,AddSettingActivity.class);
                intent.putExtra("SUB_NOVEL_SETTING_DATA",GsonUtil.getGson().toJson(settings.get(groupPosition).getSublist().get(childPosition)));
                context.startActivity(intent);
                // Returning false reports the click as not handled.
                return false;
            }
        });
        // One inflated group layout serves as the header docked at the top while scrolling; the
        // two inner views passed with it are its header and add areas.
        View groupView = getLayoutInflater().inflate(R.layout.list_item_novel_setting_parent, dlvNovelSetting, false);
        dlvNovelSetting.setDockViews(groupView, groupView.findViewById(R.id.ll_header), groupView.findViewById(R.id.ll_add), new DockHeaderUpdater() {
            @Override
            public void updateHeader(View groupView, int groupIndex, boolean isExpanded) {
                TextView title = groupView.findViewById(R.id.tv_name);

                TextView itemNum = groupView.findViewById(R.id.tv_num);

                ImageView arrow = groupView.findViewById(R.id.iv_arrow);
                title.setText(settings.get(groupIndex).getName());
                // A null sublist is shown as 0 entries.
                itemNum.setText((settings.get(groupIndex).getSublist() == null ? 0 : settings.get(groupIndex).getSublist().size())+"");

                arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_right_24px);
            }
        });
        fab.setOnClickListener(this::onAddClicked);
        srl_header.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        srlNovelSetting.setEnableHeaderTranslationContent(false);
        // Posted so the first load starts after onCreate returns.
        srlNovelSetting.post(this::refreshSettings);
    }

    private void showAddCategoryDialog() {
        // autoDismiss(false) keeps the dialog open when a button is tapped, so both handlers
        // dismiss it themselves.
        addCategoryDialog = new MaterialDialog.Builder(this)
                .title("新增设定分类")
                .customView(R.layout.dialog_add_novel_setting, true)
                .negativeText(R.string.cancel)
                .positiveText("确定")
                .onPositive((dialog, which) -> onAddCategoryConfirmed(dialog, which))
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(false)
                .build();
        View positiveAction = addCategoryDialog.getActionButton(DialogAction.POSITIVE);
        // Starts disabled because the field starts empty.
        positiveAction.setEnabled(false);
        categoryNameLayout = (TextInputLayout) addCategoryDialog.getCustomView().findViewById(R.id.til_name);
        categoryNameEdit = (AppCompatEditText) addCategoryDialog.getCustomView().findViewById(R.id.ace_name);
        categoryNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = categoryNameEdit.getText().toString().trim().length();
                if (count > 10) {
                    categoryNameLayout.setError("不能超过 10 字");
                    categoryNameLayout.setErrorEnabled(true);
                } else {
                    categoryNameLayout.setErrorEnabled(false);
                }
                // Enabled only for 1 to 10 trimmed characters: "  ab  " counts 2 and enables, 11
                // characters shows the error and disables, and only spaces counts 0 and disables.
                positiveAction.setEnabled(count > 0 && count <= 10);
            }
        });
        addCategoryDialog.show();
        addCategoryDialog.setOnShowListener(di->onAddCategoryDialogShown(di));
    }

    private void onAddCategoryConfirmed(MaterialDialog dialog, DialogAction which){
        // Sends the raw, untrimmed text; the trim applies only to the length check.
        settingPresenter.addSetting(novel.getCBID(), categoryNameEdit.getText().toString());
        dialog.dismiss();
    }

    private void onAddCategoryDialogShown(DialogInterface dialog) {
        // Waits 100 ms after the dialog shows before focusing the field and asking for the
        // keyboard.
        categoryNameEdit.postDelayed(this::showKeyboardForCategoryName, 100);
    }

    private void showKeyboardForCategoryName() {
        categoryNameEdit.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(categoryNameEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * Part of the view contract; this screen does nothing when asked to close.
     */
    @Override
    public void closeView() {

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Opens the management screen, passing the work as JSON, only when the network is available.
     */
    private void onSettingsClicked(View view) {
        if(!NetworkUtils2.isNetworkAvailable(context)){
            ToastHelper.showResToast(R.string.network_unavailable);
        }else{
            Intent intent = new Intent(NovelSettingActivity.this, NovelSettingManageActivity.class);
            intent.putExtra("NOVEL_DATA", GsonUtil.getGson().toJson(novel));
            startActivity(intent);
        }
    }

    private void onAddClicked(View view) {
        // Records the click before the network check, so it is tracked even when the dialog does
        // not open.
        EventTracker.trackClick("ZJ_C121");
        if(NetworkUtils2.isNetworkAvailable(context)) {
            showAddCategoryDialog();
        }else{
            ToastHelper.showResToast(R.string.network_unavailable);
        }
    }

    @Override
    public void showSettings(List<NovelSettingBean> novelSettings) {  //获取设定数据成功
        // Ends the refresh animation, then disables pull-to-refresh, so reloads here come only
        // from refreshSettings and from events.
        srlNovelSetting.finishRefresh();
        srlNovelSetting.setEnabled(false);
        // settings and novelSettings are the same list, so the item appended below is also in
        // settings and adds one to its size.
        settings = novelSettings;
        if (settings != null && settings.size() > 0) {
            // Appends one bean built from fixed values, giving the adapter one group more than the
            // presenter returned.
            novelSettings.add(new NovelSettingBean("","","","-5","","","","","",-1));
            NovelSettingAdapter adapter = new NovelSettingAdapter(this);
            adapter.setSettings(novelSettings);
            // The NovelSettingAdapter is wrapped in DelegatingExpandableAdapter, which is also
            // given the list itself.
            dlvNovelSetting.setAdapter(new DelegatingExpandableAdapter(this, dlvNovelSetting, adapter));

            emptyPage.setVisibility(View.GONE);
            dlvNovelSetting.setVisibility(View.VISIBLE);
            // To return to a remembered group, the list scrolls toward it, selects it in a posted
            // step after the scroll request, and expands it.
            if(selectedGroup!=-1){
                dlvNovelSetting.smoothScrollToPosition(selectedGroup);
                dlvNovelSetting.post(() -> restoreSelectedGroup());
                dlvNovelSetting.expandGroup(selectedGroup);
            }
        } else {
            // A null or empty result shows the empty page instead of the list.
            emptyPage.setVisibility(View.VISIBLE);
            dlvNovelSetting.setVisibility(View.GONE);
        }
    }
    private void restoreSelectedGroup() {
        dlvNovelSetting.setSelectedGroup(selectedGroup);
    }

    private void refreshSettings() {
        // Starts the header animation; the presenter's result arrives later in showSettings.
        srlNovelSetting.autoRefresh();
        settingPresenter.loadSettings(novel.getCBID());
    }

    @Override
    protected void onDestroy() {
        // Reset before super so the next instance starts with no group to restore.
        selectedGroup=-1;
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }




    /**
     * EventBus calls this method on the main thread because of its name; the case ids are matched
     * as given.
     */
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        switch (eventBusType.getId()){
            case 28677: //刷新设定
                // Reloads without showing the refresh animation.
                settingPresenter.loadSettings(novel.getCBID());
                break;
            case 28678: //删除某个设定词语
                // Expects the event data to be a SublistBean; only its IDX is sent, with the
                // work's CBID.
                NovelSettingBean.SublistBean subSetting = (NovelSettingBean.SublistBean) eventBusType.getData();
                settingPresenter.deleteSetting(novel.getCBID(), subSetting.getIDX());
                break;
            case 28681: //修改某个设定
                // Expects the event data to be a group index into settings. The index is
                // remembered as a child click would remember it, and that category is then passed
                // to the editor, which opens in create mode.
                selectedGroup = (int) eventBusType.getData();
                Intent intent = new Intent(context,AddSettingActivity.class);
                intent.putExtra("NOVEL_SETTING_DATA",GsonUtil.getGson().toJson(settings.get((int) eventBusType.getData())));
                startActivity(intent);
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the screen comes to the foreground.
        EventTracker.trackClick("ZJ_P_workdesign_detail");
    }
}
