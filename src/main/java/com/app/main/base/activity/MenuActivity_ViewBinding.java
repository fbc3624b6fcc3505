/*
 * Binds a MenuActivity to the views of its layout and releases them again. The constructor looks
 * up each required view by id, failing if one is absent, and stores it in the activity's fields.
 * It also wires the background view and the cancel text so a click on either calls onDismiss, and
 * keeps both clickable views here so unbind can detach their listeners. unbind clears every field
 * it set and may run only once.
 */
package com.app.main.base.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixlefen.authorapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  private View mViewRef;

  private View tvCancelRef;

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view, "field 'mView' and method 'onDismiss'");
    target.mView = view;
    mViewRef = view;
    // DebouncingOnClickListener ignores a click that follows too closely on the previous one, so a
    // fast double tap dismisses once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismiss();
      }
    });
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.llMoreAction = Utils.findRequiredViewAsType(source, R.id.ll_more_action, "field 'llMoreAction'", LinearLayout.class);
    target.vDivideLine = Utils.findRequiredView(source, R.id.v_divide_line, "field 'vDivideLine'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This id comes from the allavo R class, not the app's, so the layout must contain a view
    // with that id.
    target.container = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onDismiss'");
    // The view was already found, so castView only checks that it is a TextView before storing it.
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismiss();
      }
    });
    target.mFLContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFLContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    // A second call finds target null and throws, since the first call already cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.llShare = null;
    target.llMoreAction = null;
    target.vDivideLine = null;
    target.tvTitle = null;
    target.container = null;
    target.tvCancel = null;
    target.mFLContent = null;

    // Removing the listeners drops their reference to the activity.
    mViewRef.setOnClickListener(null);
    mViewRef = null;
    tvCancelRef.setOnClickListener(null);
    tvCancelRef = null;
  }
}
