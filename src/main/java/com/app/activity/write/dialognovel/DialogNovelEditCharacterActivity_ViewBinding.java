/*
 * Connects the views of DialogNovelEditCharacterActivity to its fields and sends clicks on the
 * remark row, the avatar area, the save button and the delete button to editRemark,
 * selectCharacterAvatar, editCharacter and deleteCharacter. The constructor finds each view by ID
 * inside the source view and casts it where a type is requested. Each clickable view is also
 * remembered here, and unbind later uses these references to clear the listeners and the
 * activity's fields.
 */
package com.app.activity.write.dialognovel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RCView.RCRelativeLayout;
import com.app.view.SettingConfig;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class DialogNovelEditCharacterActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, and a null here makes any later unbind throw IllegalStateException.
     */
    private DialogNovelEditCharacterActivity target;

    /**
     * Kept only for unbind to remove its listener. The three View fields below serve the same
     * purpose.
     */
    private View characterRemarkView;

    private View characterImageView;

    private View completeButtonView;

    private View deleteButtonView;

    @UiThread
    public DialogNovelEditCharacterActivity_ViewBinding(final DialogNovelEditCharacterActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
        view = Utils.findRequiredView(source, R.id.sc_character_remark, "field 'mCharacterRemark' and method 'editRemark'");
        target.mCharacterRemark = Utils.castView(view, R.id.sc_character_remark, "field 'mCharacterRemark'", SettingConfig.class);
        characterRemarkView = view;
        // Clicks go through a debouncing listener, so a second tap arriving before the main thread
        // has finished the first is dropped. This keeps editRemark from opening two remark
        // screens, and the same holds for the other three handlers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editRemark();
            }
        });
        target.mCharacterName = Utils.findRequiredViewAsType(source, R.id.sc_character_name, "field 'mCharacterName'", SettingConfig.class);
        view = Utils.findRequiredView(source, R.id.rl_character_image, "field 'mCharacterImage' and method 'selectCharacterAvatar'");
        target.mCharacterImage = Utils.castView(view, R.id.rl_character_image, "field 'mCharacterImage'", RCRelativeLayout.class);
        characterImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectCharacterAvatar();
            }
        });
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_character_avatar, "field 'mAvatar'", ImageView.class);
        // Clicks reach editCharacter even though the activity also disables this button. A
        // disabled view does not deliver clicks, so the enabled state decides when saving can
        // happen.
        view = Utils.findRequiredView(source, R.id.ll_complete_button, "field 'mCompleteButton' and method 'editCharacter'");
        target.mCompleteButton = Utils.castView(view, R.id.ll_complete_button, "field 'mCompleteButton'", LinearLayout.class);
        completeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editCharacter();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_delete_button, "field 'mDeleteButton' and method 'deleteCharacter'");
        target.mDeleteButton = Utils.castView(view, R.id.ll_delete_button, "field 'mDeleteButton'", LinearLayout.class);
        deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteCharacter();
            }
        });
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
        target.mAvatarHint = Utils.findRequiredViewAsType(source, R.id.tv_avatar_hint, "field 'mAvatarHint'", TextView.class);
        target.mCompleteHint = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'mCompleteHint'", TextView.class);
        target.mRightRoleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_right_role, "field 'mRightRoleSwitch'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogNovelEditCharacterActivity target = this.target;
        // unbind works only once. The field is cleared before any other work, so a repeated call
        // fails fast instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mCharacterRemark = null;
        target.mCharacterName = null;
        target.mCharacterImage = null;
        target.mAvatar = null;
        target.mCompleteButton = null;
        target.mDeleteButton = null;
        target.mTvDelete = null;
        target.mAvatarHint = null;
        target.mCompleteHint = null;
        target.mRightRoleSwitch = null;

        // Listeners are removed from the remembered views before the references are dropped,
        // because each listener holds the activity as target.
        characterRemarkView.setOnClickListener(null);
        characterRemarkView = null;
        characterImageView.setOnClickListener(null);
        characterImageView = null;
        completeButtonView.setOnClickListener(null);
        completeButtonView = null;
        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
    }
}
