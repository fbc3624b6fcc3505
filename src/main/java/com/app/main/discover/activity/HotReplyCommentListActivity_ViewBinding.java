/*
 * Binds HotReplyCommentListActivity's avatar and bottom reply bar on top of the base list
 * bindings, with a debounced click on the bar that calls onAddComment. The constructor runs the
 * base binding first, and unbind clears this class's fields and listener before handing off to the
 * base unbind. A second unbind throws IllegalStateException.
 */
package com.app.main.discover.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.activity.me.LoadMoreListActivity_ViewBinding;
import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

public class HotReplyCommentListActivity_ViewBinding extends LoadMoreListActivity_ViewBinding {
  private HotReplyCommentListActivity target;

  private View view2131361962;

  @UiThread
  public HotReplyCommentListActivity_ViewBinding(final HotReplyCommentListActivity target,
                                                 View source) {
    // The base binding sets up the shared list views before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bottom_reply, "field 'mBottomReply' and method 'onAddComment'");
    target.mBottomReply = Utils.castView(view, R.id.bottom_reply, "field 'mBottomReply'", LinearLayout.class);
    view2131361962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddComment();
      }
    });
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mUserAvatar'", AvatarImage.class);
  }

  @Override
  public void unbind() {
    HotReplyCommentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomReply = null;
    target.mUserAvatar = null;

    // Removing the listener drops the reference it holds to the activity.
    view2131361962.setOnClickListener(null);
    view2131361962 = null;

    super.unbind();
  }
}
