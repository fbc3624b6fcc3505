/*
 * Looks up the toolbar, edit text and two text views of a TurnAdoptVPActivity by id within a
 * source view and stores them in the activity's fields. unbind then nulls all four along with the
 * stored target. The ids match those used by SendReplyActivity_ViewBinding.
 */
package com.app.author.modelpage.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.customview.view.IntellectToolBar;
import com.ixlefen.authorapp.R;

public class TurnAdoptVPActivity_ViewBinding implements Unbinder {
  private TurnAdoptVPActivity target;

  public TurnAdoptVPActivity_ViewBinding(TurnAdoptVPActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", IntellectToolBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_turn_adopt, "field 'mEditText'", EditText.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvViewPoint = Utils.findRequiredViewAsType(source, R.id.tv_view_point, "field 'mTvViewPoint'", TextView.class);
  }

  @Override
  public void unbind() {
    TurnAdoptVPActivity target = this.target;
    // Guards against a double unbind; the check works because the next line clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEditText = null;
    target.mTvCount = null;
    target.mTvViewPoint = null;
  }
}
