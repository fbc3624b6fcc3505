/*
 * Assigns the view with id toolbar under source, as a CustomToolBar, to GodTalkDetailActivity's
 * toolbar field. unbind clears that field and throws if the binding was already cleared.
 */
package com.app.activity.message.godtalk;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class GodTalkDetailActivity_ViewBinding implements Unbinder {
  private GodTalkDetailActivity target;

  @UiThread
  public GodTalkDetailActivity_ViewBinding(GodTalkDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GodTalkDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
