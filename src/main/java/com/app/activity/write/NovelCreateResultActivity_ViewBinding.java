/*
 * Wires NovelCreateResultActivity's views to its fields and the continue button to onViewClicked,
 * and unbind undoes all of it. The constructor fails fast when a required view is missing from the
 * source tree, and the error message names the field or method involved. unbind may run only once;
 * a second call throws because target has already been cleared.
 */
package com.app.activity.write;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class NovelCreateResultActivity_ViewBinding implements Unbinder {
  private NovelCreateResultActivity target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View continueView;

  @UiThread
  public NovelCreateResultActivity_ViewBinding(final NovelCreateResultActivity target,
      View source) {
    this.target = target;

    View view;
    target.ivPublishResultBookCover = Utils.findRequiredViewAsType(source, R.id.iv_publish_result_book_cover, "field 'ivPublishResultBookCover'", RoundCornerImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.viewNeedOffset = Utils.findRequiredViewAsType(source, R.id.view_need_offset, "field 'viewNeedOffset'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", CustomToolBar.class);
    view = Utils.findRequiredView(source, R.id.tv_continue, "method 'onViewClicked'");
    continueView = view;
    // The debouncing listener ignores repeat clicks until the one being handled finishes, so a
    // double tap cannot open the chapter screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NovelCreateResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are released, so any later call fails the check above.
    this.target = null;

    target.ivPublishResultBookCover = null;
    target.tvTips = null;
    target.viewNeedOffset = null;
    target.toolbar = null;

    // Removing the listener stops the button from calling into the released activity.
    continueView.setOnClickListener(null);
    continueView = null;
  }
}
