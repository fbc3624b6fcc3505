/*
 * Lets an author manage the setting categories of one novel: list them, drag to reorder, select
 * some or all for deletion, and rename one. onCreate reads the Novel from the intent, wires a
 * RecyclerViewAdapter with an ItemTouchHelper and asks NovelSettingPresenter for the list. Results
 * come back through onSettingsLoaded, which resets the selection state. Edits go to the presenter
 * keyed by the novel's CBID: deletion from selectedList, renaming from the dialog's text, and the
 * new order from the adapter's data on back press once a drag has set dirty. An EventBus
 * subscription lets event 28680 re-read the adapter's data into settingList.
 */
package com.app.main.write.activity;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.DialogInterface;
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
import com.app.beans.event.EventBusType;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelSettingBean;
import com.app.main.base.activity.RxBaseActivity;
import com.app.activity.write.novel.novelsetting.NovelSettingPresenter;
import com.app.report.ReportUtils;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.StringBinder;
import com.app.utils.ViewUtils;
import com.app.view.DragRecycleView.ItemTouchHelpCallBack;
import com.app.view.DragRecycleView.RecyclerViewAdapter;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import listener.CloseableView;
import listener.DragStartListener;

import java.util.ArrayList;
import java.util.List;

import contract.AddSettingView;

