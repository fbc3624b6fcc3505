/*
 * Wires AddSettingActivity to its layout. The constructor looks up each required view by id in
 * source and assigns it to the activity's fields. It attaches one text watcher each to the
 * description and name fields, and their afterTextChanged forwards to onDescEditTextInputChanged
 * and onEditTextInputChanged. There are no click bindings here. unbind nulls the fields and
 * removes both watchers, and may run only once.
 */
package com.app.main.write.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import com.app.view.base.CustomToolBar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlefen.authorapp.R;

import butterknife.internal.Utils;

public class AddSettingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings were already cleared.
   */
  private AddSettingActivity target;

  /**
   * Each view and its watcher are kept so unbind can remove that exact watcher instance after the
   * fields are nulled.
   */
  private View viewEtDesc;
  private TextWatcher viewEtDescTextWatcher;
  private View viewAceName;
  private TextWatcher viewAceNameTextWatcher;

  @UiThread
  public AddSettingActivity_ViewBinding(final AddSettingActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or of the wrong type; the text names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
    // The description view is found once and used for both the field and the watcher.
    view = Utils.findRequiredView(source, R.id.et_desc, "field 'etDesc' and method 'onDescEditTextInputChanged'");
    target.etDesc = Utils.castView(view, R.id.et_desc, "field 'etDesc'", EditText.class);
    viewEtDesc = view;
    // Only afterTextChanged forwards; the other callbacks are empty.
    viewEtDescTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onDescEditTextInputChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtDescTextWatcher);
    // The same pattern as the description field, here for the name field and its own watcher.
    view = Utils.findRequiredView(source, R.id.ace_name, "field 'aceName' and method 'onEditTextInputChanged'");
    target.aceName = Utils.castView(view, R.id.ace_name, "field 'aceName'", AppCompatEditText.class);
    viewAceName = view;
    viewAceNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(viewAceNameTextWatcher);
    target.mTbShadow = Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a repeated unbind throws.
    AddSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tilName = null;
    target.etDesc = null;
    target.aceName = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    ((TextView) viewEtDesc).removeTextChangedListener(viewEtDescTextWatcher);
    // Each watcher is removed from its stored view before both references are dropped.
    viewEtDescTextWatcher = null;
    viewEtDesc = null;
    ((TextView) viewAceName).removeTextChangedListener(viewAceNameTextWatcher);
    viewAceNameTextWatcher = null;
    viewAceName = null;
  }
}
