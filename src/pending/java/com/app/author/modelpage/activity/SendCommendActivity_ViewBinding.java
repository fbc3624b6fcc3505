/*
 * Connects the fields of a SendCommendActivity to views found under a source view, and releases
 * them again. The constructor looks up a toolbar, an edit text, two text views and a check box by
 * id and assigns them straight into the activity, so those fields cannot be private. unbind must
 * be called once afterwards to drop the references.
 */
package com.app.author.modelpage.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.customview.view.IntellectToolBar;
import com.ixlefen.authorapp.R;

public class SendCommendActivity_ViewBinding implements Unbinder {
  private SendCommendActivity target;

  public SendCommendActivity_ViewBinding(SendCommendActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", IntellectToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_turn_adopt, "field 'mEditText'", EditText.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvViewPoint = Utils.findRequiredViewAsType(source, R.id.tv_view_point, "field 'mTvViewPoint'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, com.kevin.crop.R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SendCommendActivity target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEditText = null;
    target.mTvCount = null;
    target.mTvViewPoint = null;
    target.mCheckBox = null;
  }
}
