/*
 * Wires the toolbar, edit text and two text views of a SendReplyActivity from a source view, using
 * the same ids as SendCommendActivity_ViewBinding without the check box. Each lookup is required:
 * a missing id, or a view of another type, fails the constructor with an IllegalStateException
 * naming the field in its quoted description.
 */
package com.app.author.modelpage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.customview.view.IntellectToolBar;
import com.ixlefen.authorapp.R;

public class SendReplyActivity_ViewBinding implements Unbinder {
  private SendReplyActivity target;

  public SendReplyActivity_ViewBinding(SendReplyActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", IntellectToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_turn_adopt, "field 'mEditText'", EditText.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvViewPoint = Utils.findRequiredViewAsType(source, R.id.tv_view_point, "field 'mTvViewPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    SendReplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so the binding no longer refers to the activity.
    this.target = null;

    target.mToolBar = null;
    target.mEditText = null;
    target.mTvCount = null;
    target.mTvViewPoint = null;
  }
}
