/*
 * Wires the follow row's views into FollowViewHolder. The constructor looks up nine views by id,
 * stores each one in the holder, and attaches click handlers to three of them. Tapping the
 * follow-state label calls onClickCancelFollow, tapping the follow button calls onClickFollow, and
 * tapping the row container calls gotoHomepage. unbind can run only once; it nulls every holder
 * field and then removes the three listeners.
 */
package com.app.main.discover.adapter;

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

public class DiscoverSearchAdapter$FollowViewHolder_ViewBinding implements Unbinder {
  private DiscoverSearchAdapter.FollowViewHolder target;

  /**
   * These three view fields hold the clickable views only so that unbind can detach their
   * listeners.
   */
  private View view2131363725;

  private View view2131363720;

  private View view2131362055;

  @UiThread
  public DiscoverSearchAdapter$FollowViewHolder_ViewBinding(final DiscoverSearchAdapter.FollowViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mIvVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
    target.mTvFollowName = Utils.findRequiredViewAsType(source, R.id.tv_follow_name, "field 'mTvFollowName'", TextView.class);
    target.mTvFollowIdentity = Utils.findRequiredViewAsType(source, R.id.tv_follow_identity, "field 'mTvFollowIdentity'", TextView.class);
    // The follow-state label is both a holder field and a tap target, so it is found once and then
    // cast, and the same view serves both uses.
    view = Utils.findRequiredView(source, R.id.tv_follow_state, "field 'mTvFollowState' and method 'onClickCancelFollow'");
    target.mTvFollowState = Utils.castView(view, R.id.tv_follow_state, "field 'mTvFollowState'", TextView.class);
    view2131363725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancelFollow();
      }
    });
    // Same pattern for the follow button, whose tap starts a follow request.
    view = Utils.findRequiredView(source, R.id.tv_follow_btn, "field 'mTvFollowBtn' and method 'onClickFollow'");
    target.mTvFollowBtn = Utils.castView(view, R.id.tv_follow_btn, "field 'mTvFollowBtn'", TextView.class);
    view2131363720 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFollow();
      }
    });
    // container comes from the com.ixlefen.allavo R class. It must match the id in the holder's
    // annotations and in the layout.
    view = Utils.findRequiredView(source, com.ixlefen.allavo.R.id.container, "field 'mContainer' and method 'gotoHomepage'");
    target.mContainer = Utils.castView(view, com.ixlefen.allavo.R.id.container, "field 'mContainer'", ConstraintLayout.class);
    view2131362055 = view;
    // Taps anywhere on the row container open the homepage, while the two labels above handle
    // their own taps through their listeners.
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
    DiscoverSearchAdapter.FollowViewHolder target = this.target;
    // Calling unbind a second time throws.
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

    // The handlers reach the holder through the captured target and not through these fields, so
    // the listeners are removed separately after the fields are cleared.
    view2131363725.setOnClickListener(null);
    view2131363725 = null;
    view2131363720.setOnClickListener(null);
    view2131363720 = null;
    view2131362055.setOnClickListener(null);
    view2131362055 = null;
  }
}
