/*
 * Connects a FollowListAdapter.FollowViewHolder to its row layout. The constructor finds each
 * required child view under the given root and stores it in the holder's fields. It also attaches
 * click listeners that pass taps on the follow-state text, the follow button and the row container
 * to onClickCancelFollow, onClickFollow and gotoHomepage. The three clickable views are kept in
 * fields so unbind can detach their listeners later. unbind clears the holder's fields and
 * listeners and works once per binding; a second call throws IllegalStateException.
 */
package com.app.adapters.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class FollowListAdapter$FollowViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields get filled. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private FollowListAdapter.FollowViewHolder target;

  private View followStateView;

  private View followBtnView;

  private View containerView;

  @UiThread
  public FollowListAdapter$FollowViewHolder_ViewBinding(final FollowListAdapter.FollowViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
    target.mTvFollowName = Utils.findRequiredViewAsType(source, R.id.tv_follow_name, "field 'mTvFollowName'", TextView.class);
    target.mTvFollowIdentity = Utils.findRequiredViewAsType(source, R.id.tv_follow_identity, "field 'mTvFollowIdentity'", TextView.class);
    // The view is found as a plain View first, so one lookup serves both the cast into the
    // holder's field and the click listener. The description names both uses in the error raised
    // when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_follow_state, "field 'mTvFollowState' and method 'onClickCancelFollow'");
    target.mTvFollowState = Utils.castView(view, R.id.tv_follow_state, "field 'mTvFollowState'", TextView.class);
    followStateView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onClickCancelFollow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_follow_btn, "field 'mTvFollowBtn' and method 'onClickFollow'");
    target.mTvFollowBtn = Utils.castView(view, R.id.tv_follow_btn, "field 'mTvFollowBtn'", TextView.class);
    followBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.container, "field 'mContainer' and method 'gotoHomepage'");
    target.mContainer = Utils.castView(view, R.id.container, "field 'mContainer'", ConstraintLayout.class);
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHomepage();
      }
    });
    target.mIvCollegeVip = Utils.findRequiredViewAsType(source, R.id.iv_college_vip, "field 'mIvCollegeVip'", ImageView.class);
    target.mIvPendant = Utils.findRequiredViewAsType(source, R.id.iv_pendant, "field 'mIvPendant'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListAdapter.FollowViewHolder target = this.target;
    // The target is read into a local and this.target is nulled before the fields are cleared, so
    // any later unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mIvVerify = null;
    target.mTvFollowName = null;
    target.mTvFollowIdentity = null;
    target.mTvFollowState = null;
    target.mTvFollowBtn = null;
    target.mContainer = null;
    target.mIvCollegeVip = null;
    target.mIvPendant = null;

    // Each listener captures the holder, so removing it breaks the view's reference back to the
    // holder before the stored view reference is dropped.
    followStateView.setOnClickListener(null);
    followStateView = null;
    followBtnView.setOnClickListener(null);
    followBtnView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
