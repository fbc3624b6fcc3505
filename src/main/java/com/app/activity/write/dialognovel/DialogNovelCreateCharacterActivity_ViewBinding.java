/*
 * Binds the character-creation fields to their views by id and wires three click handlers: the
 * remark row to editRemark, the image row to selectCharacterAvatar and the complete button to
 * createCharacter. Each clickable view is kept in a field so unbind can detach its listener.
 * unbind also nulls every bound field and may run only once.
 */
package com.app.activity.write.dialognovel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class DialogNovelCreateCharacterActivity_ViewBinding implements Unbinder {
  private DialogNovelCreateCharacterActivity target;

  /**
   * Views that carry click listeners, kept only so unbind can remove those listeners.
   */
  private View view2131363516;

  private View view2131363385;

  private View view2131362885;

  @UiThread
  public DialogNovelCreateCharacterActivity_ViewBinding(
      final DialogNovelCreateCharacterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so every bound field is non-null
    // once construction finishes.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    view = Utils.findRequiredView(source, R.id.sc_character_remark, "field 'mCharacterRemark' and method 'editRemark'");
    target.mCharacterRemark = Utils.castView(view, R.id.sc_character_remark, "field 'mCharacterRemark'", SettingConfig.class);
    view2131363516 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before forwarding to the activity
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editRemark();
      }
    });
    target.mCharacterName = Utils.findRequiredViewAsType(source, R.id.sc_character_name, "field 'mCharacterName'", SettingConfig.class);
    view = Utils.findRequiredView(source, R.id.rl_character_image, "field 'mCharacterImage' and method 'selectCharacterAvatar'");
    target.mCharacterImage = Utils.castView(view, R.id.rl_character_image, "field 'mCharacterImage'", RCRelativeLayout.class);
    view2131363385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCharacterAvatar();
      }
    });
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.iv_character_avatar, "field 'mAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_complete_button, "field 'mCompleteButton' and method 'createCharacter'");
    target.mCompleteButton = Utils.castView(view, R.id.ll_complete_button, "field 'mCompleteButton'", LinearLayout.class);
    view2131362885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createCharacter();
      }
    });
    target.mRightRoleSwitch = Utils.findRequiredViewAsType(source, R.id.switch_right_role, "field 'mRightRoleSwitch'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogNovelCreateCharacterActivity target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mCharacterRemark = null;
    target.mCharacterName = null;
    target.mCharacterImage = null;
    target.mAvatar = null;
    target.mCompleteButton = null;
    target.mRightRoleSwitch = null;

    // Listeners are detached so the views no longer hold references back to the activity.
    view2131363516.setOnClickListener(null);
    view2131363516 = null;
    view2131363385.setOnClickListener(null);
    view2131363385 = null;
    view2131362885.setOnClickListener(null);
    view2131362885 = null;
  }
}
