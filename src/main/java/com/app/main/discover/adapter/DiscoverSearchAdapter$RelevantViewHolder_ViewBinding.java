/*
 * Wires RelevantViewHolder to its row: the container view is stored in mContainer with taps routed
 * to jumpToHomepage, and the name label is stored in mTvFollowName. unbind clears both fields and
 * the container's listener, and it throws if run twice.
 */
package com.app.main.discover.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.allavo.R;

/**
 * Connects RelevantViewHolder to its layout. R here is the com.ixlefen.allavo class, so
 * tv_follow_name below has to name the app's own R.
 */
public class DiscoverSearchAdapter$RelevantViewHolder_ViewBinding implements Unbinder {
  private DiscoverSearchAdapter.RelevantViewHolder target;

  /**
   * Held only so that unbind can remove the container's click listener.
   */
  private View view2131362055;

  @UiThread
  public DiscoverSearchAdapter$RelevantViewHolder_ViewBinding(
      final DiscoverSearchAdapter.RelevantViewHolder target, View source) {
    this.target = target;

    View view;
    // Both the lookup and the cast throw if the container id is missing or the view is not a
    // ConstraintLayout.
    view = Utils.findRequiredView(source, R.id.container, "field 'mContainer' and method 'jumpToHomepage'");
    target.mContainer = Utils.castView(view, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    view2131362055 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToHomepage();
      }
    });
    target.mTvFollowName = Utils.findRequiredViewAsType(source, com.ixlefen.authorapp.R.id.tv_follow_name, "field 'mTvFollowName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverSearchAdapter.RelevantViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTvFollowName = null;

    // Detaching the listener drops the anonymous class's reference to the holder.
    view2131362055.setOnClickListener(null);
    view2131362055 = null;
  }
}
