/*
 * Binds NovelSiteSwitchActivity's toolbar and list fields from a source view and clears them again
 * in unbind. The binding can be cleared only once, because a second unbind throws.
 */
package com.app.activity.write.novel;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelSiteSwitchActivity_ViewBinding implements Unbinder {
  private NovelSiteSwitchActivity target;

  @UiThread
  public NovelSiteSwitchActivity_ViewBinding(NovelSiteSwitchActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or the view has a different class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.competition_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelSiteSwitchActivity target = this.target;
    // Guards against clearing the bindings twice; target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
