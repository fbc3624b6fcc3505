/*
 * Connects MessageListDescendActivity's annotated view fields to the views in its layout and
 * clears them again: the constructor lets the superclass bind its own views and then looks up each
 * id in the source view; unbind nulls these fields before the superclass releases its own.
 */
package com.app.main.message.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import com.app.main.me.base.LoadMoreListActivity_ViewBinding;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

public class MessageListDescendActivity_ViewBinding extends LoadMoreListActivity_ViewBinding {
  private MessageListDescendActivity target;

  @UiThread
  public MessageListDescendActivity_ViewBinding(MessageListDescendActivity target, View source) {
    super(target, source);

    this.target = target;

    // The required lookups throw when the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.ll_menu = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    target.defaultEmptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.defaultEmptyView, "field 'defaultEmptyView'", DefaultEmptyView.class);
    target.rl_new_guide = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_new_message_guide, "field 'rl_new_guide'", RelativeLayout.class);
    target.mTbShadow = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'mTbShadow'");
    target.mTbDivider = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_divider, "field 'mTbDivider'");
  }

  @Override
  public void unbind() {
    MessageListDescendActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_menu = null;
    target.defaultEmptyView = null;
    target.rl_new_guide = null;
    target.mTbShadow = null;
    target.mTbDivider = null;

    super.unbind();
  }
}
