/*
 * Screen for creating a dialog-novel character. It reads the role-name length bounds from a JSON
 * config kept in shared preferences and enables the complete button only while the name is
 * non-empty. A remark comes back from the remark editor and an avatar path from the photo picker,
 * both through onActivityResult. On completion it checks the name length against the bounds, then
 * builds a parameter map from intent extras and the form. It disables the button, shows a loading
 * dialog and hands the map and avatar file to the presenter; resetCompleteButton is the
 * view-contract hook that turns the button back on.
 */
package com.app.activity.write.dialognovel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.contract.dialognovel.CharacterContract;
import com.app.activity.write.chapter.RandomNameActivity;
import com.app.base.RxBaseActivity;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DialogNovelCreateCharacterActivity extends RxBaseActivity<CharacterContract.CharacterPresenter> implements CharacterContract.CharacterView {

    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.sc_character_remark)
    SettingConfig mCharacterRemark;

    @BindView(R.id.sc_character_name)
    SettingConfig mCharacterName;

    @BindView(R.id.rl_character_image)
    RCRelativeLayout mCharacterImage;

    @BindView(R.id.iv_character_avatar)
    ImageView mAvatar;

    @BindView(R.id.ll_complete_button)
    LinearLayout mCompleteButton;

    @BindView(R.id.switch_right_role)
    SwitchCompat mRightRoleSwitch;

    /**
     * The activity itself, used for the network check, the loading dialog and image loading.
     */
    Context context;

    /**
     * Path of the picked avatar; it stays empty until a result with request code 2333 arrives, and
     * is wrapped in a File on submit either way.
     */
    private String avatarPath = "";

    /**
     * Inclusive name-length bounds, 1 and 12 by default; onCreate replaces both when the stored
     * config parses, and the hint, the toast and the submit check all read them.
     */
    int minRoleLength = 1;

    int maxRoleLength = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_dialog_novel_create_character);
        ButterKnife.bind(this);
        setPresenter(new DialogNovelCharacterPresenter(this));

        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(this::onBackClicked);
        mToolbar.setTitle("创建角色");
        mCompleteButton.setEnabled(false);

        // With the empty default string, Gson's fromJson returns null, so the branch below is
        // skipped and the defaults stay.
        String sp = (String) SpUtils.get(this, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig dialogNovelConfig = GsonUtils.getGson().fromJson(sp, DialogNovelConfig.class);
        if (dialogNovelConfig != null) {
            // Index 0 of the limit list is the minimum and index 1 the maximum.
            minRoleLength = dialogNovelConfig.getRoleLengthLimit().get(0);
            maxRoleLength = dialogNovelConfig.getRoleLengthLimit().get(1);
        }

        Intent intent = getIntent();
        // For the leading role the right-side switch is forced on and locked, so the submitted
        // params carry setRight and CCID.
        if (intent.getBooleanExtra("IS_LEADING", false)) {
            mRightRoleSwitch.setChecked(true);
            mRightRoleSwitch.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Tint the locked switch so it still shows as checked
                int thumbColorEnable = Color.parseColor("#9CC0F2");
                int trackColorEnable = Color.parseColor("#D2E2F9");

                // Either drawable may be null, in which case the exception is caught and the
                // switch keeps its default look.
                try {
                    mRightRoleSwitch.getThumbDrawable().setColorFilter(thumbColorEnable, PorterDuff.Mode.MULTIPLY);
                    mRightRoleSwitch.getTrackDrawable().setColorFilter(trackColorEnable, PorterDuff.Mode.MULTIPLY);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Hint shows the current bounds, for example 1-12 with the defaults.
        mCharacterName.setHint(String.format("请输入%d-%d字以内的角色名", minRoleLength, maxRoleLength));
        mCharacterName.setRightIconVisible(true);
        // The right icon opens the random-name screen with the book id and a character id that
        // falls back to "0" when the CCID extra is empty; nothing opens while offline.
        mCharacterName.setOnRightIconClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtils.report("ZJ_C95");
                if (!NetworkUtils.isNetworkAvailable(DialogNovelCreateCharacterActivity.this)) {
                    ToastHelper.showToast("无网络连接");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(DialogNovelCreateCharacterActivity.this, RandomNameActivity.class);
                String charId = StringUtils.isEmpty(getIntent().getStringExtra("CCID")) ? "0" : getIntent().getStringExtra("CCID");
                intent.putExtra("CBID", getIntent().getStringExtra("CBID"));
                intent.putExtra("CCID", charId);
                startActivity(intent);
            }
        });
        // Only afterTextChanged acts: each edit re-evaluates the button, so clearing the name
        // disables it again.
        mCharacterName.setOnTextWatch(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateCompleteButton(editable.length());
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Any non-empty text enables the button at full opacity, and empty text dims it to 0.4 and
     * disables it; the length bounds are checked only in createCharacter.
     */
    private void updateCompleteButton(int length) {
        if (length > 0) {
            mCompleteButton.setAlpha(1);
            mCompleteButton.setEnabled(true);
        } else {
            mCompleteButton.setAlpha(0.4f);
            mCompleteButton.setEnabled(false);
        }
    }

    /**
     * The remark editor starts with the current remark, and its result returns under request code
     * 1.
     */
    @OnClick(R.id.sc_character_remark)
    void editRemark() {
        Intent intent = new Intent(this, DialogNovelEditCharacterRemarkActivity.class);
        intent.putExtra("REMARK", mCharacterRemark.getText());
        startActivityForResult(intent, 1);
    }

    /**
     * Starts a one-photo picker with camera from this activity; onActivityResult reads an
     * OUTPUT_PATH extra under request code 2333 for the avatar.
     */
    @OnClick(R.id.rl_character_image)
    void selectCharacterAvatar() {
        me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).start(this);
    }

    @OnClick(R.id.ll_complete_button)
    void createCharacter() {
        ReportUtils.report("ZJ_C48");
        // Bounds are inclusive: with 1 and 12, names of 1 to 12 characters pass and a 13-character
        // name shows the range toast.
        if (mCharacterName.getText().length() <= maxRoleLength && mCharacterName.getText().length() >= minRoleLength) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ToastHelper.showToast("离线状态不可创建角色");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("CBID", getIntent().getStringExtra("CBID"));
            // CCID is sent only when the right-role switch is on, together with setRight set to
            // "1".
            if (mRightRoleSwitch.isChecked()) {
                params.put("setRight", "1");
                params.put("CCID", getIntent().getStringExtra("CCID"));
            }
            params.put("remark", mCharacterRemark.getText());
            params.put("nickname", mCharacterName.getText());
            // The button is disabled before the request so repeated taps cannot submit again until
            // resetCompleteButton runs.
            mCompleteButton.setEnabled(false);
            mCompleteButton.setAlpha(0.4f);
            LoadingDialog.showInstance(this.context);
            // If no avatar was picked, the path is still empty here and the presenter gets a File
            // with an empty path.
            presenter.submitCharacter(params, new File(avatarPath));
        } else {
            ToastHelper.showToast(String.format("该角色名不在%d-%d字内", minRoleLength, maxRoleLength));
        }
    }

    /**
     * Both list callbacks of the contract do nothing on this screen.
     */
    @Override
    public void onRoleCreated(DialogNovelRole role) {

    }

    @Override
    public void onRolesLoaded(List<DialogNovelRole> roles) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped, so data is read only when the child reported RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                mCharacterRemark.setText(data.getStringExtra("REMARK"));
                break;
            // The avatar path is stored for submission and the image is shown, with default_avatar
            // passed as the default resource.
            case 2333:
                avatarPath = data.getStringExtra("OUTPUT_PATH");
                ImageLoader.load(context, data.getStringExtra("OUTPUT_PATH"), mAvatar, R.mipmap.default_avatar);
                break;
        }
    }

    /**
     * View-contract hook that restores the complete button to enabled and full opacity after a
     * submission.
     */
    @Override
    public void resetCompleteButton() {
        mCompleteButton.setEnabled(true);
        mCompleteButton.setAlpha(1);
    }
}
