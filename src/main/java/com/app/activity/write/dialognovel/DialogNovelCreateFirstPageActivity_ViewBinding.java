/*
 * Binds the toolbar, pull-to-refresh layout and site list of the first creation page to their
 * views by id, throwing if any is absent. unbind nulls those fields and throws if called a second
 * time.
 */
package com.app.activity.write.dialognovel;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class DialogNovelCreateFirstPageActivity_ViewBinding implements Unbinder {
  private DialogNovelCreateFirstPageActivity target;

  @UiThread
  public DialogNovelCreateFirstPageActivity_ViewBinding(DialogNovelCreateFirstPageActivity target,
      View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.mSwipeRefresh, "field 'mSwipeRefresh'", VerticalSwipeRefreshLayout.class);
    target.mNovelSitesList = Utils.findRequiredViewAsType(source, R.id.lv_novel_sites, "field 'mNovelSitesList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogNovelCreateFirstPageActivity target = this.target;
    // The first call cleared target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwipeRefresh = null;
    target.mNovelSitesList = null;
  }
}
