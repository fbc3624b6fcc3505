/*
 * Screen for editing an existing character of a dialog novel: its name, remark, avatar and whether
 * it is the right-hand role, plus deleting it. onCreate reads the name-length limits from stored
 * config and asks the presenter for the role, which onRoleLoaded then uses to fill the screen. The
 * delete button is enabled only when the role allows deletion and no local chapter uses it as its
 * right role. hasUnsavedChanges is both a check and a side effect: it compares the current inputs
 * with the loaded role and enables the save button only when something differs. Saving and
 * deleting are handed to the presenter with a loading dialog shown.
 */
package com.app.activity.write.dialognovel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.contract.dialognovel.CharacterContract;
import com.app.application.App;
import com.app.base.RxBaseActivity;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.j256.ormlite.dao.Dao;
import com.ixlefen.authorapp.R;

import java.util.HashMap;
import java.util.List;

public class DialogNovelEditCharacterActivity
        extends RxBaseActivity<CharacterContract.CharacterPresenter>
        implements CharacterContract.CharacterView {

    Context context;
    @BindView(R.id.toolbar) CustomToolBar mToolbar;
    @BindView(R.id.sc_character_remark) SettingConfig mCharacterRemark;
    @BindView(R.id.sc_character_name) SettingConfig mCharacterName;
    @BindView(R.id.rl_character_image) RCRelativeLayout mCharacterImage;
    @BindView(R.id.iv_character_avatar) ImageView mAvatar;
    @BindView(R.id.ll_complete_button) LinearLayout mCompleteButton;
    @BindView(R.id.ll_delete_button) LinearLayout mDeleteButton;
    @BindView(R.id.tv_delete) TextView mTvDelete;
    @BindView(R.id.tv_avatar_hint) TextView mAvatarHint;
    @BindView(R.id.tv_complete) TextView mCompleteHint;
    @BindView(R.id.switch_right_role) SwitchCompat mRightRoleSwitch;
    /**
     * Path of the avatar currently shown. It starts from the loaded role's portrait and is
     * replaced when a new image comes back in onActivityResult.
     */
    private String portrait = "";
    /**
     * True when the loaded role's CRID equals the RIGHT_ROLE_CRID extra, meaning it was already
     * the right role when the screen opened.
     */
    private boolean isRightRole;
    /**
     * Set when any locally stored chapter of this book names this role as its right role, which
     * blocks deletion.
     */
    private boolean roleUsedInChapter;
    private DialogNovelRole role;
    /**
     * Default length range for the role name. Both bounds are replaced by stored config when it
     * parses.
     */
    int minNameLength = 1;
    int maxNameLength = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The presenter is set before the content is bound, so it exists before any view callback
        // can reach it.
        setPresenter(new DialogNovelCharacterPresenter(this));

        setContentView(R.layout.activity_dialog_novel_create_character);
        ButterKnife.bind(this);
        // Saving and deleting stay unavailable until the role has loaded. hasUnsavedChanges and
        // onRoleLoaded decide when they are turned on.
        mDeleteButton.setEnabled(false);
        mCompleteButton.setAlpha(0.4f);
        mCompleteButton.setEnabled(false);
        String localConfig = (String)SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig config = GsonUtils.getGson().fromJson(localConfig, DialogNovelConfig.class);
        // When the config parses, entries 0 and 1 of the role length limit list become the minimum
        // and maximum name length; otherwise the 1 to 12 defaults stay.
        if (config != null) {
            minNameLength = config.getRoleLengthLimit().get(0);
            maxNameLength = config.getRoleLengthLimit().get(1);
        }
        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setTitle("编辑角色");
        mToolbar.setBackButtonOnClickListener(view -> confirmExit(view));
        mAvatarHint.setText("修改头像");
        mCompleteHint.setText("保存修改");
        String cbId = getIntent().getStringExtra("CBID");
        String crId = getIntent().getStringExtra("CRID");
        // The book and role IDs come from the launching intent. onRoleLoaded is the view callback
        // that fills the screen with the role.
        presenter.getRole(cbId, crId);
    }

    /**
     * Used by the toolbar back button. It behaves like onBackPressed: if anything differs from the
     * loaded role it asks for confirmation before finishing, and otherwise it finishes at once.
     */
    private void confirmExit(View view) {
        if (hasUnsavedChanges()) {
            new MaterialDialog.Builder(context)
                    .content("退出后，未保存内容将清空")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            new MaterialDialog.Builder(context)
                    .content("退出后，未保存内容将清空")
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.sure)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onRolesLoaded(List<DialogNovelRole> roles) {

    }

    @Override
    public void onRoleLoaded(DialogNovelRole role) {
        this.role = role;
        // If the intent has no RIGHT_ROLE_CRID extra, equals receives null and returns false, so
        // the role is treated as not being the right role.
        isRightRole = this.role.getCRID().equals(getIntent().getStringExtra("RIGHT_ROLE_CRID"));
        portrait = role.getPortrait();
        Dao<DialogChapterBean, Integer> dao = App.getComponent().getDialogChapterDao();
        try {
            // Chapters are loaded from the local database by book ID. Any query failure is
            // swallowed, leaving roleUsedInChapter false.
            List<DialogChapterBean> list = dao.queryBuilder().where().eq("CBID", role.getCBID()).query();
            if (list != null && list.size() >= 1) {
                for (DialogChapterBean chapterBean : list) {
                    if (role.getCRID().equals(chapterBean.getRightrole())) {
                        roleUsedInChapter = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        //如果已设置，则直接置灰
        if (isRightRole) {
            mRightRoleSwitch.setChecked(true);
            mRightRoleSwitch.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int thumbColor = Color.parseColor("#9CC0F2");
                int trackColor = Color.parseColor("#D2E2F9");
                try {
                    mRightRoleSwitch.getThumbDrawable().setColorFilter(thumbColor, PorterDuff.Mode.MULTIPLY);
                    mRightRoleSwitch.getTrackDrawable().setColorFilter(trackColor, PorterDuff.Mode.MULTIPLY);
                } catch (NullPointerException p) {
                    p.printStackTrace();
                }
            }
        }
        // The listener is attached after setChecked above, so setting the switch in code does not
        // trigger it. Only user toggles are reported and re-evaluate the save button.
        mRightRoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ReportUtils.report("ZJ_C126");
                hasUnsavedChanges();
            }
        });

        mDeleteButton.setVisibility(View.VISIBLE);
        // Deletion needs three things: the server flag equal to "1",
        // DialogChapterBean.isCanDelRole returning true, and the role not being any local
        // chapter's right role. In every other case the button stays disabled and its text is
        // shown in the disabled red.
        if (role.getIsCanDel().equals("1")) {
            if (DialogChapterBean.isCanDelRole(role.getCBID(), role.getCRID()) && !roleUsedInChapter)
                mDeleteButton.setEnabled(true);
            else {
                mDeleteButton.setEnabled(false);
                mTvDelete.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_red_disable));
            }
        } else {
            mDeleteButton.setEnabled(false);
            mTvDelete.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.global_red_disable));
        }
        ImageLoader.load(context, role.getPortrait(), mAvatar, R.mipmap.default_avatar);
        mCharacterName.setText(role.getNickname());
        mCharacterName.refreshView();
        // The hint shows the active limits; with the defaults it asks for a name of 1 to 12
        // characters.
        mCharacterName.setHint(String.format("请输入%d-%d字以内的角色名",minNameLength,maxNameLength));
        mCharacterRemark.setText(role.getRemark());
        // The watcher is added after the name and remark are filled in. Each edit then re-runs the
        // comparison that switches the save button on or off.
        mCharacterName.setOnTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasUnsavedChanges();
            }
        });
    }

    /**
     * Returns false and leaves the button untouched while no role is loaded. Otherwise it compares
     * name, portrait, remark and switch state with the role. For example, if only the avatar was
     * replaced by a picked image, portrait differs, so the button becomes fully opaque, is
     * enabled, and true is returned. Reverting every change sets it back to 0.4 alpha and
     * disabled.
     */
    private boolean hasUnsavedChanges() {
        if (role != null) {
            if (!mCharacterName.getText().equals(role.getNickname())
                    || !portrait.equals(role.getPortrait())
                    || !mCharacterRemark.getText().equals(role.getRemark())
                    || mRightRoleSwitch.isChecked() != isRightRole) {
                mCompleteButton.setAlpha(1.0f);
                mCompleteButton.setEnabled(true);
                return true;
            }
            mCompleteButton.setAlpha(0.4f);
            mCompleteButton.setEnabled(false);
            return false;
        }

        return false;
    }

    @OnClick(R.id.sc_character_remark)
    void editRemark() {
        ReportUtils.report("ZJ_C49");
        if (role != null) {
            Intent intent = new Intent(DialogNovelEditCharacterActivity.this, DialogNovelEditCharacterRemarkActivity.class);
            intent.putExtra("REMARK", mCharacterRemark.getText());
            // Request code 1 is handled in onActivityResult, where the returned remark replaces
            // the current one.
            startActivityForResult(intent, 1);
        }
    }

    @OnClick(R.id.rl_character_image)
    void selectCharacterAvatar() {
        ReportUtils.report("ZJ_C52");
        if (role != null) {
            // Opens the picker limited to one photo with the camera offered.
            me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).start(DialogNovelEditCharacterActivity.this);
        }
    }

    @OnClick(R.id.ll_delete_button)
    void deleteCharacter() {
        ReportUtils.report("ZJ_C50");
        // Deletion needs a connection; offline, only a toast is shown and the presenter is not
        // called.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast("离线状态不可删除角色");
            return;
        }
        //删除
        LoadingDialog.showInstance(context);
        String cbId = getIntent().getStringExtra("CBID");
        String crId = getIntent().getStringExtra("CRID");
        presenter.deleteRole(cbId, crId);
    }

    @OnClick(R.id.ll_complete_button)
    void editCharacter() {
        ReportUtils.report("ZJ_C51");
        int nameLength = mCharacterName.getText().length();
        // Example: with limits 1 to 12, a 13-character name fails here with a toast naming the
        // range. The empty-name check below is reached only if the stored minimum is 0 or less.
        if (nameLength > maxNameLength || nameLength < minNameLength) {
            ToastHelper.showToast(String.format("该角色名不在%d-%d字内",minNameLength,maxNameLength));
            return;
        }
        if (nameLength <= 0) {
            ToastHelper.showToast("请输入角色名字");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastHelper.showToast("离线状态不可修改角色");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("CBID", role.getCBID());
        map.put("CRID", role.getCRID());
        map.put("remark", mCharacterRemark.getText());
        map.put("nickname", mCharacterName.getText());
        // When the switch is on, the request carries setRight "1" and the CCID extra. The third
        // argument is true only when the role was not already the right role, that is, when the
        // role is newly being made right. With the switch off it is always false.
        if (mRightRoleSwitch.isChecked()) {
            map.put("setRight", "1");
            map.put("CCID", getIntent().getStringExtra("CCID"));
            presenter.editRole(map, portrait, !isRightRole);
        } else {
            presenter.editRole(map, portrait, false);
        }

        // The loading dialog is shown after editRole is called.
        LoadingDialog.showInstance(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled remark edit or image pick
        // leaves the inputs unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    mCharacterRemark.setText(data.getStringExtra("REMARK"));
                    hasUnsavedChanges();
                    break;
                // Request code 2333 carries the new image path in OUTPUT_PATH. That path becomes
                // the portrait compared in hasUnsavedChanges and is loaded into the avatar view.
                case 2333:
                    portrait = data.getStringExtra("OUTPUT_PATH");
                    ImageLoader.load(context, data.getStringExtra("OUTPUT_PATH"), mAvatar, R.mipmap.default_avatar);
                    hasUnsavedChanges();
                    break;
            }
        }
    }
}
