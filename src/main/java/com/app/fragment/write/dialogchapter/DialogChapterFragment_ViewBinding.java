/*
 * Attaches three views from an inflated layout to the matching fields of DialogChapterFragment,
 * and detaches them again. The constructor must run on the UI thread against the fragment's root
 * view. unbind nulls the same fields and may be called only once per binding.
 */
package com.app.fragment.write.dialogchapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

public class DialogChapterFragment_ViewBinding implements Unbinder {
  private DialogChapterFragment target;

  @UiThread
  public DialogChapterFragment_ViewBinding(DialogChapterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // A layout without any of these three ids therefore fails here, not on first use.
    target.defaultEmptyView = Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
    target.rclDialogChapter = Utils.findRequiredViewAsType(source, R.id.rcl_dialog_chapter, "field 'rclDialogChapter'", RecyclerView.class);
    target.verticalSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.verticalSwipeRefreshLayout, "field 'verticalSwipeRefreshLayout'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogChapterFragment target = this.target;
    // A second call finds target already null and throws, rather than silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultEmptyView = null;
    target.rclDialogChapter = null;
    target.verticalSwipeRefreshLayout = null;
  }
}
