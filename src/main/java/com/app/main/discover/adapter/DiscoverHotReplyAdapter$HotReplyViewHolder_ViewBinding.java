/*
 * Wires the hot-reply row's views into HotReplyViewHolder. The constructor looks up each view by
 * id, stores it in the holder's fields, and routes taps on the avatar to gotoHomepage and taps on
 * the favor area to onFavor. unbind can run only once; it clears the holder fields and detaches
 * both click listeners.
 */
package com.app.main.discover.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.app.view.CustomLinkMovementTextview;
import com.ixlefen.authorapp.R;

public class DiscoverHotReplyAdapter$HotReplyViewHolder_ViewBinding implements Unbinder {
  private DiscoverHotReplyAdapter.HotReplyViewHolder target;

  /**
   * Kept only so unbind can remove the avatar's click listener.
   */
  private View view2131362564;

  private View view2131364206;

  @UiThread
  public DiscoverHotReplyAdapter$HotReplyViewHolder_ViewBinding(
      final DiscoverHotReplyAdapter.HotReplyViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a renamed or removed view
    // fails when the holder is created rather than later.
    view = Utils.findRequiredView(source, R.id.iv_reply_avatar, "field 'mReplyAvatar' and method 'gotoHomepage'");
    target.mReplyAvatar = Utils.castView(view, R.id.iv_reply_avatar, "field 'mReplyAvatar'", AvatarImage.class);
    view2131362564 = view;
    // DebouncingOnClickListener filters out rapid repeated taps, so a quick double tap triggers
    // the homepage jump once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoHomepage();
      }
    });
    target.mIvVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'mIvVerify'", ImageView.class);
    target.mTvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_reply_content, "field 'mTvContent'", CustomLinkMovementTextview.class);
    target.mTvFavorNum = Utils.findRequiredViewAsType(source, R.id.tv_favor_num, "field 'mTvFavorNum'", TextView.class);
    target.mIvFavor = Utils.findRequiredViewAsType(source, R.id.iv_favor, "field 'mIvFavor'", ImageView.class);
    // The favor area is only a tap target and no holder field receives it, so it is kept in the
    // field below solely for unbind.
    view = Utils.findRequiredView(source, R.id.view_favor, "method 'onFavor'");
    view2131364206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverHotReplyAdapter.HotReplyViewHolder target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReplyAvatar = null;
    target.mIvVerify = null;
    target.mTvAuthorName = null;
    target.mTvContent = null;
    target.mTvFavorNum = null;
    target.mIvFavor = null;

    // Removing the listeners drops the anonymous classes' references to the holder.
    view2131362564.setOnClickListener(null);
    view2131362564 = null;
    view2131364206.setOnClickListener(null);
    view2131364206 = null;
  }
}
