/*
 * Connects AddSettingActivity's fields to the views in its layout and forwards text edits to the
 * activity's two handlers. The constructor looks up each required view by id, casts it and stores
 * it on the activity, then attaches a TextWatcher that calls the matching handler after each
 * change. unbind reverses all of this. Because the watchers are attached at bind time, any later
 * setText on the two fields, including the calls in onCreate, runs the handlers.
 */
package com.app.activity.write.novel.novelsetting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.google.android.material.textfield.TextInputLayout;
import com.ixlefen.authorapp.R;

public class AddSettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private AddSettingActivity target;

  /**
   * Each view is kept with its watcher so unbind can detach exactly the listener that was added.
   */
  private View descView;
  private TextWatcher descWatcher;
  private View nameView;
  private TextWatcher nameWatcher;

  @UiThread
  public AddSettingActivity_ViewBinding(AddSettingActivity target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.tilName = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'tilName'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_desc, "field 'etDesc' and method 'onDescEditTextInputChanged'");
    target.etDesc = Utils.castView(view, R.id.et_desc, "field 'etDesc'", EditText.class);
    descView = view;
    descWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only afterTextChanged forwards to the activity; the other two callbacks are empty.
        target.onDescEditTextInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(descWatcher);
    view = Utils.findRequiredView(source, R.id.ace_name, "field 'aceName' and method 'onEditTextInputChanged'");
    target.aceName = Utils.castView(view, R.id.ace_name, "field 'aceName'", AppCompatEditText.class);
    nameView = view;
    nameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditTextInputChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nameWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSettingActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields, then removes both watchers so later edits no longer reach
    // its handlers.
    target.toolbar = null;
    target.tilName = null;
    target.etDesc = null;
    target.aceName = null;

    ((TextView) descView).removeTextChangedListener(descWatcher);
    descWatcher = null;
    descView = null;
    ((TextView) nameView).removeTextChangedListener(nameWatcher);
    nameWatcher = null;
    nameView = null;
  }
}
