/*
 * Finds the activity's views by id and stores them in its fields, and routes clicks on the empty
 * view and the pack button to onViewClicked. unbind undoes all of this.
 */
package com.app.activity.me.homepage.bookgroup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.NestedExpandaleListView;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

public class ManageBookGroupActivity_ViewBinding implements Unbinder {
  private ManageBookGroupActivity target;

  /**
   * Holds the two clickable views so unbind can remove their click listeners.
   */
  private View viewDefaultEmptyView;

  private View viewTvPack;

  /**
   * findRequiredViewAsType and castView throw if an id is missing or its view has a different
   * type, so a mismatch with the layout fails when the activity is created.
   */
  @UiThread
  public ManageBookGroupActivity_ViewBinding(final ManageBookGroupActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    target.exBookGroup = Utils.findRequiredViewAsType(source, R.id.ex_book_group, "field 'exBookGroup'", NestedExpandaleListView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.defaultEmptyView, "field 'defaultEmptyView' and method 'onViewClicked'");
    target.defaultEmptyView = Utils.castView(view, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
    viewDefaultEmptyView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap on either view runs
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pack, "field 'tvPack' and method 'onViewClicked'");
    target.tvPack = Utils.castView(view, R.id.tv_pack, "field 'tvPack'", TextView.class);
    viewTvPack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", MaterialHeader.class);
  }

  /**
   * A second call throws because target is already null. Nulling the activity's fields is what the
   * activity's null checks, such as the one in stopRefreshing, guard against.
   */
  @Override
  @CallSuper
  public void unbind() {
    ManageBookGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.exBookGroup = null;
    target.smartRefreshLayout = null;
    target.defaultEmptyView = null;
    target.tvPack = null;
    target.header = null;

    viewDefaultEmptyView.setOnClickListener(null);
    viewDefaultEmptyView = null;
    viewTvPack.setOnClickListener(null);
    viewTvPack = null;
  }
}
