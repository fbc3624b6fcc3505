/*
 * Butter Knife binding for MenuActivity. The constructor looks up each required view in source,
 * assigns it to the target's fields, and wires both the backdrop view and the cancel text to
 * onDismiss through debouncing listeners. unbind clears those fields and listeners and works only
 * once per binding; a second call throws IllegalStateException.
 */
package com.app.activity.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixlefen.authorapp.R;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;
  private View viewDismiss;
  private View tvCancelView;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    // findRequiredView throws with the quoted description when the id is not in source, so a
    // layout without any of these views fails at bind time.
    View view = Utils.findRequiredView(source, R.id.view, "field 'mView' and method 'onDismiss'");
    target.mView = view;
    viewDismiss = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // calls onDismiss only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismiss();
      }
    });
    target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.llMoreAction = Utils.findRequiredViewAsType(source, R.id.ll_more_action, "field 'llMoreAction'", LinearLayout.class);
    target.vDivideLine = Utils.findRequiredView(source, R.id.v_divide_line, "field 'vDivideLine'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // This id comes from the com.ixlefen.allavo R class rather than the app's own R.
    target.container = Utils.findRequiredViewAsType(source, com.ixlefen.allavo.R.id.container, "field 'container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onDismiss'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDismiss();
      }
    });
    target.mFLContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFLContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated call fails the null check above.
    this.target = null;

    target.mView = null;
    target.llShare = null;
    target.llMoreAction = null;
    target.vDivideLine = null;
    target.tvTitle = null;
    target.container = null;
    target.tvCancel = null;
    target.mFLContent = null;

    // Listeners are removed so the views stop holding callbacks that capture the target after
    // unbind.
    viewDismiss.setOnClickListener(null);
    viewDismiss = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
