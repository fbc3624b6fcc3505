/*
 * Binds the views of an ApplyRemoveBanActivity layout to the activity's fields and sends the
 * content box's clicks and finished edits to onClickEditText and onEditTextInputChanged. Every
 * lookup is required, so the constructor throws if the inflated hierarchy lacks any of these ids.
 * unbind clears the fields, then detaches both listeners through the saved content view, and
 * throws if it is called a second time.
 */
package com.app.activity.write.chapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class ApplyRemoveBanActivity_ViewBinding implements Unbinder {
  private ApplyRemoveBanActivity target;

  /**
   * A separate reference to the content box, so listeners can be detached after the activity's
   * field is nulled.
   */
  private View removeBanContentView;

  /**
   * Kept because the watcher can only be removed by passing the same instance that was added.
   */
  private TextWatcher removeBanContentTextWatcher;

  @UiThread
  public ApplyRemoveBanActivity_ViewBinding(final ApplyRemoveBanActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mBanTime = Utils.findRequiredViewAsType(source, R.id.ban_time, "field 'mBanTime'", TextView.class);
    target.mBanReason = Utils.findRequiredViewAsType(source, R.id.ban_reason, "field 'mBanReason'", TextView.class);
    // One lookup covers the field and both handlers, so a missing view reports all three in its
    // message.
    view = Utils.findRequiredView(source, R.id.tv_remove_ban_content, "field 'mRemoveBanContent', method 'onClickEditText', and method 'onEditTextInputChanged'");
    target.mRemoveBanContent = Utils.castView(view, R.id.tv_remove_ban_content, "field 'mRemoveBanContent'", EditText.class);
    removeBanContentView = view;
    // Debounced: a tap that quickly follows another may be dropped, so the delayed scroll is not
    // queued twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditText();
      }
    });
    // Only afterTextChanged forwards; this feeds the activity's character counter after every
    // edit.
    removeBanContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditTextInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(removeBanContentTextWatcher);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
    target.mApplyHint = Utils.findRequiredViewAsType(source, R.id.tv_apply_hint, "field 'mApplyHint'", TextView.class);
    target.mBanInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_ban_info, "field 'mBanInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyRemoveBanActivity target = this.target;
    // A null target means bindings were already cleared, so unbind refuses to run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mBanTime = null;
    target.mBanReason = null;
    target.mRemoveBanContent = null;
    target.mTvCount = null;
    target.mSvLayout = null;
    target.mApplyHint = null;
    target.mBanInfoLayout = null;

    // Detached through the saved view because mRemoveBanContent was nulled above.
    removeBanContentView.setOnClickListener(null);
    ((TextView) removeBanContentView).removeTextChangedListener(removeBanContentTextWatcher);
    removeBanContentTextWatcher = null;
    removeBanContentView = null;
  }
}
