/*
 * Shows a novel's setting categories in a draggable list where the user can tick rows, rename a
 * row and delete the ticked rows, with every server call going through NovelSettingPresenter.
 * onCreate reads the novel from the "NOVEL_DATA" extra, wires the adapter and the drag helper, and
 * starts a load; the presenter answers through showSettings. Ticked rows are kept in selectedList
 * and pushed to the adapter after each toggle. Once a drag has started, back sends the adapter's
 * current IDX order to the presenter instead of finishing at once, and the presenter closes the
 * view when it gets a response.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSettingBean;
import com.app.report.EventTracker;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.view.DragRecycleView.ItemTouchHelpCallBack;
import com.app.view.DragRecycleView.OnItemClickListener;
import com.app.view.DragRecycleView.OnItemDragListener;
import com.app.view.DragRecycleView.RecyclerViewAdapter;
import com.app.view.base.CustomToolBar;
import com.app.view.ToastHelper;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import app.core.contract.view.NovelSettingView;

import java.util.ArrayList;
import java.util.List;

public class NovelSettingManageActivity extends RxBaseActivity<NovelSettingPresenter> implements NovelSettingView, OnItemClickListener, OnItemDragListener, RecyclerViewAdapter.OnDataChangeListener {

    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.rv_novel_setting)
    RecyclerView rvNovelSetting;
    @BindView(R.id.iv_select)
    ImageView ivSelect;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.empty_page)
    DefaultEmptyView emptyPage;
    @BindView(R.id.vsrl_novel_setting)
    SmartRefreshLayout vsrlNovelSetting;
    @BindView(R.id.srl_header)
    MaterialHeader srl_header;

    /**
     * Created and attached in onCreate; onStartDrag starts each drag through it.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Holds the list last passed to showSettings, which may be null, or the adapter's data after
     * event 28680. Its size is compared with selectedList to decide the select-all icon.
     */
    private List<NovelSettingBean> settingList = new ArrayList<>();
    private RecyclerViewAdapter adapter;
    private NovelSettingPresenter settingPresenter;
    /**
     * Parsed from the intent extra in onCreate; its CBID is the first argument of every presenter
     * call.
     */
    Novel novel;

    /**
     * The dialog and its two views are replaced each time showRenameDialog runs; onRenameConfirm
     * reads the name from nameEditText.
     */
    MaterialDialog dialog;
    TextInputLayout nameInputLayout;
    AppCompatEditText nameEditText;
    /**
     * Set when any drag starts and never cleared here, so after one drag every back press takes
     * the save path while online.
     */
    boolean hasChanged = false;
    /**
     * Rows ticked for deletion. showSettings and clearing select-all replace it with a new empty
     * list, and turning on select-all sets it to the list from adapter.getData().
     */
    List<NovelSettingBean> selectedList = new ArrayList<>();

    /**
     * Focus is taken first so that the soft keyboard opens for the name field.
     */
    private void showKeyboard() {
        nameEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onItemEditClick(View v, NovelSettingBean data, int position) {
        showRenameDialog(data, position);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Shows the refresh header and requests the list again; showSettings ends the refresh and then
     * disables pulling.
     */
    private void refreshSettings() {
        vsrlNovelSetting.autoRefresh();
        settingPresenter.loadSettings(novel.getCBID());
    }

    /**
     * Collects the IDX of each ticked row in tick order and passes the list to sortSettings, whose
     * success handler reloads the list.
     */
    private void onDeleteConfirm(MaterialDialog dialog, DialogAction which) {
        List<String> idxList = new ArrayList<>();
        for (NovelSettingBean item : selectedList) {
            idxList.add(item.getIDX());
        }
        settingPresenter.sortSettings(novel.getCBID(), idxList);
    }

    private void onRenameConfirm(NovelSettingBean data, MaterialDialog dialog, DialogAction which) {
        // The row's IDX is passed as the presenter's fidx and an empty string as its idx; an empty
        // idx makes the result handler toast and reload instead of closing the screen.
        settingPresenter.renameSetting(novel.getCBID(), data.getIDX(), "", nameEditText.getText().toString());
        // Needed because the dialog is built with autoDismiss(false).
        dialog.dismiss();
    }

    private void showKeyboardDelayed(DialogInterface di) {
        // Posted to the field's message queue so the keyboard request runs after pending work on
        // the UI thread.
        nameEditText.post(this::showKeyboard);
    }

    private void showRenameDialog(NovelSettingBean data, final int position) {
        // Offline: show a toast and build no dialog, so no request can start.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastHelper.showResToast(R.string.network_unavailable);
            return;
        }

        MaterialDialog.Builder builder;
        builder = new MaterialDialog.Builder(this);
        builder.title("重命名设定分类");
        builder.customView(R.layout.dialog_add_novel_setting,
                true);
        builder.negativeText(R.string.cancel);
        builder.positiveText("确定");
        builder.onPositive(
                (dialog, which) -> onRenameConfirm(data, dialog, which));

        builder.onNegative(
                (dialog, which) -> {
                    dialog.dismiss();
                });

        // Keeps the dialog open after a button click; each button handler dismisses it itself.
        builder.autoDismiss(false);
        dialog = builder.build();
        final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);

        nameInputLayout = (TextInputLayout) dialog.getCustomView().findViewById(R.id.til_name);
        nameEditText = (AppCompatEditText) dialog.getCustomView().findViewById(R.id.ace_name);
        nameEditText.setText(data.getName());
        nameEditText.setSelection(data.getName().length());
        // Starts disabled because the prefilled text equals the current name. The watcher is added
        // after setText, so that text does not trigger it.
        positiveAction.setEnabled(false);

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts length after trimming, so text made only of spaces counts as 0 and keeps
                // confirm disabled.
                int input = nameEditText.getText().toString().trim().length();

                if (input > 10) {
                    nameInputLayout.setError("不能超过 10 字");
                    nameInputLayout.setErrorEnabled(true);
                } else {
                    nameInputLayout.setErrorEnabled(false);
                }

                // Confirm is enabled only for 1 to 10 trimmed characters that differ from the
                // current name. The comparison uses the untrimmed text, so for the name "Magic"
                // the text "Magic " has trimmed length 5, differs, and is accepted.
                boolean isValid = 0 < input && input <= 10 &&
                        !data.getName().equals(nameEditText.getText().toString());
                positiveAction.setEnabled(isValid);
            }
        });

        dialog.show();
        dialog.setOnShowListener(this::showKeyboardDelayed);
    }

    @Override
    public void onItemChildClick(View view, NovelSettingBean data, int position) {
        switch (view.getId()) {
            case R.id.iv_select:
                // The row view's selected flag is its state before this tap; it is flipped after
                // the list is updated.
                if (view.isSelected()) {
                    selectedList.remove(data);
                    if (selectedList.size() <= 0) {
                        tvDelete.setClickable(false);
                        tvDelete.setAlpha(0.4f);
                    }
                } else {
                    selectedList.add(data);
                    tvDelete.setClickable(true);
                    tvDelete.setAlpha(1f);
                }
                view.setSelected(!view.isSelected());
                adapter.updateSelection(settingList, selectedList);
                // After either branch, the select-all icon and delete button are derived again
                // from the counts. For example, with 3 rows and 3 ticked, select-all shows as
                // selected and delete is enabled.
                ivSelect.setSelected(selectedList.size() == settingList.size());
                tvDelete.setClickable(selectedList.size() > 0);
                tvDelete.setAlpha(selectedList.size() > 0 ? 1.0f : 0.4f);
                break;
            case R.id.iv_edit:
                showRenameDialog(data, position);
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // hasChanged is set as soon as a drag begins, even if the row is dropped back in place.
        itemTouchHelper.startDrag(viewHolder);
        hasChanged = true;
    }

    @Override
    public void showSettings(List<NovelSettingBean> list) {
        // Every load clears the selection.
        selectedList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            // The adapter gets data only for a non-empty list; for an empty or null list it keeps
            // its old rows but the RecyclerView is hidden.
            adapter.setData(list, selectedList);
            emptyPage.setVisibility(View.GONE);
            rvNovelSetting.setVisibility(View.VISIBLE);
        } else {
            emptyPage.setVisibility(View.VISIBLE);
            rvNovelSetting.setVisibility(View.GONE);
        }
        this.settingList = list;
        vsrlNovelSetting.finishRefresh();
        // Pulling is turned off after the first result, so later loads come only from code.
        vsrlNovelSetting.setEnabled(false);
        tvDelete.setClickable(false);
        tvDelete.setAlpha(0.4f);
        ivSelect.setSelected(false);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Reorders the adapter's own data; onBackPressed later reads the order from there.
        adapter.moveItem(fromPosition, toPosition);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Online after a drag: send the adapter's IDX order to deleteSettings and stay open; the
        // presenter calls closeView on success or server error. Offline drag changes are dropped
        // and the screen finishes with a toast.
        if (hasChanged && NetworkUtils2.isNetworkAvailable(this)) {
            List<String> list = new ArrayList<>();
            for (NovelSettingBean item : adapter.getData()) {
                list.add(item.getIDX());
            }
            settingPresenter.deleteSettings(novel.getCBID(), list);

        } else {
            super.onBackPressed();
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastHelper.showResToast(R.string.network_unavailable);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_setting_manage);
        ButterKnife.bind(this);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        toolbar.setTitle("设定分类管理");
        toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
        settingPresenter = new NovelSettingPresenter(this);
        Intent intent = getIntent();
        // The novel comes as JSON in the "NOVEL_DATA" extra and must be set before any presenter
        // call.
        novel = GsonUtil.getGson().fromJson(intent.getStringExtra("NOVEL_DATA"), Novel.class);
        bindPresenter(settingPresenter);

        rvNovelSetting.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_line));
        rvNovelSetting.addItemDecoration(itemDecoration);
        adapter = new RecyclerViewAdapter(this);
        rvNovelSetting.setAdapter(adapter);
        adapter.setItemListener(this);

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelpCallBack(this));
        itemTouchHelper.attachToRecyclerView(rvNovelSetting);

        // The list is requested here and again by refreshSettings once layout has run, so two
        // loads start on open.
        settingPresenter.loadSettings(novel.getCBID());

        toolbar.setBackButtonOnClickListener(this::onBackClick);
        srl_header.setColorSchemeColors(getResources().getColor(R.color.global_blue));
        vsrlNovelSetting.setEnableHeaderTranslationContent(false);
        vsrlNovelSetting.post(() -> refreshSettings());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called by EventBus on the main thread. For id 28680 it takes the adapter's current list as
     * settingList and redraws every row.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        if (event.getId() == 28680) {
            settingList = adapter.getData();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Plays the bottom slide-out animation when the screen leaves.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays the bottom slide-in animation and logs a tracking event each time the screen
        // resumes.
        overridePendingTransition(R.anim.activity_bottom_in, 0);
        EventTracker.trackClick("ZJ_P_workdesign_set");
    }

    @OnClick({R.id.iv_select, R.id.tv_delete})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_select:
                // If all rows are shown as selected, clear the selection. Otherwise tick every
                // row, using the adapter's data list itself as selectedList.
                if (ivSelect.isSelected()) {
                    tvDelete.setClickable(false);
                    tvDelete.setAlpha(0.4f);
                    selectedList = new ArrayList<>();
                    adapter.updateSelection(settingList, new ArrayList<>());
                } else {
                    tvDelete.setClickable(true);
                    tvDelete.setAlpha(1f);
                    selectedList = adapter.getData();
                    adapter.updateSelection(settingList, settingList);
                }
                ivSelect.setSelected(!ivSelect.isSelected());
                break;
            case R.id.tv_delete:
                // Deleting needs the network; offline it only shows a toast.
                if (!NetworkUtils2.isNetworkAvailable(this)) {
                    ToastHelper.showResToast(R.string.network_unavailable);
                    return;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("确认删除");
                builder.content("删除后，分类内所有设定都会被删除，且不可恢复。确认要删除吗？");
                builder.negativeText(R.string.cancel);
                builder.positiveText(R.string.delete);
                // Confirming runs onDeleteConfirm with the current selectedList.
                builder.positiveColor(getResources().getColor(R.color.global_red));
                builder.onPositive(
                        (dialog, which) -> onDeleteConfirm(dialog, which));

                builder.show();
                break;
            default:
        }
    }
}