public class NovelSettingManageActivity extends RxBaseActivity<Object> implements AddSettingView, DragStartListener, CloseableView,
    RecyclerViewAdapter.ItemChildListener{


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
    @BindView(R.id.toolbar_shadow)
    View mTbShadow;
    @BindView(R.id.toolbar_divider)
    View mTbDivider;
    @BindView(R.id.all_select_divider)
    View all_select_divider;

    private RecyclerViewAdapter adapter;

    /**
     * Mirrors the rows last loaded or re-read from the adapter; select-all and the all-selected
     * check compare against it.
     */
    private List<NovelSettingBean> settingList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private NovelSettingPresenter presenter5;
    /**
     * Set once a drag starts; while it is true, back press sends the adapter's order instead of
     * closing the screen.
     */
    boolean dirty = false;
    /**
     * Beans currently checked for deletion; deleteSelected sends their IDX values, and every load
     * replaces it with a fresh empty list.
     */
    List<NovelSettingBean> selectedList = new ArrayList<>();
    Novel novel;
    MaterialDialog dialog;
    /**
     * Set each time the rename dialog is built and read later by the text watcher, rename and
     * keyboard callbacks, so they refer to the most recently built dialog's views.
     */
    AppCompatEditText nameEdit;
    TextInputLayout nameLayout;

    @Override
    public void startItemDrag(RecyclerView.ViewHolder holder) {
        // A Throwable from startDrag is printed and skipped, and in that case dirty is not set.
        try {
        itemTouchHelper.startDrag(holder);
        dirty = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_novel_setting_manage);
      ButterKnife.bind(this);
      // The guard stops a second register call for the same instance; onDestroy undoes the
      // registration.
      if (!EventBus.getDefault().isRegistered(this)) {
          EventBus.getDefault().register(this);
      }
      toolbar.setTitle("设定分类管理");
      toolbar.setLeftButtonIcon(R.drawable.ic_close_vert);
      presenter5 = new NovelSettingPresenter(this);
      try {
          // The Novel arrives as JSON in a StringBinder under PARAMS_KEY inside the NOVEL bundle
          // extra; its CBID keys every presenter call on this screen.
          String composition = ((StringBinder) getIntent().getBundleExtra("NOVEL").getBinder("PARAMS_KEY")).getJsonStr();
          novel = JsonUtils.getInstance().fromJson(composition, Novel.class);
      } catch (Exception e) {
      }
      attachPresenter(presenter5);
      rvNovelSetting.setLayoutManager(new LinearLayoutManager(this));
      DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
              DividerItemDecoration.VERTICAL);
      itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_line));
      rvNovelSetting.addItemDecoration(itemDecoration);
      adapter = new RecyclerViewAdapter(this);
      rvNovelSetting.setAdapter(adapter);
      adapter.setItemChildListener(this);
      ItemTouchHelper.Callback callback =
              new ItemTouchHelpCallBack(this);
      itemTouchHelper = new ItemTouchHelper(callback);
      itemTouchHelper.attachToRecyclerView(rvNovelSetting);

      presenter5.fetchSettings(novel.getCBID());
    toolbar.setBackButtonOnClickListener(v -> onBackPressed());

      srl_header.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
      srl_header.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
    // With header translation off, the refresh header draws over the list instead of pushing it
    // down.
    vsrlNovelSetting.setEnableHeaderTranslationContent(false);
      // Posting waits until the layout is attached, so autoRefresh can start its animation; this
      // issues a second fetchSettings after the one above.
      vsrlNovelSetting.post(() -> loadSettings());
      ViewUtils.adjustToolbarShadow(mTbShadow,mTbDivider);
      if (ViewUtils.isTablet()) {
          all_select_divider.setVisibility(View.VISIBLE);
      } else {
          all_select_divider.setVisibility(View.GONE);
      }
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only event id 28680 is handled: it takes the adapter's current data as settingList and
     * redraws every row. Other ids fall through.
     */
    public void onEventMainThread(EventBusType<Object> event) {
        switch (event.getId()) {
            case 28680:
                settingList = adapter.getData();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void closeScreen() {
        finish();
    }

    /**
     * autoRefresh only starts the header animation; onSettingsLoaded ends it with finishRefresh.
     */
    private void loadSettings() {
        vsrlNovelSetting.autoRefresh();
        presenter5.fetchSettings(novel.getCBID());
    }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with the bottom-in transition in onResume, so the screen slides up on entry and down
    // on exit.
    overridePendingTransition(0, R.anim.activity_bottom_out);
  }

  @Override
  protected void onResume() {
    super.onResume();
    overridePendingTransition(R.anim.activity_bottom_in, 0);
    ReportUtils.reportEvent("ZJ_P_workdesign_set");
  }

  @Override
    public void onSettingsLoaded(List<NovelSettingBean> settings) {
      // A new empty list drops any earlier selection, matching the cleared delete button and
      // select-all state below.
      selectedList = new ArrayList<>();
      // Null or empty results show the empty page. The adapter is not updated in that case, so it
      // keeps its earlier rows behind the hidden list.
      if (settings != null && settings.size() > 0) {
          adapter.updateData(settings, selectedList);
          emptyPage.setVisibility(View.GONE);
          rvNovelSetting.setVisibility(View.VISIBLE);
      } else {
        emptyPage.setVisibility(View.VISIBLE);
        rvNovelSetting.setVisibility(View.GONE);
      }
      this.settingList = settings;
      vsrlNovelSetting.finishRefresh();
      vsrlNovelSetting.setEnabled(false);
      tvDelete.setClickable(false);
      tvDelete.setAlpha(.4f);
      ivSelect.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // When a drag has happened and the network is up, the order is sent as the rows' IDX
        // values from top to bottom, e.g. rows b, a, c give [b, a, c]. super is not called on this
        // branch, so the activity is not finished here. Offline, the screen closes as usual and
        // the toast is shown afterwards.
        if (dirty && NetworkUtils.isNetworkAvailable(this)) {
            List<String> sequence = new ArrayList<>();
            for (NovelSettingBean setting:adapter.getData()) {
                sequence.add(setting.getIDX());
            }
            presenter5.saveSettingOrder(novel.getCBID(), sequence);
        } else {
        super.onBackPressed();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showResToast(R.string.network_unavailable);
            }
        }
    }

    @OnClick({
      R.id.iv_select,
      R.id.tv_delete
    })
    public void onViewClicked(View view) {
      switch (view.getId()) {
        case R.id.iv_select:
            // If everything is currently selected, this clears the selection and disables delete.
            // Otherwise it selects every row from the adapter's data and enables delete.
            if (ivSelect.isSelected()) {
                tvDelete.setClickable(false);
                tvDelete.setAlpha(.4f);
                selectedList = new ArrayList<>();
                adapter.updateSelection(settingList, new ArrayList<>());
            } else {
                tvDelete.setClickable(true);
                tvDelete.setAlpha(1f);
                selectedList = adapter.getData();
                adapter.updateSelection(settingList, settingList);
            }
            // The icon flips after the branch, so the branch reads the state from before the tap.
            ivSelect.setSelected(!ivSelect.isSelected());
            break;
        case R.id.tv_delete:
            // Offline taps only show a toast. Online, the confirm dialog opens unless another
            // dialog is showing, and deletion runs only from its positive button.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showResToast(R.string.network_unavailable);
            } else {
                if (!isDialogShowing()) {
                    try {
                        new MaterialDialog.Builder(this)
                                .title("确认删除")
                                .content("删除后，分类内所有设定都会被删除，且不可恢复。确认要删除吗？")
                                .negativeText(R.string.cancel)
                                .positiveText(R.string.delete)
                                .positiveColor(getResources().getColor(R.color.error_1))
                                .onPositive((dialog, action) -> deleteSelected(dialog, action))
                                .show();
                    } catch (RuntimeException e) {
                    }
                }
            }
            break;
        default:
          break;
      }
    }

    private void deleteSelected(MaterialDialog dialog, DialogAction which) {
        List<String> IDXes = new ArrayList<>();
        // Example: selected beans with IDX values "3" and "7" produce ["3", "7"], sent with the
        // novel's CBID in selection order.
        for (NovelSettingBean setting:selectedList) {
            IDXes.add(setting.getIDX());
        }
        presenter5.deleteSettings(novel.getCBID(), IDXes);
    }

    @Override
    public void onItemEdit(View view, NovelSettingBean setting, int position) {
        showRenameDialog(setting, position);
    }

    private void showRenameDialog(NovelSettingBean setting, int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastHelper.showResToast(R.string.network_unavailable);
        } else {
            try {
                // autoDismiss(false) keeps the dialog open on button taps, so renameSetting and
                // dismissDialog close it themselves.
                dialog = new MaterialDialog.Builder(this)
                        .title("重命名设定分类")
                        .customView(R.layout.dialog_add_novel_setting, true)
                        .negativeText(R.string.cancel)
                        .positiveText("确定")
                        .onPositive((dialog, action) -> renameSetting(setting, dialog, action))
                        .onNegative((dialog, action) -> dismissDialog(dialog, action))
                        .autoDismiss(false)
                        .build();
                final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
                // The casts assume that til_name and ace_name in dialog_add_novel_setting are a
                // TextInputLayout and an AppCompatEditText.
                nameLayout = (TextInputLayout) dialog.h().findViewById(R.id.til_name);
                nameEdit = (AppCompatEditText) dialog.h().findViewById(R.id.ace_name);
                nameEdit.setText(setting.getName());
                // The cursor goes to the end of the current name. The positive button starts
                // disabled because the text still equals that name.
                nameEdit.setSelection(setting.getName().length());
                positiveAction.setEnabled(false);
                nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Length is measured after trimming, but the comparison with the old name
                        // uses the raw text. Example: old name "Hero" and input "Heroes" give
                        // length 6 and differ, so the button is enabled. Eleven non-blank
                        // characters show the error and disable it, and input of only spaces gives
                        // length 0 and also disables it.
                        int inputLength = nameEdit.getText().toString().trim().length();
                        if (inputLength > 10) {
                            nameLayout.setError("不能超过 10 字");
                            nameLayout.setErrorEnabled(true);
                        } else {
                            nameLayout.setErrorEnabled(false);
                        }
                        positiveAction.setEnabled(inputLength > 0 && inputLength <= 10 && !setting.getName()
                                .equals(nameEdit.getText().toString()));
                    }
                });
                try {
                    // Shown only if no other dialog is up. Exceptions from show are ignored, which
                    // leaves the dialog unshown.
                    if (!isDialogShowing()) {
                        dialog.show();
                    }
                } catch (RuntimeException e) {
                }
                dialog.setOnShowListener(dialogInterface -> onDialogShown(dialogInterface));
            } catch (RuntimeException e) {
            }
        }
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }

    private void onDialogShown(DialogInterface dialogInterface) {
        // Posting lets the dialog finish showing before focus is requested and the keyboard is
        // opened.
        nameEdit.post(() -> showKeyboard());
    }

    private void showKeyboard() {
        nameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void renameSetting(NovelSettingBean setting, MaterialDialog dialog, DialogAction which) {
        try {
            // The description is always sent empty, so only the name changes. The presenter
            // receives the raw, untrimmed text.
            String desc = "";
            String name = nameEdit.getText().toString();
            presenter5.renameSetting(novel.getCBID(), setting.getIDX(), desc, name);
            dialog.dismiss();
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Reordering only changes the adapter's data; nothing is sent until back press reads that
        // order.
        adapter.moveItem(fromPosition, toPosition);
    }

    @Override
    public void onItemChildClick(View view, NovelSettingBean setting, int position) {
        switch (view.getId()) {
            case R.id.iv_select:
                // isSelected here is the state before this tap, since the toggle happens below: a
                // selected row is removed and an unselected one is added.
                if (view.isSelected()) {
                    selectedList.remove(setting);
                    if (selectedList.size() <= 0) {
                        tvDelete.setClickable(false);
                        tvDelete.setAlpha(.4f);
                    }
                } else {
                    selectedList.add(setting);
                    tvDelete.setClickable(true);
                    tvDelete.setAlpha(1f);
                }
                view.setSelected(!view.isSelected());
                adapter.updateSelection(settingList, selectedList);
                // Select-all lights up when the counts match, e.g. 3 of 3 rows chosen. The next
                // two lines recompute the delete button state from the count, overriding the
                // branch above.
                ivSelect.setSelected(selectedList.size() == settingList.size());
                tvDelete.setClickable(selectedList.size()>0);
                tvDelete.setAlpha(selectedList.size()>0?1f:.4f);
                break;
            case R.id.iv_edit:
                showRenameDialog(setting, position);
        }
    }

}
