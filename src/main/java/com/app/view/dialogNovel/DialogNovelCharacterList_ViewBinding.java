/*
 * Connects DialogNovelCharacterList to its layout for ButterKnife. The constructor finds each view
 * in source, stores it in the target's fields and attaches click listeners that call the target's
 * handlers, and unbind undoes both. Clicks go through DebouncingOnClickListener, which drops a
 * click that arrives before an earlier one has been handled.
 */
package com.app.view.dialogNovel;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class DialogNovelCharacterList_ViewBinding implements Unbinder {
  private DialogNovelCharacterList target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View addSupportRoleView;

  private View narratorView;

  private View leadingRoleView;

  private View roleSettingView;

  @UiThread
  public DialogNovelCharacterList_ViewBinding(final DialogNovelCharacterList target, View source) {
    this.target = target;

    View view;
    target.mRoleListRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_role_list, "field 'mRoleListRecyclerView'", RecyclerView.class);
    // This view is both the mLeadingRoleIV field and the source of onSelectLeadingRole clicks.
    view = Utils.findRequiredView(source, R.id.iv_leading_role, "field 'mLeadingRoleIV' and method 'onSelectLeadingRole'");
    target.mLeadingRoleIV = Utils.castView(view, R.id.iv_leading_role, "field 'mLeadingRoleIV'", ImageView.class);
    leadingRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectLeadingRole();
      }
    });
    target.mLeadingRoleSelected = Utils.findRequiredViewAsType(source, R.id.iv_leading_role_selected, "field 'mLeadingRoleSelected'", ImageView.class);
    target.mNarratorSelected = Utils.findRequiredViewAsType(source, R.id.iv_narrator_selected, "field 'mNarratorSelected'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_role_setting, "field 'mIvRoleSetting' and method 'gotoRoleSetting'");
    target.mIvRoleSetting = Utils.castView(view, R.id.iv_role_setting, "field 'mIvRoleSetting'", ImageView.class);
    roleSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoRoleSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_support_role, "field 'mIvAddSupportRole' and method 'createNewSupportRole'");
    target.mIvAddSupportRole = Utils.castView(view, R.id.iv_add_support_role, "field 'mIvAddSupportRole'", ImageView.class);
    addSupportRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createNewSupportRole();
      }
    });
    // The narrator icon has no field, only a click binding.
    view = Utils.findRequiredView(source, R.id.iv_narrator, "method 'onSelectNarrator'");
    narratorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectNarrator();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works only once. A second call finds target null and throws.
    DialogNovelCharacterList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the target's view fields, then detaches the listeners so the views no longer hold the
    // target.
    target.mRoleListRecyclerView = null;
    target.mLeadingRoleIV = null;
    target.mLeadingRoleSelected = null;
    target.mNarratorSelected = null;
    target.mIvRoleSetting = null;
    target.mIvAddSupportRole = null;

    leadingRoleView.setOnClickListener(null);
    leadingRoleView = null;
    roleSettingView.setOnClickListener(null);
    roleSettingView = null;
    addSupportRoleView.setOnClickListener(null);
    addSupportRoleView = null;
    narratorView.setOnClickListener(null);
    narratorView = null;
  }
}
