/*
 * Binds the tag-editing screen's views into the activity's fields and routes clicks on the add-tag
 * view to addTag. unbind clears those fields and detaches the click listener. It may run only
 * once, because a second call finds target null and throws.
 */
package com.app.activity.write.chapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.base.CustomToolBar;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class EditTagActivity_ViewBinding implements Unbinder {
  private EditTagActivity target;

  /**
   * Kept only so unbind can remove the click listener set in the constructor.
   */
  private View viewAddTag;

  @UiThread
  public EditTagActivity_ViewBinding(final EditTagActivity target, View source) {
    this.target = target;

    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.layout_tag, "field 'mTagLayout'", FlowTagLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", CustomToolBar.class);
    View view;
    // The lookup throws if add_tag_view is absent, and the cast throws if it is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.add_tag_view, "field 'mAddTagView' and method 'addTag'");
    target.mAddTagView = Utils.castView(view, R.id.add_tag_view, "field 'mAddTagView'", RelativeLayout.class);
    viewAddTag = view;
    // Quick repeated taps are dropped by the debouncing listener, so a fast double tap does not
    // open two add dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addTag();
      }
    });
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.gloEmptyView, "field 'mEmptyView'", DefaultEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields means the activity no longer references these views after unbind.
    target.mTagLayout = null;
    target.mToolbar = null;
    target.mAddTagView = null;
    target.mEmptyView = null;

    viewAddTag.setOnClickListener(null);
    viewAddTag = null;
  }
}
