/*
 * Wires ApplyRemoveBanActivity to its layout. The constructor looks up each required view by id in
 * source and assigns it to the activity's fields. For the content EditText it also adds a
 * debounced click that calls onClickEditText, and a text watcher whose afterTextChanged calls
 * onEditTextInputChanged. unbind reverses this: it nulls the fields and detaches both listeners.
 * unbind may run only once.
 */
package com.app.main.write.activity;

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

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ApplyRemoveBanActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private ApplyRemoveBanActivity target;

  /**
   * The view and watcher instances are kept so unbind can remove exactly this watcher after the
   * target's field is nulled.
   */
  private View viewRemoveBanContent;
  private TextWatcher viewRemoveBanContentTextWatcher;

  @UiThread
  public ApplyRemoveBanActivity_ViewBinding(final ApplyRemoveBanActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type. The text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mBanTime = Utils.findRequiredViewAsType(source, R.id.ban_time, "field 'mBanTime'", TextView.class);
    target.mBanReason = Utils.findRequiredViewAsType(source, R.id.ban_reason, "field 'mBanReason'", TextView.class);
    // One lookup serves the field and both method bindings listed in the description.
    view = Utils.findRequiredView(source, R.id.tv_remove_ban_content, "field 'mRemoveBanContent', method 'onClickEditText', and method 'onEditTextInputChanged'");
    target.mRemoveBanContent = Utils.castView(view, R.id.tv_remove_ban_content, "field 'mRemoveBanContent'", EditText.class);
    viewRemoveBanContent = view;
    // A debounced listener, so a click that follows another too closely is dropped before reaching
    // onClickEditText.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEditText();
      }
    });
    // Only afterTextChanged forwards to the activity; the other two callbacks do nothing.
    viewRemoveBanContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewRemoveBanContentTextWatcher);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mSvLayout = Utils.findRequiredViewAsType(source, R.id.sv_layout, "field 'mSvLayout'", ScrollView.class);
    target.mApplyHint = Utils.findRequiredViewAsType(source, R.id.tv_apply_hint, "field 'mApplyHint'", TextView.class);
    target.mBanInfoLayout = Utils.findRequiredViewAsType(source, R.id.ll_ban_info, "field 'mBanInfoLayout'", LinearLayout.class);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared first, so a second unbind throws
    // instead of clearing again.
    ApplyRemoveBanActivity target = this.target;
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
    target.mTbShadow = null;
    target.mTbDivider = null;

    // Uses the stored view, because the target's field was already nulled above.
    viewRemoveBanContent.setOnClickListener(null);
    ((TextView) viewRemoveBanContent).removeTextChangedListener(viewRemoveBanContentTextWatcher);
    viewRemoveBanContentTextWatcher = null;
    viewRemoveBanContent = null;
  }
}
