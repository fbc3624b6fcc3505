/*
 * Assigns the list and toolbar fields of NovelSiteSelectActivity from the source view, requiring
 * both ids to exist with matching types, and nulls them on unbind. A second unbind throws because
 * the target reference is cleared first.
 */
package com.app.activity.write.novel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelSiteSelectActivity_ViewBinding implements Unbinder {
  private NovelSiteSelectActivity target;

  public NovelSiteSelectActivity_ViewBinding(NovelSiteSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.competition_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
  }

  @Override
  public void unbind() {
    NovelSiteSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
